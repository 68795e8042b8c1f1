/*
 * Connects the image grid's events to the owning FeedFragment. Navigation and content opening go
 * through the host activity together with the fragment's page. Author taps open a profile, and
 * image taps open a full-screen viewer. The options dialog builds one listener per option, and
 * each keeps this object and the image so it can reach the fragment later through owner.
 */
package au.com.welvavan.evie.fragments;

import android.content.Context;
import android.content.Intent;

import au.com.welvavan.evie.Core.Navigator;
import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.MapHost;
import au.com.welvavan.evie.Models.feed.FeedComment;
import au.com.welvavan.evie.Models.feed.ImageGridBase;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.Views.OptionsDialog;

import java.util.Locale;

class ImageActionCallbacks extends ImageGridBase
{
    final FeedFragment owner;

    ImageActionCallbacks(FeedFragment owner, Context context){
        super(context);
        this.owner= owner;
    }

    @Override
    public void onNavigate(int item, int index){
        // The activity is cast to MapHost, so an activity that does not implement it throws
        // ClassCastException here.
        Navigator.navigate(owner.getActivity(), (MapHost) owner.getActivity(), item, index, null, owner.page, 0);
    }

    @Override
    public void onImageOptions(FeedComment image){

        OptionsDialog dialog= OptionsDialog.create(owner.getActivity());

        // The label is the localized user-option text followed directly by the image's user name.
        dialog.addOption(AppConfig.getInstance(owner.getContext()).getLocalizedString(AppLog.USER_OPTION_LABEL) + image.userName, "bi_41.png", new SaveImageClickListener(this, image));
        dialog.addOption(AppConfig.getInstance(owner.getContext()).getLocalizedString(AppLog.INFO_OPTION_LABEL), "bi_38.png", new ImageInfoClickListener(this, image));

        String publicId= AppConfig.getInstance(owner.getActivity()).getSetting("publicId");

        // The delete option is added only when the stored publicId equals the image's userId, so
        // it appears only on the viewer's own images.
        if(publicId.equals(image.userId)){
            dialog.addOption(AppConfig.getInstance(owner.getContext()).getLocalizedString(AppLog.DELETE_OPTION_LABEL), "bi_38.png", new ImageDeleteClickListener(this, image));
        }

        dialog.show();
    }

    @Override
    public void onOpenContent(int item, int index){
        ((ContainerHost) owner.getActivity()).openContent(item, index, owner.page);
    }

    @Override
    public void onUserClick(String sender) {
        owner.openProfile(sender);
    }

    @Override
    public void onImageClick(String address){
        // Any exception while building the URL or starting the activity is discarded, so a failed
        // tap has no visible effect.
        try{
            Intent intent= new Intent(owner.getActivity(), FullImageActivity.class);

            // The format string is ApiUrls.IMAGE_URL followed by %s, with projectId and address as
            // arguments. Which values are placed depends on the specifiers inside IMAGE_URL.
            // String.format ignores surplus arguments.
            String	imageUrl= String.format(Locale.ENGLISH, ApiUrls.IMAGE_URL + "%s", AppConfig.getInstance(owner.getActivity()).projectId, address);

            intent.putExtra("imageUrl", imageUrl);
            owner.getActivity().startActivity(intent);

        }catch(Exception e){
        }
    }
}
