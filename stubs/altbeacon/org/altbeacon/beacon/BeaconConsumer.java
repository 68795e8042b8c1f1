package org.altbeacon.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Stand-in for the AltBeacon library's BeaconConsumer (the library is not served by any registry
 * here): what binds to the BeaconManager.
 */
public interface BeaconConsumer
{
    void onBeaconServiceConnect();

    Context getApplicationContext();

    void unbindService(ServiceConnection serviceConnection);

    boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags);
}
