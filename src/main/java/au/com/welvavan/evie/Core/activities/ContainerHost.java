package au.com.welvavan.evie.Core.activities;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.chooser.ChooserCallback;
import au.com.welvavan.evie.Models.chooser.ChooserDialog;

/**
 * The activity that shows the app's pages: it opens pages, people and images, and shows a loading
 * state over a page's view.
 */
public interface ContainerHost
{
    void openItem(String tag, int page);

    void openDetail(Context context, String id, int page);

    void openContent(int template, int module, int page);

    void openImage(String url);

    void openFragment(Fragment fragment, int depth, boolean addToBackStack);

    void openProfile(Context context, String profileId, int depth);

    ChooserDialog createChooserDialog(ChooserCallback callback);

    void showLoading(ViewGroup view);

    void hideLoading(ViewGroup view);

    void addToContainer(ViewGroup view);

    void removeFromContainer(ViewGroup view);

    void attachContainer(ViewGroup view);

    void detachContainer(ViewGroup view);
}
