package com.tellano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MySMSBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //retrieve the SMS message received
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // "pdus" holds one raw PDU per segment of a multipart SMS.
            Object[] pdus = (Object[]) bundle.get("pdus");
            final SmsMessage[] msgs = new SmsMessage[pdus.length];
            StringBuilder msgBody = new StringBuilder();
            boolean fromSender = false;

            for (int n = 0; n < msgs.length; n++) {
                //construct the SMS message
                msgs[n] = SmsMessage.createFromPdu((byte[]) pdus[n]);
                // msgBody is never reset, so the forwarded broadcast carries the bodies of every
                // segment.
                msgBody.append("\r\nMessage: ");
                msgBody.append(msgs[n].getMessageBody());
                msgBody.append("\r\n");

                // Only senders whose address contains "JNTFIX" are forwarded, and one "otp"
                // broadcast goes out once all segments are read.
                if (msgs[n].getOriginatingAddress().trim().contains("JNTFIX")) {
                    fromSender = true;
                } else {
                    Log.i("SENDER TAG", "onReceive: Sender invalid");
                }
            }

            if (fromSender) {
                //send the message to the UI component
                Intent i = new Intent("otp");
                i.putExtra("message", msgBody.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }

        }

    }
}
