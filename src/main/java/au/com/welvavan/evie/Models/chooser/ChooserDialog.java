package au.com.welvavan.evie.Models.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Offers camera, gallery or cancel; the host activity hands its activity results to
 * onActivityResult, which answers the callback.
 */
public class ChooserDialog
{
    public static final int REQUEST_CAMERA = 7001;
    public static final int REQUEST_GALLERY = 7002;

    private final Activity activity;
    private final ChooserCallback callback;
    private AlertDialog dialog;

    public ChooserDialog(Activity activity, ChooserCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    public void setup()
    {
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"Camera", "Gallery", "Cancel"}, (d, which) -> choose(which))
                .setOnCancelListener(d -> callback.onFileChooserCancelled())
                .create();
    }

    public void show()
    {
        dialog.show();
    }

    private void choose(int which)
    {
        if (which == 0)
        {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
        else if (which == 1)
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, callback.isMultipleAllowed());
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        }
        else
        {
            callback.onFileChooserCancelled();
        }
    }

    /**
     * Answers the callback from a camera or gallery result; returns false for other requests.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return false;
        if (resultCode != Activity.RESULT_OK || data == null)
        {
            callback.onFileChooserCancelled();
        }
        else if (requestCode == REQUEST_CAMERA && data.getExtras() != null)
        {
            callback.onPhotoBitmap((Bitmap) data.getExtras().get("data"));
        }
        else if (data.getData() != null)
        {
            callback.onPhotoUri(data.getData());
        }
        else
        {
            callback.onFileChooserCancelled();
        }
        return true;
    }
}
