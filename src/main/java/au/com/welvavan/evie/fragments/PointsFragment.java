/*
 * Points screen with a leaderboard web view and an achievements web view, switched by two tab
 * buttons under a sliding indicator bar. onCreateView configures both views and loads the
 * leaderboard at once, while achievements load only on the first switch to that tab. The root is
 * passed to addToContainer while a page loads, and PointsWebViewClient removes it when a page
 * finishes or fails. switchTab and movePageIndicator both read currentTab. setHandlerMode stores
 * the starting tab, which is applied at the end of onCreateView.
 */
package au.com.welvavan.evie.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.SessionRepository;
import au.com.welvavan.evie.Models.web.WebRefreshView;
import au.com.dorrifen.westpacnext.R;

public class PointsFragment extends MapFragment {

    WebView leaderboardWebView;
    WebView achievementWebView;
    RelativeLayout leaderboardButton;
    RelativeLayout achievementButton;
    ImageView leaderboardIcon;
    ImageView achievementIcon;
    RelativeLayout mainLayout;
    private View pageIndicator;
    View root;
    /**
     * The default matches the view that starts visible, and switchTab returns early when asked for
     * the tab already shown.
     */
    PointsTab currentTab = PointsTab.LEADERBOARD;
    private int pageIndex;

    public PointsFragment() {
        // Required empty public constructor
    }

