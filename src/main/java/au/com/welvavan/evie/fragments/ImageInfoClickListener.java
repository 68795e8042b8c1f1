/*
 * Handles the info option of the image options dialog by asking the image to show its details,
 * using the feed fragment's context reached through the callbacks owner.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

import au.com.welvavan.evie.Models.feed.FeedComment;

class ImageInfoClickListener implements View.OnClickListener
{
    final FeedComment image;
    final ImageActionCallbacks owner;

    ImageInfoClickListener(ImageActionCallbacks owner, FeedComment image){
        this.owner= owner;
        this.image= image;
    }

    @Override
    public void onClick(View v){
        image.showInfo(owner.owner.getContext());
    }
}
