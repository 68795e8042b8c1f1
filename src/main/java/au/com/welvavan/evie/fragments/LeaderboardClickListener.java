/*
 * Opens the detail page of the leaderboard row that was tapped, and records the tapped position so
 * the fragment can scroll back to it on its next load.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.AppLog;

class LeaderboardClickListener implements AdapterView.OnItemClickListener
{
    final LeaderboardFragment fragment;

    LeaderboardClickListener(LeaderboardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Stored before the lookup. onResponse uses a non-zero value to restore the scroll after a
        // refresh.
        fragment.selectedPosition = position;
        String targetPublicId = null;

        try
        {
            targetPublicId = fragment.adapter.getEntry(position).userPublicId;
        }
        catch (Exception e)
        {
            // If the row cannot be resolved to an entry, the error is logged and no navigation
            // happens.
            AppLog.logError(e.getMessage());
            return;
        }

        ((ContainerHost) fragment.getActivity()).openDetail(fragment.getActivity(), targetPublicId, fragment.sectionIndex);
    }
}
