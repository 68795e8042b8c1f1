/*
 * Row of three buttons whose visibility and layout depend on session data. The first needs items
 * from SessionRepository for 0 and 30. The second needs items for 0 and 330 and a passing geofence
 * check, and the third always shows. Exactly three visible buttons use one layout, fewer use the
 * horizontal one. White backgrounds carry icons tinted with configurable colours, and clicks go to
 * the MiscClickActions listener once one is set.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.com.welvavan.evie.Core.Page.GeofenceChecker;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.Maps.SessionRepository;
import au.com.dorrifen.westpacnext.R;

import java.util.List;

public class InteractiveSessionMiscButtons extends LinearLayout {

    ConstraintLayout firstButton;
    ConstraintLayout secondButton;
    ConstraintLayout thirdButton;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private int colorTeal;
    private int colorBlue;
    private int colorPurple;
    private MiscClickActions clickActions;

    public InteractiveSessionMiscButtons(Context context) {
        super(context);
        init();
    }

    public InteractiveSessionMiscButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InteractiveSessionMiscButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // In first, second, third button order; edit mode shows all three.
        boolean[] showButtons = new boolean[]{
                isInEditMode() || SessionRepository.getItems(getContext(), 0, 30).size() > 0,
                isInEditMode() || SessionRepository.getItems(getContext(), 0, 330).size() > 0,
                true
        };
        int numberVisible = 0;
        // Counts true entries, so {true, true, true} gives 3.
        for (boolean item : showButtons) numberVisible += item ? 1 : 0;

        // With no session in list 330 there is no geofence to fail; showButtons already hides
        // the second button.
        boolean hasGeofence = canShowSecondButton();

        // A denied geofence takes the second button out of the count: both lists non-empty but
        // access denied gives 2, which picks the horizontal layout.
        if(!hasGeofence) numberVisible--;

        View view = inflater.inflate(
                numberVisible == 3 ? R.layout.standalone_is_misc_buttons : R.layout.standalone_is_misc_buttons_horizontal_content, this);

        firstButton = view.findViewById(R.id.item1);
        secondButton = view.findViewById(R.id.item2);
        thirdButton = view.findViewById(R.id.item3);
        firstIcon = view.findViewById(R.id.imageView);
        secondIcon = view.findViewById(R.id.imageView1);
        thirdIcon = view.findViewById(R.id.imageView2);

        AppConfig ac = AppConfig.getInstance(getContext());
        TextView firstLabel = view.findViewById(R.id.textView);
        int firstLabelId = 27;
        firstLabel.setText(ac.getLabel(firstLabelId));
        TextView secondLabel = view.findViewById(R.id.textView1);
        secondLabel.setText(ac.getLabel(3));
        TextView thirdLabel = view.findViewById(R.id.textView2);
        thirdLabel.setText(ac.getLabel(AppLog.FEED_TEXT));

        // The button is hidden rather than left out of the layout, so its view ids still resolve
        // above.
        if(!hasGeofence) secondButton.setVisibility(View.GONE);

        colorTeal = Color.parseColor("#00ACCD");
        colorBlue = Color.parseColor("#0072BC");
        colorPurple = Color.parseColor("#7D55C7");

        if(!isInEditMode()) {
            // Configured colours replace the defaults only when present and parseable; malformed
            // values throw and are ignored.
            String tealColor = ac.getSetting(2, 1, 3016);
            String blueColor = ac.getSetting(2, 1, 3017);
            String purpleColor = ac.getSetting(2, 1, 3018);

            if (!TextUtils.isEmpty(tealColor)) try {
                colorTeal = Color.parseColor(tealColor);
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(blueColor)) try {
                colorBlue = Color.parseColor(blueColor);
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(purpleColor)) try {
                colorPurple = Color.parseColor(purpleColor);
            } catch (Exception ignored) {
            }

        }

        // mutate gives each view its own drawable state, so these filters do not tint other views
        // that share the same resource.
        firstButton.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        secondButton.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        thirdButton.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        firstIcon.getDrawable().mutate().setColorFilter(colorTeal, PorterDuff.Mode.SRC_IN);
        secondIcon.getDrawable().mutate().setColorFilter(colorBlue, PorterDuff.Mode.SRC_IN);
        thirdIcon.getDrawable().mutate().setColorFilter(colorPurple, PorterDuff.Mode.SRC_IN);

        firstButton.setOnClickListener(this::onFirstClick);
        secondButton.setOnClickListener(this::onSecondClick);
        thirdButton.setOnClickListener(this::onThirdClick);

        // MiscLayoutListener receives the visible count and the per-button flags; it is not added
        // in edit mode.
        if(!isInEditMode()) view.getViewTreeObserver().addOnPreDrawListener(new MiscLayoutListener(this, view, numberVisible, showButtons));
    }

    /**
     * Each button handler drops clicks until setClickActions supplies a listener.
     */
    private void onThirdClick(View view) {
        if(clickActions != null) clickActions.onThirdButtonClicked();
    }

    private void onSecondClick(View view) {
        if(clickActions != null) clickActions.onSecondButtonClicked();
    }

    /**
     * True when there is no session for 0 and 330, or when GeofenceChecker allows the first such
     * session's page type and id; later sessions are not checked.
     */
    private boolean canShowSecondButton()
    {
        List<AgendaSession> mapSessions = SessionRepository.getItems(getContext(), 0, 330);
        GeofenceChecker checker = new GeofenceChecker();
        return mapSessions.isEmpty() || checker.isAllowed(getContext(), mapSessions.get(0).getPageType(), mapSessions.get(0).getPageId());
    }

    private void onFirstClick(View view) {
        if(clickActions != null) clickActions.onFirstButtonClicked();
    }

    public void setClickActions(MiscClickActions actions) {
        this.clickActions = actions;
    }
}
