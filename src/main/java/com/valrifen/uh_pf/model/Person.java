/*
 * Models one person found by a search, with a display name, profile and image URLs, an id, a
 * screen name and a source network. It moves between components as a Parcelable and has two byte
 * forms: default Java serialization, and the explicit serialize/deserialize pair, whose field
 * order differs from the Parcel order. equals, hashCode and compareTo all look only at id.
 */
package com.valrifen.uh_pf.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.valrifen.uh_pf.classes.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Locale;

public class Person implements Parcelable, Serializable, Comparable<Person> {
	private static final long serialVersionUID = 1L;
	
	private String displayName = "";
	private String profileUrl  = "";
	private String imageUrl    = "";
	private String id          = "";
	private PersonType personType = PersonType.NOT_SET;
	private String screenName = "";	
	
	// <- Parcelable ->
	public Person(Parcel source) {
		this.displayName = source.readString();
		this.profileUrl = source.readString();
		this.imageUrl = source.readString();	
		this.screenName = source.readString();
		this.id = source.readString();
		// valueOf needs the exact constant name that writeToParcel writes with name(), or it
		// throws IllegalArgumentException.
		this.personType = PersonType.valueOf(source.readString());
	}
	// <- Parcelable ->	
	
	public Person(String dName, String pUrl, String iUrl, PersonType type) {
		// id and screenName keep their defaults here; callers chain setId and setScreenname, as
		// deserialize does.
		this.displayName = dName;
		this.profileUrl = pUrl;
		this.imageUrl = iUrl;
		this.personType = type;
	}
	
	/**
	 * For an imageUrl ending in "?sz=50", setImageSize(100) leaves "?sz=100". It changes this
	 * object and returns it for chaining.
	 */
	public Person setImageSize(int size) {
		// replaces everything after the "sz=" token with the new size
		imageUrl = imageUrl.substring(0, imageUrl.indexOf("sz=")+ 3) + size;
		return this;		
	}
	
	public PersonType getPersonType() {
		return this.personType;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
	
	public String getProfileUrl() {
		return this.profileUrl;
	}
	
	public String getImageUrl() {
		return this.imageUrl;
	}
	
	public Person setId(String id) {
		this.id = id;
		return this;			
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getScreenname() {
		return this.screenName;			
	}

	public Person setScreenname(String sn) {
		this.screenName = sn;
		return this;
	}
	
	// <- Parcelable ->
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags apply.
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.displayName);
		dest.writeString(this.profileUrl);
		dest.writeString(this.imageUrl);		
		dest.writeString(this.screenName);		
		dest.writeString(this.id);
		dest.writeString(this.personType.name());
	}

	/**
	 * Parcelable requires this static CREATOR; it rebuilds a Person through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) { 
            return new Person(in); 
        }

        @Override
        public Person[] newArray(int size) { 
            return new Person[size]; 
        } 
    };
    // <- Parcelable ->    
    
    public byte[] serialize() {
    	// Stays null if any write fails; the error is logged and null is returned.
    	byte[] bs = null;
    	try{    	
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	ObjectOutputStream objOutStream = new ObjectOutputStream(baos);
	    	objOutStream.writeObject(this.displayName);
	    	objOutStream.writeObject(this.profileUrl);	    	
	    	objOutStream.writeObject(this.imageUrl);	
	    	objOutStream.writeObject(this.id);
	    	// The enum is stored by its constant name, so after a constant is renamed, older bytes
	    	// deserialize to null.
	    	objOutStream.writeObject(this.personType);
	    	// Here screenName comes after id and personType, unlike in writeToParcel, so these
	    	// bytes can only be read back by deserialize.
	    	objOutStream.writeObject(this.screenName);
	    	objOutStream.close();
	    	bs = baos.toByteArray(); 
    	} catch(Exception e) {
    		Log.e(Constants.LOG_TAG, "Could not serialize Person obj. " + e.getMessage(), e);
    	}  
    	return bs;
    }
    
    /**
     * Returns null on stream or class errors; reads fields in the order serialize writes them.
     */
    public static Person deserialize(byte[] b) {
    	Person p = null;
    	try {
	    	// A null array throws NullPointerException here, which none of the catches handle.
	    	ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
	    	String dsplyName = (String)in.readObject();
	    	String prflUrl = (String)in.readObject();	    	
	    	String imgUrl = (String)in.readObject();
	    	String _id = (String)in.readObject();
	    	PersonType pType = (PersonType)in.readObject();
	    	String sn = (String)in.readObject();
	    	
	    	in.close();
	    	p = new Person(dsplyName, prflUrl, imgUrl, pType).setId(_id).setScreenname(sn);
    	} catch(StreamCorruptedException e){
    		Log.e(Constants.LOG_TAG, e.getMessage(), e);
    	} catch(IOException e) {
    		Log.e(Constants.LOG_TAG, e.getMessage(), e);
    	} catch(ClassNotFoundException e) {
    		Log.e(Constants.LOG_TAG, e.getMessage(), e);    		
    	}
		return p;
    }
	
	public enum PersonType {
		GOOGLE_PLUS,
		TWITTER,
		FACEBOOK,
		NOT_SET
	}

	@Override
	public int compareTo(Person otherPerson) {
		// Orders by id with String.compareTo, which is case-sensitive: "B" sorts before "a".
		return id.compareTo(otherPerson.getId());
	}
	
	@Override
	public boolean equals(Object p) {
		boolean equals = false;
		if(p instanceof Person) {
			// Only id decides equality, ignoring case, so ids "ABC" and "abc" match whatever the
			// other fields hold.
			equals = this.id.equalsIgnoreCase(((Person)p).getId());
		}		
		return equals;
	}

	@Override
	public int hashCode() {
		// Equal ids ignoring case give equal hashes, as equals requires.
		return this.id.toLowerCase(Locale.ROOT).hashCode();
	}
}
