/*
 * Backs an order-editing list where each row shows an item's name, a quantity box with plus and
 * minus buttons, a delete icon and a line total of unit price times quantity. bindView casts each
 * item to SaveInStorage.TallyInStoreDetail and wires the row's listeners. Plus, minus and typed
 * edits each recompute the total at one decimal with half-up rounding, then report the new
 * quantity and total to the AmountCallBack by row position. Upper limits come from orderAmountList
 * at the same position, so that list must be index-aligned with the item list, and a text watcher
 * is attached only while the quantity box has focus.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.OrderAmount;
import com.veltanex.nanyang.merchants.network.response.SaveInStorage;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.util.List;

/**
 * 类描述：下单适配器
 */
public class ChangeNetOrderAdapter<T> extends BaseCommonAdapter<T> {

    /**
     * The same list handed to the superclass; bindView reads rows from it by position, and only
     * the constructor that also takes orderAmountList sets it.
     */
    private List<T> result;
    /**
     * Thumbnail options built once in the constructor: a placeholder while loading, a fallback
     * image for an empty URI or a failed load, RGB_565 bitmaps, and disk caching without memory
     * caching.
     */
    DisplayImageOptions optionsThumbNail;
    private AmountCallBack amountCallBack;
    private Context mContext;
    /**
     * Scratch value shared by the plus and minus handlers across all rows; each handler re-reads
     * it from the row's box before using it, so one row's value never carries into another.
     */
    private int count = 0; // 增减数量
    /**
     * Per-row limits: entry i gives the maximum quantity for row i, parsed from getMaxCount with
     * Integer.valueOf by the plus button and the text watcher.
     */
    private List<OrderAmount> orderAmountList;

    public ChangeNetOrderAdapter(Context context, int layoutId, List<T> result) {
        super(context, layoutId, result);
    }

