package com.valrifen.uh_pf.databaseLayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.model.Person;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import java.util.ArrayList;
import java.util.Date;

/**
 * Class to interact with the database, accessed by other classes in the app.
 *
 * This database does have two tables. One will hold a persons search name, person type, and the serialized person object.
 * The second table will hold the searchName, a user's name and the date it was added.
 *
 */

public class Db {

    private DbHelper dbHelper = null;
    /**
     * Results older than this many days count as stale in shouldReplaceUhResults. The test is
     * strictly greater, so exactly 7 days still counts as fresh.
     */
    private final int NUM_DAYS_TO_KEEP_UH_RESULTS = 7;

    public Db(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * Add people to the database
     * @param people The people to be saved with the search key.
     * @param searchKey The search key used that yielded these results
     */
    public synchronized void addPeople(ArrayList<Person> people, String searchKey) {
        // Each method opens its own connection and closes it in finally, so no connection is held
        // between calls.
        SQLiteDatabase db = null;

        try {

            db = dbHelper.getWritableDatabase();

            // getPeople, getUhNames, clearUhNameResults and shouldReplaceUhResults are not
            // synchronized on this instance.
            synchronized (db) {

                for (Person person: people) {

                    // The bytes go into the BLOB column and are read back with Person.deserialize
                    // in getPeople.
                    byte[] serializedPerson = person.serialize();
                    // The enum name is the stored key. getPeople and deletePeople match on the
                    // same name() string, so renaming an enum constant leaves saved rows
                    // unmatched.
                    String socialNetworkType = person.getPersonType().name();

                    ContentValues personValues = new ContentValues();

                    // add the columns to the table and their values
                    String idStr = person.getId() + "";
                    // Stored as text to match the TEXT column.
                    personValues.put(dbHelper.COLUMN_NAME_id, idStr);
                    personValues.put(dbHelper.COLUMN_NAME_search_name, searchKey);
                    personValues.put(dbHelper.COLUMN_NAME_social_network_type, socialNetworkType);
                    personValues.put(dbHelper.COLUMN_NAME_person_object, serializedPerson);

                    // try to add the person object
                    long row = db.replace(dbHelper.TABLE_NAME_person, null, personValues);

                    // replace returns -1 on failure. A failed row is only logged, and the loop
                    // goes on with the next person.
                    if (row == -1)
                        Log.e(Constants.LOG_TAG, "Could not save row to db. Search key = " + searchKey);
                }

            }

        }

        finally {
            if (db != null && db.isOpen())
                db.close();
        }

    }

    /**
     * Delete all people from a given social network
     * @param socialNetworkType The social network type
     */
    public synchronized void deletePeople(String socialNetworkType) {
        SQLiteDatabase db = null;

        try {

            db = dbHelper.getWritableDatabase();

            String table = dbHelper.TABLE_NAME_person;
            String whereClause = dbHelper.COLUMN_NAME_social_network_type + " = ?";

            // Removes rows for every search key of that network, not just one search.
            db.delete(table, whereClause, new String[]{String.valueOf(socialNetworkType)});

        }
        finally {
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Get a list of people from the database.
     *
     * @param searchKey The search key
     * @param personType The person type, e.g. Twitter, Facebook...
     * @return The list of people, or null if none were found.
     */
    public ArrayList<Person> getPeople(String searchKey, Person.PersonType personType) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        ArrayList<Person> people = new ArrayList<>();

        try {

            db = dbHelper.getReadableDatabase();

            String searchNameCol = dbHelper.COLUMN_NAME_search_name;
            String tableName = dbHelper.TABLE_NAME_person;
            String socialNetworkCol = dbHelper.COLUMN_NAME_social_network_type;

            String query = "SELECT * FROM " + tableName + " WHERE " + searchNameCol + " = ? AND " + socialNetworkCol + " = ?";
            // String.valueOf turns a null key into the text "null". A null personType throws here
            // and is caught below.
            cursor = db.rawQuery(query, new String[]{String.valueOf(searchKey), personType.name()});

            // No rows gives null, not an empty list, so callers must check for null. The finally
            // block still closes the cursor and the db.
            if (cursor.getCount() <= 0)
                return null;

            cursor.moveToFirst();

            do {
                int serializedIndex = cursor.getColumnIndex(dbHelper.COLUMN_NAME_person_object);
                byte[] serializedPerson = cursor.getBlob(serializedIndex);

                Person p = Person.deserialize(serializedPerson);

                people.add(p);

            } while (cursor.moveToNext());

        }

        catch (Exception ex) {
            // Any failure, including a deserialize error, logs and returns null instead of a
            // partial list.
            Log.e(Constants.LOG_TAG, ex.getMessage(), ex);
            people = null;

        }

        finally {
            if (cursor != null)
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }

        return people;
    }

    /**
     * Adds a uh Name person. This is to add a name that eists on the University of Houston's website.
     *
     * @param searchKey The search key used.
     * @param personName The person Name
     */
    public synchronized void addUhName(String searchKey, String personName) {

        // Both values are trimmed before saving, and getUhNames and shouldReplaceUhResults trim
        // the key too, so lookups match. A null key or name throws before anything is written.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {

            ContentValues uhNameValues = new ContentValues();

            uhNameValues.put(dbHelper.COLUMN_NAME_uh_search_name, searchKey.trim());
            uhNameValues.put(dbHelper.COLUMN_NAME_person_name, personName.trim());

            // add the current time as the date added
            uhNameValues.put(dbHelper.COLUMN_NAME_date_added, new Date().getTime());

            // Every row carries its own timestamp, in epoch milliseconds in a REAL column, and
            // shouldReplaceUhResults reads it back with getLong.
            long row = db.replace(dbHelper.TABLE_NAME_uh_names, null, uhNameValues);

            if (row == -1)
                Log.e(Constants.LOG_TAG, "Could not save row to db. Search key = " + searchKey);

        }
        finally {
            if (db != null && db.isOpen())
                db.close();
        }

    }

    /**
     * Adds a uh Name people. This is to add a names that eists on the University of Houston's website.
     *
     * @param searchKey The search key used.
     * @param personNames The person Names
     */
    public synchronized void addUhNames(String searchKey, ArrayList<String> personNames) {
        // Each name opens and closes its own connection. The nested synchronized call does not
        // block, because Java locks are reentrant. A null list throws.
        for (String personName: personNames) {
            addUhName(searchKey, personName);
        }
    }

    /**
     * Get a list of uh names that exist on the University of Houston's website.
     *
     * @param searchKey The search key
     * @return The list of people, or null if none were found.
     */
    public ArrayList<String> getUhNames(String searchKey) {

        // Unlike getPeople, errors are not caught here. They reach the caller after the db is
        // closed.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        ArrayList<String> names = new ArrayList<>();

        try {

            String tableName = dbHelper.TABLE_NAME_uh_names;
            String searchColName = dbHelper.COLUMN_NAME_uh_search_name;

            String query = "SELECT * FROM " + tableName + " WHERE " + searchColName + " = ?";
            cursor = db.rawQuery(query, new String[]{searchKey.trim()});

            // No rows gives null. Rows whose names are all null or empty give an empty list.
            if (cursor.getCount() <= 0)
                return null;

            cursor.moveToFirst();

            do {
                int personNameIndex = cursor.getColumnIndex(dbHelper.COLUMN_NAME_person_name);
                String name = cursor.getString(personNameIndex);

                if (name != null && !name.isEmpty())
                    names.add(name);

            } while (cursor.moveToNext());

        }
        finally {
            if (cursor != null)
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }

        return names;
    }

    /**
     * Clears all peope from data table.
     */
    public synchronized void clearPeople() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {

            final String tableName = dbHelper.TABLE_NAME_person;
            db.delete(tableName, null, null);

        } finally {
            if (db != null && db.isOpen())
                db.close();
        }

    }

