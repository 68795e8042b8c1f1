package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AltBeacon library's BeaconManager (not served by any registry here): binding
 * connects the consumer at once, and report(...) hands the beacons a caller (a test or a run) gives
 * it to the range notifiers while a region is ranged.
 */
public class BeaconManager
{
    private static BeaconManager instance;

    private final List<BeaconParser> parsers = new ArrayList<>();
    private final List<BeaconConsumer> consumers = new CopyOnWriteArrayList<>();
    private final List<RangeNotifier> notifiers = new CopyOnWriteArrayList<>();
    private final List<Region> regions = new CopyOnWriteArrayList<>();

    public static synchronized BeaconManager getInstanceForApplication(Context context)
    {
        if (instance == null)
        {
            instance = new BeaconManager();
        }
        return instance;
    }

    public List<BeaconParser> getBeaconParsers()
    {
        return parsers;
    }

    public void bind(BeaconConsumer consumer)
    {
        consumers.add(consumer);
        consumer.onBeaconServiceConnect();
    }

    /** The last consumer to go stops the ranging; the notifiers stay until they are removed. */
    public void unbind(BeaconConsumer consumer)
    {
        consumers.remove(consumer);
        if (consumers.isEmpty())
        {
            regions.clear();
        }
    }

    public void addRangeNotifier(RangeNotifier notifier)
    {
        notifiers.add(notifier);
    }

    public void removeAllRangeNotifiers()
    {
        notifiers.clear();
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException
    {
        if (consumers.isEmpty())
        {
            throw new RemoteException("The beacon service is not bound");
        }
        regions.add(region);
    }

    /** Reports beacons seen, closest first, for every ranged region. */
    public void report(Collection<Beacon> beacons)
    {
        for (Region region : regions)
        {
            for (RangeNotifier notifier : notifiers)
            {
                notifier.didRangeBeaconsInRegion(beacons, region);
            }
        }
    }
}
