package au.com.welvavan.evie.fragments;

import android.widget.ImageView;

import au.com.dorrifen.westpacnext.R;

/**
 * Puts the empty gallery's image back after the interim one.
 */
class NoDataRunnable implements Runnable
{
    final ImageView noDataView;

    NoDataRunnable(GalleryFragment fragment, ImageView noDataView)
    {
        this.noDataView = noDataView;
    }

    @Override
    public void run()
    {
        noDataView.setImageResource(R.drawable.no_data);
    }
}
