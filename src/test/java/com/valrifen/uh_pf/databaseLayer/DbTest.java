/*
 * Tests Db directly on the application's database. It covers people stored per search key and
 * network type, directory names stored per first name, the age rule for replacing directory names,
 * and the schema upgrade. The age test writes date_added through DbHelper's raw database, in the
 * same table that Db reads. Empty results come back as null rather than an empty list, and the
 * asserts depend on that.
 */
package com.valrifen.uh_pf.databaseLayer;

import android.database.sqlite.SQLiteDatabase;

import com.valrifen.uh_pf.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbTest {

    private final Db db = new Db(RuntimeEnvironment.getApplication());

    /**
     * Each id fills every field, so "1" gives Name 1, url1, img1 and screen name sn1, and the
     * equality checks cover them all.
     */
    private static ArrayList<Person> people(Person.PersonType type, String... ids) {
        ArrayList<Person> people = new ArrayList<>();
        for (String id : ids)
            people.add(new Person("Name " + id, "url" + id, "img" + id, type).setId(id).setScreenname("sn" + id));
        return people;
    }

    @Test
    public void storesPeoplePerSearchKeyAndNetwork() {
        db.addPeople(people(Person.PersonType.TWITTER, "1", "2"), "Alex Sample");
        // Same search key but a different network, so getPeople must filter on both.
        db.addPeople(people(Person.PersonType.FACEBOOK, "3"), "Alex Sample");

        ArrayList<Person> twitter = db.getPeople("Alex Sample", Person.PersonType.TWITTER);
        // The list equals a freshly built one, so the order and every field that Person.equals
        // checks survive the round trip.
        assertEquals(people(Person.PersonType.TWITTER, "1", "2"), twitter);
        assertEquals("sn2", twitter.get(1).getScreenname());
        assertNull(db.getPeople("Maria Lopez", Person.PersonType.TWITTER));

        // Deleting by the type's name removes that network's rows under every key and leaves
        // Facebook's rows.
        db.deletePeople(Person.PersonType.TWITTER.name());
        assertNull(db.getPeople("Alex Sample", Person.PersonType.TWITTER));
        assertEquals(1, db.getPeople("Alex Sample", Person.PersonType.FACEBOOK).size());
        db.clearPeople();
        assertNull(db.getPeople("Alex Sample", Person.PersonType.FACEBOOK));
    }

    @Test
    public void storesDirectoryNamesPerFirstName() {
        // Stored with spaces around the first name and read back without them, so the keys match
        // after trimming.
        db.addUhNames(" Alex ", new ArrayList<>(Arrays.asList("Alex Chen", "Alex Rivera")));
        db.addUhName("Maria", "Maria Lopez");

        assertEquals(Arrays.asList("Alex Chen", "Alex Rivera"), db.getUhNames("Alex"));
        // Clears only Alex's names; Maria's stay.
        db.clearUhNameResults("Alex");
        assertNull(db.getUhNames("Alex"));
        assertEquals(Arrays.asList("Maria Lopez"), db.getUhNames("Maria"));
        db.clearUhNames();
        assertNull(db.getUhNames("Maria"));
    }

    @Test
    public void replacesDirectoryNamesOlderThanSevenDays() {
        // With no stored names there is nothing to replace.
        assertFalse(db.shouldReplaceUhResults("Alex"));
        db.addUhName("Alex", "Alex Chen");
        assertFalse(db.shouldReplaceUhResults("Alex"));

        SQLiteDatabase sql = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String update = "UPDATE uh_names SET date_added = ?";
        // The limit lies between these two ages: 7 days plus a minute is kept, and 8 days plus a
        // minute is replaced.
        sql.execSQL(update, new Object[] { System.currentTimeMillis() - 7 * 86400000L - 60000 });
        assertFalse(db.shouldReplaceUhResults("Alex"));
        sql.execSQL(update, new Object[] { System.currentTimeMillis() - 8 * 86400000L - 60000 });
        assertTrue(db.shouldReplaceUhResults("Alex"));
        sql.close();
    }

    @Test
    public void upgradeRecreatesTheTables() {
        db.addUhName("Alex", "Alex Chen");
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase sql = helper.getWritableDatabase();
        // An upgrade from version 1 to 2 drops the stored names, as the empty lookup below shows.
        helper.onUpgrade(sql, 1, 2);
        sql.close();
        assertNull(db.getUhNames("Alex"));
    }
}
