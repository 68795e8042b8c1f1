package au.com.welvavan.evie.Models.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.ServerTest;
import au.com.welvavan.evie.Models.SqlUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest extends ServerTest
{
    private final Context context = context();
    private final SyncManager manager = new SyncManager(context);

    private JSONObject serverStore(String registrationId) throws Exception
    {
        return server.data.getJSONObject("sync").getJSONObject(registrationId);
    }

    @Test
    public void savedItemIsSentAndTheServersItemsComeBack() throws Exception
    {
        String own = AppConfig.getInstance(context).registrationId;
        SyncManager.enqueue(context, "nb-7-42", 1, "liked");
        await(() -> manager.isAllSynced() && manager.findItemByKey("nn-5-7", 2) != null);

        assertEquals("liked", serverStore(own).getJSONObject("nb-7-42").getString("data"));
        assertEquals("Bring questions for the panel", manager.findItemByKey("nn-5-7", 2).data);
        assertFalse("2000".equals(DeviceUtils.loadString(context, "profile_sync_1042_" + own, "2000")));
    }

    @Test
    public void failedAnswerReleasesTheRowsForTheNextRun() throws Exception
    {
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try
        {
            SyncManager.enqueue(context, "nn-1-1", 2, "note");
            assertNotEquals(0, jobId("nn-1-1"));
            await(() -> jobId("nn-1-1") == 0);
        }
        finally
        {
            shadowOf(network).setActiveNetworkInfo(online);
        }
        assertFalse(manager.isAllSynced());

        SyncManager.sync(context);
        await(manager::isAllSynced);
        assertEquals("note", serverStore(AppConfig.getInstance(context).registrationId).getJSONObject("nn-1-1").getString("data"));
    }

    @Test
    public void typeCountsAreLabelled()
    {
        SyncManager.enqueueItem(context, "nb-1-1", 1, "a", false);
        SyncManager.enqueueItem(context, "nb-1-2", 1, "b", false);
        SyncManager.enqueueItem(context, "nn-1-1", 2, "c", false);
        SyncManager.enqueueItem(context, "key-1-1", 9, "d", false);

        assertEquals(Arrays.asList("2 Likes", "1 Notes", "1 Items"), manager.getTypeCounts());
    }

    private int jobId(String key)
    {
        SQLiteDatabase db = SqlUtils.openDatabase(context);
        try (Cursor cursor = db.rawQuery("SELECT job_id FROM sync_data WHERE sync_key = ?", new String[] {key}))
        {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
        finally
        {
            db.close();
        }
    }
}
