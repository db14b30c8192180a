/*
 * Builds one accounting row view from a TallySaleDetail. The constructor inflates the row layout,
 * then cerateList fills the name, price, strip count and box count from the detail's non-empty
 * fields and wires the controls. The plus and minus buttons adjust a count through addBtnClick and
 * minusBtnClick, using the "tiao" or "he" tag to choose the unit. Text watchers send every change
 * to the registered AmountCallBack, tagged with this row's position. Focus listeners swap a lone
 * "0" and an empty box, so typing replaces the zero and leaving a box empty restores it.
 */
package com.veltanex.nanyang.merchants.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SaveSubJson;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.UiUtils;

/**
 * @Description 记个账
 */
public class ListLayoutItems extends View {

    /**
     * Kept so addBtnClick can cast it to Activity when showing the limit message, so the context
     * passed in must be an Activity for that path.
     */
    private Context mContext;
    /**
     * Row data read once in cerateList to prefill the views; later edits are reported through the
     * callback, not written back here.
     */
    private SaveSubJson.TallySaleDetail tallySaleDetail;
    /**
     * Row index handed back with every callback so one listener can serve many rows.
     */
    private int position;
    /**
     * Scratch value shared by both button handlers; it holds the last parsed and adjusted count.
     */
    private int count;

    /**
     * Each method receives the raw field text, which can be an empty string while the user is
     * editing.
     */
    public interface AmountCallBack {
        void amountTiao(int posiotion, String amount);
        void amountHe(int posiotion, String amount);
        void price(int posiotion, String price);
    }

    private AmountCallBack amountCallBack;

    /**
     * Every call site checks for null, so until this is set, changes are simply not reported.
     */
    public void setAmountCallBack(AmountCallBack amountCallBack) {
        this.amountCallBack = amountCallBack;
    }

