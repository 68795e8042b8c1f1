/*
 * Tabs of the points screen, whose ordinals are compared with the fragment's stored page index.
 */
package au.com.welvavan.evie.fragments;

enum PointsTab {
    LEADERBOARD,
    ACHIEVEMENTS
}
