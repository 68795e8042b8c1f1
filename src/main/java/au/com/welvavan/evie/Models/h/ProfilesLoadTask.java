/*
 * Loads public profiles in the background and delivers them as a list to onProfilesLoaded. A null
 * payload means a GET; otherwise the payload is POSTed. Each entry in the response's "profiles"
 * array is mapped field by field into a PublicProfile. Null is delivered when there is no response
 * or a field is missing or has the wrong type; an empty array gives an empty list.
 */
package au.com.welvavan.evie.Models.h;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.PublicProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProfilesLoadTask extends AsyncTask<Void, Void, ArrayList<PublicProfile>>
{
    private String url;
    private JSONObject payload;

    public abstract void onProfilesLoaded(ArrayList<PublicProfile> profiles);

    public ProfilesLoadTask(String url, JSONObject payload)
    {
        this.url = url;
        this.payload = payload;
    }

    protected ArrayList<PublicProfile> loadProfiles(Void...params)
    {
        JSONObject response;
        if (payload == null)
        {
            response = DeviceUtils.getJson(url);
        }
        else
        {
            response = DeviceUtils.postJson(payload, url);
        }

        if (response == null)
            return null;
        ArrayList<PublicProfile> profiles = new ArrayList<PublicProfile>();
        try
        {
            JSONArray plist = response.getJSONArray("profiles");
            JSONObject item;
            PublicProfile profile;
            for (int i = 0; i < plist.length(); i++)
            {
                // getString throws on a missing key, so one incomplete profile discards the whole
                // list.
                item = plist.getJSONObject(i);
                profile = new PublicProfile();
                profile.lineOne = item.getString("lineOne");
                profile.lineTwo = item.getString("lineTwo");
                profile.lineThree = item.getString("lineThree");
                profile.publicProfileId = item.getString("publicProfileId");
                profile.image = item.getString("image");
                // org.json's getBoolean accepts a boolean or the strings "true" and "false" in any
                // case; anything else throws.
                profile.me = item.getBoolean("me");
                profiles.add(profile);
            }
        }
        catch (JSONException je)
        {
            profiles = null;
        }
        return profiles;
    }

    protected void deliverProfiles(ArrayList<PublicProfile> profiles)
    {
        onProfilesLoaded(profiles);
    }


    @Override
    protected ArrayList<PublicProfile> doInBackground(Void... params)
    {
        return loadProfiles(params);
    }

    @Override
    protected void onPostExecute(ArrayList<PublicProfile> data)
    {
        deliverProfiles(data);
    }
}
