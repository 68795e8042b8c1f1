package au.com.welvavan.evie.Models;

/**
 * Told when QrImageTask has finished, whether or not it made the image.
 */
public interface QrLoadCallback
{
    void onQrLoaded(boolean success);
}
