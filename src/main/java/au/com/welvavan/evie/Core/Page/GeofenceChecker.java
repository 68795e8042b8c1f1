package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * Whether a page may be shown where the device is: a page whose content sets a geofence (values
 * 170 latitude, 171 longitude, 172 radius in metres) opens only when the last known location lies
 * inside it. Without a geofence or a known location it is allowed.
 */
public class GeofenceChecker
{
    public boolean isAllowed(Context context, int pageType, int pageId)
    {
        AppConfig config = AppConfig.getInstance(context);
        String radius = config.getValue(pageType, pageId, 172);
        Location last = lastKnownLocation(context);
        if (TextUtils.isEmpty(radius) || last == null) return true;
        float[] distance = new float[1];
        Location.distanceBetween(last.getLatitude(), last.getLongitude(),
                Double.parseDouble(config.getValue(pageType, pageId, 170)),
                Double.parseDouble(config.getValue(pageType, pageId, 171)), distance);
        return distance[0] <= Float.parseFloat(radius);
    }

    private static Location lastKnownLocation(Context context)
    {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try
        {
            for (String provider : manager.getProviders(true))
            {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        }
        catch (SecurityException e)
        {
            // no location permission: nothing is known
        }
        return null;
    }
}
