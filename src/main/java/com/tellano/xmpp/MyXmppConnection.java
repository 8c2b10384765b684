/*
 * Keeps one process-wide XMPP connection for the chat feature. It connects, logs the given user in
 * with the shared password, sends chat stanzas whose body is an XML document built from a
 * ChatModel, and turns incoming chat stanzas back into ChatModel rows. Construction through
 * getInstance opens the socket synchronously in init(), then connect() logs in on an AsyncTask,
 * and a fresh login registers the packet listener. The connection, the singleton and the flags are
 * static, so all callers share them until disconnect() clears the instance. Incoming messages are
 * saved through ChatDBHandler, may raise a local notification, and are rebroadcast as
 * MESSAGE_RECEIVE_INTENT.
 */
package com.tellano.xmpp;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.UserBean;
import com.tellano.constants.AppConstant;
import com.tellano.constants.ServiceConstant;
import com.tellano.database.ChatModel;
import com.tellano.helperFunction.Logger;
import com.tellano.utils.TellaNoHelper;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyXmppConnection {

    /**
     * Set to true by connect() as soon as the socket is up, before login is attempted, and never
     * reset in this class.
     */
    public static boolean connected = false;
    public static final String MESSAGE_RECEIVE_INTENT = "com.tellano.intent.INTENT_MESG_RECEIVE";
    /**
     * Static, so when an instance is rebuilt its stream replaces the one that every other
     * reference sees; init() overwrites it on each construction.
     */
    private static XMPPConnection connection;
    /**
     * True only while a connect() task runs on an already open socket; the task always ends by
     * setting it back to false.
     */
    private static boolean isconnecting = false;
    private static MyXmppConnection instance = null;
    private String host;
    private String port;
    private String service;
    private String username;
    private String password;
    private Activity mContext;
    public boolean loggedin = false;
    private static boolean isToasted = true;
    /** A failed connect is tried again after this many milliseconds. */
    private static final long RETRY_DELAY = 5000;
    /**
     * Bound to the main looper, so retries posted from the AsyncTask worker run connect() on the
     * main thread, which then starts a fresh task; disconnect() clears its queue.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the text of the first child of the first element named tag, e.g. "text" for
     * <type>text</type> inside the data element. A missing tag or an empty element makes this
     * throw NullPointerException, which callers rely on to detect absent fields.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    /**
     * Also opens the connection, because init() blocks on the network on the calling thread before
     * the constructor returns.
     */
    private MyXmppConnection(Activity mContext, String serverAddress, String port, String service, String logiUser, String loginPass) {
        this.host = serverAddress;
        this.port = port;
        this.service = service;
        this.username = logiUser;
        // The shared account password is always used, whatever is passed in
        this.password = "XMPP_PASSWORD_PLACEHOLDER";
        this.mContext = mContext;
        mChatDBHandler = new ChatDBHandler(mContext);
        init();

    }

    /**
     * The arguments matter only on the first call; later calls return the existing instance
     * unchanged, even if a different user or activity is passed.
     */
    public static MyXmppConnection getInstance(Activity mActivity, String serverAddress, String port, String service, String logiUser, String loginPass) {
        if (instance == null) {
            instance = new MyXmppConnection(mActivity, serverAddress, port, service, logiUser, loginPass);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has built an instance, or after disconnect() has cleared it.
     */
    public static MyXmppConnection getConnection() {
        if (instance == null) {
            System.out.println("init Connection");
        }
        return instance;
    }


    private void setmContext(Activity mActivity) {
        this.mContext = mActivity;
    }

    private Context getContext() {
        return this.mContext;
    }

    /**
     * Uses ServiceConstant.xmppHost() with a fixed port and service name, not the host, port and
     * service fields. A failed connect is only logged, with no retry scheduled as connect() would,
     * and login is started only when the socket came up.
     */
    private void init() {
        try {
            ConnectionConfiguration connConfig = new ConnectionConfiguration(ServiceConstant.xmppHost(), Integer.parseInt("5222"), "chat.example");
            connection = new XMPPConnection(connConfig);
            connection.connect();
            if (connection.isConnected()) {
                Log.d("XMPPClient", "DONE");
                connect("");
            } else {
                Log.d("XMPPClient", "NOT DONE");
            }
            Log.d("XMPPClient", username);

        } catch (XMPPException ex) {
            Log.w("XMPPClient", "[SettingsDialog] Failed to connect to " + connection.getHost());
            Log.w("XMPPClient", ex.toString());
        }
    }

    /**
     * Pending retries are dropped first, so a queued connect() cannot reopen the stream
     * afterwards. Clearing instance makes the next getInstance build and connect a fresh one.
     */
    public void disconnect() {
        try {
            mRetryHandler.removeCallbacksAndMessages(null);
            if (connection != null)
                connection.disconnect();
            instance = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns at once, and the work runs on an AsyncTask. Checked failures schedule another
     * attempt after RETRY_DELAY, while runtime exceptions and Errors are only logged or swallowed.
     * The task result is always false, because it returns the assignment isconnecting = false.
     */
    public void connect(final String caller) {
        Log.d("XMPPClient", "Connect DONE");
        AsyncTask<Void, Void, Boolean> connectionThread = new AsyncTask<Void, Void, Boolean>() {
            @SuppressWarnings("unused")
            @Override
            protected synchronized Boolean doInBackground(Void... arg0) {

                if (connection.isConnected()) {
                    isconnecting = true;
                    Log.d("Connect() Function", caller + "=>connecting....");
                } else {
                    Log.d("work", "not done");
                }
                try {
                    // init() has connected already; connecting again opens a second stream, on
                    // which the log-in never completes.
                    if (!connection.isConnected()) {
                        connection.connect();
                    }
                    // Set before login. login() catches its own exceptions, so a failed login
                    // never reaches the retry path here.
                    connected = true;
                    login();

                } catch (RuntimeException e) {
                    Log.e("(" + caller + ")", "IOException: " + e.getMessage());

                } catch (XMPPException e) {
                    Log.e("(" + caller + ")", "SMACKException: " + e.getMessage());
                    reconnectLater();
                } catch (Exception e) {
                    Log.e("(" + caller + ")", "Exception: " + e.getMessage());
                    reconnectLater();
                } catch (Error e) {
                    String s = e.getMessage();
                }
                return isconnecting = false;
            }
        };
        connectionThread.execute();

    }

    /**
     * Each failure posts one retry, and a retry that fails posts another. Attempts therefore
     * repeat every five seconds until one succeeds or disconnect() removes them.
     */
    private void reconnectLater() {
        mRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect("");
            }
        }, RETRY_DELAY);
    }

    /**
     * The contains check is a substring test on the full JID, so a logged-in JID that merely
     * contains username counts as already logged in. Any exception, including a rejected password,
     * is printed and swallowed.
     */
    private void login() {

        try {

            System.out.println("loginDetail " + username);
            if (connection.getUser() != null && connection.getUser().contains(username)) {
                Log.d("LOGIN", "Already Login");
            } else {
                connection.login(username, password);
                // Listens once per log-in; a later connect() finds the user logged in already.
                receiveMessageListener();
            }

            System.out.println("loginDetail " + connection.getUser());

            Log.d("LOGIN", "==Yey! We're connected to the Xmpp server!");

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Created in the constructor from the activity; every incoming message is saved through it.
     */
    private ChatDBHandler mChatDBHandler;

    /**
     * The receiver name is lower-cased and given the chat domain to form the JID, and the body is
     * the XML text from XmlDomGenerator. When authenticated, the packet is sent whether or not the
     * receiver's roster presence is available; the other branch also adopts mActivity as the
     * context if none is set. When not authenticated, nothing is sent: the stream is closed and a
     * new instance, which reconnects in its constructor, replaces the singleton.
     */
    @SuppressWarnings("deprecation")
    public void sendMessage(ChatModel chatModel, int type, Activity mActivity) {

        final String dstAddress = chatModel.receiver.toLowerCase() + "@chat.example";
        final String sender = chatModel.sender.toLowerCase();

        Message message = new Message(dstAddress, Message.Type.chat);
        message.setBody(XmlDomGenerator.createxmlDoument(chatModel));

        try {
            if (connection.isAuthenticated()) {
                Roster roster = connection.getRoster();
                Presence presence = roster.getPresence(dstAddress);
                if (presence.getType() == Presence.Type.available) {
                    connection.sendPacket(message);
                } else {
                    connection.sendPacket(message);
                    if (mContext == null)
                        mContext = mActivity;
                }
            } else {
                connection.disconnect();
                instance = new MyXmppConnection(mActivity, host, port, service, username, password);
                Logger.e("xmpp.SendMessage() =msg Not sent!-" + "Not Connected!");
            }
        } catch (Exception ex) {
            Logger.e("xmpp.SendMessage() =msg Not sent!-" + "Not Connected!");
        }

    }

    /**
     * Prints the user, presence type and status for each roster entry whose presence is available.
     */
    private void checkOnlineUsers() {
        Roster roster = connection.getRoster();
        Collection<RosterEntry> entries = roster.getEntries();
        for (RosterEntry entry : entries) {
            Presence presence = roster.getPresence(entry.getUser());
            if (presence.isAvailable()) {
                System.out.println(entry.getUser());
                System.out.println(presence.getType().name());
                System.out.println(presence.getStatus());
            }
        }
    }

    /**
     * Sends any packet, such as a presence, only while authenticated; otherwise the packet is
     * dropped and nothing reports it.
     */
    public void setStatusOnServer(Packet packet) {
        try {
            if (connection.isAuthenticated()) {
                connection.sendPacket(packet);
            }
        } catch (Exception ex) {
            Logger.e("xmpp.SendMessage() =msg Not sent!-" + "Not Connected!");
        }
    }

    private void callXmppChatNotification(String username, String sender, String mesg, int type, Activity mActivity) {

        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_name", username.replace("@chat.example", "").trim());
                jsonObject.put("msgtype", "chat");
                jsonObject.put("mediatype", mesg);
                jsonObject.put("message", sender.replace("@chat.example", "").trim() + " send " + mesg + " to you");

                BackgroundTask backgroundTask = new BackgroundTask(true, jsonObject, "https://api.example/api/push/message", (AppCompatActivity) mActivity, webNotificationResult, false);
                backgroundTask.execute();

            } catch (Exception par) {
                par.printStackTrace();
            }
        } else {

            TellaNoHelper.showToastSnackbar(mActivity, mActivity.getString(R.string.no_internet).toUpperCase());
        }


    }

    /**
     * Handles the reply to the push request. Code 200 is accepted silently, 404 and 400 show
     * detailedMsg on the current context, and a reply that is not JSON or lacks responseCode is
     * printed and ignored.
     */
    BackgroundTaskResult webNotificationResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            Logger.e("Notification List result==" + result);
            if (result != null) {
                try {
                    JSONObject baseObject = new JSONObject(result);


                    if (baseObject.getInt("responseCode") == 200) {

                    } else if (baseObject.getInt("responseCode") == 404) {

                        TellaNoHelper.showToastSnackbar((Activity) getContext(), baseObject.optString("detailedMsg"));

                    } else if (baseObject.getInt("responseCode") == 400) {

                        TellaNoHelper.showToastSnackbar((Activity) getContext(), baseObject.optString("detailedMsg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * An open socket counts as connected even when login has not succeeded.
     */
    public boolean isConnected() {
        if (connection.isAuthenticated() || connection.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Tag names read from the data element of a decoded message body.
     */
    private static final String KEY_DATA = "data";
    static final String KEY_TYPE = "type";
    static final String KEY_VIDEO = "video";
    static final String KEY_IMAGE = "image";
    static final String KEY_TEXT = "text";
    private static final String KEY_MESSAGE = "message";
    static final String KEY_SENDER_NAME = "senderName";
    static final String KEY_SENDER_FULL_NAME = "senderFullName";
    static final String KEY_SENDER_IMAGE = "senderImage";

    /**
     * Registers one listener for chat-type stanzas. Each stanza with a body is parsed twice: first
     * the whole stanza, then the text of its message element, which must itself be XML containing
     * a data element. The result is saved, may raise a notification, and is broadcast.
     */
    private void receiveMessageListener() {

        MessageTypeFilter filter = new MessageTypeFilter(Message.Type.chat);

        connection.addPacketListener(new PacketListener() {

            public void processPacket(Packet packet) {
                Message message = (Message) packet;
                Logger.e("=====XML========" + message.toXML());
                if (message.getBody() != null) {

                    String fromName = StringUtils.parseBareAddress(message.getFrom());

                    Log.i("XMPPClient", "Got text [" + message.getBody() + "] from [" + fromName + "]");
                    Logger.e("========" + fromName + ":");
                    Logger.e("========" + message.getBody());


                    String type = "", data, text = "", imageURL = "", videoURL = "", thumbnail = "", docName = "", sender = "", receiver = "",
                            senderFullname = "", senderIamge = "", receiverFullNAme = "";


                    Document doc = null;
                    try {
                        //use it to convert xml to document object
                        doc = loadXMLFromString(message.toXML());
                        doc.getDocumentElement().normalize();
                        NodeList nodeListmsg = doc.getElementsByTagName("message");
                        Node elementmsg = nodeListmsg.item(0);
                        if (elementmsg.getNodeType() == Node.ELEMENT_NODE) {

                            Element msgeElement = (Element) elementmsg;

                            Logger.e("id==" + msgeElement.getAttribute("id"));
                            Logger.e("to==" + msgeElement.getAttribute("to"));
                            Logger.e("type==" + msgeElement.getAttribute("type"));

                            Node dataNode = msgeElement.getChildNodes().item(0);
                            Logger.e("data" + " ," + ":" + "" + msgeElement.getTextContent());
                            // The body text, already unescaped by the parser, is the inner XML
                            // document parsed next.
                            data = msgeElement.getTextContent();


                            // the message body is itself an XML document
                            Document document = loadXMLFromString(data);
                            Element rootElement = document.getDocumentElement();

                            NodeList nodeList = document.getElementsByTagName(KEY_DATA);
                            Node item = nodeList.item(0);
                            if (item.getNodeType() == Node.ELEMENT_NODE) {

                                Element elem = (Element) item;
                                // A missing type, or a missing text or url for the chosen type,
                                // makes getValue throw. The outer catch then returns, so the
                                // stanza is dropped and nothing is saved.
                                type = getValue(KEY_TYPE, elem);
                                if (getValue(KEY_TYPE, elem).equalsIgnoreCase("text")) {
                                    text = getValue("text", elem);
                                } else if (getValue(KEY_TYPE, elem).equalsIgnoreCase(KEY_IMAGE)) {
                                    imageURL = getValue("url", elem);

                                } else if (getValue(KEY_TYPE, elem).equalsIgnoreCase(KEY_VIDEO)) {
                                    videoURL = getValue("url", elem);
                                    thumbnail = getValue("thumbnail", elem);
                                } else if (getValue(KEY_TYPE, elem).equalsIgnoreCase("doc")) {
                                    imageURL = getValue("url", elem);

                                    try {
                                        // The document name is optional; without it docName stays
                                        // empty.
                                        docName = getValue("name", elem);

                                    } catch (Exception par) {
                                        par.printStackTrace();
                                    }

                                }

                                // The fields are read in order, so a missing one keeps the values
                                // read before it. For example, with senderFullName absent, sender
                                // and receiver are set but senderFullname stays empty.
                                try {
                                    sender = getValue(KEY_SENDER_NAME, elem).toLowerCase();
                                    receiver = getValue("receiver", elem).toLowerCase();
                                    senderFullname = getValue(KEY_SENDER_FULL_NAME, elem);
                                    senderIamge = getValue(KEY_SENDER_IMAGE, elem);

                                } catch (Exception e) {
                                    // any missing sender field also drops the sender image
                                    senderIamge = "";
                                    e.printStackTrace();
                                }
                                try {
                                    // Optional; when it is absent, the fallback below uses the
                                    // sender's full name.
                                    receiverFullNAme = getValue("receiverFullName", elem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }

                    ChatModel chatModel = new ChatModel();
                    // The id is JF_ plus a second-resolution timestamp, so two messages received
                    // in the same second get the same id.
                    chatModel.chatJFId = "JF_" + getTime();
                    chatModel.isMine = false;
                    chatModel.isDelivered = "";
                    chatModel.receiver = receiver;
                    chatModel.sender = sender;
                    chatModel.docName = docName;

                    // For an incoming message the sender is the chat partner, so the recent-chat
                    // entry and its counter are keyed by the sender name.
                    chatModel.recentUser = sender;

                    chatModel.recentUserPic = senderIamge;
                    chatModel.senderName = "";

                    // The chat partner's display name is receiverFullName when the body has one,
                    // else the sender's full name. It becomes the UserBean name used to open the
                    // chat from the notification.
                    if (receiverFullNAme.isEmpty()) {
                        chatModel.receiverFullName = senderFullname;
                    } else {
                        chatModel.receiverFullName = receiverFullNAme;

                    }

                    chatModel.senderFullName = senderFullname;
                    chatModel.senderImage = senderIamge;
                    chatModel.time = getChatTime();
                    chatModel.isOnline = "";

                    // A type other than the four known ones leaves text, type and URL at
                    // ChatModel's defaults, yet the row is still saved.
                    if (type.equalsIgnoreCase("text")) {
                        chatModel.textMessage = text;
                        chatModel.messageType = type;
                        chatModel.fileURL = "";
                    } else if (type.equalsIgnoreCase(KEY_IMAGE)) {
                        chatModel.textMessage = "Received Image";
                        chatModel.messageType = type;
                        chatModel.fileURL = imageURL;
                    } else if (type.equalsIgnoreCase(KEY_VIDEO)) {
                        chatModel.textMessage = "Received Video";
                        chatModel.messageType = type;
                        chatModel.fileURL = videoURL;
                        chatModel.thumbnail = thumbnail;
                    } else if (type.equalsIgnoreCase("doc")) {
                        chatModel.textMessage = "Received a Document";
                        chatModel.messageType = type;
                        chatModel.fileURL = imageURL;
                        chatModel.docName = docName;
                    }
                    mChatDBHandler.saveChat(chatModel, false);

                    UserBean user = new UserBean();
                    String username = chatModel.recentUser;
                    String name = chatModel.receiverFullName;
                    String imageProfile = chatModel.recentUserPic;
                    user.setUserName(username);
                    user.setName(name);
                    user.setUserImage(imageProfile);


                    Bundle bundle = new Bundle();
                    bundle.putString("screen_type", "push_type");
                    bundle.putParcelable("parcel", user);
                    Intent notificationIntent = new Intent(mContext, ChatActivity.class);
                    notificationIntent.putExtra("bundle", bundle);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT means every message reuses the same
                    // PendingIntent, whose extras are updated to the latest sender.
                    PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                            notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                    // When CURRENT_TABS is 6 and CURRENT_USER matches the sender, no notification
                    // is shown and the unread counter is set to zero. In every other case the
                    // counter is incremented and a notification is shown.
                    if (AppConstant.CURRENT_TABS == 6) {
                        if (!AppConstant.CURRENT_USER.equalsIgnoreCase(chatModel.recentUser)) {
                            showLocalNotification(intent, chatModel.recentUser + " sent you a message");
                            mChatDBHandler.updateRecentCounter(chatModel.recentUser);
                        } else {
                            mChatDBHandler.updateRecentCounterToZero(chatModel.recentUser, 0);
                        }
                    } else {
                        showLocalNotification(intent, chatModel.recentUser + " sent you a message");
                        mChatDBHandler.updateRecentCounter(chatModel.recentUser);
                    }

                    // Carries the parsed ChatModel under bundle and then parcel for any registered
                    // receiver of MESSAGE_RECEIVE_INTENT.
                    Intent intent1 = new Intent();
                    intent1.setAction(MESSAGE_RECEIVE_INTENT);
                    Bundle extras = new Bundle();
                    extras.putParcelable("parcel", chatModel);
                    intent1.putExtra("bundle", extras);
                    mContext.sendBroadcast(intent1);
                }
            }
        }, filter);

    }

    /**
     * Uses the fixed notification id 0, so each new message replaces the previous notification. On
     * Android O and later the channel is created on every call; creating an existing channel id
     * leaves the user's settings unchanged.
     */
    private void showLocalNotification(PendingIntent pendingIntent, String messageBody) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setSmallIcon(com.tellano.R.drawable.ic_alert_sel);
        } else {
            notificationBuilder.setSmallIcon(com.tellano.R.drawable.ic_alert_sel);
        }
        notificationBuilder.setContentTitle(mContext.getString(com.tellano.R.string.app_name))
                .setContentText(messageBody).setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());


        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, mContext.getString(com.tellano.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400,
                    300, 200, 400});
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * If the parser does not support the doctype feature, the error is ignored and parsing goes on
     * with only entity expansion disabled. Malformed input throws, and the listener treats that as
     * a dropped message.
     */
    public Document loadXMLFromString(String xmlStr) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // incoming XML comes from remote peers, so DTDs and entity expansion are refused
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource inputSource = new InputSource(new StringReader(xmlStr));
        return builder.parse(inputSource);
    }

    private static final String CHANNEL_ID = "com.tellano";


    /**
     * get current time
     */
    private String getChatTime() {
        // The display time stored on each received message: day without a leading zero, short
        // month name, 24-hour clock, then an AM/PM marker, in the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm:ss a");
        return sdf.format(Calendar.getInstance().getTime());

    }

    /**
     * get current time
     */
    private String getTime() {
        // Compact fixed-width timestamp, day first, used only to build chatJFId.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
        return sdf.format(new Date());
    }
}
