/*
 * Fetches a media list from the server and shows it as an animated grid, or an animated
 * placeholder when that fails. onCreateView styles the header from AppConfig and calls loadMedia,
 * which turns on the host's loading overlay and runs GalleryLoadTask. That task turns the overlay
 * off and passes the JSON to handleResponse. A code of 200 with a "media" array fills mediaList
 * and attaches the adapter and click listener to the grid. Any other result goes to
 * showEmptyState.
 */
package au.com.welvavan.evie.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.BadgeSource;
import au.com.dorrifen.westpacnext.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryFragment extends Fragment implements BadgeSource {

    private View rootView;

    private GridView gridView;
    private ProgressBar progressBar;
    /**
     * Filled from the response's "media" array before the adapter is attached. Package visibility
     * lets other classes in this package read it.
     */
    JSONArray mediaList;

    int pageIndex = 0;

    private int mediaType = 0;

    String galleryUrl;

    public GalleryFragment() {
    }

    /**
     * Swaps in the alternate placeholder image, then posts NoDataRunnable to this thread's looper
     * to run 300 ms later.
     */
    void showNoData(ImageView noDataView) {

        noDataView.setImageResource(R.drawable.no_dataw);

        new Handler().postDelayed(new NoDataRunnable(this, noDataView), 300);
    }


    /**
     * A missing key, a non-int code or a null object all throw inside the try, so every failure
     * ends in the empty state rather than a crash.
     */
    void handleResponse(JSONObject results) {

        try {

            // Only exactly 200 passes; a 404, for example, throws here and skips the grid setup.
            if (results.getInt("response") != 200) {
                throw new Exception("Invalid Response");
            }

            mediaList = results.getJSONArray("media");


            LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.table_layout);

            gridView.setLayoutAnimation(anim);
            gridView.setAdapter(new GalleryAdapter(GalleryFragment.this));

            gridView.setOnItemClickListener(new GalleryItemClickListener(this));

        } catch (Exception ex) {

            AppLog.error(ex.getMessage());
            showEmptyState();

        }

    }


    /**
     * Does nothing once the fragment is detached (no context) or when the host isn't a
     * ContainerHost. Otherwise the host shows or hides its overlay over rootView.
     */
    void setLoading(boolean isloading) {

        if(getContext() == null)
            return;

        if ((getContext() instanceof ContainerHost)) {

            if (isloading) {
                ((ContainerHost) getContext()).showLoading((ViewGroup) rootView);
            } else {
                ((ContainerHost) getContext()).hideLoading((ViewGroup) rootView);
            }

        }
    }

    private void loadMedia() {

        setLoading(true);

        // rootView and gridView are already set at this point, which matters because the task's
        // callback reads both.
        new GalleryLoadTask(this, ApiUrls.getMediaUrl()).execute(AppConfig.getRequestParams(getContext()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppConfig appConfig = AppConfig.getInstance(getContext());

        rootView = inflater.inflate(R.layout.gallery_fragment, null, false);

        progressBar = rootView.findViewById(R.id.page_loading);
        gridView = rootView.findViewById(R.id.gallery_grid);

        galleryUrl = String.format(Locale.ENGLISH, ApiUrls.MEDIA_URL_FORMAT, AppConfig.getInstance(getContext()).clientId);

        int textColour = appConfig.getColor(9);

        TextView pageTitle = rootView.findViewById(R.id.page_name);
        pageTitle.setText(appConfig.getText(this, 1));
        pageTitle.setTextColor(textColour);

        View detailBar = rootView.findViewById(R.id.page_details);
        detailBar.setBackgroundColor(appConfig.getColor(8));

        if (DeviceUtils.isTablet()) {

            // Tablets get 10 dp padding on every side plus the status bar height on top. At
            // density 2 with a 48 px status bar, that is 20 px around and 68 px at the top.
            int padding = DeviceUtils.dpToPx(10, getContext());
            detailBar.setPadding(padding, DeviceUtils.getStatusBarHeight(getContext()) + padding, padding, padding);
        }

        loadMedia();

        return rootView;
    }

    @Override
    public int getMediaMode() {
        return 1;
    }

    @Override
    public int getCategoryId() {

        return 221;
    }

    /**
     * Builds the placeholder in code: a full-size wrapper below the header, holding a 100 dp
     * centred image with the message text under it. The rail animation is played on it, and taps
     * on the image go to NoDataClickListener.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void showEmptyState() {

        if(getContext() == null)
            return;

        RelativeLayout noDataWrapper = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams wrapperLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        wrapperLayout.addRule(RelativeLayout.BELOW, R.id.page_details);
        noDataWrapper.setLayoutParams(wrapperLayout);

        int imageBounds = DeviceUtils.dpToPx(100, getContext());

        ImageView noDataImage = new ImageView(getContext());
        noDataImage.setImageResource(R.drawable.no_data);

        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(imageBounds, imageBounds);
        imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        noDataImage.setLayoutParams(imageLayout);

        noDataWrapper.addView(noDataImage);

        noDataImage.setOnClickListener(new NoDataClickListener(this, noDataImage));

        TextView noDataText = new TextView(getContext());
        noDataText.setText(AppConfig.getInstance(getContext()).getString(6));
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The image needs a generated id so the text's BELOW rule has a view to anchor to.
        noDataImage.setId(View.generateViewId());
        textLayout.addRule(RelativeLayout.BELOW, noDataImage.getId());
        textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noDataText.setLayoutParams(textLayout);

        noDataText.setTextSize(15f);

        noDataText.setTextColor(0xffd2d2d2);
        noDataWrapper.addView(noDataText);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rail);
        noDataWrapper.startAnimation(anim);

        // If the grid has no parent or the add throws, the same message appears as a long toast
        // instead.
        try {
            ((ViewGroup) gridView.getParent()).addView(noDataWrapper);
        } catch(Exception ex) {

            Toast.makeText(getContext(), AppConfig.getInstance(getContext()).getString(6), Toast.LENGTH_LONG).show();
        }
    }

    public void setMediaType(int type)
    {
        mediaType = type;
    }
}
