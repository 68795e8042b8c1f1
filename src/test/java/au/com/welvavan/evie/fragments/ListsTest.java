package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.ServerTest;

import com.google.zxing.BinaryBitmap;
import com.squareup.picasso.PicassoProvider;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ServerTest
{
    private <T extends Fragment> T open(T fragment)
    {
        // Robolectric creates the manifest's providers only on a lookup; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(Fragment page, View row, int id)
    {
        return ((TextView) (row == null ? page.getView() : row).findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardShowsServerOrderAndHighlightsOwnRow() throws Exception
    {
        LeaderboardFragment page = open(new LeaderboardFragment());
        await(() -> page.adapter != null);

        String[] rows = {"1 Priya Shah 2,450 points 3/3", "2 Tom Nguyen 1,900 points 2/3", "2 Mia Rossi 1,900 points 1/3",
                "4 Alex Morgan 1,250 points 1/3", "5 Sam Lee 800 points 2/3"};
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
    }

    @Test
    public void leaderboardOfflineThenPullToRefreshShowsTheList() throws Exception
    {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        LeaderboardFragment page = open(new LeaderboardFragment());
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
        GalleryFragment page = open(new GalleryFragment());
        GridView grid = page.getView().findViewById(R.id.gallery_grid);
        await(() -> grid.getAdapter() != null);
        assertEquals("Gallery", text(page, null, R.id.page_name));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("http://127.0.0.1:8080/media/17/keynote.png", page.galleryUrl + page.mediaList.getJSONObject(0).getString("image"));
    }

    @Test
    public void galleryShowsEmptyStateOnNon200() throws Exception
    {
        AppConfig config = AppConfig.getInstance(context());
        String project = config.projectId;
        config.projectId = "9999";
        try
        {
            GalleryFragment page = open(new GalleryFragment());
            ViewGroup root = (ViewGroup) page.getView();
            await(() -> root.getChildCount() == 4);
            ViewGroup empty = (ViewGroup) root.getChildAt(3);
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
        BadgeFragment page = new BadgeFragment();
        page.setBadgeId(1);
        open(page);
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
        BadgeFragment again = new BadgeFragment();
        again.setBadgeId(1);
        open(again);
        await(() -> ((ImageView) again.getView().findViewById(R.id.badge_qr_code)).getDrawable() != null);
        assertEquals(1000, file.lastModified());
    }

    @Test
    public void licenceShowsTheLicences()
    {
        LicenceFragment page = open(new LicenceFragment());
        String text = text(page, null, R.id.licence_text);
        assertTrue(text.contains("Picasso") && text.contains("ZXing") && text.contains("TERMS AND CONDITIONS FOR USE"));
    }
}
