package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageScaler
{
    /**
     * The image at uri as JPEG bytes, scaled down to fit within maxw by maxh (no limit when either
     * is 0) and rotated by rotation degrees.
     */
    public static byte[] getScaledBytes(Context context, Uri uri, float maxh, float maxw, int rotation) throws IOException
    {
        InputStream is = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        if (bitmap == null) throw new IOException("Not an image: " + uri);

        float scale = 1f;
        if (maxh > 0 && maxw > 0)
            scale = Math.min(1f, Math.min(maxw / bitmap.getWidth(), maxh / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }
}
