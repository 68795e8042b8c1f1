package org.altbeacon.beacon;

/**
 * Stand-in for the AltBeacon library's BeaconParser: keeps the layout; the stand-in reads no radio
 * frames.
 */
public class BeaconParser
{
    public BeaconParser setBeaconLayout(String layout)
    {
        return this;
    }
}
