package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;

public class BitmapUtils
{
    public static void setBitmap(ImageView imageView, Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
    }

    /** Shows the bitmap cropped to a circle. */
    public static void setRoundedBitmap(ImageView imageView, Bitmap bitmap)
    {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }

    /** The drawable resource drawn in one colour, keeping its shape. */
    public static Bitmap getTintedBitmap(Context context, int resId, int color)
    {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap loadTintedBitmap(Context context, int resId, int color)
    {
        return getTintedBitmap(context, resId, color);
    }

    /** Whether the named image is already in the image directory. */
    public static boolean imageExists(String name, Context context)
    {
        return new File(DeviceUtils.getImageDirectory(context), name).exists();
    }
}
