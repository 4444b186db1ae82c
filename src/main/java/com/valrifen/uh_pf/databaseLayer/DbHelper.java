/*
 * Opens or creates the local SQLite database and supplies the table and column names that callers
 * use to build their queries. SQLiteOpenHelper calls onCreate the first time the database is
 * opened, and onUpgrade when DB_VERSION is higher than the version already stored.
 */
package com.valrifen.uh_pf.databaseLayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * The database helper class. Users of this code should have no contact with this class, just Db.java.
 *
 */

public class DbHelper extends SQLiteOpenHelper {

    // version
    private static final int DB_VERSION = 1;

    // db name
    private static final String DB_NAME = "people.db";

    // table 1
    public final String TABLE_NAME_person = "people";
    /**
     * Plain TEXT with no key or unique constraint, so replace() on this table never finds a row to
     * overwrite and always inserts.
     */
    public final String COLUMN_NAME_id = "ID";
    public final String COLUMN_NAME_search_name = "search_name";
    public final String COLUMN_NAME_social_network_type = "social_network";
    public final String COLUMN_NAME_person_object = "person";

    // table 2
    public final String TABLE_NAME_uh_names = "uh_names";
    /**
     * Same string as COLUMN_NAME_search_name, but used for the uh_names table.
     */
    public final String COLUMN_NAME_uh_search_name = "search_name";
    public final String COLUMN_NAME_person_name = "person_full_name";
    /**
     * Declared REAL, though the values written are millisecond timestamps from Date.getTime(),
     * which are read back with getLong.
     */
    public final String COLUMN_NAME_date_added = "date_added";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // the people table sql statement
        String sql = "CREATE TABLE " + TABLE_NAME_person + " (" + COLUMN_NAME_id + " TEXT, " + COLUMN_NAME_search_name + " TEXT, " + COLUMN_NAME_social_network_type + " TEXT, " + COLUMN_NAME_person_object + " BLOB);";
        db.execSQL(sql);

        // the uh_names table
        sql = "CREATE TABLE " + TABLE_NAME_uh_names + " (" + COLUMN_NAME_uh_search_name + " TEXT, " + COLUMN_NAME_person_name + " TEXT, " + COLUMN_NAME_date_added + " REAL);";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables and recreates them empty, so all stored rows are lost on any version
        // change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_person);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_uh_names);
        onCreate(db);

    }
}
