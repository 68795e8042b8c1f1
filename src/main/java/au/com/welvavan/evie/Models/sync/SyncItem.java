/*
 * Plain record for one sync row: key, numeric type, data text and client timestamp, settable to
 * now.
 */
package au.com.welvavan.evie.Models.sync;

import au.com.welvavan.evie.Models.DeviceUtils;

public class SyncItem {
    public String key;
    public int type;
    public String data;
    public String clientUpdated;

    public void stampNow() {
        clientUpdated = DeviceUtils.currentTimestamp();
    }
}
