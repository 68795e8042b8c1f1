/*
 * Opens the profile of the image's author through the feed fragment, using the userId stored on
 * the image when the option was created.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

import au.com.welvavan.evie.Models.feed.FeedComment;

class SaveImageClickListener implements View.OnClickListener
{
    final FeedComment image;
    final ImageActionCallbacks owner;

    SaveImageClickListener(ImageActionCallbacks owner, FeedComment image){
        this.owner= owner;
        this.image= image;
    }

    @Override
    public void onClick(View v){
        owner.owner.openProfile(image.userId);
    }
}
