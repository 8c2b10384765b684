/*
 * Defines one chat message as a row of the ActiveAndroid table "ChatTable" that can also be
 * flattened into an Android Parcel. Each public field is bound to a column through the name
 * constants, so the same object is saved and loaded as a database row. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR is how the platform
 * reaches that constructor.
 */
package com.tellano.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Chat Table
 */
@Table(name = "ChatTable")
public class ChatModel extends Model implements Parcelable
{

    public static final String CHATMODEL_RECENT_USER = "recent_user";
    public static final String CHATMODEL_RECENT_USER_PIC = "recent_user_pic";
    public static final String CHATMODEL_RECEIVER_FULLNAME = "receiver_fullName";
    public static final String CHATMODEL_IDENTIFIER = "chat_identifier";
    public static final String CHATMODEL_ID = "chat_jf_id";
    public static final String CHATMODEL_IS_MINE = "is_mine";
    public static final String CHATMODEL_IS_DELIVERED = "is_delivered";
    public static final String CHATMODEL_TEXT = "text_message";
    public static final String CHATMODEL_SENDER = "sender";
    public static final String CHATMODEL_SENDER_NAME = "sender_name";
    public static final String CHATMODEL_SENDER_FULLNAME = "sender_fullName";
    public static final String CHATMODEL_SENDER_IMAGE = "sender_image";
    public static final String CHATMODEL_TIME_DELIVERED = "time_delivered";
    public static final String CHATMODEL_RECEIVER = "receiver";
    public static final String CHATMODEL_IS_ONLINE = "is_online";
    public static final String CHATMODEL_DOC_NAME = "doc_name";
    public static final String CHATMODEL_MESSAGE_TYPE = "message_type";
    public static final String CHATMODEL_FILE_URL = "file_url";
    public static final String CHATMODEL_VIDEO_THUMBNAIL = "poster";

    @Column(name = CHATMODEL_RECEIVER_FULLNAME)
    public String receiverFullName;

    @Column(name = CHATMODEL_RECENT_USER)
    public String recentUser;

    @Column(name = CHATMODEL_RECENT_USER_PIC)
    public String recentUserPic;

    @Column(name = CHATMODEL_IDENTIFIER)
    public String chatIdentifier;

    @Column(name = CHATMODEL_ID)
    public String chatJFId;

    /**
     * The only boolean field, which is why the Parcel code handles it as a byte rather than a
     * string.
     */
    @Column(name = CHATMODEL_IS_MINE)
    public boolean isMine;

    /**
     * Kept as a String, as isOnline is, so any text the caller assigns is stored and parcelled
     * without conversion.
     */
    @Column(name = CHATMODEL_IS_DELIVERED)
    public String isDelivered;

    @Column(name = CHATMODEL_TEXT)
    public String textMessage;

    @Column(name = CHATMODEL_SENDER)
    public String sender;

    @Column(name = CHATMODEL_SENDER_NAME)
    public String senderName;

    @Column(name = CHATMODEL_SENDER_FULLNAME)
    public String senderFullName;

    @Column(name = CHATMODEL_SENDER_IMAGE)
    public String senderImage;

    /**
     * Stored in the column "time_delivered", even though the field is named time.
     */
    @Column(name = CHATMODEL_TIME_DELIVERED)
    public String time;

    @Column(name = CHATMODEL_RECEIVER)
    public String receiver;

    @Column(name = CHATMODEL_IS_ONLINE)
    public String isOnline;

    @Column(name = CHATMODEL_DOC_NAME)
    public String docName;

    @Column(name = CHATMODEL_MESSAGE_TYPE)
    public String messageType;

    @Column(name = CHATMODEL_FILE_URL)
    public String fileURL;

    @Column(name = CHATMODEL_VIDEO_THUMBNAIL)
    public String thumbnail;

    /**
     * Declaring the protected Parcel constructor removes Java's implicit default constructor, so
     * this public no-argument one is written out explicitly.
     */
    public ChatModel() {
    }

    /**
     * Zero means the parcelled data holds no file descriptors; every field written is a string or
     * a byte.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.receiverFullName);
        dest.writeString(this.recentUser);
        dest.writeString(this.recentUserPic);
        dest.writeString(this.chatIdentifier);
        dest.writeString(this.chatJFId);
        // Encodes the boolean as 1 or 0, since it goes into the Parcel as a single byte.
        dest.writeByte(this.isMine ? (byte) 1 : (byte) 0);
        dest.writeString(this.isDelivered);
        dest.writeString(this.textMessage);
        dest.writeString(this.sender);
        dest.writeString(this.senderName);
        dest.writeString(this.senderFullName);
        dest.writeString(this.senderImage);
        dest.writeString(this.time);
        dest.writeString(this.receiver);
        dest.writeString(this.isOnline);
        dest.writeString(this.docName);
        dest.writeString(this.messageType);
        dest.writeString(this.fileURL);
        dest.writeString(this.thumbnail);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Parcel data carries no field
     * names, so position alone decides which value lands in which field.
     */
    protected ChatModel(Parcel in) {
        this.receiverFullName = in.readString();
        this.recentUser = in.readString();
        this.recentUserPic = in.readString();
        this.chatIdentifier = in.readString();
        this.chatJFId = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true round-trips correctly.
        this.isMine = in.readByte() != 0;
        this.isDelivered = in.readString();
        this.textMessage = in.readString();
        this.sender = in.readString();
        this.senderName = in.readString();
        this.senderFullName = in.readString();
        this.senderImage = in.readString();
        this.time = in.readString();
        this.receiver = in.readString();
        this.isOnline = in.readString();
        this.docName = in.readString();
        this.messageType = in.readString();
        this.fileURL = in.readString();
        this.thumbnail = in.readString();
    }

    /**
     * Parcelable requires this public static field; the platform calls createFromParcel to rebuild
     * a ChatModel from parcelled data.
     */
    public static final Parcelable.Creator<ChatModel> CREATOR = new Parcelable.Creator<ChatModel>() {
        @Override
        public ChatModel createFromParcel(Parcel source) {
            return new ChatModel(source);
        }

        @Override
        public ChatModel[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null, ready for the
            // platform to fill.
            return new ChatModel[size];
        }
    };
}
