package org.altbeacon.beacon;

/**
 * Stand-in for the AltBeacon library's Region: the stand-in ranges every beacon it is given,
 * whatever the region names.
 */
public class Region
{
    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3)
    {
    }
}
