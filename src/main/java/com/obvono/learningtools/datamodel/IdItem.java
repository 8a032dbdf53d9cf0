package com.obvono.learningtools.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

// Store a name|id combination
public class IdItem implements Parcelable {

    private long id;
    private String name;

    // Constructors
    public IdItem(String argName, long argId) {
        id = argId;
        name = argName;
    }

    // Getters
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // Show the name in the list view
    @Override
    public String toString() {
        // The name is returned as is, so a null name gives a null string.
        return name;
    }

    // Parcelable support
    public static final Parcelable.Creator<IdItem> CREATOR
            = new Parcelable.Creator<IdItem>() {
        public IdItem createFromParcel(Parcel in) {
            return new IdItem(in);
        }

        public IdItem[] newArray(int size) {
            return new IdItem[size];
        }
    };

    // Pull an id item out of a parcel
    public IdItem(Parcel in) {
        // The read order must match writeToParcel, id first and then name. Changing only one of
        // them misreads every field after the change.
        id = in.readLong();
        name = in.readString();
    }

    // Describe the contents of the parcel
    @Override
    public int describeContents() {
        return 0;
    }

    // Store the id item in a parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }
}
