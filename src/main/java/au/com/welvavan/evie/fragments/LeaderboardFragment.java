/*
 * Shows a leaderboard loaded by LeaderboardTask when the view is created and on each
 * pull-to-refresh. onResponse turns the JSON profiles into entries and finds the user's own row.
 * It then puts in a new adapter and scrolls the list. The first response scrolls to the user's own
 * entry over 500 ms, and later ones jump to the last tapped row. A null response swaps the list
 * for offline text.
 */
package au.com.welvavan.evie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.dorrifen.westpacnext.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    ListView listView;
    TextView offlineText;
    View rootView;
    RelativeLayout viewHolder;
    SwipeRefreshLayout refreshLayout;
    LeaderboardAdapter adapter;
    /**
     * Index of the current user's entry in the loaded list, or -1 when they are not in it.
     */
    int highlightedPosition = -1;
    boolean initialScrollDone = false;
    /**
     * Passed as the page depth when a row opens its detail page.
     */
    int sectionIndex;
    int selectedPosition = 0;

    private int findOwnPosition(ArrayList<LeaderboardEntry> entries)
    {
        // Matches entries on the profile's public ID and returns the first matching index.
        String myPublicId = AppConfig.getInstance(getContext()).getProfileValue("publicId");

        for(int i = 0; i < entries.size(); i++)
        {
            if(myPublicId.equals(entries.get(i).userPublicId))
            {
                return i;
            }
        }

        return -1;
    }

    private ArrayList<LeaderboardEntry> parseEntries(JSONArray profileArray)
    {
        ArrayList<LeaderboardEntry> entries = new ArrayList<LeaderboardEntry>();

        // A null array gives an empty list. Each entry is parsed on its own, so a malformed
        // profile is logged and skipped while the rest are kept.
        if(profileArray != null)
        {
            for (int i = 0; i < profileArray.length(); i++) {
                try {
                    LeaderboardEntry entry = new LeaderboardEntry(this);
                    entry.userPublicId = profileArray.getJSONObject(i).getString("publicProfileId");
                    entry.userName = profileArray.getJSONObject(i).getString("displayName");
                    // The image URL is the base URL, then "projects/", the project ID,
                    // "/delegates/t_" and the profile's short image name.
                    entry.profileImageUrl = ApiUrls.baseUrl + "projects/" + AppConfig.getInstance(getContext()).projectId.toString() + "/delegates/t_" + profileArray.getJSONObject(i).getString("imageShort");
                    entry.points = profileArray.getJSONObject(i).getInt("points");
                    entry.achievementCount = profileArray.getJSONObject(i).getInt("achievementCount");
                    entry.position = profileArray.getJSONObject(i).getInt("position");
                    entries.add(entry);
                }
                catch (JSONException e) {
                    AppLog.logError(e.getMessage());
                } catch (NumberFormatException e) {
                    AppLog.logError(e.getMessage());
                }
            }
        }

        return entries;
    }

    void onResponse(JSONObject response)
    {
        // Both the loading overlay and the refresh spinner are cleared first, whatever the result.
        hideLoading();
        refreshLayout.setRefreshing(false);

        if(response == null)
        {
            offlineText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            return;
        }

        offlineText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The code stays 0 if the key is missing, so a reply without it is handled like any
        // non-200 reply.
        int responseCode = 0;

        try
        {
            responseCode = response.getInt("response");
        }
        catch (JSONException e)
        {
            AppLog.logError(e.getMessage());
        }

        if(responseCode != 200)
        {
            if(getActivity() instanceof ContainerHost)
            {

            }

            // On failure the list keeps its previous adapter and contents.
            return;
        }

        JSONArray profileArray = null;
        int totalAchievements = 0;

        try
        {
            // If profiles cannot be read, the array stays null and the board is shown empty. A
            // missing total leaves 0.
            profileArray = response.getJSONArray("profiles");
            totalAchievements = response.getInt("totalAchievementCount");
        }
        catch (JSONException e)
        {
            AppLog.logError(e.getMessage());
        }
        catch (NumberFormatException e)
        {
            AppLog.logError(e.getMessage());
        }

        ArrayList<LeaderboardEntry> entries = parseEntries(profileArray);
        highlightedPosition = findOwnPosition(entries);
        adapter = new LeaderboardAdapter(this, getContext(), entries, totalAchievements);
        listView.setAdapter(adapter);
        // The new adapter is put in on every response and replaces any earlier one.
        adapter.notifyDataSetChanged();

        // Only the first successful load scrolls to the user's own entry. Later loads go back to
        // the last tapped row, and a tap on row 0 counts as no selection.
        if(!initialScrollDone)
        {
            scrollToPosition(highlightedPosition, 500);
            initialScrollDone = true;
        }
        else if(selectedPosition != 0)
        {
            scrollToPosition(selectedPosition, 0);
        }

        listView.setOnItemClickListener(new LeaderboardClickListener(this));
    }

    private void scrollToPosition(int targetPosition, int duration)
    {
        // Only in-range targets above 0 can scroll, so -1 (not found) and row 0 leave the list as
        // it is. It scrolls only when the target is below the last visible row. The target is
        // placed about 40 dp above the middle of the list: a 1000 px list at 2x density puts it
        // 420 px from the top.
        if(targetPosition > 0 && targetPosition < listView.getAdapter().getCount())
        {
            if(targetPosition > listView.getLastVisiblePosition())
            {
                listView.smoothScrollToPositionFromTop(targetPosition, listView.getHeight()/2 - DeviceUtils.dpToPx(40, getContext()), duration);
            }
        }

        // The adapter is refreshed even when no scroll happens.
        adapter.notifyDataSetChanged();
    }

    private void loadLeaderboard()
    {
        AppConfig state = AppConfig.getInstance(getContext());
        JSONObject requestJson = new JSONObject();

        // A failure to add a field is logged, and the request is sent without that field.
        try
        {
            requestJson.put("profileId", state.profileId);
            requestJson.put("projectId", state.projectId);
            requestJson.put("deviceId", DeviceUtils.getDeviceId(getContext()));
        }
        catch (JSONException e)
        {
            AppLog.logError(e.getMessage());
        }

        (new LeaderboardTask(this, ApiUrls.getLeaderboardUrl())).execute(requestJson);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.leaderboard_fragment, null, false);
        // rootView is assigned just before, because the host draws its loading view into it.
        showLoading();

        AppConfig config = AppConfig.getInstance(getContext());

        int appTextColor = config.getColor(9);

        TextView headerText = ((TextView)rootView.findViewById(R.id.leaderboard_page_name));
        headerText.setText(config.getString(204));
        headerText.setTextColor(appTextColor);

        refreshLayout = ((SwipeRefreshLayout) rootView.findViewById(R.id.leaderboard_swiperefresh_layout));
        refreshLayout.setOnRefreshListener(this);

        View titleBackground = rootView.findViewById(R.id.leaderboard_page_details);
        titleBackground.setBackgroundColor(config.getColor(8));
        listView = ((ListView) rootView.findViewById(R.id.leaderboard_listview));
        offlineText = ((TextView)rootView.findViewById(R.id.leaderboard_offline_text));
        offlineText.setText(config.getString(54));
        viewHolder = ((RelativeLayout) rootView.findViewById(R.id.leaderboard_viewholder));

        if(DeviceUtils.supportsTranslucentStatus())
        {
            int spacing = DeviceUtils.dpToPx(10, getActivity());
            titleBackground.setPadding(spacing, spacing + DeviceUtils.getStatusBarHeight(getActivity()), spacing, spacing);
        }

        // Each call to onCreateView starts a new request, so the board reloads whenever the view
        // is rebuilt.
        loadLeaderboard();
        return rootView;
    }

    public void showLoading()
    {
        if(getActivity() instanceof ContainerHost)
        {
            ((ContainerHost) getActivity()).showLoading((ViewGroup) rootView);
        }
    }

    public void hideLoading()
    {
        if(getActivity() instanceof ContainerHost && getActivity() != null)
        {
            ((ContainerHost) getActivity()).hideLoading((ViewGroup) rootView);
        }
    }

    public void setSectionIndex(int index)
    {
        sectionIndex = index;
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh makes a full reload; onResponse stops the spinner when the reply
        // arrives.
        loadLeaderboard();
    }
}
