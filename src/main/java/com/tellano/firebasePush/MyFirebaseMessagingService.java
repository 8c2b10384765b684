/*
 * Turns each incoming push message into a system notification whose tap target and extras depend
 * on the "type" field of the message data. onMessageReceived hands the message to
 * sendNotification, which picks a branch by type, builds an Intent and PendingIntent, raises the
 * shared AppConstant.UNREAD_NOTIFICATION_COUNT and calls displayNotification. displayNotification
 * reads the instance fields myBitmap and badgeCount, so the branch must assign them before calling
 * it. It also creates the notification channel on Android O and later and sets the launcher badge.
 * NotificationID supplies increasing ids for request codes and notifications.
 */
package com.tellano.firebasePush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.FeedActivity;
import com.tellano.activity.MainActivity;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.UserBean;
import com.tellano.constants.AppConstant;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.NotificationParser;
import com.tellano.preferences.AppSharedPreference;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Large icon for the next notification; sendNotification resets it to null first, so an image
     * from an earlier message never carries over.
     */
    private Bitmap myBitmap = null;
    /**
     * Launcher badge number parsed from the message's "badge" field; if parsing fails, the value
     * from the previous message is kept.
     */
    private int badgeCount;
    /**
     * Channel id used on Android O and later; the builder starts with the "default" channel id and
     * displayNotification switches it to this one.
     */
    private static final String CHANNEL_ID = "com.tellano";
    private Notification notification;
    /**
     * One counter per service instance, used for both PendingIntent request codes and notification
     * ids.
     */
    private NotificationID notificationID = new NotificationID();
    /**
     * The activity argument is ignored, so both constructors leave the instance in the same state.
     */
    public MyFirebaseMessagingService(AppCompatActivity context){

    }
    public MyFirebaseMessagingService(){

    }
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("notification message",remoteMessage.toString());
        sendNotification(remoteMessage);
    }

    /**
     * Create and show a notification for the received FCM message, opening a screen that depends on its type.
     *
     * @param remoteMessage RemoteMessage received from Firebase Cloud Messaging.
     */

    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent=null;
        myBitmap = null;
        try {
            // Types are compared ignoring case. If the data has no "type" key, get returns null
            // and equalsIgnoreCase throws. The outer catch takes that, so no notification is
            // shown.
            if(remoteMessage.getData().get("type").equalsIgnoreCase("reply") || remoteMessage.getData().get("type").equalsIgnoreCase("like") || remoteMessage.getData().get("type").equalsIgnoreCase("reposted")) {
                try{
                    // A missing or non-numeric badge is only logged; the notification still
                    // appears with the previous badgeCount. The other branches handle the badge
                    // the same way.
                    badgeCount =Integer.parseInt(remoteMessage.getData().get("badge"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                intent = new Intent(this, FeedActivity.class);
                Bundle bundle = new Bundle();
                // Static counter shared with the rest of the app; each branch adds one for every
                // message it gets to.
                AppConstant.UNREAD_NOTIFICATION_COUNT= AppConstant.UNREAD_NOTIFICATION_COUNT+1;
                bundle.putString("push_type", remoteMessage.getData().get("type"));
                bundle.putString("push_message", remoteMessage.getData().get("message"));
                // A missing or non-numeric "feeid" throws NumberFormatException. The outer catch
                // takes it after the counter above was already raised, and no notification is
                // posted.
                bundle.putInt("push_feed_id", Integer.parseInt(remoteMessage.getData().get("feeid")));
                bundle.putString("screen_type","push_type");
                intent.putExtra("bundle", bundle);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing FeedActivity
                // in the task and brings it to the front, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Every branch uses its own request code, so FLAG_UPDATE_CURRENT never gives this
                // message's extras to the PendingIntent of an earlier notification.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID.getID(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                displayNotification(pendingIntent,remoteMessage.getData().get("message"));

            }else if(remoteMessage.getData().get("type").equalsIgnoreCase("chat")) {
                try{
                    badgeCount =Integer.parseInt(remoteMessage.getData().get("badge"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                intent = new Intent(this, ChatActivity.class);

                Bundle bundle = new Bundle();
                // Sender details reach ChatActivity as one Parcelable UserBean under "parcel", not
                // as separate extras as in the other branches.
                UserBean chatData=new UserBean();

                String sender=remoteMessage.getData().get("sender");
                String fullname=remoteMessage.getData().get("fullname");
                String senderPic=remoteMessage.getData().get("senderPic");
                chatData.setUserName(sender);
                chatData.setName(fullname);
                chatData.setUserImage(senderPic);
                AppConstant.UNREAD_NOTIFICATION_COUNT= AppConstant.UNREAD_NOTIFICATION_COUNT+1;

                bundle.putParcelable("parcel", chatData);
                bundle.putString("screen_type","push_type");
                intent.putExtra("bundle", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID.getID(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                // String concatenation turns a missing sender into the text "null sent you a
                // message".
                displayNotification(pendingIntent,remoteMessage.getData().get("sender")+" sent you a message");

            } else if(remoteMessage.getData().get("type").equalsIgnoreCase("poke") || remoteMessage.getData().get("type").equalsIgnoreCase("followed")){
                try{
                    badgeCount =Integer.parseInt(remoteMessage.getData().get("badge"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                intent = new Intent(this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("push_type", remoteMessage.getData().get("type"));
                bundle.putString("push_message", remoteMessage.getData().get("message"));
                // The numeric "userid" goes under the same push_feed_id key the feed branch uses
                // for a feed id, so push_type tells the receiver which one it holds.
                bundle.putInt("push_feed_id", Integer.parseInt(remoteMessage.getData().get("userid")));
                bundle.putString("screen_type","push_type");
                intent.putExtra("bundle", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppConstant.UNREAD_NOTIFICATION_COUNT= AppConstant.UNREAD_NOTIFICATION_COUNT+1;

                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID.getID(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                displayNotification(pendingIntent,remoteMessage.getData().get("message"));

            }else if(remoteMessage.getData().get("type").equalsIgnoreCase("Feed") || remoteMessage.getData().get("type").equalsIgnoreCase("Profile")){
                try{
                    badgeCount =Integer.parseInt(remoteMessage.getData().get("badge"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                JSONObject jsonResponse = new JSONObject(remoteMessage.getData().get("custom"));
                JSONObject jsonResponse1 = jsonResponse.getJSONObject("custom data");

                // Load the media image to use as the notification's large icon
                try {
                    // The image is downloaded synchronously before the notification is built. On
                    // any failure myBitmap stays null, so no large icon is shown.
                    String url =(String) jsonResponse1.get("mediaUrl");
                    URL url1=new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                    InputStream input = null;
                    try {
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, which also leaves
                        // the notification without a large icon.
                        myBitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        if (input != null) {
                            input.close();
                        }
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if(remoteMessage.getData().get("type").equalsIgnoreCase("Profile")){
                    // Profile opens MainActivity with the user id stored in preferences, not an id
                    // from the message. An empty or non-numeric stored value throws and aborts the
                    // message before the counter is raised.
                    int userid = Integer.parseInt(AppSharedPreference.getInstance(this).getUserId());

                    intent = new Intent(this, MainActivity.class);
                    int feeId = Integer.parseInt(remoteMessage.getData().get("feeid"));

                    intent.putExtra("userId", userid);
                    intent.putExtra("from", "search");

                    AppConstant.UNREAD_NOTIFICATION_COUNT= AppConstant.UNREAD_NOTIFICATION_COUNT+1;

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID.getID(), intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                    displayNotification(pendingIntent,remoteMessage.getData().get("message"));


                }else {

                    intent = new Intent(this, MainActivity.class);
                    // Feed sends the message's feeid as the "userId" extra, the same extra that
                    // Profile fills with the stored id.
                    int feeid = Integer.parseInt(remoteMessage.getData().get("feeid"));

                    intent.putExtra("userId", feeid);
                    intent.putExtra("from", "search");

                    AppConstant.UNREAD_NOTIFICATION_COUNT= AppConstant.UNREAD_NOTIFICATION_COUNT+1;

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID.getID(), intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                    displayNotification(pendingIntent,remoteMessage.getData().get("message"));

                }
            }
            else{
                try{
                    badgeCount =Integer.parseInt(remoteMessage.getData().get("badge"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Any other type, for example an unknown value, falls back to MainActivity with
                // the message's feeid as "userId".
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("userId", Integer.parseInt(remoteMessage.getData().get("feeid")));
                intent.putExtra("from", "search");
                AppConstant.UNREAD_NOTIFICATION_COUNT= AppConstant.UNREAD_NOTIFICATION_COUNT+1;

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID.getID(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                displayNotification(pendingIntent,remoteMessage.getData().get("message"));


            }
        } catch(Exception e) {
            // Every failure in the branches above ends here: no notification is posted and the
            // launcher badge is not updated.
            e.printStackTrace();
        }
    }

    private void displayNotification(PendingIntent pendingIntent,String msg){
        // The system's default notification sound, set on the builder for each notification.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(this,
                "default");

        // Every path sets the same small icon, so the result does not depend on the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try{
                notificationBuilder.setSmallIcon(R.drawable.ic_alert_sel);
            }catch (Exception e){
                e.printStackTrace();
                notificationBuilder.setSmallIcon(R.drawable.ic_alert_sel);
            }

        }else{
            notificationBuilder.setSmallIcon(R.drawable.ic_alert_sel);
        }

        // The two builder chains differ only in setLargeIcon, so an edit to one chain must also be
        // made in the other. PRIORITY_MAX applies below Android O; from O on, the channel's
        // importance decides.
        if(myBitmap!=null){
            notificationBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(myBitmap)
                    .setWhen(System.currentTimeMillis());
        }else{
            notificationBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(msg)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On O and later the channel is created for every message. Calling
        // createNotificationChannel again with an existing id does not change lights or vibration
        // on a device where the channel already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The first value is the delay before vibrating; after it, the values alternate
            // between on and off durations in milliseconds.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel);
        }

        // Uses the badge parsed for this message, or the last value that parsed without error.
        ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
        // Ids start from the instance's creation time, so a new instance does not reuse the id
        // of a notification still showing.
        notificationManager.notify(notificationID.getID(), notificationBuilder.build());

    }
    /**
     * Hands out increasing ids starting after the creation time in milliseconds; incrementAndGet
     * keeps them distinct across threads.
     */
    public class NotificationID {
        /**
         * Casting the millisecond time to int keeps its low 32 bits, so the start value may be
         * negative; each getID call then adds one.
         */
        private final AtomicInteger c = new AtomicInteger((int) System.currentTimeMillis());

        int getID() {
            return c.incrementAndGet();
        }
    }

    /**
     * Accepts a reply only with responseCode 200 and shortMsg "success" (case ignored) before it
     * reads the array at data.data.
     */
    BackgroundTaskResult webNotificationResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            Logger.e("Notification List result=="+result);
            try {
                if (result != null) {
                    JSONObject jsonObj = new JSONObject(result);
                    if(jsonObj.getInt("responseCode")==200)
                    {
                        String short_msg = jsonObj.getString("shortMsg");
                        if (short_msg.equalsIgnoreCase("success")) {
                            JSONArray jsonArray = jsonObj.getJSONObject("data").getJSONArray("data");
                            NotificationParser parser1 = new NotificationParser();
                        }
                    }
                }
            } catch (JSONException je) {
                // Malformed JSON or a missing field is only logged; nothing else changes.
                je.printStackTrace();
            }
        }
    };
}
