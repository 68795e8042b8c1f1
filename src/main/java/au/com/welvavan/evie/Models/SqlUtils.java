package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SqlUtils
{
    /**
     * Opens the app database, creating the sync_data table when it is missing; the caller closes it.
     */
    public static SQLiteDatabase openDatabase(Context context)
    {
        SQLiteDatabase db = context.openOrCreateDatabase("eventapp.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS sync_data (sync_key TEXT UNIQUE, type INTEGER, data TEXT, client_updated TEXT, synced INTEGER, job_id INTEGER)");
        return db;
    }

    /** Doubles single quotes for a value placed inside a quoted SQL string. */
    public static String escape(String value)
    {
        return value.replace("'", "''");
    }
}
