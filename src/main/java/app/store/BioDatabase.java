/*
 * Keeps bios on the device in the SQLite database "killer_bios", version 1. It has two tables of
 * the same shape, fav_bios and saved_bios, each with an autoincrement id, an sms_id and a message.
 * The first constructor call opens the static db handle, and every query method uses it, so a
 * BioDatabase must be built before any of them runs. getFavorites and getSaved return rows newest
 * first, with the shared native ad card mixed in. saveSaved keeps one row per sms_id by deleting
 * any earlier row before inserting.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.BioItem;

import java.util.ArrayList;

public class BioDatabase extends SQLiteOpenHelper {

    public static SQLiteDatabase db;

    public BioDatabase(Context context) {
        super(context, "killer_bios", null, 1);

        // Only the first instance opens the handle, and later instances reuse it.
        // getReadableDatabase returns a writable database when it can, and the insert and delete
        // methods depend on that.
        if(db == null)
            db = getReadableDatabase();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_FAV_TABLE = "CREATE TABLE fav_bios("
                                    + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                                    + "sms_id INTEGER , " +
                                    "message TEXT " + ")";

        String CREATE_SAVED_TABLE = "CREATE TABLE saved_bios("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "sms_id INTEGER , " +
                "message TEXT " + ")";

        db.execSQL(CREATE_FAV_TABLE);
        db.execSQL(CREATE_SAVED_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<String> getFavoriteIds(){
        ArrayList<String> favorites = new ArrayList<String>();
        // Returns the ids in table order, or an empty list when there are no favorites;
        // isFavorite-style lookups can then use contains on the list.
        String selectQuery = "SELECT  * FROM fav_bios";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String smsId = cursor.getString(cursor.getColumnIndex("sms_id"));
                favorites.add(smsId);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return favorites;
    }

    public ArrayList<BioItem> getFavorites(){
        ArrayList<BioItem> favorites = new ArrayList<BioItem>();
        // Sorting by id descending puts the newest rows first, because id is autoincrement.
        String selectQuery = "SELECT  * FROM fav_bios ORDER BY id DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String smsId = cursor.getString(cursor.getColumnIndex("sms_id"));
                String message = cursor.getString(cursor.getColumnIndex("message"));

                BioItem item = new BioItem(1);
                item.setSmsId(smsId);
                item.setMessage(message);
                favorites.add(item);

                // Inserts the native ad card after item firstAdPosition and then after every fifth
                // item past it; with firstAdPosition 4, after items 4, 9, 14.
                if(favorites.size() == AppUtils.firstAdPosition || ( favorites.size() > 3 && ( favorites.size() - AppUtils.firstAdPosition ) % 5 == 0 ) )
                    favorites.add( AppUtils.nativeAdCard );

            } while (cursor.moveToNext());
        }

        cursor.close();
        return favorites;
    }

    public ArrayList<BioItem> getSaved(){
        ArrayList<BioItem> saved = new ArrayList<BioItem>();
        String selectQuery = "SELECT  * FROM saved_bios ORDER BY id DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                // The row id is kept on the item so saveSaved can reinsert the row under the same
                // id.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String smsId = cursor.getString(cursor.getColumnIndex("sms_id"));
                String message = cursor.getString(cursor.getColumnIndex("message"));

                BioItem item = new BioItem(1);
                item.rowId = id;
                item.setSmsId(smsId);
                item.setMessage(message);
                saved.add(item);

                if(saved.size() == AppUtils.firstAdPosition || ( saved.size() > 3 && ( saved.size() - AppUtils.firstAdPosition ) % 5 == 0 ) )
                    saved.add( AppUtils.nativeAdCard );

            } while (cursor.moveToNext());
        }

        cursor.close();
        return saved;
    }

    public void saveFavorite(BioItem item) {

        ContentValues values = new ContentValues();
        values.put("sms_id", item.getSmsId());
        values.put("message", item.getMessage());

        // Returns the new row id, or -1 when the insert fails or is ignored.
        long insertedId = db.insertWithOnConflict("fav_bios", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        DebugLog.log("myInsertId" , insertedId + "");
    }

    public void saveSaved(BioItem item) {

        DebugLog.log("miInsertId" , "null");

        String smsId = item.getSmsId();
        // Deleting by sms_id first leaves at most one row per bio. If rowId is above 0, the row is
        // reinserted under its old id; for example, a row with id 7 is removed and written back as
        // 7, keeping its place in the newest-first order.
        if(isSaved(smsId)) deleteSaved(smsId);

        ContentValues values = new ContentValues();
        values.put("sms_id", item.getSmsId());
        values.put("message", item.getMessage());

        if(item.rowId > 0)
            values.put("id" , item.rowId);

        // CONFLICT_REPLACE covers a supplied id that another row already holds: that row is
        // deleted and replaced.
        long insertedId = db.insertWithOnConflict("saved_bios", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        DebugLog.log("myInsertId" , insertedId + "");
    }

    public boolean isFavorite(String bioId) {
        String countQuery = "Select * from fav_bios where sms_id = ?";

        // Binding the id as a ? argument keeps it out of the SQL text; any matching row makes the
        // result true.
        Cursor cursor = db.rawQuery(countQuery, new String[]{ String.valueOf(bioId) });
        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    public boolean isSaved(String bioId) {
        String countQuery = "Select * from saved_bios where sms_id = ?";

        Cursor cursor = db.rawQuery(countQuery, new String[]{ String.valueOf(bioId) });
        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    public void deleteFavorite(String bioId) {
        // Removes every row with that sms_id, whether there is none, one or several.
        db.delete("fav_bios", "sms_id = ?" ,new String[]{ String.valueOf(bioId)  });
    }

    public void deleteSaved(String bioId) {
        db.delete("saved_bios", "sms_id = ?" ,new String[]{ String.valueOf(bioId)  });
    }

    public void clearSaved(){
        // Removes all saved rows. AUTOINCREMENT keeps counting from the highest id used, so new
        // rows do not reuse the old ids.
        String query = "delete from saved_bios";
        db.execSQL(query);
    }

}
