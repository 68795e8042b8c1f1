/*
 * Opens the tapped feed row through the host activity, using the String tag stored on the row view
 * as the item key along with the fragment's page.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Core.activities.ContainerHost;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
    final FeedFragment owner;

    ListItemClickListener(FeedFragment owner){
        this.owner= owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int index, long id){
        // An activity that is not a ContainerHost, or a tag that is not a String, throws here. The
        // exception is discarded, so the tap is silently ignored.
        try{
            ((ContainerHost) owner.getActivity()).openItem((String) view.getTag(), owner.page);

        }catch(Exception e){
        }
    }
}
