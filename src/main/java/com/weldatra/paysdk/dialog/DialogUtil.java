package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {
    /**
     * A message dialog whose ok button runs okListener and whose cancel button only closes it.
     * appContext is kept for the callers' signature; the dialog belongs to context.
     */
    public static Dialog mch_alert_msg(Context context, String title, String msg, Context appContext, String ok,
                                       String cancel, final View.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton(cancel, null)
                .create();
    }
}
