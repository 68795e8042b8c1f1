package au.com.welvavan.evie.Core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * A page that builds its views into a RelativeLayout that fills the page; Navigator gives it its
 * depth with setPage.
 */
public abstract class BaseFragment extends Fragment
{
    public abstract void buildView(RelativeLayout container);

    public abstract void setPage(int page);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout layout = new RelativeLayout(getContext());
        buildView(layout);
        return layout;
    }
}
