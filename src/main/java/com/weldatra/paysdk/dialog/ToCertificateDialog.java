/*
 * Shows a dialog whose button closes the dialog, shows a toast and starts ToCertificateActivity
 * from the stored context. The layout is found by resource name through MCHInflaterUtils and
 * inflated when the dialog is constructed. onCreate only attaches that view and looks up the
 * button in it.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatra.paysdk.activity.ToCertificateActivity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * Every constructor stores the context and inflates the layout that onCreate shows.
 */
public class ToCertificateDialog extends Dialog{
    private Context mContext;
    private Button btn;
    private View view;
    public ToCertificateDialog(Context context) {
        // Theme id 0 leaves the theme to Dialog's default for the context.
        this(context, 0);
    }


    public ToCertificateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // Inflated with no parent, so the view is attached only later by setContentView in
        // onCreate.
        view = LayoutInflater.from(mContext).inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_to_certificate"), null);
    }

    protected ToCertificateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        view = LayoutInflater.from(mContext).inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_to_certificate"), null);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // The button id is resolved by name at runtime and searched in the stored view rather than
        // through the dialog.
        btn = (Button) view.findViewById(MCHInflaterUtils.getControl(mContext, "btn_certificate"));
        btn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity starts, so it is not left showing
                // over the new screen.
                ToCertificateDialog.this.dismiss();
                ToastUtil.show(mContext,"11111");
                // mContext should be an Activity here, because this intent sets no
                // FLAG_ACTIVITY_NEW_TASK for starting from another kind of Context.
                Intent intent = new Intent(mContext, ToCertificateActivity.class);
                mContext.startActivity(intent);
            }
        });

    }
}
