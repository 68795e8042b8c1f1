package au.com.welvavan.evie.fragments;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Core.activities.ContainerHost;

/**
 * Opens the tapped gallery image full size.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
    final GalleryFragment fragment;

    GalleryItemClickListener(GalleryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((ContainerHost) fragment.getActivity()).openImage(fragment.galleryUrl + fragment.mediaList.optJSONObject(position).optString("image"));
    }
}
