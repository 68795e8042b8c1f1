/*
 * Sends images as multipart posts through one shared AsyncHttpClient. uploadImage scales the image
 * at a content Uri with ImageScaler and adds it to the caller's params as "file".
 * uploadProfileImage PNG-encodes a Bitmap and sends it with the profile and project ids. Both
 * methods report local exceptions through handler.onFailure with status 500 and empty headers and
 * body, so callers see local and server errors through one callback.
 */
package au.com.welvavan.evie.Models.h;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import au.com.welvavan.evie.Models.ImageScaler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

@SuppressWarnings("deprecation")
public class ImageUploader
{
    /**
     * Static, so every upload from this class shares one client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void uploadImage(Context context, String url, Uri imageUri, RequestParams params, int rotation, float maxh, float maxw, AsyncHttpResponseHandler handler)
    {
        try
        {
            // Requests a collection before decoding, to leave room for large images.
            System.gc();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeStream fills in only outHeight and outWidth and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream bounds = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            if (maxh > 0 && maxw > 0)
            {
                if (options.outHeight > maxh || options.outWidth > maxw)
                {
                    // the size check has no effect; scaling is done below
                }
            }

            // ImageScaler gets the limits and rotation as given and returns the bytes that are
            // sent.
            byte[] bitmapData = ImageScaler.getScaledBytes(context, imageUri, maxh, maxw, rotation);
            params.put("file", new ByteArrayInputStream(bitmapData), "upload.jpg");

            // Actually post the image
            client.post(url, params, handler);
        }
        catch (Exception e)
        {
            // Any local failure, such as an unreadable Uri, reaches the handler as status 500 with
            // the exception.
            handler.onFailure(HttpURLConnection.HTTP_INTERNAL_ERROR, new Header[0], new byte[0], e);
        }
    }

    public static void uploadProfileImage(String url, Bitmap image, String projectId, String profileId, AsyncHttpResponseHandler handler)
    {
        try
        {
            RequestParams params = new RequestParams();
            params.put("profileId", profileId);
            params.put("projectId", projectId);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            byte[] bitmapData = stream.toByteArray();
            params.put("file", new ByteArrayInputStream(bitmapData), "profile.png");
            // The bitmap is recycled on both paths once its bytes are copied, so callers must not
            // use it after this call.
            image.recycle();
            // Actually post the image
            client.post(url, params, handler);

        }
        catch (Exception e)
        {
            image.recycle();
            handler.onFailure(HttpURLConnection.HTTP_INTERNAL_ERROR, new Header[0], new byte[0], e);
        }
    }
}
