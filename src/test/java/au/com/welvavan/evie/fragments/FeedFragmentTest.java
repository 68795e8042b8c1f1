package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ServerTest;
import au.com.welvavan.evie.Models.feed.FeedThread;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;
import au.com.dorrifen.westpacnext.R;

import com.squareup.picasso.PicassoProvider;

import eventserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest extends ServerTest
{
    private ActivityController<Loader> controller;
    private FeedFragment feed;

    /** Opens the feed as a notification does, on a fresh server, and waits for its first page. */
    private void open() throws Exception
    {
        server.stop();
        server = StubServer.start(StubServer.PORT);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(context(), Loader.class).putExtra("TemplateId", 220).putExtra("ModuleId", 1);
        controller = Robolectric.buildActivity(Loader.class, intent).setup();
        feed = (FeedFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.page_container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> threads() > 0);
    }

    private int threads()
    {
        ListAdapter adapter = feed.listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : 0;
    }

    private FeedThread thread(int index)
    {
        return (FeedThread) feed.listView.getAdapter().getItem(index + 1);
    }

    @Test
    public void feedShowsThreadsUnderThePostHeader() throws Exception
    {
        open();
        assertEquals(3, threads());
        assertEquals("View from the stage", thread(0).comments.get(0).text);
        assertEquals(4, thread(1).totalComments);
        View header = (View) feed.listView.getAdapter().getView(0, null, feed.listView);
        assertEquals("What's happening?", ((TextView) header.findViewById(R.id.list_post_text)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.list_post_text).getVisibility());

        controller.get().getSupportFragmentManager().popBackStackImmediate();
        controller.get().findViewById(R.id.home_misc).findViewById(R.id.item3).performClick();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.page_container) instanceof FeedFragment);
    }

    @Test
    public void loggedOutHeaderIsReadOnly() throws Exception
    {
        AppConfig.getInstance(context()).loggedIn = false;
        try
        {
            open();
        }
        finally
        {
            AppConfig.getInstance(context()).loggedIn = true;
        }
        View header = feed.listView.getAdapter().getView(0, null, feed.listView);
        assertEquals(View.GONE, header.findViewById(R.id.list_post_text).getVisibility());
        assertEquals("Log in to post and comment", ((TextView) header.findViewById(R.id.list_image_logged_out)).getText().toString());
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void loadMoreAppendsTheNextPageInPlaceAndRefreshStartsOver() throws Exception
    {
        open();
        View footer = feed.listView.getAdapter().getView(4, null, feed.listView);
        footer.performClick();
        await(() -> threads() == 4);

        assertEquals("2024-05-02 11:00:00", requests("api/feed").get(1).get("referenceDate"));
        assertEquals("3", requests("api/feed").get(1).get("index"));
        assertEquals("Who is on the panel?", thread(3).comments.get(0).text);
        assertEquals(5, feed.listView.getAdapter().getCount());
        assertEquals(3, feed.listView.getFirstVisiblePosition());

        new SwipeRefreshListener(feed).onRefresh();
        await(() -> threads() == 3);
        assertEquals("", requests("api/feed").get(2).get("index"));
    }

    @Test
    public void notificationsTabLoadsHidesTheBadgeAndOpensARow() throws Exception
    {
        open();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.notifications_badge).getVisibility());
        controller.get().findViewById(R.id.notification_button_holder).performClick();
        await(() -> feed.listView.getAdapter().getCount() == 2);

        assertEquals(View.GONE, controller.get().findViewById(R.id.notifications_badge).getVisibility());
        View row = feed.listView.getAdapter().getView(1, null, feed.listView);

        server.data.getJSONObject("feed").put("notifications", new JSONArray());
        new SwipeRefreshListener(feed).onRefresh();
        await(() -> feed.listView.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, feed.noNotificationsImage.getVisibility());

        feed.listView.performItemClick(row, 1, 1);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.page_container) != feed);
    }

    @Test
    public void postedStatusShowsOnTheFeed() throws Exception
    {
        open();
        View header = feed.listView.getAdapter().getView(0, null, feed.listView);
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        PostStatusActivity post = Robolectric.buildActivity(PostStatusActivity.class, intent).setup().get();

        File photo = new File(context().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        post.onPhotoUri(Uri.fromFile(photo));
        ((EditText) post.findViewById(R.id.post_status_text)).setText("Hello from the hall");
        post.findViewById(R.id.post_status_send).performClick();
        await(post::isFinishing);

        assertTrue(requests("api/feed/post").get(0).files.containsKey("image"));
        controller.pause().resume();
        await(() -> threads() > 0 && "Hello from the hall".equals(thread(0).comments.get(0).text));
        assertEquals("post9.jpg", thread(0).comments.get(0).image);
    }

    @Test
    public void imageOptionsOfferDeleteForOnesOwnImage() throws Exception
    {
        open();
        View stage = feed.listView.getAdapter().getView(1, null, feed.listView).findViewById(R.id.feed_comment_image);
        stage.performClick();
        Intent full = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(ApiUrls.baseUrl + "projects/1042/images/stage.png", full.getStringExtra("imageUrl"));

        View lobby = ((ViewGroup) feed.listView.getAdapter().getView(3, null, feed.listView).findViewById(R.id.feed_thread_comments)).getChildAt(0);
        lobby.findViewById(R.id.feed_comment_image).performLongClick();
        assertEquals(2, ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildCount());

        stage.performLongClick();
        ViewGroup options = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(3, options.getChildCount());
        options.getChildAt(1).performClick();
        assertEquals("Posted by Alex Morgan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().split("\n")[0]);

        stage.performLongClick();
        ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(2).performClick();
        await(() -> requests("api/feed").size() == 2 && threads() == 3 && !"View from the stage".equals(thread(0).comments.get(0).text));
    }
}
