package au.com.welvavan.evie.fragments;

/**
 * Text size of a badge line; index() picks its entry in AppLog.TEXT_SIZES.
 */
public enum BadgeSize
{
    SMALL,
    MEDIUM,
    LARGE;

    public int index()
    {
        return ordinal();
    }
}
