package com.tellano.chat;

import static com.tellano.activity.StartUpTest.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;
import com.google.android.material.tabs.TabLayout;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.ImageViewActivity;
import com.tellano.activity.MainActivity;
import com.tellano.beans.UserBean;
import com.tellano.database.ChatModel;
import com.tellano.fragment.ui.FeedTest;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.xmpp.ChatDBHandler;
import com.tellano.xmpp.MediaChatUploadService;
import com.tellano.xmpp.XmlDomGenerator;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tellanoserver.BackendServer;

/**
 * Chat: the chat tab's jauntiers and recent chats, and ChatActivity talking over prosody
 * with a partner logged in as another XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private BackendServer mServer;
    private XMPPConnection mPartner;
    private final List<String> mReceived = new CopyOnWriteArrayList<>();
    private String mAna, mBob;

    @After
    public void stop() {
        if (mPartner != null) {
            mPartner.disconnect();
        }
        mServer.stop();
    }

    /**
     * Signs up Ana (on the device, following Bob) and Bob (logged in to prosody as the partner),
     * under names new to prosody, which keeps its accounts and offline messages between runs.
     */
    private JSONObject[] anaAndBob() throws Exception {
        mServer = Backend.start();
        String run = Long.toString(System.nanoTime() % 100000000L, 36);
        mAna = "ana" + run;
        mBob = "bob" + run;
        JSONObject[] ana = Backend.signUp(mAna, "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp(mBob, "9000000002", "Traveller");
        Backend.post("invite/users", ana[0].getString("token"), new JSONObject().put("user_ids", bob[1].getString("id")));
        Backend.storeSession(ana);
        mPartner = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.example"));
        mPartner.connect();
        mPartner.login(mBob, "XMPP_PASSWORD_PLACEHOLDER");
        mPartner.addPacketListener(packet -> mReceived.add(((Message) packet).getBody()), new MessageTypeFilter(Message.Type.chat));
        return bob;
    }

    /** Bob's client sends a text to Ana as the app's own client writes it. */
    private void bobSays(String text) {
        ChatModel chat = new ChatModel();
        chat.messageType = "text";
        chat.textMessage = text;
        chat.senderName = mBob;
        chat.senderFullName = mBob;
        chat.senderImage = "";
        chat.receiver = mAna;
        chat.receiverFullName = mAna;
        Message message = new Message(mAna + "@chat.example", Message.Type.chat);
        message.setBody(XmlDomGenerator.createxmlDoument(chat));
        mPartner.sendPacket(message);
    }

    /** Opens the chat screen the app started, as the system does, with the app's task on top. */
    private static ActivityController<ChatActivity> openChat(Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 2;
        task.topActivity = intent.getComponent();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Clicks the first row of the list once it is laid out. */
    private static void clickRow(RecyclerView list, int id) {
        Backend.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
    }

    @Test
    public void chatWithAJauntierBothWaysAndFromTheRecentChats() throws Exception {
        JSONObject[] bob = anaAndBob();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.navigation_chat).performClick();
        Backend.runUntil(() -> main.findViewById(R.id.tabLayout) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        Backend.runUntil(() -> shows(root, "@" + mBob));
        clickRow(main.findViewById(R.id.lvJauntiers), R.id.container);

        mainController.pause();
        ActivityController<ChatActivity> chatController = openChat(shadowOf(main).getNextStartedActivity());
        ChatActivity chat = chatController.get();
        View chatRoot = chat.getWindow().getDecorView();
        Backend.runUntil(() -> chat.findViewById(R.id.isOnline).getVisibility() == View.VISIBLE);
        ((EditText) chat.findViewById(R.id.edt_post_message)).setText("Hi Bob");
        chat.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(() -> !mReceived.isEmpty());
        assertTrue(mReceived.get(0), mReceived.get(0).contains("<text>Hi Bob</text>"));
        Backend.runUntil(() -> shows(chatRoot, "Hi Bob"));
        bobSays("Hi Ana");
        bobSays("How is Lisbon?");
        Backend.runUntil(() -> shows(chatRoot, "Hi Ana") && shows(chatRoot, "How is Lisbon?"));

        chat.findViewById(R.id.iv_back).performClick();
        assertTrue(chat.isFinishing());
        chatController.pause().stop().destroy();
        mainController.resume();
        bobSays("Still there?");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Backend.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        main.findViewById(R.id.navigation_feed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.navigation_chat).performClick();
        Backend.runUntil(() -> shows(root, "Still there?"));
        RecyclerView recent = main.findViewById(R.id.rvRecentChat);
        assertEquals("1", ((TextView) recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_chat_counter)).getText().toString());
        clickRow(recent, R.id.rl_recent_chat_container);

        mainController.pause();
        ChatActivity again = openChat(shadowOf(main).getNextStartedActivity()).get();
        View againRoot = again.getWindow().getDecorView();
        List<String> history = new ArrayList<>();
        for (ChatModel message : ChatActivity.mChatList) {
            history.add(message.textMessage);
        }
        assertEquals(Arrays.asList("Hi Bob", "Hi Ana", "How is Lisbon?", "Still there?"), history);
        assertEquals(0, new ChatDBHandler(again).getRecentChats().get(0).getRecentChatCounter());
        Backend.runUntil(() -> shows(againRoot, "Still there?"));
        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.tv_user_name).performClick();
        Backend.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent profile = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob[1].getInt("id"), profile.getIntExtra("userId", 0));
    }

    /** A message that arrives after the open chat was paused and resumed is listed once. */
    @Test
    public void aMessageAfterPauseAndResumeShowsOnce() throws Exception {
        anaAndBob();
        UserBean partner = new UserBean();
        partner.setUserName(mBob);
        partner.setName(mBob);
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcel", partner);
        ActivityController<ChatActivity> chatController = openChat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("bundle", bundle));
        ChatActivity chat = chatController.get();
        View chatRoot = chat.getWindow().getDecorView();
        Backend.runUntil(() -> chat.findViewById(R.id.isOnline).getVisibility() == View.VISIBLE);
        chatController.pause().resume();
        chatController.pause().resume();
        bobSays("Hi Ana");
        Backend.runUntil(() -> shows(chatRoot, "Hi Ana"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ChatActivity.mChatList.size());
        assertEquals("Hi Ana", ChatActivity.mChatList.get(0).textMessage);
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rvChat)).getAdapter().getItemCount());
    }

    /** Types into the search box of the chat tab's page that holds the list; the list filters in the background. */
    private static void search(View list, String text) {
        View page = list;
        while (page.findViewById(R.id.edtSearch) == null) {
            page = (View) page.getParent();
        }
        ((EditText) page.findViewById(R.id.edtSearch)).setText(text);
    }

    @Test
    public void searchBoxesBlankTextAndAnOfflinePartner() throws Exception {
        JSONObject[] bob = anaAndBob();
        Backend.post("authenticate/logout", bob[0].getString("token"), new JSONObject());
        JSONObject[] sue = Backend.signUp("sue" + mBob.substring(3), "9000000003", "Supplier");
        Backend.post("invite/users", AppSharedPreference.getLoginToken(), new JSONObject().put("user_ids", sue[1].getString("id")));
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.navigation_chat).performClick();
        Backend.runUntil(() -> main.findViewById(R.id.tabLayout) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        RecyclerView jauntiers = main.findViewById(R.id.lvJauntiers);
        Backend.runUntil(() -> jauntiers.getAdapter() != null && jauntiers.getAdapter().getItemCount() == 2);
        // A supplier's row shows only the supplier image.
        assertEquals(View.GONE, FeedTest.row(jauntiers, "@sue" + mBob.substring(3)).findViewById(R.id.contact_image).getVisibility());
        search(jauntiers, "zz");
        Backend.runUntil(() -> jauntiers.getAdapter().getItemCount() == 0);
        search(jauntiers, mBob.substring(0, 4).toUpperCase());
        Backend.runUntil(() -> jauntiers.getAdapter().getItemCount() == 1);
        clickRow(jauntiers, R.id.container);

        mainController.pause();
        ActivityController<ChatActivity> chatController = openChat(shadowOf(main).getNextStartedActivity());
        ChatActivity chat = chatController.get();
        Backend.runUntil(() -> chat.findViewById(R.id.isOffline).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.isOnline).getVisibility());
        ((EditText) chat.findViewById(R.id.edt_post_message)).setText("   ");
        chat.findViewById(R.id.iv_send).performClick();
        assertEquals(chat.getString(R.string.validation_enter_text), ShadowToast.getTextOfLatestToast());
        assertTrue(new ChatDBHandler(chat).getRecentChats().isEmpty());
        ((EditText) chat.findViewById(R.id.edt_post_message)).setText("See you in Porto");
        chat.findViewById(R.id.iv_send).performClick();
        chat.findViewById(R.id.iv_back).performClick();
        chatController.pause().stop().destroy();

        mainController.resume();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        RecyclerView recent = main.findViewById(R.id.rvRecentChat);
        Backend.runUntil(() -> shows(recent, "See you in Porto"));
        search(recent, "zz");
        Backend.runUntil(() -> recent.getAdapter().getItemCount() == 0);
        search(recent, mBob.toUpperCase());
        Backend.runUntil(() -> recent.getAdapter().getItemCount() == 1);
    }

    /** The documents app the chat's file picker hands a chosen file from: it serves one file. */
    public static class Documents extends ContentProvider {
        static File sFile;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{sFile.getName(), sFile.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(sFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the upload service the chat started, as the system does, until the partner gets a new message. */
    private String uploadAndReceive(ChatActivity chat) {
        int before = mReceived.size();
        Robolectric.buildService(MediaChatUploadService.class, shadowOf(chat).getNextStartedService()).create().startCommand(0, 1);
        Backend.runUntil(() -> mReceived.size() > before);
        return mReceived.get(before);
    }

    /** The file the server keeps under the link in the message's url element. */
    private static byte[] served(String message) throws Exception {
        String url = message.substring(message.indexOf("<url>") + 5, message.indexOf("</url>"));
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void photoVideoAndDocumentGoThroughTheServerAndTheirLinksAreSent() throws Exception {
        anaAndBob();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserBean partner = new UserBean();
        partner.setUserName(mBob);
        partner.setName(mBob);
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcel", partner);
        ChatActivity chat = openChat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("bundle", bundle)).get();
        Backend.runUntil(() -> chat.findViewById(R.id.isOnline).getVisibility() == View.VISIBLE);
        shadowOf(chat).clearNextStartedActivities();

        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "beach.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.iv_camera).performClick();
        latestDialog().getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        Pix pix = Robolectric.buildActivity(Pix.class, pick).setup().get();
        ((ListView) pix.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        pix.findViewById(android.R.id.button1).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(pix).getResultCode(), shadowOf(pix).getResultIntent());
        Intent preview = shadowOf(chat).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, preview).setup().get();
        viewer.findViewById(R.id.sendButton).performClick();
        shadowOf(chat).receiveResult(preview, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // A text sent in the same second as the photo leaves the photo's upload to the photo.
        int sent = mReceived.size();
        ((EditText) chat.findViewById(R.id.edt_post_message)).setText("Our beach");
        chat.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(() -> mReceived.size() > sent);
        String image = uploadAndReceive(chat);
        assertTrue(image, image.contains("<type>image</type>"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(image));

        chat.findViewById(R.id.iv_camera).performClick();
        latestDialog().getListView().performItemClick(null, 1, 1);
        latestDialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Files.write(chat.f.toPath(), "a short film".getBytes());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        String video = uploadAndReceive(chat);
        assertTrue(video, video.contains("<type>video</type>") && video.contains("<thumbnail>http"));
        assertArrayEquals("a short film".getBytes(), served(video));

        Documents.sFile = new File(chat.getCacheDir(), "plan.pdf");
        Files.write(Documents.sFile.toPath(), "day one: Lisbon".getBytes());
        Robolectric.setupContentProvider(Documents.class, "com.example.documents");
        chat.findViewById(R.id.iv_attachment).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.documents/document/7")));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String document = uploadAndReceive(chat);
        assertTrue(document, document.contains("<name>plan.pdf</name>"));
        assertArrayEquals("day one: Lisbon".getBytes(), served(document));

        // An upload that fails says so, and the message keeps its file.
        mServer.stop();
        chat.findViewById(R.id.iv_attachment).performClick();
        picker = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.documents/document/7")));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(MediaChatUploadService.class, shadowOf(chat).getNextStartedService()).create().startCommand(0, 1);
        Backend.runUntil(() -> FeedTest.told(chat, chat.getString(R.string.please_retry)));
        List<ChatModel> kept = new ChatDBHandler(chat).getUsersChats(mAna, mBob);
        assertFalse(kept.get(kept.size() - 1).fileURL.isEmpty());
    }
}
