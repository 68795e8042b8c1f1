package au.com.welvavan.evie.fragments;

import android.view.View;
import android.widget.ImageView;

/**
 * A tap on the empty gallery's image flashes it.
 */
class NoDataClickListener implements View.OnClickListener
{
    final GalleryFragment fragment;
    final ImageView noDataView;

    NoDataClickListener(GalleryFragment fragment, ImageView noDataView)
    {
        this.fragment = fragment;
        this.noDataView = noDataView;
    }

    @Override
    public void onClick(View v)
    {
        fragment.showNoData(noDataView);
    }
}
