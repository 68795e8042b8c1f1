package au.com.welvavan.evie.Models;

import androidx.fragment.app.Fragment;

/**
 * Shows the page that Navigator made.
 */
public interface MapHost
{
    void openFragment(Fragment fragment, int depth, boolean addToBackStack);
}
