/*
 * Builds two-button dialogs with a transparent theme that the back key and outside touches cannot
 * close; the instance and static versions differ only in their layout resource.
 */
package com.veltanex.nanyang.merchants.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

public class UtilsDialog {


    public void showDelDialog(Context context, String message, String btn1, String btn2, View.OnClickListener listener1, View.OnClickListener listener2) {
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        // Shown first so that the window exists; its content is then replaced by the custom
        // layout, where the buttons and text are looked up.
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        // Clicks go straight to the caller's listeners, and nothing here dismisses the dialog, so
        // closing it depends on what those listeners do.
        btnSure.setOnClickListener(listener1);
        btnCancel.setOnClickListener(listener2);

        builder.setCancelable(false);
    }

    public static void showDelDialog2(Context context, String message, String btn1, String btn2, View.OnClickListener listener1, View.OnClickListener listener2) {
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog2);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        btnSure.setOnClickListener(listener1);
        btnCancel.setOnClickListener(listener2);
        // With cancelable false, only a button listener can close the dialog.
        builder.setCancelable(false);
    }
}
