/*
 * An expandable agenda panel that lists the sessions of each day returned by SessionRepository as
 * AgendaItem rows and trades screen space with a session card and a button row. populateItems
 * builds the rows and wires the header tap, which is forwarded to the ClickActions given through
 * setClickActions. animateToggle either grows the scroll area while shrinking and fading the card
 * and buttons, or reverses this using heights saved at the first expansion. Outside edit mode, a
 * Handler posts AgendaRefreshTask 30 seconds after construction or after each attach, and
 * detaching cancels it.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.Maps.SessionRepository;
import au.com.dorrifen.westpacnext.R;

import java.util.ArrayList;
import java.util.List;

public class AgendaView extends LinearLayout {
    private ClickActions clickActions;
    /**
     * Chooses which branch animateToggle takes and is the value getIsExpanded reports.
     */
    boolean expanded = false;
    private View rootView;

    private View headerSection;

    ScrollView scrollLayout;
    private LinearLayout agendaItemContainer;

    AgendaItem firstItem;

    View horizontalLine;

    private ImageView expandIcon;

    /**
     * These heights are captured at the first expansion and are the targets of every collapse, so
     * they are still 0 if a collapse runs first.
     */
    private int savedCardHeight;
    private int savedButtonsHeight;
    private int savedScrollHeight;
    private boolean sizesSaved = false;

    /**
     * When true, toggling also scales the scroll area in or out and fades the divider; when false,
     * both are left as they are.
     */
    boolean scrollHiddenWhenCollapsed = false;
    /**
     * Each row that populateItems builds is appended here as well as added to the container.
     */
    ArrayList<AgendaItem> agendaItems = new ArrayList<>();
    Handler handler;
    private Runnable refreshTask;

    public AgendaView(Context context) {
        super(context);
        initViews();
    }

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AgendaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with this as root attaches the layout and returns this view itself, so hiding
        // rootView later hides the whole agenda.
        rootView = inflater.inflate(R.layout.standalone_is_agenda, this);

        scrollLayout = (ScrollView) rootView.findViewById(R.id.scroll_layout);
        agendaItemContainer = (LinearLayout) rootView.findViewById(R.id.agenda_item_container);
        firstItem = (AgendaItem) rootView.findViewById(R.id.first_item);
        horizontalLine = rootView.findViewById(R.id.horizontal_line);
        expandIcon = (ImageView) rootView.findViewById(R.id.expand_icon);
        headerSection = rootView.findViewById(R.id.header_section);

        TextView title = (TextView) rootView.findViewById(R.id.agenda_card_title);
        AppConfig config = AppConfig.getInstance(getContext());

        title.setText(config.getText(AppLog.agendaCardTitle));

        // In the layout editor the listener and the Handler are skipped, which leaves handler null
        // and is why the attach and detach callbacks check it.
        if(!this.isInEditMode()) {
            ViewTreeObserver observer = firstItem.getViewTreeObserver();
            observer.addOnPreDrawListener(new AgendaPreDrawListener(this));

            // The no-argument Handler binds to the constructing thread's Looper, so the refresh
            // task runs on that thread.
            this.handler = new Handler();
            this.refreshTask = new AgendaRefreshTask(this);
            // First refresh runs 30 seconds after construction; attaching restarts that wait and
            // detaching stops the refresh.
            this.handler.postDelayed(this.refreshTask, 30*1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.handler != null) {
            // Removing the task before posting it keeps at most one refresh pending, and the 30000
            // ms wait restarts from the time of attach; without the removal, each attach would
            // queue another run.
            this.handler.removeCallbacks(this.refreshTask);
            this.handler.postDelayed(this.refreshTask, 30*1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super.onDetachedFromWindow stops the refresh from running while the
        // view is off the window; the next attach starts it again.
        if (this.handler != null) this.handler.removeCallbacks(this.refreshTask);
        super.onDetachedFromWindow();
    }

    private void onHeaderClick(View v) {
        if (this.clickActions != null) {
            this.clickActions.onHeaderClicked();
        }
    }

    final void populateItems() {
        // The container is emptied only while firstItem still has a parent, which clears the
        // layout's placeholder row before real rows are added.
        if (firstItem.getParent() != null) {
            agendaItemContainer.removeAllViews();
        }

        // An empty day list hides the whole view and returns before the header listener is set, so
        // header taps then do nothing.
        List<AgendaSession> days = SessionRepository.getChildren(getContext(), 320, 1, 321);
        if (days.size() == 0) {
            rootView.setVisibility(GONE);
            return;
        }
        for (AgendaSession day: days) {
            List<AgendaSession> items = SessionRepository.getChildren(getContext(), day.getType(), day.getId(), 322);
            // The day's date string is read once and shared by all of its sessions;
            // AgendaItem.bind expects it in yyyy-MM-dd form.
            String dateInfo = AppConfig.getInstance(getContext()).getValue(day.getType(), day.getId(), 2);
            for (int i =0; i< items.size(); i++) {
                AgendaSession item = items.get(i);
                AgendaItem agendaItem = new AgendaItem(getContext());
                agendaItem.bind(item, dateInfo);
                // Only index 0 of each day is flagged: with two days of three sessions each, rows
                // 1 and 4 of the six get isOnNow.
                if (i == 0) {
                    agendaItem.isOnNow = true;
                }
                this.agendaItems.add(agendaItem);
                agendaItemContainer.addView(agendaItem);
            }
        }

        // The listener is set only after at least one day has been processed.
        headerSection.setOnClickListener(v -> onHeaderClick(v));
    }


    /**
     * Expands when expanded is false and collapses otherwise. The view's layout params must be
     * RelativeLayout.LayoutParams, or the casts in both branches throw ClassCastException.
     */
    public void animateToggle(int maxScrollHeight, InteractiveSessionCard interactiveSessionCard, InteractiveSessionMiscButtons interactiveSessionMiscButtons) {
        if (!this.expanded) {
            // Expanding agenda section

            // Save original heights on first expansion
            if (!sizesSaved) {
                // Heights are taken only before the first expansion, so every later collapse
                // returns to these first measured sizes even if the content changes afterwards.
                savedCardHeight = interactiveSessionCard.getHeight();
                savedButtonsHeight = interactiveSessionMiscButtons.getHeight();
                savedScrollHeight = scrollLayout.getHeight();
                sizesSaved = true;
            }

            // Collapse the card - animate height from current to 0
            ValueAnimator coverCollapseAnimator = ValueAnimator.ofInt(interactiveSessionCard.getHeight(), 0);
            coverCollapseAnimator.addUpdateListener(new CardHeightExpander(this, interactiveSessionCard));
            // This 250 ms height collapse runs alongside the card's 300 ms fade, so the card sits
            // at height 0 during the last 50 ms of that fade.
            coverCollapseAnimator.setDuration(250);
            coverCollapseAnimator.start();

            // Fade the card out
            interactiveSessionCard.animate().alpha(0f).setDuration(300).withEndAction(new CardFadeEndAction(this)).start();

            // Animate buttons collapsing to 0 height
            ValueAnimator buttonsCollapseAnimator = ValueAnimator.ofInt(interactiveSessionMiscButtons.getHeight(), 0);
            buttonsCollapseAnimator.addUpdateListener(new ButtonsHeightExpander(this, interactiveSessionMiscButtons));
            buttonsCollapseAnimator.setDuration(250);
            buttonsCollapseAnimator.start();
            interactiveSessionMiscButtons.animate().alpha(0f).setDuration(250).start();

            // Move agenda to its expanded layout position
            RelativeLayout.LayoutParams expandedLayoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
            // Expanding swaps the collapsed margins (top -16 dp, bottom 0) for top 0 and bottom 16
            // dp; collapsing sets them back.
            expandedLayoutParams.topMargin = DeviceUtils.dpToPx(0, getContext());
            expandedLayoutParams.bottomMargin = DeviceUtils.dpToPx(16, getContext());
            setLayoutParams(expandedLayoutParams);

            //increase height of the scrollview to match given maxScrollHeight
            ValueAnimator scrollExpandAnimator = ValueAnimator.ofInt(scrollLayout.getHeight(), maxScrollHeight);
            // The scroll area grows over 300 ms from its current height to maxScrollHeight, and
            // ScrollHeightExpander receives each animated value.
            scrollExpandAnimator.addUpdateListener(new ScrollHeightExpander(this));
            scrollExpandAnimator.setDuration(300);
            scrollExpandAnimator.start();

            // Scroll area and divider are only animated when scrollHiddenWhenCollapsed is set.
            if (this.scrollHiddenWhenCollapsed) {
                // The scroll area is made visible before it scales up so the 150 ms scaleY
                // animation can be seen; the divider fades in alongside it.
                this.scrollLayout.setVisibility(VISIBLE);
                this.scrollLayout.animate().scaleY(1).setDuration(150).start();
                this.horizontalLine.animate().alpha(1).setDuration(150).start();
            }
            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.contract));
        } else {
            // Collapse agenda section back to original size

            // Restore card to its original height
            ValueAnimator coverExpandAnimator = ValueAnimator.ofInt(interactiveSessionCard.getHeight(), savedCardHeight);
            // The card height is restored over 300 ms, and the card's fade-in waits 200 ms and
            // lasts 150 ms, ending at 350 ms, so the card becomes opaque only after it reaches
            // full height.
            coverExpandAnimator.addUpdateListener(new CardHeightRestorer(this, interactiveSessionCard));
            coverExpandAnimator.setDuration(300);
            coverExpandAnimator.start();

            // Restore card alpha to 1
            interactiveSessionCard.animate().alpha(1f).setDuration(150).setStartDelay(200).withEndAction(new CardRestoreEndAction(this)).start();

            // Restore buttons to original height
            ValueAnimator buttonsExpandAnimator = ValueAnimator.ofInt(interactiveSessionMiscButtons.getHeight(), savedButtonsHeight);
            // The buttons regain their height in 250 ms and fade in from 200 ms to 350 ms, the
            // same fade timing as the card.
            buttonsExpandAnimator.addUpdateListener(new ButtonsHeightRestorer(this, interactiveSessionMiscButtons));
            buttonsExpandAnimator.setDuration(250);
            buttonsExpandAnimator.start();
            interactiveSessionMiscButtons.animate().alpha(1f).setDuration(150).setStartDelay(200).start();

            // Restore agenda from expanded to normal layout position
            RelativeLayout.LayoutParams normalLayoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
            normalLayoutParams.topMargin = DeviceUtils.dpToPx(-16, getContext());
            normalLayoutParams.bottomMargin = DeviceUtils.dpToPx(0, getContext());
            setLayoutParams(normalLayoutParams);

            //decrease height of the scrollview to match original size
            ValueAnimator scrollCollapseAnimator = ValueAnimator.ofInt(scrollLayout.getHeight(), savedScrollHeight);
            scrollCollapseAnimator.addUpdateListener(new ScrollHeightRestorer(this));
            scrollCollapseAnimator.setDuration(300);
            scrollCollapseAnimator.start();

            if (this.scrollHiddenWhenCollapsed) {
                // The scroll area scales down over 150 ms with ScrollHideEndAction attached to its
                // end, while the divider fades out over the same 150 ms.
                this.scrollLayout.animate().scaleY(0).setDuration(150).withEndAction(new ScrollHideEndAction(this)).start();
                this.horizontalLine.animate().alpha(0).setDuration(150).start();
            }
            // The icon switches back to the expand drawable at once, without waiting for the
            // animations.
            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expand));
        }
    }

    public boolean getIsExpanded() {
        return this.expanded;
    }

    public void setClickActions(ClickActions clickActions) {
        // Stored for onHeaderClick, which skips the callback while this is null.
        this.clickActions = clickActions;
    }
}
