/*
 * Click handler for the achievements tab button that switches the points fragment to that tab, but
 * only when the count given at construction is above zero.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

class AchievementsClickListener implements View.OnClickListener {
    final PointsFragment fragment;
    final int achievementCount;
    AchievementsClickListener(PointsFragment fragment, int achievementCount) {
        this.fragment = fragment;
        this.achievementCount = achievementCount;
    }
    @Override
    public void onClick(View v) {
        if (achievementCount > 0) {
            fragment.switchTab(PointsTab.ACHIEVEMENTS);
        }
    }
}
