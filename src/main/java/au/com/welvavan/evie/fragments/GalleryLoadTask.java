/*
 * Fetches the gallery JSON from the given URL, clears the owner's loading state, then passes the
 * object to handleResponse.
 */
package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.h.JsonObjectTask;

import org.json.JSONObject;

class GalleryLoadTask extends JsonObjectTask {

    final GalleryFragment owner;

    GalleryLoadTask(GalleryFragment parent, String url) {
        super(url);
        owner = parent;
    }

    @Override
    public void onObjectLoaded(JSONObject results) {

        owner.setLoading(false);

        owner.handleResponse(results);
    }
}
