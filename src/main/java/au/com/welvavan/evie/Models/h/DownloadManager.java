/*
 * Runs a batch of DownloadItems with at most maxConcurrent in flight. Callers enqueue items, then
 * call startAll, which records the total and start time, reports the starting progress and
 * launches items. Each finished item reaches onItemFinished on the main thread through
 * FinishRunnable; that method updates the counters, reports progress, and either starts more items
 * or, once nothing is pending or active, logs the elapsed time and calls onAllComplete. Subclasses
 * supply the two callbacks.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;
import android.os.SystemClock;

import au.com.welvavan.evie.Models.AppLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

public abstract class DownloadManager
{
    private   Context           context;
    /**
     * A Stack pops the newest item first, so enqueuing a, b and c starts c first.
     */
    private   Stack<DownloadItem>    pending;
    private   ArrayList<DownloadItem>    active;
    /**
     * Only ever incremented, so a second startAll on the same manager keeps counting from the
     * earlier batch.
     */
    private   int               completed = 0;
    private   long              startTime;
    private   int               total;
    public  int                 maxConcurrent = 4;

    public void startAll()
    {
        startTime = SystemClock.elapsedRealtime();
        // A snapshot of the pending count; items enqueued after startAll are not included in
        // total.
        total = pending.size();
        onProgress(completed, total);
        startNext();
    }

    public abstract void onProgress(int completed, int total);

    public abstract void onAllComplete();

    public DownloadManager(Context context)
    {
        this.context = context;
        pending = new Stack<DownloadItem>();
        active = new ArrayList<DownloadItem>();
    }

    public void onItemFinished(DownloadItem item, boolean success)
    {
        // Failed items count as completed too; the failure is only logged.
        completed++;
        active.remove(item);
        onProgress(completed, total);
        if (!success)
            AppLog.log("Error downloading %s", item.fileName);
        if (pending.size() == 0 && active.size() == 0)
        {
            long time = SystemClock.elapsedRealtime() - startTime;
            // Elapsed milliseconds become seconds with two decimals: 2500 ms logs "Downloaded in
            // 2.50 Seconds".
            AppLog.log(String.format(Locale.ENGLISH, "Downloaded in %.2f Seconds", time / 1000.0F));
            onAllComplete();
        }
        else
        {
            startNext();
        }
    }

    public void enqueue(String baseUrl, String fileName)
    {
        DownloadItem item = new DownloadItem(this, fileName, baseUrl);
        pending.add(item);
    }

    public void enqueueWithFolder(String baseUrl, String fileName, String folderName)
    {
        DownloadItem item = new DownloadItem(this, fileName, folderName, baseUrl);
        pending.add(item);
    }

    public int pendingCount()
    {
        return pending.size();
    }

    public void enqueueCompressed(String baseUrl, String fileName)
    {
        DownloadItem item = new DownloadItem(this, fileName, baseUrl);
        item.compressed = true;
        pending.add(item);
    }

    public Context getContext()
    {
        return context;
    }

    public void startNext()
    {
        DownloadItem item;
        // Fills free slots. With maxConcurrent 4 and 10 items pending, it starts 4, and each later
        // finish starts one more. Because finish is posted to the main looper, an item added here
        // from the main thread is in active before its onItemFinished can remove it.
        while (active.size() < maxConcurrent && pending.size() > 0)
        {
            // Start the next item
            item = pending.pop();
            item.start();
            active.add(item);
        }
    }
}
