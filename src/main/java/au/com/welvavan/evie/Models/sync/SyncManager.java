/*
 * Keeps a local sync_data table of keyed items and exchanges it with a server. Callers write rows
 * through enqueue or saveAndSync, which store them unsynced with job_id 0 and can start a sync.
 * startSync tags the unsynced job-0 rows with a fresh random job id, sends them with the stored
 * lastSynced timestamp, and hands the request to SyncTask, whose callback returns to
 * handleResponse on the same instance. A 200 reply stores the new timestamp, writes server rows
 * back as synced and marks the job's rows synced. A null, non-200 or unparsable reply moves the
 * job's rows back to job 0 for a later attempt.
 */
package au.com.welvavan.evie.Models.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.SqlUtils;
import au.com.welvavan.evie.Models.Maps.BadgeSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {

    private Context context;
    /**
     * Job id claimed by the last startSync on this instance; handleResponse, markJobSynced and
     * resetJob all act on rows carrying this id, so the request and its reply must share one
     * instance.
     */
    private int syncJobId;

    public SyncManager(Context context) {
        this.context = context;
    }

    /**
     * A fresh manager per call gives each sync run its own syncJobId.
     */
    public static void sync(Context context){
        SyncManager syncManager = new SyncManager(context);
        syncManager.startSync();
    }

    /**
     * The item is stored as unsynced with job 0 before startSync runs, so the claim in startSync
     * includes it in the same request.
     */
    public static void saveAndSync(Context context, SyncItem item, boolean sync){
        SyncManager syncManager = new SyncManager(context);
        syncManager.upsert(item, false);
        if(sync) {
            syncManager.startSync();
        }
    }

    public static void enqueue(Context context, String key, int type, String data){
        // Always starts a sync after storing.
        enqueueItem(context, key, type, data, true);
    }

    public static void enqueueItem(Context context, String key, int type, String data, boolean sync){
        SyncItem item = new SyncItem();
        item.key = key;
        item.type = type;
        item.data = data;
        item.clientUpdated = DeviceUtils.currentTimestamp();
        saveAndSync(context, item, sync);
    }

    /**
     * The prefix depends on type: 1 gives "nb-", 2 gives "nn-", anything else "key-"; e.g. appId
     * 12, itemId 345, type 1 yields "nb-12-345".
     */
    public static String buildKey(int appId, int itemId, int type) {
        String keyType;
        switch(type) {
            case 1:
                keyType = "nb-";
                break;
            case 2:
                keyType = "nn-";
                break;
            default:
                keyType = "key-";
                break;
        }
        return String.format("%s%s-%s", keyType, appId, itemId);
    }

    public static String keyFor(BadgeSource badgeSource, int type) {
        return buildKey(badgeSource.getAppId(), badgeSource.getItemId(), type);
    }

    /**
     * Types 1 to 8 each map to their own label id and any other value to the generic items label;
     * the text itself comes from AppConfig, e.g. type 3 returns the ratings label.
     */
    public static String getTypeLabel(int type, Context context) {
        AppConfig config;
        int labelId;
        switch(type){
            case 1:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_LIKES;
                break;
            case 2:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_NOTES;
                break;
            case 3:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_RATINGS;
                break;
            case 4:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_TOURS;
                break;
            case 5:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_BUILDINGS;
                break;
            case 6:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_NAV_NODES;
                break;
            case 7:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_LEGACY_PLACES;
                break;
            case 8:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_EXTERNAL_LINKS;
                break;
            default:
                config = AppConfig.getInstance(context);
                labelId = AppLog.LABEL_ITEMS;
                break;
        }

        return config.getLabel(labelId);
    }

    /**
     * Writes the row with job_id 0 and the given synced flag; null items and empty keys are
     * ignored, and exceptions are caught here and not rethrown, so callers get no result to check.
     */
    private void upsert(SyncItem item, boolean synced){

        if(item == null || TextUtils.isEmpty(item.key)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            String insertStatement =
                    "REPLACE INTO sync_data (sync_key, type, data, client_updated, synced, job_id) VALUES(?, ?, ?, ?, ?, 0);";
            Object[] bindArgs = new Object[] {
                    item.key,
                    item.type,
                    item.data,
                    item.clientUpdated,
                    (synced ? 1 : 0)
            };

            db = SqlUtils.openDatabase(context);
            db.execSQL(insertStatement, bindArgs);
            db.close();
        } catch (Exception ex) {

        } finally {
            if(db != null) db.close();
        }
    }

    /**
     * Reached through SyncTask with the server reply; it relies on syncJobId set by startSync on
     * this same instance.
     */
    void handleResponse(JSONObject response){

        try {
            // A null reply or a missing or non-200 "response" field releases the job's rows to job
            // 0 so the next startSync resends them.
            if (response == null || !response.has("response") ||
                    response.getInt("response") != 200) {
                resetJob();
                return;
            }

            // If lastSynced is missing, getString throws, the catch resets the job and nothing
            // from this reply is stored.
            setLastSynced(response.getString("lastSynced"));

            AppLog.log("Sync Complete");

            // storedData is optional; its rows are written with synced = 1 and job_id 0, so they
            // are never resent and fall outside markJobSynced's job filter.
            if(response.has("storedData")) {
                JSONArray storedData = response.getJSONArray("storedData");
                if (storedData != null && storedData.length() > 0) {

                    AppLog.log("Synced Items: " + storedData.length());

                    for (int i = 0; i < storedData.length(); i++) {
                        // A malformed element throws after earlier elements are already stored;
                        // the catch then resets the job, so this run's outgoing rows are sent
                        // again later.
                        JSONObject item = storedData.getJSONObject(i);
                        SyncItem syncItem = new SyncItem();
                        syncItem.key = item.getString("key");
                        syncItem.type = item.getInt("type");
                        syncItem.data = item.getString("data");
                        syncItem.clientUpdated = item.getString("clientUpdated");
                        upsert(syncItem, true);
                    }
                }
            }
            // Reached only after every server row parsed and was written.
            markJobSynced();
        } catch (JSONException ex) {
            resetJob();
        }
    }

    /**
     * Expects the query's first four columns to be key, type, data and client_updated in that
     * order; if reading throws, the rows collected so far are returned, possibly none.
     */
    private ArrayList<SyncItem> queryItems(String sql) {
        ArrayList<SyncItem> items = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SqlUtils.openDatabase(context);
            cursor = db.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    SyncItem item = new SyncItem();
                    item.key = cursor.getString(0);
                    item.type = cursor.getInt(1);
                    item.data = cursor.getString(2);
                    item.clientUpdated = cursor.getString(3);
                    items.add(item);

                } while (cursor.moveToNext());
            }
        }catch (Exception ex) {

        } finally {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }
        return items;
    }

    private ArrayList<SyncItem> getItemsForJob(int jobId){
        // Called right after the claim in startSync, so the list matches the rows the job later
        // marks synced or releases.
        String sql = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE synced = 0 AND job_id = " + jobId;
        return queryItems(sql);
    }

    private void setLastSynced(String value){
        // An empty value leaves the previously stored timestamp in place.
        if(TextUtils.isEmpty(value)) return;

        String key = getProfileSyncKey();
        DeviceUtils.saveString(context, key, value);
    }

    private void startSync(){

        // Without a registration id nothing is claimed or sent.
        if(!DeviceUtils.hasValue(AppConfig.getInstance(context).registrationId)) {
            return;
        }

        String syncAutomatically = AppConfig.getInstance(context).getConfigValue(2, 1, 24);
        // Automatic sync must be switched on, stored as the string "1".
        if(!syncAutomatically.equals("1")) {
            return;
        }

        JSONObject requestData =  AppConfig.createRequestJson(context);
        // Rows enqueued after this claim keep job 0 and wait for the next run.
        syncJobId = newJobId();
        // claim all unsynced rows for this job before sending them
        reassignJob(0, syncJobId, true);
        ArrayList<SyncItem> items = getItemsForJob(syncJobId);
        try {
            // Sends the stored timestamp, or the default from getLastSynced before any successful
            // sync.
            requestData.put("lastSynced", getLastSynced());
            JSONArray jsonArray = new JSONArray();
            Iterator<SyncItem> itItems = items.iterator();
            while(itItems.hasNext()) {
                SyncItem item = itItems.next();
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("key", item.key);
                jsonItem.put("type", item.type);
                jsonItem.put("data", item.data);
                jsonItem.put("clientUpdated", item.clientUpdated);
                jsonArray.put(jsonItem);
            }
            requestData.put("unsyncedData", jsonArray);
        } catch (Exception ex) {
            return;
        }

        // SyncTask sends the request and passes its reply to handleResponse on this instance.
        new SyncTask(this, ApiUrls.getSyncUrl()).execute(requestData);
    }

    /**
     * Setting synced and clearing job_id together keeps these rows out of later claims, which need
     * synced = 0.
     */
    private void markJobSynced(){

        SQLiteDatabase db = null;
        try {
            String sql = "UPDATE sync_data SET job_id = 0, synced = 1 WHERE job_id = " + syncJobId;
            db = SqlUtils.openDatabase(context);
            db.execSQL(sql);
        }catch (Exception ex) {

        } finally {
            if(db != null) db.close();
        }
    }

    /**
     * Moves every row of the current job, synced or not, back to job 0; the unsynced ones are
     * claimed again by the next startSync.
     */
    private void resetJob(){
        reassignJob(syncJobId, 0, false);
    }

    /**
     * Each project and registration pair keeps its own timestamp, e.g. projectId 7 and
     * registration "abc" give "profile_sync_7_abc".
     */
    private String getProfileSyncKey(){
        AppConfig ac = AppConfig.getInstance(context);
        String guidRegistrationId = "00000000-0000-0000-0000-000000000000";
        if(DeviceUtils.hasValue(ac.registrationId)) {
            guidRegistrationId = ac.registrationId;
        }
        return String.format(Locale.ENGLISH, "profile_sync_%s_%s", ac.projectId, guidRegistrationId);
    }

    private String getLastSynced(){
        return DeviceUtils.loadString(context, getProfileSyncKey(), "2000-01-01 00:00");
    }

    /**
     * Returns the first row or null when the query yields nothing or throws; exceptions are logged
     * first.
     */
    public SyncItem findItem(String sql) {

        SyncItem item = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SqlUtils.openDatabase(context);
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                item = new SyncItem();
                item.key = cursor.getString(0);
                item.type = cursor.getInt(1);
                item.data = cursor.getString(2);
                item.clientUpdated = cursor.getString(3);
            } else {
                item = null;
            }
        } catch (Exception ex) {
            AppLog.log(ex.getMessage());
            item = null;
        } finally {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }
        return item;
    }

    public SyncItem findItemByKey(String key, int type) {
        // The key goes through SqlUtils.escape before being quoted into the statement.
        return findItem(String.format(Locale.ENGLISH, "SELECT sync_key, type, data, client_updated FROM sync_data WHERE sync_key = '%s' AND type = %d", SqlUtils.escape(key), type));
    }

    public ArrayList<SyncItem> getItemsByType(int type) {
        return queryItems("SELECT sync_key, type, data, client_updated FROM sync_data WHERE type = " + type);
    }

    public ArrayList<SyncItem> getItemsByKeyPrefix(String prefix, int type) {
        // Matches keys that start with the prefix, e.g. "nb-12-" with type 1 returns the rows
        // built by buildKey for app 12 with type 1.
        return queryItems("SELECT sync_key, type, data, client_updated FROM sync_data WHERE sync_key LIKE '" + SqlUtils.escape(prefix) + "%' AND type = " + type);
    }

    /**
     * With onlyUnsynced, only synced = 0 rows move; e.g. (0, 42, true) builds "UPDATE sync_data
     * SET job_id = 42 WHERE job_id = 0 AND synced = 0".
     */
    public void reassignJob(int oldJobId, int newJobId, boolean onlyUnsynced) {

        SQLiteDatabase db = null;
        try {
            String sql = String.format(
                    Locale.ENGLISH,
                    "UPDATE sync_data SET job_id = %d WHERE job_id = %d%s",
                    newJobId, oldJobId, (onlyUnsynced ? " AND synced = 0" : ""));
            db = SqlUtils.openDatabase(context);

            db.execSQL(sql);

        } catch (Exception ex) {

        } finally {
            if(db != null) db.close();
        }

    }

    public boolean isAllSynced() {
        // True when no row has synced = 0, including when the table is empty.
        ArrayList<SyncItem> items = queryItems("SELECT sync_key, type, data, client_updated FROM sync_data WHERE synced = 0");
        if(items.size() == 0)
            return true;
        return false;
    }

    public int newJobId() {
        // nextInt(999999999) gives 0 to 999999998, so ids run from 1 to 999999999 and never equal
        // 0, the unclaimed value.
        return new Random().nextInt(999999999)+1;
    }

    /**
     * Returns 0 when the query throws or yields no row.
     */
    public int countByType(int type) {
        String sql = "SELECT COUNT(*) FROM sync_data WHERE type = " + type;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SqlUtils.openDatabase(context);
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception ex) {
            AppLog.log(ex.getMessage());
        } finally {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }
        return 0;
    }

    /**
     * Builds one "count label" string per type present, e.g. 3 rows of type 2 give "3 " followed
     * by the notes label; counts of zero are left out.
     */
    public ArrayList<String> getTypeCounts() {
        ArrayList<String> counts = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SqlUtils.openDatabase(context);
            cursor = db.rawQuery("SELECT type, count(*) FROM sync_data GROUP BY type", null);

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    int countValue = cursor.getInt(1);
                    if(countValue > 0 ) {
                        String countString = String.format(Locale.ENGLISH, "%d %s", countValue, getTypeLabel(cursor.getInt(0), context));
                        counts.add(countString);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppLog.log(ex.getMessage());
        } finally {
            if(cursor != null) cursor.close();
            if(db != null) db.close();
        }
        return counts;
    }
}
