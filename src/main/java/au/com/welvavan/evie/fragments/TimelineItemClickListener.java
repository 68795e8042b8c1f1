/*
 * Opens the tapped timeline row's tweet by storing the row's item as the fragment's selectedTweet
 * and then asking the fragment to open it.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class TimelineItemClickListener implements AdapterView.OnItemClickListener
{
      final SocialMediaFragment fragment;
      
      TimelineItemClickListener(SocialMediaFragment frag)
      {
            this.fragment = frag;
      }

      @Override
      public void onItemClick( AdapterView< ?> parent, View view, int position, long id)
      {
            // Any failure, such as an item that is not a JSONObject, is swallowed, so the tap does
            // nothing.
            try
            {
                  fragment.selectedTweet = (JSONObject)parent.getAdapter().getItem( position);
                  fragment.openTweetInBrowser();
            }
            catch( Exception e) {}
      }
}
