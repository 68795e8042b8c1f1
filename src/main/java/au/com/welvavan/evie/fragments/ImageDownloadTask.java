/*
 * Downloads the map image file; success schedules the delayed display, and failure falls back to
 * the owner's map-loader path.
 */
package au.com.welvavan.evie.fragments;

import android.content.Context;

import au.com.welvavan.evie.Models.FileDownloadTask;

class ImageDownloadTask extends FileDownloadTask {

    final MappingFragment owner;

    ImageDownloadTask(MappingFragment caller, Context context, String filePath, String projectId) {
        super(context, filePath, projectId);
        owner = caller;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            owner.scheduleImageDisplay();
        } else {
            owner.loadImage();
        }
    }
}
