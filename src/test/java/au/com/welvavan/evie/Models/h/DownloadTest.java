package au.com.welvavan.evie.Models.h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.ServerTest;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTest
{
    private final Context context = context();
    private final List<Object> got = new ArrayList<>();

    private static byte[] served(String name) throws Exception
    {
        return Files.readAllBytes(new File("stubs/server/content", name).toPath());
    }

    @Test
    public void queuedFilesArriveAndAMissingOneCountsAsFailed() throws Exception
    {
        DownloadManager manager = new DownloadManager(context)
        {
            @Override
            public void onProgress(int completed, int total)
            {
                got.add(completed + "/" + total);
            }

            @Override
            public void onAllComplete()
            {
                got.add("done");
            }
        };
        manager.enqueue(ApiUrls.contentUrl, "welcome.txt");
        manager.enqueueWithFolder(ApiUrls.contentUrl + "maps/", "hall.txt", "maps");
        manager.enqueueCompressed(ApiUrls.contentUrl, "logo.png");
        manager.enqueue(ApiUrls.contentUrl, "missing.txt");
        manager.startAll();
        await(() -> got.contains("done"));

        assertEquals(Arrays.asList("0/4", "1/4", "2/4", "3/4", "4/4", "done"), got);
        File cache = DeviceUtils.getCacheDir(context);
        assertArrayEquals(served("welcome.txt"), Files.readAllBytes(new File(cache, "welcome.txt").toPath()));
        assertArrayEquals(served("maps/hall.txt"), Files.readAllBytes(new File(cache, "maps/hall.txt").toPath()));
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(new File(cache, "logo.png"))))
        {
            assertArrayEquals(served("logo.png"), in.readAllBytes());
        }
        assertFalse(new File(cache, "missing.txt").exists());
    }

    @Test
    public void contentFileArrivesWithItsProgressShown() throws Exception
    {
        List<Boolean> running = new ArrayList<>();
        ANProgressLoadingView view = new ANProgressLoadingView(context)
        {
            @Override
            public void setRunning(boolean on)
            {
                running.add(on);
            }

            @Override
            public void setCurrent(int percent)
            {
                got.add(percent);
            }
        };
        Boolean[] result = new Boolean[1];
        new FileDownloadTask(context, view)
        {
            @Override
            public void onDownloadResult(boolean ok)
            {
                result[0] = ok;
            }
        }.execute("welcome.txt");
        await(() -> result[0] != null);

        assertEquals(true, result[0]);
        assertEquals(Arrays.asList(true, false), running);
        assertEquals(Arrays.asList(100), got);
        assertArrayEquals(served("welcome.txt"), Files.readAllBytes(new File(DeviceUtils.getCacheDir(context), "welcome.txt").toPath()));
    }
}
