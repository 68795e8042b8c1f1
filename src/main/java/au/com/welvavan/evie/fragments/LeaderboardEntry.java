/*
 * Plain row data for one leaderboard user, filled field by field and read by LeaderboardAdapter.
 */
package au.com.welvavan.evie.fragments;

public class LeaderboardEntry {
    final LeaderboardFragment host;

    int position;
    String userName;
    String userPublicId;
    int points;
    String profileImageUrl;
    int achievementCount;

    public LeaderboardEntry(LeaderboardFragment host)
    {
        this.host=host;
    }
}
