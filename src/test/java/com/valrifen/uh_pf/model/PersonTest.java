/*
 * Checks Person on one Twitter person with id AbC. A copy made through serialize and deserialize,
 * and one made through a Parcel, must each keep every field. The image size must be rewritten in
 * the sz query value. Equality and hashing are expected to go by id alone, without regard to case,
 * name or type. A bitmap wrapper must store PNG bytes.
 */
package com.valrifen.uh_pf.model;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * JUnit builds a new test instance for each test method, so the size change made to this field
     * in imageSizeEqualityAndOrder does not reach the other tests.
     */
    private final Person person = new Person("Alex Sample", "https://twitter.com/alexsample",
            "http://img/photo.png?sz=50", Person.PersonType.TWITTER).setId("AbC").setScreenname("alexsample");

    @Test
    public void serializedCopyKeepsEveryField() {
        Person copy = Person.deserialize(person.serialize());
        assertEquals("AbC", copy.getId());
        assertEquals(Person.PersonType.TWITTER, copy.getPersonType());
        assertEquals("alexsample", copy.getScreenname());
        assertEquals("Alex Sample", copy.getDisplayName());
        assertEquals("http://img/photo.png?sz=50", copy.getImageUrl());
    }

    @Test
    public void parcelKeepsEveryField() {
        Parcel parcel = Parcel.obtain();
        person.writeToParcel(parcel, 0);
        // Rewinds to the start of the written data; without this, createFromParcel would begin
        // reading at the end, after the last value written.
        parcel.setDataPosition(0);
        Person copy = Person.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("Alex Sample", "https://twitter.com/alexsample", "http://img/photo.png?sz=50", "alexsample", "AbC"),
                Arrays.asList(copy.getDisplayName(), copy.getProfileUrl(), copy.getImageUrl(), copy.getScreenname(), copy.getId()));
        assertEquals(Person.PersonType.TWITTER, copy.getPersonType());

        // A person in an intent's extras carries no file descriptor.
        Bundle extras = new Bundle();
        // A Person is put in a Bundle as an intent would carry it; hasFileDescriptors must stay
        // false for it to travel in extras.
        extras.putParcelable("person", new Person("Other", "", "", Person.PersonType.GOOGLE_PLUS).setId("abd"));
        assertFalse(extras.hasFileDescriptors());
    }

    @Test
    public void imageSizeEqualityAndOrder() {
        // setImageSize returns the same person so the call chains; sz=50 becomes sz=200 while the
        // rest of the address is kept.
        assertEquals("http://img/photo.png?sz=200", person.setImageSize(200).getImageUrl());
        Person sameId = new Person("Other", "", "", Person.PersonType.GOOGLE_PLUS).setId("abc");
        assertEquals(person, sameId);
        assertEquals(1, new HashSet<>(Arrays.asList(person, sameId)).size());
        // The name and type match person here and only the id differs, so inequality comes from
        // the id.
        assertNotEquals(person, new Person("Alex Sample", "", "", Person.PersonType.TWITTER).setId("abd"));
        // compareTo does not follow equals: the two are equal, yet person sorts first.
        assertEquals(-1, Integer.signum(person.compareTo(sameId)));
    }

    @Test
    public void bitmapBecomesPngBytes() {
        byte[] bytes = BitmapDataObject.createSerializableBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).imageByteArray;
        // These four bytes begin every PNG file's signature, so a match shows the bitmap was
        // compressed as PNG.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(bytes, 4));
    }
}
