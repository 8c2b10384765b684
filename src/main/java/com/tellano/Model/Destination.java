package com.tellano.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A place from the bundled destinations database or from a user's destinations and wishlist: a
 * destination, a region or a country (type), with the display name built from its parts.
 */
public class Destination implements Parcelable {

    private String id;
    private String destName;
    private String region;
    private String country;
    private String type;
    private String fullName;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A place is its id and type, the pair ProfileEditActivity sends to the server; the pickers
     * rely on this to drop doubles through a HashSet and to mark search results already chosen,
     * whatever their selected flag.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Destination)) {
            return false;
        }
        Destination other = (Destination) o;
        return Objects.equals(id, other.id) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }

    public Destination() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected Destination(Parcel in) {
        id = in.readString();
        destName = in.readString();
        region = in.readString();
        country = in.readString();
        type = in.readString();
        fullName = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(destName);
        dest.writeString(region);
        dest.writeString(country);
        dest.writeString(type);
        dest.writeString(fullName);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }
}
