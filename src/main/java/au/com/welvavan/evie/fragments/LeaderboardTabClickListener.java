/*
 * Click handler for the leaderboard tab button; switchTab ignores the click when the leaderboard
 * is already showing.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

class LeaderboardTabClickListener implements View.OnClickListener {
    final PointsFragment fragment;
    LeaderboardTabClickListener(PointsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.switchTab(PointsTab.LEADERBOARD);
    }
}
