package com.veltanex.nanyang.merchants.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.veltanex.nanyang.merchants.R;

/**
 * Asks for the customer's receive code that completes a delivery; the opener handles the cancel
 * and confirm clicks and reads the code with getEtStr.
 */
public class InputDeliverCodePopupWindow extends PopupWindow {

    private EditText mEtCode;

    public InputDeliverCodePopupWindow(Context context, View.OnClickListener cancelListener, View.OnClickListener sureListener) {
        // Focusable so the code field can take the keyboard.
        super(LayoutInflater.from(context).inflate(R.layout.pop_input_deliver_code, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mEtCode = (EditText) getContentView().findViewById(R.id.pop_deliver_code);
        // Neither button dismisses the popup here. The opener's listeners decide when it closes.
        getContentView().findViewById(R.id.pop_deliver_cancel).setOnClickListener(cancelListener);
        getContentView().findViewById(R.id.pop_deliver_sure).setOnClickListener(sureListener);
    }

    /** The code as typed, without surrounding spaces. */
    public String getEtStr() {
        return mEtCode.getText().toString().trim();
    }

    /** Keeps the order the popup was opened for. */
    public void setTag(Object tag) {
        // PopupWindow has no tag of its own, so the order is kept on the content view.
        getContentView().setTag(tag);
    }
}
