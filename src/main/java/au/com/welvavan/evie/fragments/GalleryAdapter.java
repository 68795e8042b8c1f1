package au.com.welvavan.evie.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Models.DeviceUtils;

import com.squareup.picasso.Picasso;

/**
 * The gallery grid: one square image per entry of the fragment's mediaList, from its galleryUrl.
 */
class GalleryAdapter extends BaseAdapter
{
    final GalleryFragment fragment;

    GalleryAdapter(GalleryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int getCount()
    {
        return fragment.mediaList.length();
    }

    @Override
    public Object getItem(int position)
    {
        return fragment.mediaList.optJSONObject(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView view = (ImageView) convertView;
        if (view == null)
        {
            view = new ImageView(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(110, parent.getContext())));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Picasso.get().load(fragment.galleryUrl + fragment.mediaList.optJSONObject(position).optString("image")).placeholder(R.drawable.blank_thumbnail).into(view);
        return view;
    }
}
