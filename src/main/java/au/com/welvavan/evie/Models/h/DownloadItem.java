/*
 * Describes one file queued by DownloadManager: its name, an optional subfolder under the cache
 * directory, the base URL, and whether to fetch the gzipped variant. start runs a DownloadRunnable
 * on a new thread. finish posts the outcome back to the main looper so that the manager's
 * bookkeeping runs there.
 */
package au.com.welvavan.evie.Models.h;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

public class DownloadItem
{
    public String fileName;
    public String subFolder;
    public String baseUrl;
    public boolean finished = false;
    public DownloadManager downloader;
    /**
     * When true, DownloadRunnable requests fileName with ".gz" appended but still stores it under
     * the plain fileName.
     */
    public boolean compressed = false;

    public DownloadItem(DownloadManager downloader, String fileName, String baseUrl)
    {
        this.downloader = downloader;
        this.fileName = fileName;
        this.baseUrl = baseUrl;
    }

    public DownloadItem(DownloadManager downloader, String fileName, String subFolder, String baseUrl)
    {
        this.downloader = downloader;
        this.fileName = fileName;
        this.subFolder = subFolder;
        this.baseUrl = baseUrl;
    }

    final void finish(boolean success)
    {
        // Posting to the main looper means onItemFinished, which edits the manager's lists, runs
        // on the main thread and not on the download thread.
        new Handler(Looper.getMainLooper()).post(new FinishRunnable(this, success));
    }

    // Download on a background thread
    @SuppressLint({"InlinedApi", "NewApi"})
    public void start()
    {
        new Thread(new DownloadRunnable(this)).start();
    }
}
