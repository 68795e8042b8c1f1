/*
 * Carries the sync request to the JSON loading task and routes each loaded reply back to the
 * owning manager's handleResponse.
 */
package au.com.welvavan.evie.Models.sync;

import au.com.welvavan.evie.Models.h.JsonObjectTask;

import org.json.JSONObject;

class SyncTask extends JsonObjectTask {
    final SyncManager owner;
    SyncTask(SyncManager ref, String url) {
        super(url);
        this.owner = ref;
    }
    @Override
    public void onObjectLoaded(JSONObject jsonObject) {
        owner.handleResponse(jsonObject);
    }
}
