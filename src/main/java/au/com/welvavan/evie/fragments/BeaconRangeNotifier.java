/*
 * Receives ranging results from the AltBeacon library, logs the three identifiers of every beacon
 * seen, and passes the second identifier of the first beacon in the collection to the map fragment
 * so its page can react.
 */
package au.com.welvavan.evie.fragments;

import java.util.Collection;

import au.com.welvavan.evie.Models.AppLog;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

class BeaconRangeNotifier implements RangeNotifier {
    private final MapFragment fragment;

    BeaconRangeNotifier(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // An empty result is ignored, so the fragment is told about a beacon only when at least
        // one was ranged in this pass.
        if (beacons.size() > 0) {
            for(Beacon b : beacons) {
                AppLog.debug("B1 - " + b.getId1().toString());
                AppLog.debug("B2 - " + b.getId2().toString());
                AppLog.debug("B3 - " + b.getId3().toString());
            }
            AppLog.debug("The first beacon I see is about "+beacons.iterator().next().getDistance()+" meters away.");

            fragment.updateClosestBeacon(beacons.iterator().next().getId2().toString());
        }
    }
}
