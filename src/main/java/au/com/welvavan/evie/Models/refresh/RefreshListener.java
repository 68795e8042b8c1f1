package au.com.welvavan.evie.Models.refresh;

/**
 * Takes over the open-outside button of a WebRefreshView.
 */
public interface RefreshListener
{
    void openInBrowser();
}
