/*
 * Carries one DownloadItem's result to its DownloadManager; DownloadItem.finish posts it to the
 * main looper so that onItemFinished runs on the main thread.
 */
package au.com.welvavan.evie.Models.h;

class FinishRunnable implements Runnable
{
    final DownloadItem item;
    final boolean success;

    FinishRunnable(DownloadItem item, boolean success)
    {
        this.item = item;
        this.success = success;
    }

    @Override
    public void run()
    {
        item.downloader.onItemFinished(item, success);
    }
}
