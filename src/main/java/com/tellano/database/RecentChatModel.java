/*
 * An ActiveAndroid model stored in the Recent table, one row per recent chat entry, that can also
 * be passed between components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: the int counter first, then the eleven strings. Only these
 * twelve annotated fields go into the parcel; nothing from the Model base class is written.
 */
package com.tellano.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Recent")
public class RecentChatModel extends Model implements Parcelable {

    /**
     * Each column name comes from one of the constants below, so changing a constant's value
     * renames the stored column.
     */
    @Column(name = RECENT_CHATMODEL_CHAT_COUNTER)
    public int recentChatCounter;
    @Column(name = RECENT_CHATMODEL_RECENT_USER_PIC)
    public String recentUserPic;
    @Column(name = RECENT_CHATMODEL_RECENT_USER)
    public String recentUser;
    @Column(name = RECENT_CHATMODEL_CHAT_IDENTIFIER)
    public String chatIdentifier;
    @Column(name = RECENT_CHATMODEL_FULLNAME)
    public String recentUserfullName;
    @Column(name = RECENT_CHATMODEL_USERIMAGE)
    public String userPic;
    @Column(name = RECENT_CHATMODEL_USERNAME)
    public String userName;
    @Column(name = RECENT_CHATMODEL_LAST_MESSAGE)
    public String lastMesg;
    @Column(name = RECENT_CHATMODEL_LAST_TIME)
    public String lasstTime;
    @Column(name = RECENT_CHATMODEL_IS_DELIEVERD)
    public String isDelivered;
    @Column(name = RECENT_CHATMODEL_SENT_TO)
    public String sentTo;
    @Column(name = RECENT_CHATMODEL_NAME)
    public String name;


    public static final String RECENT_CHATMODEL_CHAT_COUNTER = "recent_chat_counter";
    public static final String RECENT_CHATMODEL_RECENT_USER_PIC = "recent_user_pic";
    public static final String RECENT_CHATMODEL_RECENT_USER = "recent_user";
    public static final String RECENT_CHATMODEL_CHAT_IDENTIFIER = "chat_identifier";
    public static final String RECENT_CHATMODEL_FULLNAME = "fullname";
    public static final String RECENT_CHATMODEL_USERIMAGE = "user_pic";
    public static final String RECENT_CHATMODEL_USERNAME = "user_name";
    public static final String RECENT_CHATMODEL_LAST_MESSAGE = "last_message";
    public static final String RECENT_CHATMODEL_LAST_TIME = "last_time";
    public static final String RECENT_CHATMODEL_IS_DELIEVERD = "is_delivered";
    public static final String RECENT_CHATMODEL_SENT_TO = "send_to";
    public static final String RECENT_CHATMODEL_NAME = "name";

    /**
     * No-argument constructor, which ActiveAndroid uses when it creates models from query rows.
     */
    public RecentChatModel() {
        super();
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recentChatCounter);
        dest.writeString(this.recentUserPic);
        dest.writeString(this.recentUser);
        dest.writeString(this.chatIdentifier);
        dest.writeString(this.recentUserfullName);
        dest.writeString(this.userPic);
        dest.writeString(this.userName);
        dest.writeString(this.lastMesg);
        dest.writeString(this.lasstTime);
        dest.writeString(this.isDelivered);
        dest.writeString(this.sentTo);
        dest.writeString(this.name);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; any mismatch would put
     * values into the wrong fields.
     */
    protected RecentChatModel(Parcel in) {
        this.recentChatCounter = in.readInt();
        this.recentUserPic = in.readString();
        this.recentUser = in.readString();
        this.chatIdentifier = in.readString();
        this.recentUserfullName = in.readString();
        this.userPic = in.readString();
        this.userName = in.readString();
        this.lastMesg = in.readString();
        this.lasstTime = in.readString();
        this.isDelivered = in.readString();
        this.sentTo = in.readString();
        this.name = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; newArray supplies arrays of the requested size for
     * typed array reads.
     */
    public static final Creator<RecentChatModel> CREATOR = new Creator<RecentChatModel>() {
        @Override
        public RecentChatModel createFromParcel(Parcel source) {
            return new RecentChatModel(source);
        }

        @Override
        public RecentChatModel[] newArray(int size) {
            return new RecentChatModel[size];
        }
    };
}
