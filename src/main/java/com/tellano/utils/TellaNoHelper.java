/*
 * Static UI and device helpers shared by the screens: a network check, two progress indicators,
 * login redirect, package lookup, toast/snackbar/alert messages, email checking, stream-to-file
 * copying and default avatars. The two static dialog fields are separate slots: showProgress and
 * showProgressDialog each manage only their own. Hiding works only through the same method that
 * showed the dialog, and the slot is cleared afterwards so that a second hide does nothing.
 */
package com.tellano.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.tellano.R;
import com.tellano.activity.LoginActivity;
import com.tellano.preferences.AppSharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TellaNoHelper {
    
    private static ProgressDialogFragment dialog;
    private static ProgressDialog pDialog;

    /**
     * Returns true as soon as any reported network is in the CONNECTED state. A null context,
     * service or info array all lead to false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info;
            if (connectivityManager != null) {
                info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    
    /**
     * Passing true stores a new non-cancelable fragment in the static slot; passing false
     * dismisses it and clears the slot.
     */
    public static void showProgress(AppCompatActivity ctx, boolean show) {
        if (show) {
            dialog = ProgressDialogFragment.newInstance();
            dialog.setCancelable(false);
            dialog.show(ctx.getSupportFragmentManager(), "Loading...");
        } else {
         if (dialog != null) {
             dialog.dismissAllowingStateLoss();
             dialog.dismiss();
             dialog = null;
            }
        }
    }
    
    /**
     * An empty stored token sends the user to the login screen and finishes the current activity.
     * The animation override comes after finish so that it applies to that closing transition.
     */
    public static void checkLogin(AppCompatActivity activity){
    
        try {
            String token = AppSharedPreference.getLoginToken();
            if(token.isEmpty()){
                Toast.makeText(activity,"Login to Continue", Toast.LENGTH_LONG).show();
                Intent mIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(mIntent);
                activity.finish();
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Treats the string as a package name. A NameNotFoundException from the package manager means
     * the package is not installed, so the result is false.
     */
    public static boolean appInstalledOrNot(Activity activity , String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed ;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
    /**
     * The ProgressDialog counterpart of showProgress, with its own static field.
     */
    public static void showProgressDialog(Activity ctx, boolean show) {
        if (show) {
            pDialog = new ProgressDialog(ctx);
            pDialog.setCancelable(false);
            pDialog.show();
        } else {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }
    
    /**
     * On API 21 and above a snackbar is tried first. Any exception while building or showing it
     * falls back to a plain toast with the same text.
     */
    public static void showToastSnackbar(Activity context, String msg) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showSanckBar(context, msg);
            } else {
                showToast(context, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, msg);
        }
    }
    
    public static void showAlertDialog(Activity context, String title, String msg) {
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(title);
            // The single "OK" button sits in the negative slot and only cancels the dialog.
            alertDialogBuilder.setMessage(msg)
                    .setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    private static void showSanckBar(Activity context, String msg) {
        // Final so that the Dismiss listener below can refer to the snackbar it belongs to.
        final Snackbar snackBar;
        snackBar = Snackbar.make(context.findViewById(R.id.content), msg, Snackbar.LENGTH_LONG);
        snackBar.setAction("Dismiss", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackBar.dismiss();
            }
        });
        snackBar.show();
    }
    
    /** This method is used for email validation.
     */

    public static boolean emailValidation(String emailId) {
        if (emailId.length() >= 3 && emailId.length() <= 265) {
            String emailRegx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            if (emailId.matches(emailRegx)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Copies the stream into the file in 1024-byte chunks until read returns no more bytes. Both
     * streams are closed in finally, including the caller's input stream. Errors are printed
     * rather than thrown, so a partly written file can remain.
     */
    public static void writeFile(InputStream inputStream, File file) {
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            
            while ((read = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the default avatar for a user without a picture: in the round view for role "3", in
     * the rounded-corner view otherwise. A load still pending into either view is dropped.
     */
    public static void showDefaultAvatar(Context context, boolean circular, ImageView round, ImageView supplier) {
        // Pending Picasso loads are cancelled first so that a late image cannot replace the
        // default avatar set next.
        Picasso.with(context).cancelRequest(round);
        Picasso.with(context).cancelRequest(supplier);
        round.setImageResource(R.drawable.ic_avatar);
        supplier.setImageResource(R.drawable.ic_avatar);
        // Exactly one of the two views ends up visible, chosen by the flag.
        round.setVisibility(circular ? View.VISIBLE : View.GONE);
        supplier.setVisibility(circular ? View.GONE : View.VISIBLE);
    }
}
