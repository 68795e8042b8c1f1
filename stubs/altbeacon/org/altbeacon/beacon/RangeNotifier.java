package org.altbeacon.beacon;

import java.util.Collection;

/**
 * Stand-in for the AltBeacon library's RangeNotifier: told the beacons seen in a ranged region.
 */
public interface RangeNotifier
{
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
