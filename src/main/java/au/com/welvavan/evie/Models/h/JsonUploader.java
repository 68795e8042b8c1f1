/*
 * Turns a JSONObject into multipart form parameters and posts them with a shared AsyncHttpClient.
 * Each key becomes one field. Uri values are scaled with ImageScaler to at most 1024 by 1024 and
 * attached as "<key>.jpg"; every other value is sent as its string form. A key whose value can't
 * be read, or whose image can't be scaled, is skipped, and the post still goes out.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.ImageScaler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class JsonUploader
{
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void postJson(Context context, String url, JSONObject data, AsyncHttpResponseHandler handler)
    {
        RequestParams params = new RequestParams();
        byte[] bitmapData;

        // Add params
        Iterator<String> keyIter = data.keys();
        String key;
        Object val;
        while (keyIter.hasNext())
        {
            key = keyIter.next();
            try
            {
                val = data.get(key);

                // JSONObject can hold any Java object, so a caller can put a Uri in it to mark a
                // field as an image.
                if (val instanceof Uri)
                {

                    try
                    {
                        bitmapData = ImageScaler.getScaledBytes(context, (Uri)val, 1024.0f, 1024.0f, 0);
                        params.put(key, new ByteArrayInputStream(bitmapData), key.concat(".jpg"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Non-string values use toString: 5 becomes "5" and true becomes "true".
                    String valStr  = (val instanceof String) ? (String)val : val.toString();
                    params.put(key, valStr);
                }
            }
            catch (JSONException je)
            {
                je.printStackTrace();
            }
        }

        // Actually post the data
        client.post(url, params, handler);
    }
}
