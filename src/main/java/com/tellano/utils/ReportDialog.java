package com.tellano.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tellano.R;

public class ReportDialog {

    /**
     * Lists the options from R.array.reportUser. Choosing one only closes the list. The builder
     * is local and is not kept after the dialog is created.
     */
    public static void showDialog(Activity ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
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
