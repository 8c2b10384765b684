package com.tellano.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A supplier experience from the experiences list (SupplierExpereinceData) or a user's
 * user_experiences; flag is its image. Two are equal when their ids are, as
 * SupplierExperienceActivity's de-duplication expects.
 */
public class ExperienceModel implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String flag;
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ExperienceModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected ExperienceModel(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        flag = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<ExperienceModel> CREATOR = new Creator<ExperienceModel>() {
        @Override
        public ExperienceModel createFromParcel(Parcel source) {
            return new ExperienceModel(source);
        }

        @Override
        public ExperienceModel[] newArray(int size) {
            return new ExperienceModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof ExperienceModel && Objects.equals(id, ((ExperienceModel) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(flag);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }
}
