/*
 * Downloads an image from baseUrl plus fileName into the cache directory, decodes it and sets it
 * on an ImageView. doInBackground writes the bytes to cacheDir/fileName and decodes that file;
 * onPostExecute shows the bitmap through BitmapUtils, rounded or plain. The first constructor
 * takes an explicit base URL; the second uses ApiUrls.contentUrl and sets the rounding option.
 * Each run downloads again even if the file is already cached.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
{
    private ImageView imageView;
    private String    baseUrl;
    private String    fileName;
    /**
     * Only the second constructor sets this; the first leaves it false.
     */
    private boolean rounded;
    /**
     * Resolved in the constructor so the background step does not need the Context.
     */
    private File cacheDir;

    public ImageLoadTask(Context context, ImageView imageView, String fileName, String baseUrl)
    {
        this.imageView = imageView;
        this.fileName = fileName;
        this.baseUrl = baseUrl;
        this.cacheDir = DeviceUtils.getCacheDir(context);
    }

    public ImageLoadTask(Context context, ImageView imageView, String fileName, boolean rounded)
    {
        this.imageView = imageView;
        this.fileName = fileName;
        this.rounded = rounded;
        this.baseUrl = ApiUrls.contentUrl;
        this.cacheDir = DeviceUtils.getCacheDir(context);
    }

    protected Bitmap downloadBitmap(Void...params)
    {
        try
        {
            // FileOutputStream overwrites any earlier copy under this name.
            File toDownload = new File(cacheDir, fileName);

            URL url = new URL(baseUrl + fileName);
            URLConnection conn = url.openConnection();

            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

            FileOutputStream fos = new FileOutputStream(toDownload);
            int current;
            try
            {
                // Reads one byte at a time; BufferedInputStream turns this into block reads from
                // the connection.
                while((current = bis.read()) != -1)
                    fos.write(current);

                fos.flush();

            }
            catch (IOException ioe)
            {
                // A read error is logged and swallowed, and the partly written file is still
                // decoded below.
                Log.i("KESTREL", String.valueOf(ioe.getMessage()));
            }
            finally
            {
                bis.close();
                fos.close();
            }

            // decodeFile returns null when the file cannot be decoded as an image.
            return BitmapFactory.decodeFile(toDownload.getPath());
        }
        catch (Exception e)
        {
            Log.i("KESTREL", "getBitmap: " + e.getMessage());
            return null;
        }
    }

    protected void showBitmap(Bitmap bitmap)
    {
        // A null bitmap covers both download and decode failures, so the view is left unchanged.
        if (bitmap == null || imageView == null) return;
        if (rounded)
        {
            BitmapUtils.setRoundedBitmap(imageView, bitmap);
        }
        else
        {
            BitmapUtils.setBitmap(imageView, bitmap);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        return downloadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
        showBitmap(result);
    }
}
