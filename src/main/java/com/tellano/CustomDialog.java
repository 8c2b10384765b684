package com.tellano;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's own dialog type, held by the posting and reply screens. They call nothing on it yet.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
