/*
 * Checks two static helpers of PeopleSearchEngine under plain JUnit, without Robolectric.
 * combineUniquely merges two person lists, keeps the first list's order, adds ids from the second
 * list that are not yet present, and treats null as empty. daysBetween counts only whole days
 * elapsed.
 */
package com.valrifen.uh_pf.util;

import com.valrifen.uh_pf.model.Person;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class PeopleSearchEngineTest {

    private static ArrayList<Person> people(String... ids) {
        ArrayList<Person> people = new ArrayList<>();
        for (String id : ids)
            people.add(new Person(id, "", "", Person.PersonType.GOOGLE_PLUS).setId(id));
        return people;
    }

    @Test
    public void combineUniquelyKeepsFirstListFirstWithoutRepeats() {
        // Worked case: 2 and 1 are kept in that order, then from the second list 1 is skipped, 3
        // is added and 2 is skipped, giving 2, 1, 3.
        assertEquals(people("2", "1", "3"), PeopleSearchEngine.combineUniquely(people("2", "1"), people("1", "3", "2")));
        assertEquals(people("1"), PeopleSearchEngine.combineUniquely(null, people("1")));
        assertEquals(people("1"), PeopleSearchEngine.combineUniquely(people("1"), null));
        // Two nulls give an empty list, not null.
        assertEquals(people(), PeopleSearchEngine.combineUniquely(null, null));
    }

    @Test
    public void daysBetweenCountsWholeDays() {
        Date from = new Date(1000000000000L);
        long day = 86400000L;
        // One millisecond short of one day gives 0, and one millisecond short of eight days gives
        // 7, so partial days are dropped.
        assertEquals(Arrays.asList(0L, 7L, 7L, 8L), Arrays.asList(
                PeopleSearchEngine.daysBetween(from, new Date(from.getTime() + day - 1)),
                PeopleSearchEngine.daysBetween(from, new Date(from.getTime() + 7 * day)),
                PeopleSearchEngine.daysBetween(from, new Date(from.getTime() + 8 * day - 1)),
                PeopleSearchEngine.daysBetween(from, new Date(from.getTime() + 8 * day))));
    }
}
