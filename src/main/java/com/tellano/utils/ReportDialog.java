package com.tellano.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tellano.R;

public class ReportDialog {

    public static AlertDialog.Builder builder;

    /**
     * Lists the options from R.array.reportUser. Choosing one only closes the list. The builder
     * stays in the static field.
     */
    public static void showDialog(Activity ctx) {
        builder = new AlertDialog.Builder(ctx);
        builder.setItems(R.array.reportUser, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                    }
                });

        AlertDialog dialog = builder.create();
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }
}
