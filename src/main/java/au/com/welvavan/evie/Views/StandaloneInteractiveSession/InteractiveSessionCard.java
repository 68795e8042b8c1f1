/*
 * Custom card that shows an interactive session's state: a title line with a status dot and a more
 * button, three action items that light up or grey out, and a bottom section. Callers drive it
 * through setStatus. That call chooses which items are active, fades in a status text or, for
 * status 2, rebuilds the title around the poll question, and blends the status dot between status
 * colours. Clicks are forwarded with the current status to the CardClickActions given to
 * setClickActions. A Handler posts refreshTask at construction, and stopRefresh removes it.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.SessionRepository;
import au.com.welvavan.evie.Models.Status.StatusColors;
import au.com.dorrifen.westpacnext.R;

import java.util.Locale;

public class InteractiveSessionCard extends LinearLayout {

    private TextView title;
    private View sessionStatus;
    private ImageView moreButton;
    Handler handler;
    private int colorTeal;
    private int colorBlue;
    private int colorPurple;
    private int colorGrey;
    String pollQuestion;
    int refreshDelay;
    /**
     * Read by updateItemStates for statuses 1 and 2: the second and third items are lit only while
     * their flag is set.
     */
    boolean item2Selected = false;
    boolean item3Selected = false;

    /**
     * The status and poll id last applied by setStatus, with -1 meaning none yet. setStatus
     * compares against them and animates the dot starting from the old status's colour.
     */
    private int status = -1;
    private int pollId = -1;

    private CardClickActions clickActions;

    // Item 1
    ConstraintLayout item1;
    private ImageView icon1;
    private TextView text1;

    // Item 2
    ConstraintLayout item2;
    private ImageView icon2;
    private TextView text2;

    // Item 3
    ConstraintLayout item3;
    private ImageView icon3;
    private TextView text3;

    LinearLayout itemContainer;
    private RelativeLayout pollContainer;
    private RelativeLayout bottomSection;

    /**
     * Posted to handler at construction and by setRefreshEnabled(true); stopRefresh removes it.
     */
    Runnable refreshTask = new CardRefreshRunnable(this);

    public InteractiveSessionCard(Context context) {
        super(context);
        init();
    }

    public InteractiveSessionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InteractiveSessionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps a status to lit items, where indexes 0, 1 and 2 are item1, item2 and item3. Status 1
     * lights only the selected ones of items 2 and 3 and enables the bottom only if one is
     * selected. Status 2 lights item 1 plus the selected ones. Status 3 lights only item 1. Status
     * 0 and any other value grey everything and disable the bottom.
     */
    private void updateItemStates(int status) {
        switch(status) {
            case 1:
                animateItemOut(0);
                if(item2Selected) animateItemIn(1);
                else animateItemOut(1);

                if(item3Selected) animateItemIn(2);
                else animateItemOut(2);

                bottomSection.setEnabled(item2Selected || item3Selected);
                break;

            case 2:
                animateItemIn(0);

                if(item2Selected) animateItemIn(1);
                else animateItemOut(1);

                if(item3Selected) animateItemIn(2);
                else animateItemOut(2);
                bottomSection.setEnabled(true);
                break;

            case 3:
                animateItemIn(0);
                animateItemOut(1);
                animateItemOut(2);
                bottomSection.setEnabled(true);
                break;

            case 0:
            default:
                animateItemOut(0);
                animateItemOut(1);
                animateItemOut(2);
                bottomSection.setEnabled(false);
                break;
        }
    }

    void setStatus(int newStatus, int newPollId) {
        // Runs before the early return, so a change to item2Selected or item3Selected takes effect
        // even when the status and poll stay the same.
        updateItemStates(newStatus);

        // Nothing more to do if neither the status nor the poll changed
        if(newStatus == status && newPollId == pollId) return;

        String initialText;
        int moreDisplay;
        switch(newStatus) {
            case 0:
                initialText = "Session opening soon";
                moreDisplay = 0;
                break;

            case 1:
                initialText = "Accepting Questions";
                moreDisplay = 1;
                break;
            case 3:
                initialText = "Closed: View Results";
                moreDisplay = 1;
                break;

            // Status 2 fades the title out, and once it has faded, replaceTitle swaps in a new
            // view that shows the poll question; the empty initialText is never displayed.
            case 2:
                title.animate().alpha(0).setDuration(150).withEndAction(this::replaceTitle).start();
                moreDisplay = 1;
                initialText = "";
                break;

            case 4:
                initialText = "Finished";
                moreDisplay = 0;
                break;

            default:
                initialText = "Loading...";
                moreDisplay = 0;
        }

        if(newStatus != 2) {
            final String finalInitialText = initialText;
            // Other statuses fade the title out over 200 ms, then setTitleAnimated sets the text
            // and fades it back in after a 100 ms delay.
            title.animate().alpha(0).setDuration(200).withEndAction(() -> setTitleAnimated(finalInitialText)).start();
        }
        // The selected state is what lets a marquee-ellipsized TextView scroll.
        title.setSelected(true);

        // Animates from the previous status's colour, so it must run before status is overwritten
        // below; on the first call it starts from the colour for -1.
        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), StatusColors.forStatus(status), StatusColors.forStatus(newStatus));
        bgAnim.setDuration(300);
        bgAnim.addUpdateListener(this::tintStatus);
        bgAnim.start();

        // The more button is shown for statuses 1, 2 and 3 only.
        moreButton.setVisibility(moreDisplay == 0 ? View.GONE : View.VISIBLE);

        status = newStatus;
        pollId = newPollId;
    }

    /**
     * SRC_IN paints the animated colour over the background while keeping the background's shape
     * and alpha.
     */
    private void tintStatus(ValueAnimator animation) {
        sessionStatus.getBackground().setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Each item and the bottom section forward the current status, and clicks are dropped until
     * setClickActions supplies a listener.
     */
    private void onBottomClick(View view) {
        if(clickActions != null) clickActions.onBottomSectionClicked(status);
    }

    private static void applyInactiveTint(ImageView imageView, TextView textView, ValueAnimator animation) {
        imageView.getDrawable().setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
        textView.setTextColor((int) animation.getAnimatedValue());
    }

    private static void applyInactiveItemTint(ConstraintLayout background, ValueAnimator animation) {
        background.getBackground().setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
    }

    private void setTitleAnimated(String s) {
        title.setText(s);
        title.animate().alpha(1f).setDuration(200).setStartDelay(100).start();
    }

    /**
     * Picks the layout from the linked-item count, binds the views, loads the colours, starts the
     * refresh task and sets an initial status. In edit mode the repository and settings reads are
     * skipped and three tabs are assumed.
     */
    private void init() {
        AppLog.log("Creating Interactive Sessions Card");
        View view;
        int numberOfVisibleTabs = 3;
        boolean isVertical = false;
        if(!isInEditMode()) {
            // An empty linked-item list selects the vertical layout.
            numberOfVisibleTabs = SessionRepository.getLinkedItems(getContext(), 320, 1, 321).size();
            isVertical = numberOfVisibleTabs <= 0;
            readRefreshDelay();
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts must provide every id looked up below, except the card title, whose id
        // depends on isVertical.
        view = inflater.inflate(isVertical ? R.layout.standalone_is_session_card_vertical : R.layout.standalone_is_session_card, this);

        itemContainer = view.findViewById(R.id.item_container);
        pollContainer = view.findViewById(R.id.poll_container);

        item1 = view.findViewById(R.id.item1);
        icon1 = view.findViewById(R.id.imageView);
        text1 = view.findViewById(R.id.textView);

        item2 = view.findViewById(R.id.item2);
        icon2 = view.findViewById(R.id.imageView1);
        text2 = view.findViewById(R.id.textView1);

        item3 = view.findViewById(R.id.item3);
        icon3 = view.findViewById(R.id.imageView2);
        text3 = view.findViewById(R.id.textView2);

        title = view.findViewById(R.id.title);
        sessionStatus = view.findViewById(R.id.session_status);
        moreButton = view.findViewById(R.id.more);

        bottomSection = view.findViewById(R.id.bottom_section);

        AppConfig ac = AppConfig.getInstance(getContext());
        TextView cardTitle = view.findViewById(isVertical ? R.id.interact_card_title_vertical : R.id.interact_card_title);
        cardTitle.setText(ac.getLabel(AppLog.INTERACTIVE_CARD_TITLE));


        // These defaults hold in edit mode or when settings are missing or bad; grey is never
        // overridden.
        colorTeal = Color.parseColor("#00ACCD");
        colorBlue = Color.parseColor("#0072BC");
        colorPurple = Color.parseColor("#7D55C7");
        colorGrey = Color.parseColor("#464952");

        item1.setOnClickListener(this::onItem1Click);
        item2.setOnClickListener(this::onItem2Click);
        item3.setOnClickListener(this::onItem3Click);

        bottomSection.setOnClickListener(this::onBottomClick);

        if(!isInEditMode()) {
            // A configured colour replaces its default only when it is present and parseColor
            // accepts it; a malformed value throws and is ignored.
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

            // Receives the linked-item count, for example 0 when the vertical layout was chosen.
            itemContainer.getViewTreeObserver().addOnPreDrawListener(new CardLayoutListener(this, numberOfVisibleTabs));
        }

        // Handler() binds to the looper of the thread building the view, so refreshTask runs on
        // that thread.
        handler = new Handler();
        handler.post(refreshTask);

        // Initialise with default animation state
        setStatus(-100, -1);
    }

    /**
     * Lights one item: 0 is item1 in teal, 1 is item2 in blue, 2 is item3 in purple, and any other
     * index falls back to item1. Over 300 ms the background blends from white to the tint, and the
     * icon and text go from grey to white at full opacity. The enabled flag records the lit state,
     * so calling again for an item that is already lit returns at once.
     */
    @SuppressWarnings("deprecation")
    private void animateItemIn(int item) {
        int tint;
        ImageView icon;
        TextView text;
        ConstraintLayout background;

        switch (item) {
            case 1:
                tint = colorBlue;
                icon = icon2;
                text = text2;
                background = item2;
                break;

            case 2:
                tint = colorPurple;
                icon = icon3;
                text = text3;
                background = item3;
                break;

            default:
            case 0:
                tint = colorTeal;
                icon = icon1;
                text = text1;
                background = item1;
                break;
        }

        if(background.isEnabled()) return;

        int duration = 300;

        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, tint);
        bgAnim.setDuration(duration);
        bgAnim.addUpdateListener(animation -> applyActiveItemTint(background, animation));
        bgAnim.start();

        ValueAnimator textAnim = ValueAnimator.ofObject(new ArgbEvaluator(), colorGrey, Color.WHITE);
        textAnim.setDuration(duration);
        textAnim.addUpdateListener(animation -> applyActiveTint(icon, text, animation));
        textAnim.start();

        text.animate().alpha(1f).setDuration(duration).start();
        icon.animate().alpha(1f).setDuration(duration).start();

        // Sets the flag the guard above reads; a disabled view does not deliver clicks, so greyed
        // items stop reaching clickActions.
        background.setEnabled(true);
        text.setEnabled(true);
        icon.setEnabled(true);

    }

    private void onItem3Click(View view) {
        if(clickActions != null) clickActions.onThirdItemClicked(status);
    }

    private static void applyActiveTint(ImageView icon, TextView text, ValueAnimator animation) {
        icon.getDrawable().setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
        text.setTextColor((int) animation.getAnimatedValue());
    }

    private static void applyActiveItemTint(ConstraintLayout background, ValueAnimator animation) {
        background.getBackground().setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Reads the refresh delay setting in seconds and stores it in milliseconds, but only within
     * 1000 to 10000. For example, "2.5" gives 2500, while "0.5" gives 500 and is rejected, leaving
     * refreshDelay as it was (0 unless set before). A missing or non-numeric value throws and is
     * swallowed the same way.
     */
    private void readRefreshDelay() {
        try {
            AppConfig ac = AppConfig.getInstance(getContext());
            String raw = ac.getSetting(2, 1, 3005);
            int candidate = (int) (Float.parseFloat(raw) * 1000f);
            if(candidate >= 1000 && candidate <= 10000) refreshDelay = candidate;
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of animateItemIn with the same index mapping: the background blends from the tint to
     * white, the icon and text turn grey at 30% opacity, and an item that is already greyed is
     * left alone.
     */
    @SuppressWarnings("deprecation")
    private void animateItemOut(int item) {
        int tint;
        ImageView icon;
        TextView text;
        ConstraintLayout background;
        switch(item) {
            case 1:
                tint = colorBlue;
                icon = icon2;
                text = text2;
                background = item2;
                break;

            case 2:
                tint = colorPurple;
                icon = icon3;
                text = text3;
                background = item3;
                break;

            default:
            case 0:
                tint = colorTeal;
                icon = icon1;
                text = text1;
                background = item1;
                break;

        }
        if(!background.isEnabled()) return;

        int animationDuration = 300;
        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), tint, Color.WHITE);
        bgAnim.setDuration(animationDuration);
        bgAnim.addUpdateListener(animation -> applyInactiveItemTint(background, animation));
        bgAnim.start();

        ValueAnimator textAnim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, colorGrey);
        textAnim.setDuration(animationDuration);
        textAnim.addUpdateListener(animation -> applyInactiveTint(icon, text, animation));
        textAnim.start();

        text.animate().alpha(0.3f).setDuration(animationDuration).start();
        icon.animate().alpha(0.3f).setDuration(animationDuration).start();

        background.setEnabled(false);
        text.setEnabled(false);
        icon.setEnabled(false);

    }

    private void onItem2Click(View view) {
        if(clickActions != null) clickActions.onSecondItemClicked(status);
    }

    /**
     * Replaces the title with a new TextView in pollContainer, placed between the status dot and
     * the more button with 42 dp and 16 dp side margins, as a single-line marquee. It fades in
     * over 150 ms showing the poll question, or "Session Active" when none is set. Later uses of
     * title act on this new view.
     */
    private void replaceTitle() {
        pollContainer.removeView(title);
        title = new TextView(getContext());
        RelativeLayout.LayoutParams titleLps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLps.addRule(RelativeLayout.LEFT_OF, moreButton.getId());
        titleLps.addRule(RelativeLayout.RIGHT_OF, sessionStatus.getId());
        if(DeviceUtils.isRightToLeft()) titleLps.addRule(RelativeLayout.RIGHT_OF);
        titleLps.leftMargin = DeviceUtils.dpToPx(42, getContext());
        titleLps.rightMargin = DeviceUtils.dpToPx(16, getContext());

        title.setLayoutParams(titleLps);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat indefinitely.
        title.setMarqueeRepeatLimit(-1);
        title.setHorizontalFadingEdgeEnabled(true);
        title.setSingleLine();
        title.setTextColor(Color.parseColor("#919AA3"));
        title.setAlpha(0);

        pollContainer.addView(title);

        title.animate().alpha(1f).setDuration(150).start();
        title.setSelected(true);
        title.setText(TextUtils.isEmpty(pollQuestion) ? "Session Active" :
                String.format(Locale.ENGLISH, "New Poll: \"%s\"", pollQuestion));
    }

    private void onItem1Click(View view) {
        if(clickActions != null) clickActions.onFirstItemClicked(status);
    }

    public void stopRefresh() {
        AppLog.log("Removing Callback");
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Passing false does nothing; only stopRefresh removes a posted refreshTask.
     */
    public void setRefreshEnabled(boolean enabled) {
        if(enabled) handler.post(refreshTask);
    }

    public void setClickActions(CardClickActions actions) {
        this.clickActions = actions;
    }
}
