package com.tellano.xmpp;

import android.content.ContentProviderClient;
import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.tellano.beans.RecentChatBean;
import com.tellano.database.ChatModel;
import com.tellano.database.RecentChatModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat history on this device: every message as a ChatModel row, and one RecentChatModel row
 * per chat partner with the last message and the number of unread ones. Both live in the
 * ActiveAndroid database that ActiveAndroidContentProvider sets up, so they outlast restarts until
 * log-out clears them.
 */
public class ChatDBHandler {

    /**
     * The authority of ActiveAndroidContentProvider in the manifest.
     */
    private static final String PROVIDER_AUTHORITY = "com.tellano";

    private static final String RECENT_USER_IS = "LOWER(" + RecentChatModel.RECENT_CHATMODEL_RECENT_USER + ") = LOWER(?)";

    /**
     * Android creates ActiveAndroidContentProvider, which opens the database, when the process
     * starts; asking for the provider here creates it where nothing has yet (Robolectric starts no
     * providers by itself).
     */
    public ChatDBHandler(Context context) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(PROVIDER_AUTHORITY);
        if (client != null) {
            client.release();
        }
    }

    /**
     * The messages between the two users, oldest first.
     */
    public ArrayList<ChatModel> getUsersChats(String sender, String receiver) {
        String between = "(" + ChatModel.CHATMODEL_SENDER + " = ? AND " + ChatModel.CHATMODEL_RECEIVER + " = ?) OR ("
                + ChatModel.CHATMODEL_SENDER + " = ? AND " + ChatModel.CHATMODEL_RECEIVER + " = ?)";
        List<ChatModel> chats = new Select().from(ChatModel.class)
                .where(between, sender, receiver, receiver, sender)
                .orderBy("Id ASC")
                .execute();
        return new ArrayList<ChatModel>(chats);
    }

    /**
     * Stores a message and moves its chat to the top of the recent chats, keeping the unread
     * count. isSent tells the user's own message from a received one: the partner's full name is
     * the receiver's in the first and the sender's in the second.
     */
    public void saveChat(ChatModel chat, boolean isSent) {
        chat.save();
        RecentChatModel recent = new RecentChatModel();
        RecentChatModel previous = findRecent(chat.recentUser);
        if (previous != null) {
            recent.recentChatCounter = previous.recentChatCounter;
            new Delete().from(RecentChatModel.class).where(RECENT_USER_IS, chat.recentUser).execute();
        }
        String partnerName = isSent ? chat.receiverFullName : chat.senderFullName;
        recent.recentUser = chat.recentUser;
        recent.userName = chat.recentUser;
        recent.recentUserPic = chat.recentUserPic;
        recent.userPic = chat.recentUserPic;
        recent.recentUserfullName = partnerName;
        recent.name = partnerName;
        recent.chatIdentifier = chat.chatIdentifier;
        recent.lastMesg = chat.textMessage;
        recent.lasstTime = chat.time;
        recent.isDelivered = chat.isDelivered;
        recent.sentTo = chat.receiver;
        recent.save();
    }

    /**
     * Puts the uploaded file's address, and a video's poster, on the message with this id (the
     * latest one, should two share it). Returns the message, or null when there is none.
     */
    public ChatModel updateChat(String chatJFId, String fileUrl, String thumbnail) {
        ChatModel chat = new Select().from(ChatModel.class)
                .where(ChatModel.CHATMODEL_ID + " = ?", chatJFId)
                .orderBy("Id DESC")
                .executeSingle();
        if (chat != null) {
            chat.fileURL = fileUrl;
            chat.thumbnail = thumbnail;
            chat.save();
        }
        return chat;
    }

    /**
     * Counts one more unread message in the chat with this partner.
     */
    public void updateRecentCounter(String recentUser) {
        RecentChatModel recent = findRecent(recentUser);
        if (recent != null) {
            recent.recentChatCounter++;
            recent.save();
        }
    }

    /**
     * Sets the unread count of the chat with this partner, to 0 when the chat is read.
     */
    public void updateRecentCounterToZero(String recentUser, int count) {
        RecentChatModel recent = findRecent(recentUser);
        if (recent != null) {
            recent.recentChatCounter = count;
            recent.save();
        }
    }

    /**
     * The recent chats, the latest first.
     */
    public ArrayList<RecentChatBean> getRecentChats() {
        List<RecentChatModel> rows = new Select().from(RecentChatModel.class).orderBy("Id DESC").execute();
        ArrayList<RecentChatBean> chats = new ArrayList<RecentChatBean>();
        for (RecentChatModel row : rows) {
            RecentChatBean bean = new RecentChatBean();
            bean.setRecentUser(row.recentUser);
            bean.setUserName(row.userName);
            bean.setRecentUserPic(row.recentUserPic);
            bean.setUserPic(row.userPic);
            bean.setRecentUserFullName(row.recentUserfullName);
            bean.setName(row.name);
            bean.setLastMesg(row.lastMesg);
            bean.setLasstTime(row.lasstTime);
            bean.setIsDelivered(row.isDelivered);
            bean.setSentTo(row.sentTo);
            bean.setRecentChatCounter(row.recentChatCounter);
            chats.add(bean);
        }
        return chats;
    }

    /**
     * Deletes every message and recent chat, at log-out.
     */
    public void clearDatabase() {
        new Delete().from(ChatModel.class).execute();
        new Delete().from(RecentChatModel.class).execute();
    }

    private RecentChatModel findRecent(String recentUser) {
        return new Select().from(RecentChatModel.class).where(RECENT_USER_IS, recentUser).executeSingle();
    }
}
