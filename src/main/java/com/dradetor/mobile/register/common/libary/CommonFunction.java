/*
 * Static dialog helpers: one confirms and places a phone call, the other shows a message with a
 * single button.
 */
package com.dradetor.mobile.register.common.libary;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

/**
 * Common Function Method
 */
public class CommonFunction
{
    /**
     * callThePhone
     * @param telephone The Calling Telephone Number
     * @param hospitalName The name of this hospital
     */
    static public void callThePhone(final Context context, final String telephone, final String hospitalName) {


            // Only checks the CALL_PHONE permission and never requests it; without it, the user
            // gets instructions to enable it in system settings. The context must be able to show
            // an AppCompat dialog, such as an activity.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("是否要撥打電話到"+ hospitalName +"?");
                dialog.setCancelable(false);
                // ACTION_CALL places the call at once, without the dialer's own confirmation step.
                // That is why the permission check and this yes/no dialog come first.
                dialog.setPositiveButton("是的", (dialogInterface, userSelected) -> {
                    Intent intent=new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+telephone));
                    context.startActivity(intent);

                });
                // A null listener only dismisses the dialog, so cancelling does nothing else.
                dialog.setNegativeButton("取消", null);
                dialog.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("權限不足");
                builder.setMessage("很抱歉，您尚未賦予本App撥打電話的權限。\n如需設定權限，請到手機內設定->應用程式->尋找本院名稱->權限，開啟電話權限即可使用本功能");
                builder.setNeutralButton("確定", null);
                builder.show();
            }
    }

    /**
     * to pop up an alert dialog
     *
     * @param context context
     * @param title title of the alert ui
     * @param message message to the users
     */
    static public void showAlertMessage(	Context context,
                                               String title,
                                               String message
                                             )
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The button only closes the dialog; no result reaches the caller.
        dialog.setNeutralButton("確定", null);
        dialog.show();
    }

}
