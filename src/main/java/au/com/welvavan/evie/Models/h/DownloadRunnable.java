/*
 * Performs one DownloadItem's transfer on a background thread. It resolves the destination in the
 * cache directory, under the item's subfolder if one is set, and reports success at once if that
 * file already exists. Otherwise it sends a GET for baseUrl plus fileName (with ".gz" when
 * compressed) through OkHttp, streams the body into a temp_ file in the cache root, and renames it
 * into place. Each path ends in an item.finish call, which returns the result to DownloadManager.
 */
package au.com.welvavan.evie.Models.h;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadRunnable implements Runnable
{
    final DownloadItem item;

    DownloadRunnable(DownloadItem item)
    {
        this.item = item;
    }

    @Override
    public void run()
    {
        try
        {
            // Check to see if file already exists
            File dir = DeviceUtils.getCacheDir(item.downloader.getContext());
            File dest = new File(TextUtils.isEmpty(item.subFolder) ? dir : new File(dir, item.subFolder), item.fileName);
            // A cached copy, in the item's subfolder when it has one, counts as success without any
            // network call.
            if (dest.exists())
            {
                item.finish(true);
                return;
            }

            // Otherwise download it
            File temp = new File(dir, "temp_" + item.fileName);
            // Removes a partial file left by an earlier attempt before writing a new one.
            if (temp.exists()) temp.delete();

            // Get the url
            String url;
            if (item.compressed)
            {
                // For a base of "B/" and a file "a.json", the request goes to "B/a.json.gz". The
                // bytes are saved as they arrive, without decompression.
                url = item.baseUrl + item.fileName + ".gz";
            }
            else
            {
                url = item.baseUrl + item.fileName;
            }
            URL u = new URL(url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(u).build();
            Response response = client.newCall(request).execute();
            int status = response.code();
            // Any status other than 200 counts as failure. The body is closed to release the
            // connection.
            if (status != HttpURLConnection.HTTP_OK)
            {
                response.body().close();
                item.finish(false);
                return;
            }

            // Read the response body into the temp file
            InputStream stream = response.body().byteStream();
            BufferedInputStream bis = new BufferedInputStream(stream);
            OutputStream os = new FileOutputStream(temp);
            // Copies in 1 KB chunks.
            byte[] fileBuffer = new byte[1024];
            int len;
            try
            {
                while ((len = bis.read(fileBuffer)) != -1)
                {
                    os.write(fileBuffer, 0, len);
                }
                os.flush();
            }
            finally
            {
                // Closing in finally releases both streams even when a read fails; that exception
                // then reaches the outer catch and reports failure.
                os.close();
                bis.close();
            }

            // See if it uses a sub folder
            if (!TextUtils.isEmpty(item.subFolder))
            {
                // mkdirs on the full target path creates the subfolder, and the target itself as a
                // directory; delete removes that empty target directory so renameTo can move the
                // temp file into the subfolder.
                dir = new File(dir + "/" + item.subFolder, item.fileName);
                dir.mkdirs();
                dir.delete();
                // renameTo returns false when the move fails, which is reported as a failed
                // download.
                item.finish(temp.renameTo(dir));
            }
            else
            {
                item.finish(temp.renameTo(new File(dir, item.fileName)));
            }
        }
        catch (Exception e)
        {
            // Any exception, including a bad URL or a network error, is logged and reported as
            // failure.
            AppLog.debug(e.getMessage());
            item.finish(false);
        }
    }
}
