package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Core.Navigator;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.ServerTest;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ServerTest
{
    private Loader loader;

    private Loader start()
    {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return loader = Robolectric.buildActivity(Loader.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page()
    {
        return (T) loader.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    private <T extends Fragment> T open(int template)
    {
        start().openContent(template, 1, 0);
        return page();
    }

    /** Waits for done while the main looper's clock runs, so layout passes happen too. */
    protected static void await(BooleanSupplier done) throws InterruptedException
    {
        ServerTest.await(() ->
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    private static String text(Fragment page, View row, int id)
    {
        return ((TextView) (row == null ? page.getView() : row).findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardShowsServerOrderAndHighlightsOwnRow() throws Exception
    {
        LeaderboardFragment page = open(Navigator.LEADERBOARD);
        await(() -> page.adapter != null);

        String[] rows = {"1 Priya Shah 2,450 points 2/2", "2 Tom Nguyen 1,900 points 1/2", "2 Mia Rossi 1,900 points 1/2",
                "4 Alex Morgan 1,250 points 1/2", "5 Sam Lee 800 points 2/2"};
        for (int i = 0; i < rows.length; i++)
        {
            View row = page.adapter.getView(i, null, page.listView);
            assertEquals(rows[i], text(page, row, R.id.leaderboard_user_position).replaceAll("(st|nd|th)$", "") + " "
                    + text(page, row, R.id.leaderboard_user_name) + " " + text(page, row, R.id.leaderboard_user_points) + " "
                    + text(page, row, R.id.leaderboard_achievement_count_text));
        }
        assertEquals(3, page.highlightedPosition);
        View own = page.adapter.getView(3, null, page.listView);
        assertEquals(AppConfig.getInstance(page.getContext()).getColor(11), ((TextView) own.findViewById(R.id.leaderboard_user_name)).getCurrentTextColor());
        page.listView.performItemClick(own, 3, 3);
        MappingMessageFragment person = page();
        assertEquals("p1001", person.mappingId);
        await(() -> shadowOf(person.webView).getLastLoadedUrl() != null);
        String answer = DeviceUtils.getForString(shadowOf(person.webView).getLastLoadedUrl());
        assertTrue(answer.contains("<title>Alex Morgan</title>"));
        assertFalse(answer.contains("Coffee after the panel?"));
    }

    @Test
    public void leaderboardOfflineThenPullToRefreshShowsTheList() throws Exception
    {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        LeaderboardFragment page = open(Navigator.LEADERBOARD);
        await(() -> page.offlineText.getVisibility() == View.VISIBLE);
        assertEquals("You are offline. Pull down to try again.", text(page, null, R.id.leaderboard_offline_text));
        assertEquals(View.INVISIBLE, page.listView.getVisibility());

        shadowOf(manager).setActiveNetworkInfo(network);
        page.onRefresh();
        await(() -> page.adapter != null);
        assertEquals(View.VISIBLE, page.listView.getVisibility());
        assertEquals(View.GONE, page.offlineText.getVisibility());
        assertEquals(5, page.listView.getAdapter().getCount());
    }

    @Test
    public void galleryShowsTheServersMedia() throws Exception
    {
        GalleryFragment page = open(221);
        GridView grid = page.getView().findViewById(R.id.gallery_grid);
        await(() -> grid.getAdapter() != null);
        assertEquals("Gallery", text(page, null, R.id.page_name));
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(ApiUrls.baseUrl + "media/17/foyer.png", shadowOf(loader).getNextStartedActivity().getStringExtra("imageUrl"));
    }

    @Test
    public void galleryShowsEmptyStateOnNon200() throws Exception
    {
        AppConfig config = AppConfig.getInstance(context());
        String project = config.projectId;
        config.projectId = "9999";
        try
        {
            GalleryFragment page = open(221);
            ViewGroup root = (ViewGroup) page.getView();
            await(() -> root.getChildAt(root.getChildCount() - 1) instanceof RelativeLayout);
            ViewGroup empty = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
            assertEquals(R.drawable.no_data, shadowOf(((ImageView) empty.getChildAt(0)).getDrawable()).getCreatedFromResId());
            assertEquals("No photos have been shared yet", ((TextView) empty.getChildAt(1)).getText().toString());
        }
        finally
        {
            config.projectId = project;
        }
    }

    @Test
    public void badgeShowsItsLinesAndAQrCodeMadeOnce() throws Exception
    {
        start().onProfileClicked();
        BadgeFragment page = page();
        assertEquals("My badge", text(page, null, R.id.badge_page_name));
        TextView first = page.getView().findViewById(R.id.badge_text_view_1);
        assertEquals("Alex", first.getText().toString());
        assertEquals(0xFFFFFFFF, first.getCurrentTextColor());
        assertEquals("Morgan Sample Co Product Lead", text(page, null, R.id.badge_text_view_2) + " "
                + text(page, null, R.id.badge_text_view_3) + " " + text(page, null, R.id.badge_text_view_4));

        File file = new File(DeviceUtils.getStorageDir(context()).getPath() + "SS30-1001".hashCode());
        await(() -> file.exists() && ((ImageView) page.getView().findViewById(R.id.badge_qr_code)).getDrawable() != null);
        Bitmap qr = BitmapFactory.decodeFile(file.getPath());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("SS30-1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        file.setLastModified(1000);
        BadgeFragment again = open(261);
        assertNull(again.getView().findViewWithTag("loading"));
        await(() -> again.getView().getWidth() > 0);
        assertEquals(1000, file.lastModified());
    }

    @Test
    public void badgeShowsAnUnreadableColourInBlack() throws Exception
    {
        JSONObject values = AppConfig.getInstance(context()).findItem(261, 1).getJSONObject("values");
        values.put("21", "#zz");
        try
        {
            BadgeFragment page = open(261);
            assertEquals("Morgan", text(page, null, R.id.badge_text_view_2));
            assertEquals(0xFF000000, ((TextView) page.getView().findViewById(R.id.badge_text_view_2)).getCurrentTextColor());
        }
        finally
        {
            values.put("21", "#222222");
        }
    }

    @Test
    public void licenceShowsTheLicences()
    {
        start().onAboutClicked();
        LicenceFragment page = page();
        String text = text(page, null, R.id.licence_text);
        assertTrue(text.contains("Picasso") && text.contains("ZXing") && text.contains("TERMS AND CONDITIONS FOR USE"));
    }
}
