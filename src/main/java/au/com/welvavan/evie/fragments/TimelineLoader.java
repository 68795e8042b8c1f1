/*
 * Hands a fetched timeline to the fragment: it hides the loading bar and, when the array is not
 * null, puts a TweetAdapter over it on the timeline list.
 */
package au.com.welvavan.evie.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import au.com.welvavan.evie.Models.JsonListTask;
import au.com.welvavan.evie.Models.TweetAdapter;

import org.json.JSONArray;

class TimelineLoader extends JsonListTask
{
      final SocialMediaFragment fragment;

      TimelineLoader(SocialMediaFragment fragment, Context context, String hashTag)
      {
            super( context, hashTag);
            this.fragment = fragment;
      }

      @Override
      public void onTimelineLoaded( JSONArray response)
      {
            fragment.loadingBar.setVisibility( View.GONE);

            if( response == null) return;
            
            // The result is used only while the timeline ListView is still the sole child; if the
            // user has switched to a web site meanwhile, the response is dropped.
            if( fragment.contentHolder.getChildCount() == 1)
            {
                  View child = fragment.contentHolder.getChildAt( 0);
                  if( child instanceof ListView)
                        ((ListView)child).setAdapter( new TweetAdapter( fragment.getActivity(), response));
            }
      }

}
