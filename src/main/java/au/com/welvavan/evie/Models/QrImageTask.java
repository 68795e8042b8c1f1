package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;

/**
 * Makes the QR code of the attendee's badge reference ("sb~" and the internal reference when there
 * is none), saves it as a PNG where BadgeFragment looks for it and shows it.
 */
public class QrImageTask extends AsyncTask<View, Void, Bitmap>
{
    private final Context context;
    private final ImageView imageView;
    private final int size;
    private final QrLoadCallback callback;

    public QrImageTask(Context context, ImageView imageView, int size, QrLoadCallback callback)
    {
        this.context = context;
        this.imageView = imageView;
        this.size = size;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(View... views)
    {
        AppConfig config = AppConfig.getInstance(context);
        String reference = config.getValue("badgeReference");
        if (TextUtils.isEmpty(reference))
        {
            reference = "sb~" + config.getValue("internalReference");
        }
        try
        {
            BitMatrix matrix = new QRCodeWriter().encode(reference, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth(), height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = matrix.get(i % width, i / width) ? Color.BLACK : Color.WHITE;
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(DeviceUtils.getStorageDir(context).getPath() + reference.hashCode());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return bitmap;
        }
        catch (Exception e)
        {
            AppLog.logError(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
        callback.onQrLoaded(bitmap != null);
    }
}
