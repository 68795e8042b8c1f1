/*
 * Binds a list of LeaderboardEntry rows to list cells. getView reuses or inflates a cell and fills
 * rank, name, points, achievement count and profile picture. Ranks one to three get their own
 * backgrounds, the current user's row is tinted, and entries holding every achievement get the
 * first-place colour. The host fragment supplies the resources for that colour, and AppConfig
 * supplies the current user ID, the tint and the points label.
 */
package au.com.welvavan.evie.fragments;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.dorrifen.westpacnext.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

class LeaderboardAdapter extends BaseAdapter {
    final LeaderboardFragment host;

    private Context context;
    /**
     * Indexed directly by position in every method; item IDs are simply the positions.
     */
    private ArrayList<LeaderboardEntry> entries;
    DecimalFormat pointsFormat;
    AppConfig settings;
    /**
     * Shown as the denominator of each count and used to spot entries that hold every achievement.
     */
    private int totalAchievements;

    public LeaderboardAdapter(LeaderboardFragment host, Context context, ArrayList<LeaderboardEntry> entries, int totalAchievements) {
        this.host=host;
        this.context = context;
        this.entries = entries;
        this.totalAchievements = totalAchievements;
        this.settings = AppConfig.getInstance(context);

        // Groups thousands with the default locale's separator and shows no decimals, e.g. 1234567
        // prints as 1,234,567 in an English locale.
        this.pointsFormat=new DecimalFormat("#,###,###,###");
    }

    public LeaderboardEntry getEntry(int position)
    {
        return entries.get(position);
    }

    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Recycled cells are refilled below, so each style is set in both branches to stop a
        // previous row's colours carrying over.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.leaderboard_cell, null, false);
        }

        TextView nameView = (TextView) v.findViewById(R.id.leaderboard_user_name);
        TextView pointsView=(TextView) v.findViewById(R.id.leaderboard_user_points);

        ImageView profileView = (ImageView) v.findViewById(R.id.leaderboard_profile_picture);
        TextView positionView=(TextView) v.findViewById(R.id.leaderboard_user_position);

        TextView achievementCount=(TextView) v.findViewById(R.id.leaderboard_achievement_count_text);
        ImageView achievementIcon=(ImageView)v.findViewById(R.id.leaderboard_achievement_icon);

        View backgroundView = v.findViewById(R.id.leaderboard_user_position_background);

        // Resetting to the blank thumbnail keeps a recycled cell from showing the previous user's
        // picture while Picasso loads.
        profileView.setImageResource(R.drawable.blank_thumbnail);

        nameView.setText(this.entries.get(position).userName);

        // Ranks 1 to 3 get their own background drawables with white text; any other rank,
        // including 0, gets a white background and black text.
        switch(this.entries.get(position).position)
        {
            case 1:
                backgroundView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.leaderboard_position_1));
                positionView.setTextColor(Color.WHITE);
                break;

            case 2:
                backgroundView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.leaderboard_position_2));
                positionView.setTextColor(Color.WHITE);
                break;
            case 3:
                backgroundView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.leaderboard_position_3));
                positionView.setTextColor(Color.WHITE);
                break;

            default:
                backgroundView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                positionView.setTextColor(Color.BLACK);
                break;
        }

        //Highlight name and points for current user
        String currentUserId=settings.getConfigValue("publicId");

        // equals is called on the entry's ID, so a missing publicId setting simply never matches.
        if(this.entries.get(position).userPublicId.equals(currentUserId))
        {
            nameView.setTextColor(settings.getColor(11));
            pointsView.setTextColor(settings.getColor(11));
        }
        else
        {
            nameView.setTextColor(Color.parseColor("#000000"));
            pointsView.setTextColor(Color.parseColor("#000000"));
        }

        //Set badge icon colour
        if(this.entries.get(position).achievementCount == this.totalAchievements)
        {
            // Only an exact match with the total gets the first-place colour, e.g. 10/10 is
            // coloured while 9/10 stays black.
            achievementIcon.setColorFilter(this.host.getResources().getColor(R.color.leaderboardFirstPlace));
            achievementCount.setTextColor(this.host.getResources().getColor(R.color.leaderboardFirstPlace));
        }
        else
        {
            achievementIcon.setColorFilter(Color.parseColor("#000000"));
            achievementCount.setTextColor(Color.parseColor("#000000"));
        }

        // e.g. 1500 points shows as 1,500 followed by a space and the configured label.
        pointsView.setText(pointsFormat.format(this.entries.get(position).points)+" "+settings.getString(AppLog.pointsLabel));

        achievementCount.setText(this.entries.get(position).achievementCount+"/"+totalAchievements);

        Picasso.get().load(this.entries.get(position).profileImageUrl).placeholder(R.drawable.blank_thumbnail).into(profileView);

        // Renders the rank followed by its ordinal suffix as small superscript text through
        // Html.fromHtml.
        positionView.setText(Html.fromHtml(this.entries.get(position).position+"<sup><small>"+ DeviceUtils.getOrdinalSuffix(this.entries.get(position).position)+"</small></sup>"));

        return v;
    }

}
