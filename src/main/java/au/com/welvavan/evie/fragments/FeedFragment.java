/*
 * Runs a screen with two tabs: a paged feed of threads and a list of notifications, both in one
 * ListView. buildView creates the views and listeners, and the load methods post JSON requests.
 * Results come back through onThreadsLoaded and onNotificationsLoaded, which parse the JSON into
 * the threads and notifications lists and redraw the active tab. The visible loading bar acts as a
 * busy flag that stops new loads and tab switches. tabIndex, offset and hasMoreThreads tie
 * together the pagination, the list position and whether the load-more footer is shown.
 */
package au.com.welvavan.evie.fragments;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.welvavan.evie.Core.ui.BaseFragment;
import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.feed.FeedComment;
import au.com.welvavan.evie.Models.feed.FeedNotification;
import au.com.welvavan.evie.Models.feed.FeedThread;
import au.com.welvavan.evie.Models.feed.ImageGridBase;
import au.com.welvavan.evie.Models.feed.NotificationAdapter;
import au.com.welvavan.evie.Models.Maps.BadgeSource;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.dorrifen.westpacnext.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedFragment extends BaseFragment implements BadgeSource
{
    private AppConfig appState;
    /**
     * Depth of this page in the host's stack; openPage and openProfile open their targets at page
     * + 1.
     */
    int page;
    SwipeRefreshLayout refreshLayout;
    private View pageIndicator;
    ListView listView;

    /**
     * 0 means the feed tab and 1 the notifications tab, as showThreads and showNotifications are
     * chosen in selectTab.
     */
    int tabIndex = 0;
    private View footerView;
    private ViewGroup headerView;
    private boolean hasMoreThreads = true;
    private boolean loggedIn = false;

    /**
     * Number of threads held before the latest paged request, or 0 after a fresh load; showThreads
     * restores the list to this position.
     */
    int offset = 0;
    String lastReference;
    private ViewGroup feedButtonHolder;
    private ViewGroup notificationButtonHolder;
    private ProgressBar loadingBar;
    private ArrayList<FeedThread> threads;
    /**
     * Stays null until notifications are first loaded, which selectTab takes to mean a fetch is
     * still needed.
     */
    private ArrayList<FeedNotification> notifications;
    private BadgeView notificationsBadge;

    private ImageGridBase threadAdapter;

    ImageView noNotificationsImage;

    void setLoading(boolean loading)
    {
        // INVISIBLE rather than GONE keeps the bar's space in the layout. The visibility is also
        // read back as the busy flag elsewhere in this class.
        loadingBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void showNoNotifications()
    {
        noNotificationsImage.setVisibility(View.VISIBLE);
    }

    private void hideNoNotifications()
    {
        noNotificationsImage.setVisibility(View.INVISIBLE);
    }

    private void animateIndicator()
    {
        pageIndicator.setVisibility(View.VISIBLE);
        // location[0] is the indicator's current x on screen, used only by the move toward tab 1.
        int[] location = new int[2];
        pageIndicator.getLocationOnScreen(location);
        if(tabIndex == 0)
        {
            // Every animation starts at fromX 0 with fill-after set, so the indicator ends at a
            // fixed offset from its laid-out spot. For the feed tab that offset is one holder
            // width to the left.
            TranslateAnimation animate = new TranslateAnimation(0, -notificationButtonHolder.getWidth(), 0, 0);
            animate.setDuration(100);
            animate.setFillAfter(true);
            pageIndicator.startAnimation(animate);
        }
        else if(tabIndex == 1)
        {
            // Moves the indicator right by the holder width less its on-screen x. For example, a
            // width of 200 px and an x of 20 give a 180 px move.
            TranslateAnimation animate = new TranslateAnimation(0, notificationButtonHolder.getWidth() - location[0], 0, 0);
            animate.setDuration(100);
            animate.setFillAfter(true);
            pageIndicator.startAnimation(animate);
        }
    }

    void loadNotifications()
    {
        // Skips the request while any load is marked in progress.
        if(loadingBar.getVisibility() == View.VISIBLE)
        {
            return;
        }

        // The base request body comes from AppConfig. Unlike loadThreads, no pagination fields are
        // added.
        JSONObject params = AppConfig.buildRequestJson(getActivity());
        setLoading(true);
        new NotificationsTask(this, ApiUrls.getNotificationsUrl()).execute(params);
    }

    private void openPage(String targetPageId)
    {
        if(getActivity() instanceof ContainerHost)
        {
            ((ContainerHost) getActivity()).openDetail(getActivity(), targetPageId, page + 1);
        }
    }

    void openProfile(String profileId)
    {
        if(getActivity() instanceof ContainerHost)
        {
            ((ContainerHost) getActivity()).openProfile(getActivity(), profileId, page + 1);
        }
    }

    private void showThreads()
    {
        hideNoNotifications();
        threadAdapter.setItems(threads);
        // The adapter is detached while the footer and header are swapped, then attached again
        // last, so the list wraps the adapter with the new header and footer.
        listView.setAdapter(null);
        listView.setDividerHeight(DeviceUtils.dpToPx(10, getActivity()));
        // The footer and header are removed before being added so that repeated calls never stack
        // duplicates.
        listView.removeFooterView(footerView);
        listView.removeHeaderView(headerView);

        // The load-more footer is shown only while the last response reported more threads.
        if(hasMoreThreads)
        {
            listView.addFooterView(footerView);
        }

        listView.addHeaderView(headerView);

        // Logged-out users see the header as a plain message, with no image, prompt text or touch
        // handling. Item clicks are cleared as well, so the notification click listener set by
        // showNotifications does not carry over.
        if(!loggedIn)
        {
            headerView.findViewById(R.id.list_image).setVisibility(View.GONE);
            headerView.findViewById(R.id.list_post_text).setVisibility(View.GONE);
            headerView.setOnTouchListener(null);
            headerView.setClickable(false);
            TextView loginText = (TextView) headerView.findViewById(R.id.list_image_logged_out);
            // One of two configured strings is shown, picked by whether access check 14 passes.
            loginText.setText(!appState.hasAccess(this, 14) ? AppConfig.getInstance(getContext()).getString(84) : AppConfig.getInstance(getContext()).getString(85));
            loginText.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(null);
        }

        listView.setAdapter(threadAdapter);

        // The header takes list position 0, so position offset lands on the last thread shown
        // before the append. With 20 threads before, position 20 is thread index 19.
        if(offset > 0)
        {
            listView.setSelection(offset);
        }
    }

    private void showNotifications()
    {
        // A new adapter is built on every switch. The header and footer are feed-only and are
        // removed here.
        listView.setAdapter(new NotificationAdapter(notifications));
        listView.setDividerHeight(DeviceUtils.dpToPx(1, getActivity()));
        listView.removeFooterView(footerView);
        listView.removeHeaderView(headerView);
        listView.setOnItemClickListener(new ListItemClickListener(this));

        // A null list means nothing has been loaded yet, so the empty image is shown only for a
        // loaded, empty result.
        if(notifications != null && notifications.size() == 0)
        {
            showNoNotifications();
        }
    }

    void loadThreads(String paginationReference)
    {
        // The indicator is animated before the busy check, so it moves even when the load itself
        // is skipped.
        animateIndicator();

        if(loadingBar.getVisibility() == View.VISIBLE)
        {
            return;
        }

        JSONObject params = AppConfig.buildRequestJson(getActivity());

        // A non-empty reference means a next-page request. The server gets the reference date and
        // the number of threads already held, and the reply is appended to the list.
        if(!TextUtils.isEmpty(paginationReference))
        {
            try
            {
                params.put("referenceDate", paginationReference);
                params.put("index", threads.size());
            }
            catch (Exception e)
            {
            }

            // Records the old count so showThreads can scroll back to where the new page begins.
            offset = threads.size();
        }
        else
        {
            // A fresh load drops the held threads at once. The list view keeps its old rows until
            // showThreads runs again.
            threads.clear();
            offset = 0;
        }

        setLoading(true);
        new JsonResponseHandler(this, ApiUrls.getFeedUrl()).execute(params);
    }

    void selectTab(int tabSelected)
    {
        // Re-selecting the current tab, or switching while a load is in progress, does nothing. In
        // the second case the tab index is left unchanged.
        if(tabIndex == tabSelected)
        {
            return;
        }

        if(loadingBar.getVisibility() == View.VISIBLE)
        {
            return;
        }

        tabIndex = tabSelected;

        animateIndicator();

        if(tabIndex == 0)
        {
            showThreads();
        }
        else if(tabIndex == 1)
        {
            showNotifications();

            // Refetches when nothing has been loaded yet, or when the badge signals unseen items.
            // onNotificationsLoaded hides the badge, so later switches reuse the cached list.
            if(notifications == null || notificationsBadge.getVisibility() == View.VISIBLE)
            {
                loadNotifications();
            }
        }
    }

    private void setNotificationCount(int newNotifications)
    {
        // The text is updated for any count, including zero, even though zero hides the badge.
        notificationsBadge.setText(Integer.toString(newNotifications));
        if(newNotifications > 0)
        {
            // The pop-in animation runs only when the badge goes from hidden to visible. Further
            // increases only change the number.
            if(notificationsBadge.getVisibility() != View.VISIBLE)
            {
                notificationsBadge.setVisibility(View.VISIBLE);
                notificationsBadge.setScaleX(0.1f);
                notificationsBadge.setScaleY(0.1f);
                notificationsBadge.setRotation(-90.0f);
                notificationsBadge.animate().setInterpolator(new OvershootInterpolator()).scaleX(1.0f).scaleY(1.0f).rotation(0.0f).start();
            }
        }
        else
        {
            notificationsBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // reloadFeed is a one-shot flag on the shared AppConfig. A value of 1 triggers a full
        // reload, and the flag is then reset so later resumes do not reload again.
        if(AppConfig.getInstance(getActivity()).reloadFeed == 1)
        {
            loadThreads(null);
            AppConfig.getInstance(getActivity()).reloadFeed = 0;
        }
    }

    public void openPostStatus(View tappedView, int xPos, int yPos)
    {
        // Ignored while a pull-to-refresh is running.
        if(refreshLayout.isRefreshing())
        {
            return;
        }

        // The tapped view's screen bounds and the touch point go to PostStatusActivity as extras,
        // which its opening transition can start from.
        int[] location = new int[2];
        tappedView.getLocationOnScreen(location);

        Intent postStatusIntent = new Intent(getActivity(), PostStatusActivity.class);
        postStatusIntent.putExtra("sharedX", location[0]);
        postStatusIntent.putExtra("sharedY", location[1]);
        postStatusIntent.putExtra("sharedW", tappedView.getWidth());
        postStatusIntent.putExtra("sharedH", tappedView.getHeight());
        postStatusIntent.putExtra("touchX", xPos);
        postStatusIntent.putExtra("touchY", yPos);
        startActivity(postStatusIntent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void onThreadsLoaded(JSONObject results)
    {
        try
        {
            // Timestamps are parsed as GMT and passed to each comment's parser.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            JSONArray threadArray = results.getJSONArray("threads");
            int threadCount = threadArray.length();

            for (int i = 0; i < threadCount; i++)
            {
                JSONObject threadJson = threadArray.getJSONObject(i);
                FeedThread thread = new FeedThread();
                thread.referenceModuleId = threadJson.getInt("referenceModuleId");
                thread.referenceTemplateId = threadJson.getInt("referenceTemplateId");
                thread.totalComments = threadJson.getInt("totalComments");

                JSONArray commentArray = threadJson.getJSONArray("comments");

                for(int j = 0; j < commentArray.length(); j++)
                {
                    JSONObject commentJson = commentArray.getJSONObject(j);
                    FeedComment comment = new FeedComment();
                    comment.parse(commentJson, utcFormat);
                    thread.comments.add(comment);
                }

                // New threads are appended. For a fresh load the list was already cleared in
                // loadThreads.
                threads.add(thread);
            }

            if(threads.size() > 0)
            {
                FeedThread firstThread = threads.get(0);

                // For template 0, the reference is the second comment's date when there are two or
                // more comments, otherwise the first's. Other templates use the first comment, if
                // one exists.
                if(firstThread.referenceTemplateId == 0)
                {
                    lastReference = firstThread.comments.size() == 1 ? firstThread.comments.get(0).referenceDate : firstThread.comments.get(1).referenceDate;
                }
                else if(firstThread.comments.size() > 0)
                {
                    lastReference = firstThread.comments.get(0).referenceDate;
                }
            }

            // A missing key here, or any earlier parse error, goes to the catch. Threads added
            // before the failure stay in the list, but the list is not redrawn.
            hasMoreThreads = results.getBoolean("moreThreads");

            // The notification count is optional in the feed response and only updates the badge
            // when present.
            if(results.has("newNotifications"))
            {
                setNotificationCount(results.getInt("newNotifications"));
            }

            showThreads();
        }
        catch (Exception e)
        {
            AppLog.log(e.getMessage());
        }
    }

    @Override
    public void buildView(RelativeLayout container)
    {
        appState = AppConfig.getInstance(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View rootView = inflater.inflate(R.layout.activity_feed_fragment, null, false);
        container.addView(rootView);

        appState.hasAccess(this, 14);
        // Posting and the notifications tab need both a login and a pass on access check 14.
        loggedIn = appState.loggedIn && appState.hasAccess(this, 14);

        threads = new ArrayList<FeedThread>();

        // setup new post status bar

        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.activity_feed_post_new, null);
        TextView statusText = (TextView) headerView.findViewById(R.id.list_post_text);
        statusText.setText(appState.getString(AppLog.POST_STATUS_TEXT));
        // The header's second child is a separate text view from list_post_text and gets its own
        // configured string.
        statusText = (TextView) headerView.getChildAt(1);
        statusText.setText(appState.getString(80));
        String profileImage = appState.getProfileValue("image");

        if(!TextUtils.isEmpty(profileImage))
        {
            // The thumbnail URL is the project's profile-image path with "t_" before the stored
            // image name.
            String profileImageUrl = String.format(Locale.ENGLISH, ApiUrls.profileImageFormat, appState.projectId) + "t_" + profileImage ;
            Picasso.get().load(profileImageUrl).into((ImageView) headerView.findViewById(R.id.list_image));
        }

        headerView.setClickable(true);
        headerView.setOnTouchListener(new ActionDownTouchListener(this));

        // setup list view

        listView = (ListView) rootView.findViewById(R.id.activity_list);
        // The header is added here, before any adapter is set. showThreads later re-adds it in the
        // same order.
        listView.addHeaderView(headerView);
        threadAdapter = new ImageActionCallbacks(this, getActivity());

        TextView footer = new TextView(getActivity());
        footer.setText(appState.getString(AppLog.LOAD_MORE_TEXT));
        footer.setGravity(Gravity.CENTER_HORIZONTAL  | Gravity.CENTER_VERTICAL);
        int padding = DeviceUtils.dpToPx(8, getActivity());
        footer.setPadding(padding, padding, padding, padding);
        footerView = footer;
        footerView.setClickable(true);
        // The footer is a plain centred text view that handles taps itself, not a list row.
        footerView.setOnClickListener(new LoadMoreClickListener(this));
        listView.addFooterView(footerView);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.page_loading);

        int textColour = appState.getColor(9);
        TextView titleText = ((TextView) rootView.findViewById(R.id.page_name));
        titleText.setText(appState.getPageName(this, 1));
        titleText.setTextColor(textColour);

        TextView tabText = ((TextView) rootView.findViewById(R.id.feed_button_text));
        tabText.setTextColor(textColour);
        tabText.setText(appState.getString(AppLog.FEED_TEXT));

        tabText = ((TextView) rootView.findViewById(R.id.notifications_button_text));
        tabText.setTextColor(textColour);
        tabText.setText(appState.getString(AppLog.NOTIFICATIONS_TEXT));

        ((ImageView) rootView.findViewById(R.id.notifications_button_icon)).setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_notifications, textColour));
        ((ImageView) rootView.findViewById(R.id.feed_button_icon)).setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_list, textColour));

        feedButtonHolder = (ViewGroup) rootView.findViewById(R.id.feed_button_holder);
        notificationButtonHolder = (ViewGroup) rootView.findViewById(R.id.notification_button_holder);
        // When logged out, the notifications holder gets no click listener and is dimmed to 40%
        // opacity.
        if(appState.loggedIn)
        {
            notificationButtonHolder.setOnClickListener(new SelectFirstTabListener(this));
        }
        else
        {
            notificationButtonHolder.setAlpha(0.4f);
        }
        feedButtonHolder.setOnClickListener(new SelectSecondTabListener(this));
        notificationsBadge = (BadgeView) rootView.findViewById(R.id.notifications_badge);
        notificationsBadge.setColors(0xffd34836, appState.getColor(8));

        noNotificationsImage = (ImageView) rootView.findViewById(R.id.activity_feed_no_notifications);

        View titleBackground = rootView.findViewById(R.id.page_details);
        titleBackground.setBackgroundColor(appState.getColor(8));

        // Layout-dependent positioning is left to CenterMarkerLayoutListener, which runs once the
        // title bar has been measured.
        titleBackground.getViewTreeObserver().addOnGlobalLayoutListener(new CenterMarkerLayoutListener(this, titleBackground));

        if(DeviceUtils.supportsTranslucentStatus())
        {
            // With a translucent status bar, the title bar is pushed down by the status bar height
            // plus 10 dp.
            titleBackground.setPadding(0, DeviceUtils.dpToPx(10, getActivity()) + DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_refresh);
        refreshLayout.setColorSchemeColors(appState.getColor(11), appState.getColor(30), appState.getColor(8));
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        pageIndicator = rootView.findViewById(R.id.page_indicator);
        pageIndicator.setBackgroundColor(textColour);

        // Posts ReloadRunnable to run 300 ms after the view is built.
        new Handler().postDelayed(new ReloadRunnable(this), 300);
    }

    @Override
    public int getPageType()
    {
        return 1;
    }

    public void onNotificationsLoaded(JSONObject result)
    {
        try
        {
            int response = result.getInt("response");

            // A non-200 response goes to the catch, so the previous notifications list, or null,
            // is kept and nothing is redrawn.
            if(response != 200)
            {
                throw new Exception();
            }

            // Each successful load replaces the whole list rather than appending to it.
            notifications = new ArrayList<FeedNotification>();
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            JSONArray notificationArray = result.getJSONArray("notifications");
            int notificationCount = notificationArray.length();

            if(notificationCount == 0)
            {
                showNoNotifications();
            }
            else
            {
                hideNoNotifications();
            }

            for (int i = 0; i < notificationCount; i++)
            {
                FeedNotification feedNotification = new FeedNotification();
                feedNotification.parse(notificationArray.getJSONObject(i), utcFormat);
                notifications.add(feedNotification);
            }

            // Hiding the badge marks the notifications as seen, so selectTab will not refetch
            // until the badge is shown again.
            notificationsBadge.setVisibility(View.GONE);
            showNotifications();
        }
        catch (Exception e)
        {
            AppLog.log(e.getMessage());
        }
    }

    @Override
    public void setPage(int page)
    {
        this.page = page;
    }

    @Override
    public int getPageId()
    {
        return 220;
    }
}