    /**
     * The layout is inflated with a null parent, and cerateList runs only after the detail and
     * position are stored, because its listeners capture them.
     */
    public ListLayoutItems(Context context, SaveSubJson.TallySaleDetail tallySaleDetail, int position) {
        super(context);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.accounting_items, null);
        this.tallySaleDetail = tallySaleDetail;
        this.position = position;
        cerateList(view);
    }

    /**
     * Looks up every control in the inflated row and prefills it before listeners are attached, so
     * the prefill itself does not reach the callback.
     */
    private void cerateList(View view) {
        final TextView nameText = (TextView) view.findViewById(R.id.name_text);
        final TextView stripBtnAdd = (TextView) view.findViewById(R.id.strip_btn_add);
        final TextView stripBtnMinus = (TextView) view.findViewById(R.id.strip_btn_minus);
        final TextView boxBtnMinus = (TextView) view.findViewById(R.id.box_btn_minus);
        final TextView boxBtnAdd = (TextView) view.findViewById(R.id.box_btn_add);
        final EditText priceText = (EditText) view.findViewById(R.id.price_edit);
        final EditText strip_edt_count = (EditText) view.findViewById(R.id.strip_edt_count);
        final EditText box_edt_count = (EditText) view.findViewById(R.id.box_edt_count);
        ImageView deleteImg = (ImageView) view.findViewById(R.id.delete_img);

        // TextUtils.isEmpty already counts null as empty, so a null or empty field leaves the
        // layout's default text in place.
        if (!TextUtils.isEmpty(tallySaleDetail.amountHe) && tallySaleDetail.amountHe != null)
            box_edt_count.setText(tallySaleDetail.amountHe);
        if (!TextUtils.isEmpty(tallySaleDetail.amountTiao) && tallySaleDetail.amountTiao != null)
            strip_edt_count.setText(tallySaleDetail.amountTiao);
        if (!TextUtils.isEmpty(tallySaleDetail.name) && tallySaleDetail.name != null)
            nameText.setText(tallySaleDetail.name);
        if (!TextUtils.isEmpty(tallySaleDetail.money) && tallySaleDetail.money != null)
            priceText.setText(tallySaleDetail.money);

        // The "tiao" and "he" tags decide which callback the shared click handlers call.
        stripBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addBtnClick(strip_edt_count, "tiao", position);
            }
        });
        stripBtnMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minusBtnClick(strip_edt_count, "tiao", position);
            }
        });
        boxBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addBtnClick(box_edt_count, "he", position);
            }
        });
        boxBtnMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minusBtnClick(box_edt_count, "he", position);
            }
        });

        // afterTextChanged also fires for setText calls made by the buttons and focus listeners,
        // so a button press reaches amountTiao here and again from the handler's explicit call,
        // with the same text.
        strip_edt_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (amountCallBack != null)
                    amountCallBack.amountTiao(position , s.toString());
            }
        });
        // Price is passed on as typed, with no parsing or range check.
        priceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (amountCallBack != null)
                    amountCallBack.price(position, s.toString());
            }
        });
        box_edt_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (amountCallBack != null)
                    amountCallBack.amountHe(position , s.toString());
            }
        });

        // Gaining focus on "0" clears the box so typing replaces it, and losing focus on an empty
        // box writes "0". Each setText also fires the watcher above, so the callback sees "" and
        // later "0".
        box_edt_count.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                D.logi("Other", "onFocusChange");
                if (hasFocus) {
                    if(box_edt_count.getText().toString().equals("0")){
                        box_edt_count.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(box_edt_count.getText().toString())){
                        box_edt_count.setText("0");
                    }
                }
            }
        });
        // The same zero/empty swap as the box field, applied to the strip count.
        strip_edt_count.setOnFocusChangeListener(new OnFocusChangeListener() {
                 @Override
                 public void onFocusChange(View v, boolean hasFocus) {
                 if (hasFocus) {
                     if(strip_edt_count.getText().toString().equals("0")){
                         strip_edt_count.setText("");
                     }
                 } else {
                     if (TextUtils.isEmpty(strip_edt_count.getText().toString()))
                     strip_edt_count.setText("0");
                 }
                 }
            });
    }

    /**
     * An empty field is first set to "0", so parsing never sees blank text, though non-integer
     * text such as "1.5" makes Integer.parseInt throw. The count stops at 0: "3" becomes "2", and
     * "0" stays "0".
     */
    private void minusBtnClick(EditText editText, String unity, int position) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }
        count = Integer.parseInt(editText.getText().toString().trim());
        if (count > 0) {
            count = count - 1;
        }
        editText.setText("" + count);
        // Moves the cursor to the end of the rewritten number, for example to index 2 for "12".
        editText.setSelection(("" + count).length());
        // A unit other than "tiao" or "he" updates the text but reports nothing.
        switch (unity) {
            case "tiao":
                if (amountCallBack != null)
                    amountCallBack.amountTiao(position, editText.getText().toString().trim());
                break;
            case "he":
                if (amountCallBack != null)
                    amountCallBack.amountHe(position, editText.getText().toString().trim());
                break;
        }

    }

    /**
     * Empty text counts as 0, then the count grows by one. At exactly 9999 the text is left alone
     * and a message is shown instead: "9998" becomes "9999", and the next press only shows the
     * message.
     */
    private void addBtnClick(EditText editText, String unity, int position) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }
        count = Integer.parseInt(editText.getText().toString().trim());
        // The test is for equality, so a larger value typed by hand, such as 10000, still
        // increments.
        if (count == 9999) {
            // mContext holds the context passed to the constructor.
            UiUtils.showCrouton((Activity) mContext, "");
        } else {
            count = count + 1;
            editText.setText("" + count);
            editText.setSelection(("" + count).length());
            switch (unity) {
                case "tiao":
                    if (amountCallBack != null)
                        amountCallBack.amountTiao(position, editText.getText().toString().trim());
                    break;
                case "he":
                    if (amountCallBack != null)
                        amountCallBack.amountHe(position, editText.getText().toString().trim());
                    break;
            }

        }
    }
}
