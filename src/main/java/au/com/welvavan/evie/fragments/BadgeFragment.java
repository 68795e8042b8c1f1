/*
 * Builds a badge screen from configuration. onCreateView shows the loading state, builds badgeData
 * from the badge id and a fixed page code, and styles a heading and four text lines with texts,
 * colours and sizes read from that page. It then looks for a cached QR image file. If the file is
 * there, Picasso shows it and loading is hidden at once. If not, BadgeQrLayoutListener generates
 * the QR after layout, and QrLoadCallbackImpl hides the loading. setBadgeId must run before the
 * view is created.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.Maps.BadgeSource;
import au.com.dorrifen.westpacnext.R;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The fragment is its own BadgeSource, and AgendaSession is built from its badge id and page code.
 */
public class BadgeFragment extends Fragment implements BadgeSource {

    private int pageIndex;
    AgendaSession badgeData;
    int badgeId;
    /**
     * When true, the cached QR file is bypassed and the QR is generated after layout instead.
     */
    boolean qrLoaded = false;
    /**
     * Kept in a field because the loading helpers and BadgeQrLayoutListener reach into it after
     * onCreateView returns.
     */
    View rootView;

    public BadgeFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the text, the colour and a size in sp taken from AppLog.TEXT_SIZES at the size's index;
     * any unlisted constant uses entry 0.
     */
    private void styleBadgeText(TextView view, String badgeText, BadgeSize size, int color) {
        view.setText(badgeText);
        view.setTextColor(color);
        int textSize;
        switch (size) {
            case SMALL:
            case MEDIUM:
            case LARGE:
                textSize = AppLog.TEXT_SIZES[size.index()];
                break;
            default:
                textSize = AppLog.TEXT_SIZES[0];
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Maps a configured integer to a BadgeSize by ordinal; an index at or past the number of
     * constants falls back to SMALL.
     */
    private BadgeSize badgeSizeAt(int index) {
        if (index < BadgeSize.values().length) {
            return BadgeSize.values()[index];
        } else {
            return BadgeSize.SMALL;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.badge_fragment, null, false);
        // Loading shows over the view first, until the QR image is shown or generated.
        showLoading();
        // Every page lookup below is keyed by badgeData, so the badge id must already be set.
        badgeData = new AgendaSession(getBadgeId(), getPageCode());

        AppConfig config = AppConfig.getInstance(getContext());
        String pageName = config.getPageValue(badgeData, 1);

        final int textColor = config.getColor(9);
        TextView name = (TextView) rootView.findViewById(R.id.badge_page_name);
        name.setText(pageName);
        name.setTextColor(textColor);

        View details = rootView.findViewById(R.id.badge_page_details);
        details.setBackgroundColor(config.getColor(8));
        if (DeviceUtils.hasTranslucentStatusBar()) {
            int padding = DeviceUtils.dpToPx(10, getActivity());
            details.setPadding(padding, DeviceUtils.getStatusBarHeight(getActivity()) + padding, padding, padding);
        }

        final String[] badgeTexts = new String[4];
        String[] badgeTextColors = new String[4];
        int[] badgeTextSizes = new int[4];

        // Line n reads its text, colour and size from page keys 10+n, 20+n and 30+n; for n = 2
        // that is 12, 22 and 32.
        for (int n = 0; n < badgeTexts.length; n++) {
            badgeTexts[n] = config.getPageValue(badgeData, 10 + n);

            badgeTextColors[n] = config.getPageValue(badgeData, 20 + n);
            // A colour without "#" gets one; if it then fails to parse, black is used.
            if (!badgeTextColors[n].startsWith("#")) {
                badgeTextColors[n] = "#" + badgeTextColors[n];
            }
            try {
                Color.parseColor(badgeTextColors[n]);
            } catch (IllegalArgumentException ignored) {
                badgeTextColors[n] = "#000000";
            }

            // A size that is not an integer becomes 0, which badgeSizeAt maps to the first
            // BadgeSize constant.
            try {
                badgeTextSizes[n] = Integer.parseInt(config.getPageValue(badgeData, 30 + n));
            } catch (NumberFormatException e) {
                badgeTextSizes[n] = 0;
            }
        }

        TextView badgeView1 = (TextView) rootView.findViewById(R.id.badge_text_view_1);
        TextView badgeView2 = (TextView) rootView.findViewById(R.id.badge_text_view_2);
        TextView badgeView3 = (TextView) rootView.findViewById(R.id.badge_text_view_3);
        TextView badgeView4 = (TextView) rootView.findViewById(R.id.badge_text_view_4);

        rootView.findViewById(R.id.badge_relative_layout)
                .setBackgroundColor(config.getColor(30));
        badgeView1.setBackgroundColor(config.getColor(8));

        // Each page value is passed through config.getValue before display, and each colour string
        // was already checked by the loop above.
        try {
            styleBadgeText(badgeView1, config.getValue(badgeTexts[0]), badgeSizeAt(badgeTextSizes[0]), Color.parseColor(badgeTextColors[0]));
            styleBadgeText(badgeView2, config.getValue(badgeTexts[1]), badgeSizeAt(badgeTextSizes[1]), Color.parseColor(badgeTextColors[1]));
            styleBadgeText(badgeView3, config.getValue(badgeTexts[2]), badgeSizeAt(badgeTextSizes[2]), Color.parseColor(badgeTextColors[2]));
            styleBadgeText(badgeView4, config.getValue(badgeTexts[3]), badgeSizeAt(badgeTextSizes[3]), Color.parseColor(badgeTextColors[3]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        File file;
        String fileName;
        // The cache name is badgeReference when set, otherwise internalReference prefixed with
        // sb~; the file path is the storage directory path followed by that name's hash code.
        if (!TextUtils.isEmpty(config.getValue("badgeReference"))) {
            fileName = config.getValue("badgeReference");
        } else {
            fileName = "sb~" + config.getValue("internalReference");
        }
        file = new File(DeviceUtils.getStorageDir(getContext()).getPath() + fileName.hashCode());
        AppLog.info(DeviceUtils.getStorageDir(getContext()).getPath() + fileName.hashCode());
        // With no cached file, or when qrLoaded forces it, generation waits for the first global
        // layout so the container width is known.
        if (!file.exists() || qrLoaded) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new BadgeQrLayoutListener(this));
        } else {
            ImageView qrImageView = (ImageView) rootView.findViewById(R.id.badge_qr_code);
            Picasso.get().load(file).into(qrImageView);
            hideLoading();
        }
        return rootView;
    }

    @Override
    public int getBadgeId() {
        return this.badgeId;
    }

    @Override
    public int getPageCode() {
        // Fixed page code that, together with the badge id, forms badgeData.
        return 261;
    }

    /**
     * Hands rootView to the host's addToContainer; it does nothing when the fragment is detached
     * or the host is not a ContainerHost.
     */
    public void showLoading() {
        if (getActivity() == null) return;
        if (getActivity() instanceof ContainerHost) {
            ((ContainerHost)getActivity()).addToContainer((ViewGroup)rootView);
        }
    }

    /**
     * Counterpart to showLoading, reached either directly or through QrLoadCallbackImpl once the
     * QR task ends.
     */
    public void hideLoading() {
        if (getActivity() == null) return;
        if (getActivity() instanceof ContainerHost) {
            ((ContainerHost)getActivity()).removeFromContainer((ViewGroup)rootView);
        }
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    /**
     * Must be called before onCreateView, which reads the id through getBadgeId.
     */
    public void setBadgeId(int badgeIdSelected) {
        this.badgeId = badgeIdSelected;
    }
}
