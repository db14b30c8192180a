/*
 * Lets the user edit, per product row, a tiao count, a he count and a price for each, and delete
 * the row. The adapter never writes to the list itself. The minus and plus buttons pass the row's
 * stored count to OnCityClickListener, and typed text reaches the listener through a MyTextWatcher
 * that is attached only while its field has focus. Each watcher is kept in the ViewHolder so
 * bindView can detach it before setting text, which keeps bind-time text from being reported as an
 * edit. Focusing a field that shows "0" clears it, and a field that loses focus while empty is
 * reset to "0".
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;

import java.util.List;

public class SetRepertoryPriceListAdapter extends BaseCommonAdapter<SmokeEntity.Smokes> {
    /**
     * The button handlers read the stored count from this list and not from the EditText, so a
     * typed value affects them only after the listener writes it back here.
     */
    private List<SmokeEntity.Smokes> mList;
    /**
     * Optional; while it is null, every click and text change is ignored.
     */
    private OnCityClickListener onCityClickListener;

    /**
     * The raw list is used as a list of SmokeEntity.Smokes, so an element of another type fails at
     * its first get in bindView.
     */
    public SetRepertoryPriceListAdapter(Context context, List datas) {
        super(context, R.layout.add_goods_list_item, datas);
        mList = datas;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    protected Object createViewHolder(View convertView, Object object) {

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.add_goods_list_name = (TextView) convertView.findViewById(R.id.add_goods_list_name);
        viewHolder.add_goods_list_amount_minus = (TextView) convertView.findViewById(R.id.add_goods_list_amount_minus);
        viewHolder.add_goods_list_amount = (EditText) convertView.findViewById(R.id.add_goods_list_amount);
        viewHolder.add_goods_list_amount_add = (TextView) convertView.findViewById(R.id.add_goods_list_amount_add);

        viewHolder.add_goods_list_heamount_minus = (TextView) convertView.findViewById(R.id.add_goods_list_heamount_minus);
        viewHolder.add_goods_list_heamount = (EditText) convertView.findViewById(R.id.add_goods_list_heamount);
        viewHolder.add_goods_list_heamount_add = (TextView) convertView.findViewById(R.id.add_goods_list_heamount_add);
        viewHolder.add_goods_list_money = (EditText) convertView.findViewById(R.id.add_goods_list_money);
        viewHolder.add_goods_list_hemoney = (EditText) convertView.findViewById(R.id.add_goods_list_hemoney);
        viewHolder.imageDlete = (ImageView) convertView.findViewById(R.id.delete);

        return viewHolder;
    }

    @Override
    protected void bindView(Object viewHolder, final int position, View itemView) {
        final ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        // All four watchers are detached before the setText calls below. Otherwise a recycled row
        // whose field still had focus would report the new row's values through a watcher that
        // holds the old position.
        viewHolder1.add_goods_list_amount.removeTextChangedListener(viewHolder1.amountWatcher);
        viewHolder1.add_goods_list_money.removeTextChangedListener(viewHolder1.moneyWatcher);
        viewHolder1.add_goods_list_heamount.removeTextChangedListener(viewHolder1.heAmountWatcher);
        viewHolder1.add_goods_list_hemoney.removeTextChangedListener(viewHolder1.heMoneyWatcher);
        viewHolder1.add_goods_list_name.setText(mList.get(position).getProductName());
        viewHolder1.add_goods_list_money.setText(mList.get(position).getPrice());
        viewHolder1.add_goods_list_hemoney.setText(mList.get(position).getHeMoney());

        // A null or empty stored count shows as "0", since TextUtils.isEmpty treats both alike.
        viewHolder1.add_goods_list_amount.setText(TextUtils.isEmpty(mList.get(position).getTiaoAmount()) ? "0" : mList.get(position).getTiaoAmount());
        viewHolder1.add_goods_list_heamount.setText(TextUtils.isEmpty(mList.get(position).getHeAmount()) ? "0" : mList.get(position).getHeAmount());


        viewHolder1.add_goods_list_amount_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // The count comes from the stored entry, and an empty value counts as 0. For a
                    // stored "3" the listener gets (position, 3) and decides the new value itself.
                    // Text that is not an integer makes Integer.parseInt throw
                    // NumberFormatException.
                    int tiao = TextUtils.isEmpty(mList.get(position).getTiaoAmount()) ? 0 : Integer.parseInt(mList.get(position).getTiaoAmount());
                    onCityClickListener.minusTiao(position, tiao);


                }
            }
        });
        viewHolder1.add_goods_list_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The "0" is cleared before the watcher is added, so the clearing is not
                    // reported; a new watcher takes the current position each time focus arrives.
                    if (viewHolder1.add_goods_list_amount.getText().toString().equals("0")) {
                        viewHolder1.add_goods_list_amount.setText("");
                    }
                    // Type 1 routes the text to reviseTiao in afterTextChanged.
                    viewHolder1.amountWatcher = new MyTextWatcher(viewHolder1.add_goods_list_amount, position, 1);
                    viewHolder1.add_goods_list_amount.addTextChangedListener(viewHolder1.amountWatcher);
                } else {
                    if (TextUtils.isEmpty(viewHolder1.add_goods_list_amount.getText().toString())) {
                        // This "0" is set while the watcher is still attached, so an emptied field
                        // reports "0" through reviseTiao before the watcher is detached.
                        viewHolder1.add_goods_list_amount.setText("0");
                    }
                    // This removes the watcher that was added on focus.
                    viewHolder1.add_goods_list_amount.removeTextChangedListener(viewHolder1.amountWatcher);
                }
            }
        });
        viewHolder1.add_goods_list_amount_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // Same lookup as the minus button; the listener gets the current count and
                    // applies the increment.
                    int tiao = TextUtils.isEmpty(mList.get(position).getTiaoAmount()) ? 0 : Integer.parseInt(mList.get(position).getTiaoAmount());
                    onCityClickListener.addTiao(position, tiao);


                }
            }
        });
        viewHolder1.add_goods_list_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (viewHolder1.add_goods_list_money.getText().toString().equals("0")) {
                        viewHolder1.add_goods_list_money.setText("");
                    }
                    // Type 2 is a money field, so onTextChanged limits its decimals and the text
                    // goes to reviseTiaoMoney.
                    viewHolder1.moneyWatcher = new MyTextWatcher(viewHolder1.add_goods_list_money, position, 2);
                    viewHolder1.add_goods_list_money.addTextChangedListener(viewHolder1.moneyWatcher);
                } else {
                    if (TextUtils.isEmpty(viewHolder1.add_goods_list_money.getText().toString())) {
                        viewHolder1.add_goods_list_money.setText("0");
                    }
                    viewHolder1.add_goods_list_money.removeTextChangedListener(viewHolder1.moneyWatcher);
                }
            }
        });

        viewHolder1.add_goods_list_heamount_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // The he count is read from the stored entry with the same empty-means-0 rule
                    // as the tiao buttons.
                    int he = TextUtils.isEmpty(mList.get(position).getHeAmount()) ? 0 : Integer.parseInt(mList.get(position).getHeAmount());
                    onCityClickListener.minusHe(position, he);


                }
            }
        });

        viewHolder1.add_goods_list_heamount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (viewHolder1.add_goods_list_heamount.getText().toString().equals("0")) {
                        viewHolder1.add_goods_list_heamount.setText("");
                    }
                    // Type 3 routes the text to reviseHe and gets no decimal trimming.
                    viewHolder1.heAmountWatcher = new MyTextWatcher(viewHolder1.add_goods_list_heamount, position, 3);
                    viewHolder1.add_goods_list_heamount.addTextChangedListener(viewHolder1.heAmountWatcher);
                } else {
                    if (TextUtils.isEmpty(viewHolder1.add_goods_list_heamount.getText().toString())) {
                        viewHolder1.add_goods_list_heamount.setText("0");
                    }
                    viewHolder1.add_goods_list_heamount.removeTextChangedListener(viewHolder1.heAmountWatcher);
                }
            }
        });

        viewHolder1.add_goods_list_heamount_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // Passes the stored he count, for example 2 for "2", to addHe.
                    int he = TextUtils.isEmpty(mList.get(position).getHeAmount()) ? 0 : Integer.parseInt(mList.get(position).getHeAmount());
                    onCityClickListener.addHe(position, he);

                }
            }
        });


        viewHolder1.add_goods_list_hemoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (viewHolder1.add_goods_list_hemoney.getText().toString().equals("0")) {
                        viewHolder1.add_goods_list_hemoney.setText("");
                    }
                    // Type 4 is trimmed like type 2 and reported through reviseHeMoney.
                    viewHolder1.heMoneyWatcher = new MyTextWatcher(viewHolder1.add_goods_list_hemoney, position, 4);
                    viewHolder1.add_goods_list_hemoney.addTextChangedListener(viewHolder1.heMoneyWatcher);
                } else {
                    if (TextUtils.isEmpty(viewHolder1.add_goods_list_hemoney.getText().toString())) {
                        viewHolder1.add_goods_list_hemoney.setText("0");
                    }
                    viewHolder1.add_goods_list_hemoney.removeTextChangedListener(viewHolder1.heMoneyWatcher);
                }
            }
        });
        viewHolder1.imageDlete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // Only the position is passed, so removing the entry and refreshing the list
                    // are left to the listener.
                    onCityClickListener.delete(position);
                }
            }
        });
    }


    /**
     * One holder per row view. The watcher fields keep the instance added when focus arrived, so
     * focus loss and the next bindView can detach that same instance.
     */
    public class ViewHolder {
        private TextView add_goods_list_name;
        private TextView add_goods_list_amount_minus;
        private EditText add_goods_list_amount;
        private TextView add_goods_list_amount_add;

        private TextView add_goods_list_heamount_minus;
        private EditText add_goods_list_heamount;
        private TextView add_goods_list_heamount_add;

        private EditText add_goods_list_money;
        private EditText add_goods_list_hemoney;
        private ImageView imageDlete;

        private TextWatcher amountWatcher;
        private TextWatcher moneyWatcher;
        private TextWatcher heAmountWatcher;
        private TextWatcher heMoneyWatcher;
    }

    /**
     * Ties one EditText and row position to a field type: 1 goes to reviseTiao, 2 to
     * reviseTiaoMoney, 3 to reviseHe and 4 to reviseHeMoney. onTextChanged shapes the money input,
     * and afterTextChanged forwards the result.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;
        private int type;

        public MyTextWatcher(EditText e, int position, int type) {
            editText = e;
            this.position = position;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the money types, 2 and 4, are shaped; count fields pass through unchanged.
            if (type == 2 || type == 4) {
                if (s.toString().contains(".")) {
                    // Keeps at most one digit after the point. In "12.34" the point is at index 2
                    // and two digits follow it, so the text is cut to subSequence(0, 4), which is
                    // "12.3".
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 1) {
                        editText.setText(s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2));
                        // The caret goes to the end of the shortened text, e.g. 4 for "12.3".
                        editText.setSelection(editText.getText().length());
                    }
                }
                // A lone "." becomes "0.", with the caret placed after the point at index 2.
                if (s.toString().trim().equals(".")) {
                    editText.setText("0" + s);
                    editText.setSelection(2);
                }

                // A leading zero may be followed only by a point. "05" is cut back to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is reported as "0", so the listener never receives an empty string for
            // any field type.
            if (onCityClickListener != null) {
                if (type == 1) {

                    if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                        onCityClickListener.reviseTiao(position, editText.getText().toString());
                    } else {
                        onCityClickListener.reviseTiao(position, "0");
                    }

                } else if (type == 2) {

                    if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                        onCityClickListener.reviseTiaoMoney(position, editText.getText().toString());
                    } else {
                        onCityClickListener.reviseTiaoMoney(position, "0");
                    }
                } else if (type == 3) {
                    if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                        onCityClickListener.reviseHe(position, editText.getText().toString());
                    } else {
                        onCityClickListener.reviseHe(position, "0");
                    }
                } else if (type == 4) {
                    if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                        onCityClickListener.reviseHeMoney(position, editText.getText().toString());
                    } else {
                        onCityClickListener.reviseHeMoney(position, "0");
                    }
                }
            }
        }
    }

    /**
     * Implemented by the hosting screen. The minus and add methods receive the current stored
     * count as an int, while the revise methods receive the field's text.
     */
    public interface OnCityClickListener {
        public void delete(int position);

        public void minusTiao(int position, int tiaoAmount);

        public void addTiao(int position, int tiaoAmount);

        public void reviseTiao(int position, String tiaoAmount);

        public void reviseTiaoMoney(int position, String tiaoAmount);

        public void minusHe(int position, int heAmount);

        public void addHe(int position, int heAmount);

        public void reviseHe(int position, String heAmount);

        public void reviseHeMoney(int position, String heAmount);

    }
}
