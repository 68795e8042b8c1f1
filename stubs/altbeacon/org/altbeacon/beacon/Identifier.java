package org.altbeacon.beacon;

/**
 * Stand-in for the AltBeacon library's Identifier: one beacon id part, shown as it was given.
 */
public class Identifier
{
    private final String value;

    private Identifier(String value)
    {
        this.value = value;
    }

    public static Identifier parse(String value)
    {
        return new Identifier(value);
    }

    @Override
    public String toString()
    {
        return value;
    }
}
