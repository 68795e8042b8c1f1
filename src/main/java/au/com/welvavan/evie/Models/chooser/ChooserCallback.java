package au.com.welvavan.evie.Models.chooser;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives what the photo chooser picked: a camera photo, a gallery image, or nothing.
 */
public interface ChooserCallback
{
    void onPhotoBitmap(Bitmap photo);

    void onPhotoUri(Uri photoUri);

    void onFileChooserCancelled();

    boolean isMultipleAllowed();
}