    /**
     * Enables JavaScript, zoom, a wide viewport, the app's user agent, DOM storage and the shared
     * PointsWebViewClient. Before KitKat it also sets a database path under the app's data folder.
     * Any exception is printed, leaving the view set up only as far as it got.
     */
    private void configureWebView(WebView view) {
        try {
            view.setInitialScale(50);
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setSupportZoom(true);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setBuiltInZoomControls(true);
            view.getSettings().setUserAgentString(DeviceUtils.getUserAgent(view));
            view.setWebViewClient(new PointsWebViewClient(this));
            view.getSettings().setDomStorageEnabled(true);
            view.getSettings().setDatabaseEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String databasePath = view.getContext()
                        .getPackageName() + "/databases/";
                view.getSettings().setDatabasePath("/data/data/" + databasePath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void switchTab(PointsTab selectedTab) {
        if (currentTab == selectedTab) {
            return;
        }
        currentTab = selectedTab;
        if (currentTab == PointsTab.LEADERBOARD) {
            leaderboardWebView.setVisibility(View.VISIBLE);
            achievementWebView.setVisibility(View.GONE);
        } else {
            // An empty URL means achievements were never loaded, so the page is loaded now with
            // the config query string and the root goes back to the container until it finishes;
            // later switches reuse the loaded page.
            if (TextUtils.isEmpty(achievementWebView.getUrl())) {
                String achievementsUrl = ApiUrls.getAchievementsUrl();
                AppConfig.getInstance(getContext());
                achievementWebView.loadUrl(achievementsUrl+"?"+ AppConfig.getQueryString(getContext()));
                addToContainer(root);
            }
            leaderboardWebView.setVisibility(View.GONE);
            achievementWebView.setVisibility(View.VISIBLE);
        }
        movePageIndicator();
    }

    /**
     * Slides the indicator over 100 ms and holds it there with fillAfter. Each shift is measured
     * from the laid-out position: the leaderboard moves it left by the achievement button's width,
     * and achievements move it by that width minus its on-screen x. For example, a width of 540
     * and an x of 0 give a shift of 540.
     */
    void movePageIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
        int[] coords = new int[2];
        pageIndicator.getLocationOnScreen(coords);
        if (currentTab == PointsTab.LEADERBOARD) {
            TranslateAnimation animation = new TranslateAnimation(0,-achievementButton.getWidth(),0,0);
            animation.setDuration(100);
            animation.setFillAfter( true );
            pageIndicator.startAnimation(animation);
        } else if (currentTab == PointsTab.ACHIEVEMENTS) {
            TranslateAnimation animation = new TranslateAnimation(0,achievementButton.getWidth()-coords[0],0,0);
            animation.setDuration(100);
            animation.setFillAfter( true );
            pageIndicator.startAnimation(animation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.points_fragment, null, false);
        // The root enters the container before the leaderboard starts loading, and
        // PointsWebViewClient removes it on the first finish or error.
        addToContainer(root);
        mainLayout = (RelativeLayout) root.findViewById(R.id.main_layout);
        leaderboardButton = (RelativeLayout) root.findViewById(R.id.leaderboard_button_holder);
        achievementButton = (RelativeLayout) root.findViewById(R.id.achievement_button_holder);
        leaderboardIcon = (ImageView)root.findViewById(R.id.feed_button_icon);
        achievementIcon = (ImageView) root.findViewById(R.id.notifications_button_icon);
        pageIndicator = root.findViewById(R.id.page_indicator);
        AppConfig config = AppConfig.getInstance(getContext());

        TextView errorText = root.findViewById(R.id.points_page_error);
        errorText.setText(config.getString(301));

        // With no sessions from loadByTemplate(236), the button is dimmed and disabled, and
        // AchievementsClickListener also receives 0, so it ignores clicks.
        int achievementCount = SessionRepository.loadByTemplate(getActivity(), 236).size();
        if (achievementCount == 0) {
            achievementButton.setEnabled(false);
            achievementButton.setAlpha(0.3f);
        }

        leaderboardButton.setOnClickListener(new LeaderboardTabClickListener(this));
        achievementButton.setOnClickListener(new AchievementsClickListener(this, achievementCount));

        int textColor = config.getColor(9);
        TextView title = (TextView) root.findViewById(R.id.page_name);
        title.setText(config.getString(203));
        title.setTextColor(textColor);

        TextView leaderboardText = (TextView) root.findViewById(R.id.leaderboard_button_text);
        leaderboardText.setText(config.getString(203));
        leaderboardText.setTextColor(textColor);
        TextView achievementsText = (TextView) root.findViewById(R.id.achievements_button_text);
        achievementsText.setText(config.getString(201));
        achievementsText.setTextColor(textColor);

        leaderboardIcon.setImageBitmap(BitmapUtils.loadTintedBitmap(getActivity(),
                R.drawable.leaderboard_ranking_icon, textColor));

        achievementIcon.setImageBitmap(BitmapUtils.loadTintedBitmap(getActivity(),
                R.drawable.leaderboard_achievement_icon, textColor));

        pageIndicator.setBackgroundColor(textColor);

        RelativeLayout details = (RelativeLayout) root.findViewById(R.id.page_details);
        details.setBackgroundColor(config.getColor(8));
        if (DeviceUtils.hasTranslucentStatusBar()) {
            int padding = DeviceUtils.dpToPx(10, getActivity());
            details.setPadding(0, padding + DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Leaderboard and achievement web views.
        leaderboardWebView = (WebView)root.findViewById(R.id.leaderboard_webview);
        achievementWebView = (WebView)root.findViewById(R.id.achievement_webview);

        // Refresh and share buttons.
        new WebRefreshView(getContext(), null, root.findViewById(R.id.web_fragment_refresh_external_settings), new ViewUrlAction(this));

        configureWebView(leaderboardWebView);
        configureWebView(achievementWebView);
        configureWebView(leaderboardWebView);
        configureWebView(achievementWebView);

        // Only the leaderboard starts visible, matching the default currentTab.
        achievementWebView.setVisibility(View.GONE);

        // The indicator can be placed only after layout gives the achievement button a width;
        // FirstLayoutListener does this once.
        achievementButton.getViewTreeObserver().addOnGlobalLayoutListener(new FirstLayoutListener(this)
        );

        String leaderboardUrl = ApiUrls.getLeaderboardUrl();
        AppConfig.getInstance(getContext());
        leaderboardWebView.loadUrl(leaderboardUrl+"?"+ AppConfig.getQueryString(getContext()));
        // A stored index equal to the ACHIEVEMENTS ordinal, 1, opens that tab directly, which also
        // starts its deferred load.
        if (pageIndex == PointsTab.ACHIEVEMENTS.ordinal()) switchTab(PointsTab.ACHIEVEMENTS);

        return root;
    }

    /**
     * Stores the starting tab index; it takes effect only if called before onCreateView.
     */
    @Override
    public void setHandlerMode(int handleMode) {
        this.pageIndex = handleMode;
    }

}