    public ChangeNetOrderAdapter(Context context, List<T> result, List<OrderAmount> orderAmountList) {
        super(context, R.layout.order_storage_items, result);
        this.result = result;
        this.mContext = context;
        this.orderAmountList = orderAmountList;
        optionsThumbNail = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_default) //
                .showImageForEmptyUri(R.drawable.yan) //
                .showImageOnFail(R.drawable.yan) //
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
                .displayer(new SimpleBitmapDisplayer())//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .cacheInMemory(false).cacheOnDisk(true)//
                .build();
    }

    /**
     * 更改数量分类编号回调
     */
    public interface AmountCallBack {
        /**
         * Receives the row position and the new quantity text after each change, always just
         * before price is called with the recomputed total.
         */
        void amountTiao(int position, String count);

        /**
         * 删除item
         */
        void deleteItems(int positions, String id, String goodsid);

        /**
         * 价格
         */
        void price(int position, String price);
    }

    /**
     * Optional: every call site checks for null, so without a callback the row still updates its
     * own box and total.
     */
    public void setAmountCallBack(ChangeNetOrderAdapter.AmountCallBack amountCallBack) {
        this.amountCallBack = amountCallBack;
    }

    @Override
    protected Object createViewHolder(View convertView, Object object) {
        final ChangeNetOrderAdapter<T>.ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text); // 商品名字
        viewHolder.stripBtnAdd = (TextView) convertView.findViewById(R.id.strip_btn_add); // 增加数量
        viewHolder.stripBtnMinus = (TextView) convertView.findViewById(R.id.strip_btn_minus); // 减少数量
        viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_edit); // 价格
        viewHolder.strip_edt_count = (EditText) convertView.findViewById(R.id.strip_edt_count);
        viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img); // 删除条目
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, final View convertView) {
        // Unchecked cast: every item in result must be a TallyInStoreDetail or binding throws
        // ClassCastException.
        final SaveInStorage.TallyInStoreDetail tallySaleDetail = (SaveInStorage.TallyInStoreDetail) result.get(position);
        final ChangeNetOrderAdapter<T>.ViewHolder viewHolder = (ViewHolder) holder;
        // A null or empty unit price shows 0.0; otherwise unitPrice times amount, with an empty
        // amount counted as 0, rounded to one decimal half-up, e.g. "2.35" × "3" = 7.05 → 7.1.
        if (TextUtils.isEmpty(tallySaleDetail.unitPrice) || tallySaleDetail.unitPrice == null) {
            viewHolder.priceText.setText("0.0");
        } else {
            viewHolder.priceText.setText("" + new BigDecimal(tallySaleDetail.unitPrice).multiply(new BigDecimal(TextUtils.isEmpty(tallySaleDetail.amount) ? "0" : tallySaleDetail.amount)).setScale(1, BigDecimal.ROUND_HALF_UP));
        }
        viewHolder.nameText.setText(tallySaleDetail.name); // 商品名称
        // An empty amount leaves the quantity box's current text unchanged.
        if (!TextUtils.isEmpty(tallySaleDetail.amount) && tallySaleDetail.amount != null) {
            viewHolder.strip_edt_count.setText(tallySaleDetail.amount);// 商品数量
        }
        // 增加数量
        viewHolder.stripBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures this binding's position and detail, and rebinding the row
                // replaces it.
                addBtnClick(viewHolder.strip_edt_count, tallySaleDetail, position, viewHolder.priceText, orderAmountList);
            }
        });
        // 减少数量
        viewHolder.stripBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minusBtnClick(viewHolder.strip_edt_count, tallySaleDetail, position, viewHolder.priceText);
            }
        });
        // 删除一条条目
        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the deletion with position, smokeId and goodsId; removing the row
                // from the list is up to the callback.
                if (amountCallBack != null) {
                    amountCallBack.deleteItems(position, tallySaleDetail.smokeId, tallySaleDetail.goodsId);
                }
            }
        });
        // 编辑框触动改变数量
        viewHolder.strip_edt_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 获得焦点时添加的监听器，失去焦点时移除
            private MyTextWatcher textWatcher;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing a lone "0" on focus lets typed digits replace it instead of being
                // appended; a fresh watcher is added on every focus gain.
                if (hasFocus) {
                    if (viewHolder.strip_edt_count.getText().toString().equals("0")) {
                        viewHolder.strip_edt_count.setText("");
                    }
                    textWatcher = new MyTextWatcher(viewHolder.strip_edt_count, position, tallySaleDetail.unitPrice, viewHolder.priceText);
                    viewHolder.strip_edt_count.addTextChangedListener(textWatcher);
                } else {
                    // An empty box is reset to "0" before the watcher is removed, so the watcher
                    // still fires once and reports quantity "0" and a zero total.
                    if (TextUtils.isEmpty(viewHolder.strip_edt_count.getText().toString())) {
                        viewHolder.strip_edt_count.setText("0");
                    }
                    // Removing the watcher on blur stops it reacting to text set while the box is
                    // unfocused, such as by bindView.
                    if (textWatcher != null) {
                        viewHolder.strip_edt_count.removeTextChangedListener(textWatcher);
                        textWatcher = null;
                    }
                }

            }
        });
    }

    /**
     * Fields are filled once in createViewHolder and reused by bindView.
     */
    public class ViewHolder {
        public TextView nameText; // 商品名字
        public TextView priceText; // 价格
        public ImageView deleteImg; // 删除item

        public TextView stripBtnMinus; // -
        public EditText strip_edt_count; // 显示数量
        public TextView stripBtnAdd; // +
    }


    // 减少事件
    private void minusBtnClick(EditText editText, SaveInStorage.TallyInStoreDetail tallySaleDetail, int position, TextView priceText) {
        // Empty text counts as 0; the count never drops below 0, so "1" becomes 0 and "0" stays 0
        // but is still reported again; non-integer text makes parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }
        count = Integer.parseInt(editText.getText().toString().trim());
        if (count > 0) {
            count -= 1;
        }
        editText.setText("" + count);
        // 将光标设置在最后
        editText.setSelection(("" + count).length());
        // An empty unit price counts as 0, giving a total of 0.0 whatever the count.
        priceText.setText(new BigDecimal(TextUtils.isEmpty(tallySaleDetail.unitPrice) ? "0" : tallySaleDetail.unitPrice).multiply(new BigDecimal(count)).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
        if (amountCallBack != null) {
            amountCallBack.amountTiao(position, editText.getText().toString().trim());//修改实体类的对应数值
            amountCallBack.price(position, priceText.getText().toString());
        }
    }

    // 增加事件
    private void addBtnClick(EditText editText, SaveInStorage.TallyInStoreDetail tallySaleDetail, int position, TextView priceText, List<OrderAmount> orderAmountList) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }
        count = Integer.parseInt(editText.getText().toString().trim());
        // At 999 the click shows a crouton and returns before any change, so 999 is a hard cap
        // ahead of the per-row limit.
        if (count == 999) {
            UiUtils.showCrouton((Activity) mContext, "");
            return;
        }
        count += 1;
        //判断数量大于最大值时
        if (count > Integer.valueOf(orderAmountList.get(position).getMaxCount()) ) {
            UiUtils.showCrouton((Activity) mContext, mContext.getString(R.string.order_count_alert));
        } else {
            // Only a count within the limit is written back, with cursor, total and callbacks
            // updated the same way as in the minus handler.
            editText.setText("" + count);
            // 将光标设置在最后
            editText.setSelection(("" + count).length());
            priceText.setText(new BigDecimal(TextUtils.isEmpty(tallySaleDetail.unitPrice) ? "0" : tallySaleDetail.unitPrice).multiply(new BigDecimal(count)).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
            if (amountCallBack != null) {
                amountCallBack.amountTiao(position, editText.getText().toString().trim());//修改实体类的对应数值
                amountCallBack.price(position, priceText.getText().toString());
            }
        }
    }

    /**
     * EditText监听器
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;
        private TextView textView;
        private String money;

        public MyTextWatcher(EditText et, int position, String money, TextView tv) {
            editText = et;
            this.position = position;
            this.textView = tv;
            this.money = money;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //输入的数量超过最大配货量时弹出提示
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {

            } else if (Integer.valueOf(editText.getText().toString().trim()) > Integer.valueOf(orderAmountList.get(position).getMaxCount())) {
                UiUtils.showCrouton((Activity) mContext, mContext.getString(R.string.order_count_alert) );
                editText.setText("" + Integer.valueOf(orderAmountList.get(position).getMaxCount()));
            }
            BigDecimal totalMoney;
            // The total is unit price times the typed quantity at one decimal half-up, e.g. "1.5"
            // × "4" = 6.0; empty text multiplies by zero.
            if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                totalMoney = new BigDecimal(TextUtils.isEmpty(money) ? "0" : money).multiply(new BigDecimal(s.toString())).setScale(1, BigDecimal.ROUND_HALF_UP);
            } else {
                totalMoney = new BigDecimal(TextUtils.isEmpty(money) ? "0" : money).multiply(new BigDecimal(0)).setScale(1, BigDecimal.ROUND_HALF_UP);
            }
            textView.setText(String.valueOf(totalMoney));
            // Reports quantity and then total, in the same order as the button handlers.
            if (amountCallBack != null) {
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                    amountCallBack.amountTiao(position, editText.getText().toString()); // 修改实体类的对应数值
                } else {
                    amountCallBack.amountTiao(position, "0");
                }
                amountCallBack.price(position, textView.getText().toString());
            }
        }
    }
}
