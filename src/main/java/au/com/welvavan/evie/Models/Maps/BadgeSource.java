package au.com.welvavan.evie.Models.Maps;

/**
 * A page's identity: its template and its module. Each page gives them under its own names; the
 * defaults hand them on, so getAppId and getItemId reach whichever one a page overrides.
 */
public interface BadgeSource
{
    default int getAppId() { return getPageId(); }

    default int getPageId() { return getCategoryId(); }

    default int getCategoryId() { return getPageCode(); }

    default int getPageCode() { return 0; }

    default int getItemId() { return getPageType(); }

    default int getPageType() { return getMediaMode(); }

    default int getMediaMode() { return getBadgeId(); }

    default int getBadgeId() { return 0; }
}
