/*
 * Keeps two local SQLite tables with the same photo columns, one for favourites and one for
 * unlocked images, and offers insert, lookup, delete, count, list and wipe operations on them.
 * Every method gets its connection from SQLiteOpenHelper, and several write methods close it
 * afterwards; the next getReadableDatabase or getWritableDatabase call opens it again. Favourites
 * are written with all their Favorite fields and read back either as Favorite objects or as JSON
 * objects. The unlock table is filled by id alone and is only looked up by id, counted, deleted
 * from or wiped. Neither table declares a key, so rows are matched on the id text and the same id
 * may appear in several rows.
 */
package momo.momochallenge.wallpapers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import momo.momochallenge.wallpapers.Common.Utility;
import momo.momochallenge.wallpapers.Model.Favorite;

import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper
{

    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on existing installs, and that
     * wipes both tables.
     */
    public static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "APP_DATA_P56";
    private static final String TABLE_FAV = "Favorite";
    private static final String TABLE_UNLOCK = "Unlock";

    /**
     * Column names shared by both tables; every query and ContentValues key below uses these, so
     * renaming one changes the schema built in onCreate and in both truncate methods.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_SERVER = "server";
    private static final String KEY_FARM = "farm";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ISPRIMARY = "isprimary";
    private static final String KEY_ISPUBLIC = "ispublic";
    private static final String KEY_ISFRIEND = "isfriend";
    private static final String KEY_ISFAMILY = "isfamily";
    private static final String KEY_OWNER = "owner";

    public DatabaseHandler(Context context)
    {
        // The database file is opened or created on the first get*Database call, and that is when
        // onCreate runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Both tables use one column list: id, secret, server, title, isprimary and owner as TEXT,
        // and farm, ispublic, isfriend and isfamily as integer, with no key or unique constraint.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_FAV + "(" +
                KEY_ID + " TEXT, " +
                KEY_SECRET + " TEXT, " +
                KEY_SERVER + " TEXT, " +
                KEY_FARM + " integer, " +
                KEY_TITLE + " TEXT, " +
                KEY_ISPRIMARY + " TEXT, " +
                KEY_ISPUBLIC + " integer, " +
                KEY_ISFRIEND + " integer, " +
                KEY_ISFAMILY + " integer, " +
                KEY_OWNER + " TEXT " +
                ")";
        db.execSQL(CREATE_CONTACTS_TABLE);

        // The unlock table repeats the favourite column list, but addUnlockDatabase fills only id,
        // so its other columns stay NULL.
        CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_UNLOCK + "(" +
                KEY_ID + " TEXT, " +
                KEY_SECRET + " TEXT, " +
                KEY_SERVER + " TEXT, " +
                KEY_FARM + " integer, " +
                KEY_TITLE + " TEXT, " +
                KEY_ISPRIMARY + " TEXT, " +
                KEY_ISPUBLIC + " integer, " +
                KEY_ISFRIEND + " integer, " +
                KEY_ISFAMILY + " integer, " +
                KEY_OWNER + " TEXT " +
                ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrading drops all stored favourites and unlocks rather than migrating them, then
        // rebuilds the empty schema through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNLOCK);
        onCreate(db);
    }

    /**
     * Inserts one row per call with no existence check, so adding the same Favorite twice leaves
     * two rows with that id, and getFavCount and getAllFav then both see it twice.
     */
    public void addFav(Favorite fave)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, fave.getId());
        values.put(KEY_SECRET, fave.getSecret());
        values.put(KEY_SERVER, fave.getServer());
        values.put(KEY_FARM, fave.getFarm());
        values.put(KEY_TITLE, fave.getTitle());
        values.put(KEY_ISPRIMARY, fave.getIsprimary());
        values.put(KEY_ISPUBLIC, fave.getIspublic());
        values.put(KEY_ISFRIEND, fave.getIsfriend());
        values.put(KEY_ISFAMILY, fave.getIsfamily());
        values.put(KEY_OWNER, fave.getOwnername());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, rather than throwing;
        // this method returns nothing in either case.
        db.insert(TABLE_FAV, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Stores only the id of the given Favorite, leaving the rest of the unlock row NULL; a repeat
     * call adds another row with the same id.
     */
    public void addUnlockDatabase(Favorite fave)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, fave.getId());
        db.insert(TABLE_UNLOCK, null, values);
        db.close(); // Closing database connection
    }

    /**
     * True when at least one favourite row has exactly this id; the match is on a TEXT column, so
     * "0123" and "123" count as different ids.
     */
    public boolean checkFav(String imageID)
    {

        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a ? argument, so quotes in imageID are matched as plain text;
        // String.valueOf turns a null imageID into the text "null".
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAV + " where " + KEY_ID + "=?", new String[]
                {String.valueOf(imageID)});
        if (cursor != null && cursor.getCount() > 0)
        {
            Utility.Log("Cursor count value :-" + cursor.getCount());
            // A new cursor sits before the first row, so moveToFirst must run before any column is
            // read.
            cursor.moveToFirst();
            // Logging only; getLong reads the TEXT id converted to a number.
            Utility.Log("Cursor count checkImage:- " + cursor.getLong(cursor.getColumnIndex(KEY_ID)) + " -- " + cursor
                    .getString(cursor.getColumnIndex(KEY_TITLE)));

            // The cursor is closed on both branches before returning, but the database connection
            // is left open.
            cursor.close();
            return true;
        }
        else
        {
            Utility.Log("Cursor count value :- false");
            cursor.close();
            return false;
        }

    }

    /**
     * Returns the stored id read as a long, e.g. "12345" gives 12345, or null when no row matches.
     */
    public Long checkFaveID(String imageID)
    {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAV + " where " + KEY_ID + "=?", new String[]
                {String.valueOf(imageID)});
        if (cursor != null && cursor.getCount() > 0)
        {
            Utility.Log("Cursor count value :-" + cursor.getCount());
            cursor.moveToFirst();
            Utility.Log("Cursor count checkImageID:- " + cursor.getLong(cursor.getColumnIndex(KEY_ID)) + " -- " + cursor
                    .getString(cursor.getColumnIndex(KEY_TITLE)));
            Long id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
            cursor.close();
            return id;
        }
        else
        {
            // Null rather than a number signals that no row matched.
            cursor.close();
            return null;
        }

    }

    /**
     * Same id lookup as checkFav, but on the unlock table and without logging; true when any
     * unlock row has this id, compared as text.
     */
    public boolean checkUnlock(String imageID)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_UNLOCK + " where " + KEY_ID + "=?", new
                String[]
                {String.valueOf(imageID)});
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.close();
            return true;
        }
        else
        {
            cursor.close();
            return false;
        }

    }

    /**
     * Returns the id of the first matching unlock row, which is always equal to imageID since rows
     * are matched on it, or an empty string rather than null when the image is not unlocked.
     */
    public String checkUnlockID(String imageID)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_UNLOCK + " where " + KEY_ID + "=?", new
                String[]
                {String.valueOf(imageID)});
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex(KEY_ID));
            cursor.close();
            return id;
        }
        else
        {
            cursor.close();
            return "";
        }

    }

    /**
     * Deletes every favourite row whose id equals the Favorite's id, so duplicates left by
     * repeated addFav calls all go at once; only getId of the argument is used.
     */
    public void deleteFav(Favorite fave)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FAV, KEY_ID + " = ?", new String[]
                {String.valueOf(fave.getId())});
        db.close();

    }

    /**
     * Removes every unlock row with this id in one statement; an id that was never stored simply
     * affects no rows.
     */
    public void deleteUnlock(Favorite fave)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_UNLOCK, KEY_ID + " = ?", new String[]
                {String.valueOf(fave.getId())});
        db.close();

    }

    /**
     * Builds one Favorite per favourite row in the order the query returns them; an empty table
     * gives an empty list, never null.
     */
    public List<Favorite> getAllFav()
    {
        List<Favorite> contactList = new ArrayList<Favorite>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_FAV;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]
                {});

        // moveToFirst returns false on an empty result, which skips the do-while; otherwise each
        // pass reads the current row and then moves on.
        if (cursor.moveToFirst())
        {
            do
            {
                Favorite contact = new Favorite();
                contact.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                contact.setSecret(cursor.getString(cursor.getColumnIndex(KEY_SECRET)));
                contact.setServer(cursor.getString(cursor.getColumnIndex(KEY_SERVER)));
                // Integer columns are read with getLong, so farm, ispublic, isfriend and isfamily
                // come back as long values.
                contact.setFarm(cursor.getLong(cursor.getColumnIndex(KEY_FARM)));
                contact.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                contact.setIsprimary(cursor.getString(cursor.getColumnIndex(KEY_ISPRIMARY)));
                contact.setIspublic(cursor.getLong(cursor.getColumnIndex(KEY_ISPUBLIC)));
                contact.setIsfriend(cursor.getLong(cursor.getColumnIndex(KEY_ISFRIEND)));
                contact.setIsfamily(cursor.getLong(cursor.getColumnIndex(KEY_ISFAMILY)));
                contact.setOwnername(cursor.getString(cursor.getColumnIndex(KEY_OWNER)));
                // Adding contact to list

                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Counts by fetching every favourite row and taking the cursor size, so each duplicate of an
     * id is counted separately.
     */
    public int getFavCount()
    {
        String countQuery = "SELECT * FROM " + TABLE_FAV;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Turns each favourite row into a JSONObject keyed by column name; an empty table gives an
     * empty list.
     */
    public ArrayList<JSONObject> getJSONFav()
    {
        ArrayList<JSONObject> jlist = new ArrayList<JSONObject>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAV, new String[]
                {});
        int count = cursor.getCount();

        if (cursor != null && count > 0)
        {

            // The loop stops once the cursor passes the last row.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                JSONObject jsonObject = new JSONObject();

                try
                {
                    jsonObject.put("id", cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    jsonObject.put("secret", cursor.getString(cursor.getColumnIndex(KEY_SECRET)));
                    jsonObject.put("server", cursor.getString(cursor.getColumnIndex(KEY_SERVER)));
                    // Every column, including the integer ones, is read with getString, so a farm
                    // stored as 5 goes into the JSON as the string "5" rather than a number.
                    jsonObject.put("farm", cursor.getString(cursor.getColumnIndex(KEY_FARM)));
                    jsonObject.put("title", cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    jsonObject.put("isprimary", cursor.getString(cursor.getColumnIndex(KEY_ISPRIMARY)));
                    jsonObject.put("ispublic", cursor.getString(cursor.getColumnIndex(KEY_ISPUBLIC)));
                    jsonObject.put("isfriend", cursor.getString(cursor.getColumnIndex(KEY_ISFRIEND)));
                    jsonObject.put("isfamily", cursor.getString(cursor.getColumnIndex(KEY_ISFAMILY)));
                    jsonObject.put("owner", cursor.getString(cursor.getColumnIndex(KEY_OWNER)));
                    Utility.Log("---------->>>>>" + jsonObject.toString());
                }
                catch (Exception e)
                {
                    // A failed put leaves the object partly filled, and that object is still added
                    // to the list below.
                    e.printStackTrace();
                }
                jlist.add(jsonObject);

                cursor.moveToNext();
            }
        }
        cursor.close();
        // Unlike getAllFav, this method also closes the database after reading.
        db.close();
        return jlist;

    }

    /**
     * Number of unlock rows, counted the same way as getFavCount.
     */
    public int getUnlockCount()
    {
        String countQuery = "SELECT * FROM " + TABLE_UNLOCK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Empties the favourite table by dropping and recreating it; this column list must stay in
     * step with onCreate, or a truncated table will differ from a freshly created one.
     */
    public void truncatallFav()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_FAV + "(" +
                KEY_ID + " TEXT, " +
                KEY_SECRET + " TEXT, " +
                KEY_SERVER + " TEXT, " +
                KEY_FARM + " integer, " +
                KEY_TITLE + " TEXT, " +
                KEY_ISPRIMARY + " TEXT, " +
                KEY_ISPUBLIC + " integer, " +
                KEY_ISFRIEND + " integer, " +
                KEY_ISFAMILY + " integer , " +
                KEY_OWNER + " TEXT" +
                ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.close();

    }

    /**
     * Same drop-and-recreate for the unlock table, repeating the column list from onCreate.
     */
    public void truncatallUnlock()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNLOCK);
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_UNLOCK + "(" +
                KEY_ID + " TEXT, " +
                KEY_SECRET + " TEXT, " +
                KEY_SERVER + " TEXT, " +
                KEY_FARM + " integer, " +
                KEY_TITLE + " TEXT, " +
                KEY_ISPRIMARY + " TEXT, " +
                KEY_ISPUBLIC + " integer, " +
                KEY_ISFRIEND + " integer, " +
                KEY_ISFAMILY + " integer, " +
                KEY_OWNER + " TEXT " +
                ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.close();

    }


}
