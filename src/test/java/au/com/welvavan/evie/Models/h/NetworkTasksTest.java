package au.com.welvavan.evie.Models.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.PublicProfile;
import au.com.welvavan.evie.Models.ServerTest;
import au.com.welvavan.evie.Models.Maps.ProfileModelStore;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import eventserver.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest extends ServerTest
{
    private final Context context = context();
    private final List<Object> got = new ArrayList<>();

    private AlertsLoadTask alertsTask()
    {
        return new AlertsLoadTask(context)
        {
            @Override
            public void onAlertsLoaded(JSONArray alerts)
            {
                got.add(alerts);
            }
        };
    }

    @Test
    public void alertsLoadStoresTheNewestIdAndClearsTheFlag() throws Exception
    {
        String key = AppConfig.getInstance(context).projectKey;
        DeviceUtils.putBooleanPref(context, "KEY_NEW_ALERTS" + key, true);
        alertsTask().execute();
        await(() -> got.size() == 1);

        assertEquals(2, ((JSONArray) got.get(0)).length());
        assertFalse(DeviceUtils.getBooleanPref(context, "KEY_NEW_ALERTS" + key));
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt("KEY_LATEST_ALERT" + key, 0));
    }

    @Test
    public void alertsFailureGivesNullAndKeepsTheFlag() throws Exception
    {
        String key = AppConfig.getInstance(context).projectKey;
        DeviceUtils.putBooleanPref(context, "KEY_NEW_ALERTS" + key, true);
        server.stop();
        try
        {
            alertsTask().execute();
            await(() -> got.size() == 1);
        }
        finally
        {
            server = StubServer.start(StubServer.PORT);
        }

        assertNull(got.get(0));
        assertTrue(DeviceUtils.getBooleanPref(context, "KEY_NEW_ALERTS" + key));
    }

    @Test
    public void storedTokenIsRegisteredOncePerProject()
    {
        assertFalse(new TokenLoadTask(context).hasValidToken());
        DeviceUtils.saveString(context, "KEY_PUSH_TOKEN", "push-token-0123456789");
        assertTrue(new TokenLoadTask(context).hasValidToken());

        new GcmRegisterTask(context, "1042").registerDevice();
        new GcmRegisterTask(context, "1042").registerDevice();

        assertEquals(1, requests("api/register").size());
        assertEquals("push-token-0123456789", requests("api/register").get(0).get("token"));
        assertTrue(DeviceUtils.getBooleanPref(context, "KEY_GCM_REG_1042"));
    }

    @Test
    public void jsonAndStringTasksGetAndPost() throws Exception
    {
        StubServer.route("test/list", (s, r) -> s.data.getJSONArray("profiles"));
        JSONObject request = AppConfig.getRequestJson(context);
        arrayTask(ApiUrls.baseUrl + "test/list").execute();
        objectTask(ApiUrls.scansUrl()).execute();
        objectTask(ApiUrls.alertsUrl()).execute(request);
        stringTask(ApiUrls.contentUrl + "welcome.txt").execute();
        stringTask(ApiUrls.alertsUrl()).execute(request);
        await(() -> got.size() == 5);

        assertEquals(5, ((JSONArray) got.get(0)).length());
        assertEquals(1, ((JSONObject) got.get(1)).getJSONArray("scans").length());
        assertEquals(2, ((JSONObject) got.get(2)).getInt("count"));
        assertEquals("Welcome to the event.\n", got.get(3));
        assertEquals(2, new JSONObject((String) got.get(4)).getInt("count"));
        for (StubServer.Request posted : requests("api/alerts"))
            assertEquals(Arrays.asList("POST", "1042"), Arrays.asList(posted.method, posted.get("projectId")));
    }

    @Test
    public void tasksGiveNullWhenOffline() throws Exception
    {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppConfig.getInstance(context);
        int before = server.requests.size();
        try
        {
            arrayTask(ApiUrls.contentUrl + "welcome.txt").execute();
            objectTask(ApiUrls.scansUrl()).execute();
            stringTask(ApiUrls.contentUrl + "welcome.txt").execute();
            await(() -> got.size() == 3);
        }
        finally
        {
            AppConfig.isOnline = true;
        }

        assertEquals(Arrays.asList(null, null, null), got);
        assertEquals(before, server.requests.size());
    }

    @Test
    public void profilesAreParsedFromTheServersList() throws Exception
    {
        new ProfilesLoadTask(ApiUrls.baseUrl + "api/profiles", AppConfig.getRequestJson(context))
        {
            @Override
            public void onProfilesLoaded(ArrayList<PublicProfile> profiles)
            {
                got.add(profiles);
            }
        }.execute();
        await(() -> got.size() == 1);

        @SuppressWarnings("unchecked")
        List<PublicProfile> profiles = (List<PublicProfile>) got.get(0);
        assertEquals(5, profiles.size());
        PublicProfile alex = profiles.get(0), sam = profiles.get(1);
        assertEquals(Arrays.asList("p1001", "Alex Morgan", "Product Lead", "Sample Co", "p1001.jpg"),
                Arrays.asList(alex.publicProfileId, alex.lineOne, alex.lineTwo, alex.lineThree, alex.image));
        assertTrue(alex.me);
        assertFalse(sam.me);
    }

    @Test
    public void newScansAreStoredOnce()
    {
        assertTrue(ScanChecker.hasNewScans(context));
        assertTrue(ProfileModelStore.load(context).get("236M1").scanned);
        assertFalse(ProfileModelStore.load(context).containsKey("236M2"));
        assertFalse(ScanChecker.hasNewScans(context));
    }

    @Test
    public void imageFromTheServerShowsInTheView() throws Exception
    {
        ImageView view = new ImageView(context);
        new ImageLoadTask(context, view, "logo.png", ApiUrls.contentUrl).execute();
        await(() -> view.getDrawable() != null);

        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(8, 8), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
    }

    @Test
    public void uploadersSendTheScaledImageAndTheFields() throws Exception
    {
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(photo);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body)
            {
                got.add(status);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error)
            {
                got.add(status);
            }
        };
        RequestParams params = new RequestParams();
        params.put("profileId", "1001");
        ImageUploader.uploadImage(context, ApiUrls.baseUrl + "api/upload", uri, params, 90, 100, 100, handler);
        await(() -> got.size() == 1);
        JsonUploader.postJson(context, ApiUrls.baseUrl + "api/upload",
                new JSONObject().put("title", "Hello").put("count", 3).put("photo", uri), handler);
        await(() -> got.size() == 2);

        assertEquals(Arrays.asList(200, 200), got);
        StubServer.Request image = requests("api/upload").get(0), json = requests("api/upload").get(1);
        BufferedImage scaled = ImageIO.read(new ByteArrayInputStream(image.files.get("file")));
        assertEquals(Arrays.asList(50, 100), Arrays.asList(scaled.getWidth(), scaled.getHeight()));
        assertEquals(Arrays.asList("upload.jpg", "1001"), Arrays.asList(image.fileNames.get("file"), image.get("profileId")));
        assertEquals(Arrays.asList("Hello", "3", "photo.jpg"), Arrays.asList(json.get("title"), json.get("count"), json.fileNames.get("photo")));
        assertEquals(400, ImageIO.read(new ByteArrayInputStream(json.files.get("photo"))).getWidth());
    }

    private JsonArrayTask arrayTask(String url)
    {
        return new JsonArrayTask(url)
        {
            @Override
            public void onArrayLoaded(JSONArray array)
            {
                got.add(array);
            }
        };
    }

    private JsonObjectTask objectTask(String url)
    {
        return new JsonObjectTask(url)
        {
            @Override
            public void onObjectLoaded(JSONObject obj)
            {
                got.add(obj);
            }
        };
    }

    private StringTask stringTask(String url)
    {
        return new StringTask(url)
        {
            @Override
            public void onStringLoaded(String str)
            {
                got.add(str);
            }
        };
    }
}
