package au.com.welvavan.evie.fragments;

import android.view.View;

/**
 * Leaderboard tab click handler.
 */
class LeaderboardClickListener2 implements View.OnClickListener {
    final PointsFragment fragment;
    LeaderboardClickListener2(PointsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.switchTab(PointsTab.LEADERBOARD);
    }
}
