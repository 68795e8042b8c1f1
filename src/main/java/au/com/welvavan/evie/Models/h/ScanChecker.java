/*
 * Asks the server for the user's scans and marks the matching profile models as scanned. It posts
 * the request JSON to the scans URL, loads the stored ProfileModels keyed
 * "<templateId>M<moduleId>", and collects each scan whose model is new or not yet scanned. It
 * returns true only when at least one model was collected and the save succeeded; no response, no
 * changes, or any exception gives false.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.ProfileModel;
import au.com.welvavan.evie.Models.Maps.ProfileModelStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanChecker
{

    public static boolean hasNewScans(Context context)
    {
        try
        {
            // Fetch the scans from the server
            JSONObject response = DeviceUtils.postJson(AppConfig.getRequestJson(context), ApiUrls.scansUrl());
            if (response == null) return false;
            boolean flagSet = false;

            HashMap<String, ProfileModel> profileModels = ProfileModelStore.load(context);
            ProfileModel profileModel;

            JSONArray scans = response.getJSONArray("scans");
            JSONObject item;
            int moduleId, templateId;
            ArrayList<ProfileModel> scanList = new ArrayList<ProfileModel>();
            for (int i = 0, m = scans.length(); i < m; i++)
            {
                item = scans.getJSONObject(i);
                moduleId = item.getInt("moduleId");
                templateId = item.getInt("templateId");
                // templateId 7 and moduleId 3 give the key "7M3"; Locale.ENGLISH keeps the digits
                // ASCII.
                profileModel = profileModels.get(String.format(Locale.ENGLISH, "%dM%d", templateId, moduleId));
                if (profileModel == null)
                {
                    profileModel = new ProfileModel();
                    profileModel.templateId = templateId;
                    profileModel.moduleId = moduleId;
                }
                else
                {
                    // Models already marked are skipped, so repeat calls return false unless a new
                    // scan appears.
                    if (profileModel.scanned)
                        continue;
                }
                profileModel.scanned = true;
                scanList.add(profileModel);
            }

            // Store scans
            if (scanList.size() > 0)
            {
                // Only the newly marked or newly created models are passed to save.
                if (ProfileModelStore.save(context, scanList))
                    flagSet = true;
            }
            return flagSet;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
