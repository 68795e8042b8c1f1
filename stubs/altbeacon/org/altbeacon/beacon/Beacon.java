package org.altbeacon.beacon;

/**
 * Stand-in for the AltBeacon library's Beacon: its three ids and its distance in metres, as the
 * caller that reports it gives them.
 */
public class Beacon
{
    private final Identifier id1;
    private final Identifier id2;
    private final Identifier id3;
    private final double distance;

    public Beacon(String id1, String id2, String id3, double distance)
    {
        this.id1 = Identifier.parse(id1);
        this.id2 = Identifier.parse(id2);
        this.id3 = Identifier.parse(id3);
        this.distance = distance;
    }

    public Identifier getId1()
    {
        return id1;
    }

    public Identifier getId2()
    {
        return id2;
    }

    public Identifier getId3()
    {
        return id3;
    }

    public double getDistance()
    {
        return distance;
    }
}