    /**
     * Clears all uh names from data table.
     */
    public synchronized void clearUhNames() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {

            final String tableName = dbHelper.TABLE_NAME_uh_names;
            db.delete(tableName, null, null);

        }

        finally {
            if (db != null && db.isOpen())
                db.close();
        }


    }

    /**
     * Clear uh names from the database for a given search name (i.e. the key)
     * @param searchName the search name
     */
    public void clearUhNameResults(String searchName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {

            final String tableName = dbHelper.TABLE_NAME_uh_names;
            final String searchNameCol = dbHelper.COLUMN_NAME_uh_search_name;

            final String whereClause = searchNameCol + " = ?";

            // Trimmed to match how addUhName stored the key.
            db.delete(tableName, whereClause, new String[]{String.valueOf(searchName).trim()});

        }
        finally {
            if (db != null && db.isOpen())
                db.close();
        }

    }

    /**
     * Retrieve the date and time when this search name last searched for uh results.
     * If it searched more than <NUM_DAYS_TO_KEEP_UH_RESULTS> days ago, then we need to replace the values.
     *
     * @param searchName The search name to use
     *
     * @return True if the data should be replaced, false otherwise.
     */
    public boolean shouldReplaceUhResults(String searchName) {
        boolean shouldBeReplaced = false;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {

            final String tableName = dbHelper.TABLE_NAME_uh_names;
            final String searchNameCol = dbHelper.COLUMN_NAME_uh_search_name;

            String query = "SELECT * FROM " + tableName + " WHERE " + searchNameCol + " = ?";

            // Trimmed to match how addUhName stored the key.
            cursor = db.rawQuery(query, new String[]{searchName.trim()});

            // there are no names yet, no need to delete
            if (cursor.getCount() <= 0)
                return false;

            // get the first row
            cursor.moveToFirst();

            // Only the first returned row's date is read. With no ORDER BY, which row comes first
            // is not fixed.
            String dateAddedCol = dbHelper.COLUMN_NAME_date_added;

            int dateAddedIndex = cursor.getColumnIndex(dateAddedCol);

            // retrieve the date
            long millisecondsSince1970 = cursor.getLong(dateAddedIndex);

            Date lastSearchDate = new Date(millisecondsSince1970);

            // check if the date is > than <NUM_DAYS_TO_KEEP_UH_RESULTS> from today
            Date now = new Date();
            long daysFromPreviousSearch = PeopleSearchEngine.daysBetween(lastSearchDate, now);

            // Example: if daysBetween returns 8, then 8 > 7 and the data is replaced. If it
            // returns 7, the data is kept.
            if (daysFromPreviousSearch > NUM_DAYS_TO_KEEP_UH_RESULTS) {
                shouldBeReplaced = true;
            }

        }

        finally {

            if (cursor != null)
                cursor.close();
            if (db != null && db.isOpen())
                db.close();

        }

        return shouldBeReplaced;
    }


}
