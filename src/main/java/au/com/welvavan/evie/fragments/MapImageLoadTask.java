/*
 * Runs the map-loader download with the owner's progress view, then schedules the delayed display
 * whether or not the download succeeded.
 */
package au.com.welvavan.evie.fragments;

import android.content.Context;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.h.FileDownloadTask;

class MapImageLoadTask extends FileDownloadTask {

    final MappingFragment owner;

    MapImageLoadTask(MappingFragment caller, Context context, ANProgressLoadingView loadingView) {
        super(context, loadingView);
        owner = caller;
    }

    @Override
    public void onDownloadResult(boolean isSuccess) {

        owner.scheduleImageDisplay();

    }
}
