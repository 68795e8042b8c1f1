/*
 * Drop-down menu with profile, about, update and change-event entries plus a notification badge,
 * labelled from AppConfig when built. toggle either scales the menu up and then runs
 * DropdownOpenAction, or slides the entries out one after another, scales the menu down and runs
 * DropdownCloseAction. Entry clicks reach the DropdownClickActions listener only while expanded is
 * true.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.dorrifen.westpacnext.R;

public class InteractiveSessionDropdownMenu extends LinearLayout {

    /**
     * No method in this class assigns it; toggle and the click handlers only read it, so it
     * decides both which way toggle animates and whether clicks pass through.
     */
    boolean expanded = false;
    View profileItem;
    View aboutItem;
    View updateItem;
    View changeEventItem;
    View notificationIcon;

    private DropdownClickActions clickActions;

    public InteractiveSessionDropdownMenu(Context context) {
        super(context);
        init();
    }

    public InteractiveSessionDropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InteractiveSessionDropdownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Like the other entry handlers, this ignores clicks while the menu is collapsed or before
     * setClickActions is called.
     */
    private void onChangeEventClick(View view) {if(expanded && clickActions != null) clickActions.onChangeEventClicked();}

    private void onUpdateClick(View view) {if(expanded && clickActions != null) clickActions.onUpdateClicked();}

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.standalone_is_dropdown_menu, this);
        profileItem = v.findViewById(R.id.is_menu_dropdown_profile);
        aboutItem = v.findViewById(R.id.is_menu_dropdown_about);
        updateItem = v.findViewById(R.id.is_menu_dropdown_update);
        changeEventItem = v.findViewById(R.id.is_menu_dropdown_change_event);

        notificationIcon = v.findViewById(R.id.is_menu_notification_icon);
        // The badge starts hidden; setNotificationVisible fades it in or out over 300 ms.
        notificationIcon.setAlpha(0f);

        AppConfig ac = AppConfig.getInstance(getContext());
        TextView notificationsItemText = v.findViewById(R.id.is_menu_dropdown_notifications_text);
        notificationsItemText.setText(ac.getLabel(AppLog.NOTIFICATIONS_LABEL));
        // Uses the same id as aboutItem, so this labels that view itself; the update text below
        // likewise reuses updateItem's view.
        TextView aboutItemText = v.findViewById(R.id.is_menu_dropdown_about);
        int aboutLabelId = 27;
        aboutItemText.setText(ac.getLabel(aboutLabelId));
        TextView updateItemText = v.findViewById(R.id.is_menu_dropdown_update);
        updateItemText.setText(ac.getLabel(AppLog.UPDATE_LABEL));
        TextView changeEventItemText = v.findViewById(R.id.is_menu_dropdown_change_event);
        int changeLabelId = 28;
        changeEventItemText.setText(ac.getLabel(changeLabelId));

        if(!isInEditMode()) profileItem.getViewTreeObserver().addOnPreDrawListener(new DropdownLayoutListener(this));

        profileItem.setOnClickListener(this::onProfileClick);
        aboutItem.setOnClickListener(this::onAboutClick);
        updateItem.setOnClickListener(this::onUpdateClick);
        changeEventItem.setOnClickListener(this::onChangeEventClick);
    }

    private void onAboutClick(View view) {
        if(expanded && clickActions != null) clickActions.onAboutClicked();
    }

    private void onProfileClick(View view) {
        if(expanded && clickActions != null) clickActions.onProfileClicked();
    }

    /**
     * Closes with the same animation as toggle and leaves a collapsed menu alone.
     */
    public void collapseIfOpen() {
        if(expanded) toggle();
    }

    public void setNotificationVisible(boolean show) {
        notificationIcon.animate().alpha(show ? 1f : 0f).setDuration(300).start();
    }

    public void toggle() {
        ViewPropertyAnimator animator;
        Runnable action;
        if(!expanded) {
            // Opening scales the whole menu to full size over 150 ms before DropdownOpenAction
            // runs.
            animator = animate().scaleX(1f).scaleY(1f).setDuration(150);
            action = new DropdownOpenAction(this);
        }
        else {
            // Clear all and scale down
            int offset = profileItem.getWidth();
            // Start delays grow by 100 ms per entry: change event at 100, update at 200, about at
            // 300 and profile at 400, then the menu scales down from 500 ms. Each entry slides to
            // x = -width/2 (for example -150 for a 300 px profile row) and fades out over 100 ms.
            int total = 100;
            int duration = 100;
            int interval = 100;
            changeEventItem.animate().x(-offset / 2).alpha(0f).setDuration(duration).setStartDelay(total).start();
            total += interval;

            updateItem.animate().x(-offset / 2).alpha(0f).setDuration(duration).setStartDelay(total).start();
            total += interval;

            aboutItem.animate().x(-offset / 2).alpha(0f).setDuration(duration).setStartDelay(total).start();
            total += interval;

            profileItem.animate().x(-offset / 2).alpha(0f).setDuration(duration).setStartDelay(total).start();
            total += interval;

            animator = animate().scaleX(0f).scaleY(0f).setDuration(150).setStartDelay(total);
            action = new DropdownCloseAction(this);
        }

        // The end action fires when the menu's own scale animation ends, which on closing comes
        // after every staggered entry has faded.
        animator.withEndAction(action).start();
    }

    public void setClickActions(DropdownClickActions actions) {
        this.clickActions = actions;
    }
}
