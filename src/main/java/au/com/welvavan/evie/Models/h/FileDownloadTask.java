/*
 * Downloads one file from the content URL into the app cache while driving an
 * ANProgressLoadingView. execute takes the file name as its first argument. onPreExecute starts
 * the view, doInBackground streams the file into a temp_ copy and publishes percentages,
 * onProgressUpdate forwards them to the view, and onPostExecute stops the view and reports to
 * onDownloadResult. The temp copy replaces the cached name only when the byte count reaches the
 * length the server declared.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class FileDownloadTask extends AsyncTask<String, Integer, Boolean>
{
    /**
     * Used without null checks in the pre, progress and post steps, so it must be supplied.
     */
    ANProgressLoadingView progressView;
    Context context;

    public abstract void onDownloadResult(boolean result);

    public FileDownloadTask(Context context, ANProgressLoadingView progressView)
    {
        this.context = context;
        this.progressView = progressView;
    }

    protected Boolean downloadFile(String... params)
    {
        try
        {
            // Set up temp file
            File cache = DeviceUtils.getCacheDir(context);
            // params[0] names both the remote file and the cached file; the temp_ prefix keeps a
            // partial download apart from a finished one.
            File temp = new File(cache, "temp_" + params[0]);

            AppLog.debug(temp.getAbsolutePath());

            // Get the app config file
            AppConfig.getInstance(context);

            // Download the expected contents file as a temp file
            URL url = new URL(ApiUrls.contentUrl + params[0]);
            // This connection supplies only the declared length; the bytes come from a second
            // request opened by url.openStream below.
            URLConnection connection = url.openConnection();
            connection.connect();

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            FileOutputStream output = new FileOutputStream(temp);

            byte data[] = new byte[1024];
            long total = 0;
            int count, progress;
            try
            {
                while ((count = input.read(data)) != -1)
                {
                    total += count;
                    // For example, 512 of 2048 bytes gives 25; an unknown length shows 0.
                    progress = fileLength > 0 ? (int)(total * 100 / fileLength) : 0;
                    publishProgress(progress);

                    output.write(data, 0, count);
                }

                output.flush();
            }
            finally
            {
                output.close();
                input.close();
            }

            // If the downloaded content length matches what's expected, save the file as the latest
            if (total >= fileLength)
            {
                return temp.renameTo(new File(cache, params[0]));
            }
            else
            {
                temp.delete();
                return false;
            }
        }
        catch (Exception e)
        {
            // String.valueOf turns a null exception message into "null" so that Log.i gets a
            // string.
            Log.i("KESTREL", String.valueOf(e.getMessage()));
            return false;
        }
    }

    protected void onFileDownloaded(Boolean result)
    {
        progressView.setRunning(false);
        onDownloadResult(result);
    }

    protected void updateProgress(Integer... progress)
    {
        // Each publishProgress call sends a single value, so only the first element is read.
        progressView.setCurrent(progress[0]);
    }


    @Override
    protected Boolean doInBackground(String... params)
    {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        onFileDownloaded(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressView.setRunning(true);
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        updateProgress(progress);
    }
}
