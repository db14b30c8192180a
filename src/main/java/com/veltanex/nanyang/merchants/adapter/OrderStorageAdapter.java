/*
 * Edits the items of a stock-in tally, one row per TallyInStoreDetail. Each row shows a name, a
 * unit label (件 or 条), an editable count and a price. The count changes through the plus and minus
 * buttons or by typing, and each change recomputes the price as unitPrice times count, rounded
 * half up to one decimal. The new count and price are reported through AmountCallBack, but the
 * adapter never writes them back into the items. Since bindView redraws from the item fields, a
 * rebound row shows a new count only if the callback owner stored it. The row's current text
 * watcher is kept in its ViewHolder and added or removed as the count field gains or loses focus.
 */
package com.veltanex.nanyang.merchants.adapter;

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
import com.veltanex.nanyang.merchants.network.response.SaveInStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单入库的适配器
 */
public class OrderStorageAdapter<T> extends BaseCommonAdapter<T> {
    /**
     * Only the two-argument constructor sets this, and bindView reads it, so rows can only be
     * bound when that constructor was used.
     */
    private List<T> result;
    private Context mContext;
    private AmountCallBack amountCallBack;
    /**
     * A scratch value shared by all rows; each button press reads it again from its own field
     * before using it, so nothing carries over between rows.
     */
    private int count = 0;

    DisplayImageOptions optionsThumbNail;

    //按“件”计
    public static final String ITEM_TYPE_YAN = "YAN";
    //按“条”计
    public static final String ITEM_TYPE_FEI_YAN = "FEI_YAN";

    /**
     * The callback may be left null; every call site checks it first, and edits then change only
     * the row's own views.
     */
    public void setAmountCallBack(AmountCallBack amountCallBack) {
        this.amountCallBack = amountCallBack;
    }


    /**
     * Leaves result, mContext and optionsThumbNail unset.
     */
    public OrderStorageAdapter(Context context, int layoutId, List<T> array) {
        super(context, layoutId, array);
    }

    public OrderStorageAdapter(Context context, List<T> array) {
        super(context, R.layout.order_storage_items, array);
        result = array;
        mContext = context;
        optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_default)
                .showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    public class ViewHolder {
        public TextView nameText;
        public TextView stripBtnAdd;
        public TextView stripBtnMinus;
        public TextView priceText;
        public EditText strip_edt_count;
        public ImageView deleteImg;
        public TextView unitNeedChange;
        /**
         * The watcher currently attached to strip_edt_count, kept so it can be removed from the
         * same field later.
         */
        public MyTextWatcher textWatcher;
    }

    @Override
    protected Object createViewHolder(View view, Object data) {
        ViewHolder orderStorageViewHolder = new ViewHolder();
        orderStorageViewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
        orderStorageViewHolder.stripBtnAdd = (TextView) view.findViewById(R.id.strip_btn_add);
        orderStorageViewHolder.stripBtnMinus = (TextView) view.findViewById(R.id.strip_btn_minus);
        orderStorageViewHolder.priceText = (TextView) view.findViewById(R.id.price_edit);
        orderStorageViewHolder.strip_edt_count = (EditText) view.findViewById(R.id.strip_edt_count);
        orderStorageViewHolder.deleteImg = (ImageView) view.findViewById(R.id.delete_img);
        orderStorageViewHolder.unitNeedChange = (TextView) view.findViewById(R.id.tv_ruku_unit_need_change);
        return orderStorageViewHolder;
    }


    @Override
    protected void bindView(Object holder, final int position, View view) {
        // Elements are cast to TallyInStoreDetail, so the list must hold only that type.
        final SaveInStorage.TallyInStoreDetail tallyInStoreDetail = (SaveInStorage.TallyInStoreDetail) result.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A recycled row's field may still carry the watcher it got for another position; it is
        // removed before this row's values are set, and given again below if the field has focus.
        viewHolder.strip_edt_count.removeTextChangedListener(viewHolder.textWatcher);

        //smokeId为空表示按件计，显示金额；
        //否则按条计，计算单价*数量
        if (TextUtils.isEmpty(tallyInStoreDetail.smokeId) || "null".equals(tallyInStoreDetail.smokeId)) {
                // A smokeId that is empty, null or the literal text "null" counts as 件, and the
                // price shown is the item's stored money, not a computed value.
                viewHolder.unitNeedChange.setText("件");
                if (!TextUtils.isEmpty(tallyInStoreDetail.money)) {
                    viewHolder.priceText.setText(tallyInStoreDetail.money);
                } else {
                    viewHolder.priceText.setText("0.0");
                }
                // The count comes from amountJian first, then amount, then "0"; with amountJian ""
                // and amount "5", the field shows 5.
                if (!TextUtils.isEmpty(tallyInStoreDetail.amountJian)) {
                    viewHolder.strip_edt_count.setText(tallyInStoreDetail.amountJian);
                } else if (!TextUtils.isEmpty(tallyInStoreDetail.amount)) {
                    viewHolder.strip_edt_count.setText(tallyInStoreDetail.amount);
                } else {
                    viewHolder.strip_edt_count.setText("0");
                }
        } else {
                viewHolder.unitNeedChange.setText("条");

                // For 条 rows the price is computed: unitPrice "12.35" times amount "1" rounds half
                // up to 12.4. Either string must parse as a BigDecimal, or this throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(tallyInStoreDetail.unitPrice) && tallyInStoreDetail.unitPrice != null && !TextUtils.isEmpty(tallyInStoreDetail.amount)) {
                    viewHolder.priceText.setText("" + (new BigDecimal(tallyInStoreDetail.unitPrice).multiply(new BigDecimal(tallyInStoreDetail.amount))).setScale(1, BigDecimal.ROUND_HALF_UP));
                } else {
                    viewHolder.priceText.setText("0.0");
                }

                if (!TextUtils.isEmpty(tallyInStoreDetail.amount)) {
                    viewHolder.strip_edt_count.setText(tallyInStoreDetail.amount);
                } else {
                    viewHolder.strip_edt_count.setText("0");
                }
        }


        // The watcher is added only after the setText calls above, so values written during
        // binding are never reported to the callback. A field that is not focused gets its watcher
        // from the focus listener instead.
        if (viewHolder.strip_edt_count.hasFocus()) {
            viewHolder.textWatcher = new MyTextWatcher(viewHolder.strip_edt_count, position, tallyInStoreDetail.unitPrice, viewHolder.priceText);
            viewHolder.strip_edt_count.addTextChangedListener(viewHolder.textWatcher);
        }
        viewHolder.nameText.setText(tallyInStoreDetail.name);


        // Here only an exactly empty smokeId counts as 件; a null or "null" smokeId, which bindView
        // labels 件, reports through amountTiao.
        viewHolder.stripBtnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(tallyInStoreDetail.smokeId)) {
                    addBtnClick(viewHolder.strip_edt_count, tallyInStoreDetail, position, viewHolder.priceText, ITEM_TYPE_YAN);
                } else {
                    addBtnClick(viewHolder.strip_edt_count, tallyInStoreDetail, position, viewHolder.priceText, ITEM_TYPE_FEI_YAN);
                }
            }
        });

        viewHolder.stripBtnMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(tallyInStoreDetail.smokeId)) {
                    minusBtnClick(viewHolder.strip_edt_count, tallyInStoreDetail, position, viewHolder.priceText, ITEM_TYPE_YAN);
                } else {
                    minusBtnClick(viewHolder.strip_edt_count, tallyInStoreDetail, position, viewHolder.priceText, ITEM_TYPE_FEI_YAN);
                }
            }
        });

        // The row is not removed here; position, smokeId and goodsId go to the callback, whose
        // owner must remove the item.
        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (amountCallBack != null) {
                    amountCallBack.deleteItems(position, tallyInStoreDetail.smokeId, tallyInStoreDetail.goodsId);
                }
            }
        });

        viewHolder.strip_edt_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            //获得焦点时添加的监听，失去焦点时移除
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A lone "0" is cleared before the watcher is added, so typing replaces it and the
                // clearing itself is never reported.
                if (hasFocus) {
                    if (viewHolder.strip_edt_count.getText().toString().equals("0")) {
                        viewHolder.strip_edt_count.setText("");
                    }
                    viewHolder.textWatcher = new MyTextWatcher(viewHolder.strip_edt_count, position, tallyInStoreDetail.unitPrice, viewHolder.priceText);
                    viewHolder.strip_edt_count.addTextChangedListener(viewHolder.textWatcher);
                } else {
                    // An empty field is reset to "0" while the watcher is still attached, so the
                    // callback receives count "0" and price "0.0" before the watcher is removed.
                    if (TextUtils.isEmpty(viewHolder.strip_edt_count.getText().toString())) {
                        viewHolder.strip_edt_count.setText("0");
                    }
                    viewHolder.strip_edt_count.removeTextChangedListener(viewHolder.textWatcher);
                }
            }
        });
    }


    /**
     * Captures the row's views, position and unit price when it is created, and reports every
     * typed change in the count.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;
        /**
         * Holds the unit price, not a total, because the price shown is this value times the typed
         * count.
         */
        private String money;
        private TextView textView;

        public MyTextWatcher(EditText text, int position, String money, TextView textView) {
            this.editText = text;
            this.position = position;
            this.textView = textView;
            // A row without a unit price is priced at 0, as bindView shows it.
            this.money = TextUtils.isEmpty(money) ? "0" : money;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            BigDecimal priceBigDecimal;
            if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                // The typed text must parse as a number, and money must be numeric. Otherwise
                // BigDecimal throws.
                priceBigDecimal = (new BigDecimal(money).multiply(new BigDecimal(s.toString()))).setScale(1, BigDecimal.ROUND_HALF_UP);
            } else {
                // An empty field prices the row at money times zero, which shows as "0.0".
                priceBigDecimal = (new BigDecimal(money).multiply(new BigDecimal(0))).setScale(1, BigDecimal.ROUND_HALF_UP);
            }
            // The price is written before the callbacks, so the price call below reads the new
            // value.
            textView.setText(priceBigDecimal.toString());
            if (amountCallBack != null) {

                // Typed counts are reported as the buttons report them: a row with an empty
                // smokeId through amountJian, the others through amountTiao. Empty text is
                // reported as "0".
                String typed = s.length() > 0 && !TextUtils.isEmpty(s.toString()) ? editText.getText().toString() : "0";
                // Reads the item again at the captured position to choose between the two count
                // callbacks.
                if ("".equals(((SaveInStorage.TallyInStoreDetail) result.get(position)).smokeId)) {
                    amountCallBack.amountJian(position, typed);
                } else {
                    amountCallBack.amountTiao(position, typed);
                }
                amountCallBack.price(position, textView.getText().toString());
            }
        }
    }

    /**
     * ***********************************************************************************************************************
     * 逻辑函数
     * ***********************************************************************************************************************
     */
    private void minusBtnClick(EditText editText, SaveInStorage.TallyInStoreDetail tallySaleDetail, int position, TextView priceText, String itemType) {

        // An empty field becomes "0" so that parseInt has a number to read. Any text that is not
        // an integer still throws NumberFormatException. If the field has focus, its watcher also
        // reports each setText here.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }

        count = Integer.parseInt(editText.getText().toString().trim());
        // Zero is the floor: a count of 0 stays 0, yet it is still written back and reported.
        if (count > 0) {
            count--;
        }

        editText.setText("" + count);
        // Moves the cursor to the end of the new number.
        editText.setSelection(("" + count).length());

        // A missing unitPrice prices at 0; otherwise, for example, unitPrice "23.5" with count 2
        // gives "47.0".
        priceText.setText((new BigDecimal(TextUtils.isEmpty(tallySaleDetail.unitPrice) ? "0" : tallySaleDetail.unitPrice).multiply(new BigDecimal(count))).setScale(1, BigDecimal.ROUND_HALF_UP).toString());

        if (amountCallBack != null) {
            if (ITEM_TYPE_FEI_YAN.equals(itemType)) {
                amountCallBack.amountTiao(position, editText.getText().toString().trim());
            } else if (ITEM_TYPE_YAN.equals(itemType)) {
                amountCallBack.amountJian(position, editText.getText().toString().trim());
            }
            amountCallBack.price(position, priceText.getText().toString());
        }

    }

    private void addBtnClick(EditText editText, SaveInStorage.TallyInStoreDetail tallySaleDetail, int position, TextView priceText, String itemType) {

        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }

        count = Integer.parseInt(editText.getText().toString().trim());

        // Only an exact 999 stops the increase, so 998 becomes 999 and further presses do nothing,
        // with no callback. A typed 1200 still becomes 1201.
        if (count != 999) {
            count++;
            editText.setText("" + count);
            editText.setSelection(("" + count).length());

            priceText.setText((new BigDecimal(TextUtils.isEmpty(tallySaleDetail.unitPrice) ? "0" : tallySaleDetail.unitPrice).multiply(new BigDecimal(count))).setScale(1, BigDecimal.ROUND_HALF_UP).toString());

            if (amountCallBack != null) {
                if (ITEM_TYPE_FEI_YAN.equals(itemType)) {
                    amountCallBack.amountTiao(position, editText.getText().toString().trim());
                } else if (ITEM_TYPE_YAN.equals(itemType)) {
                    amountCallBack.amountJian(position, editText.getText().toString().trim());
                }
                amountCallBack.price(position, priceText.getText().toString());
            }
        }
    }

    /**
     * Receives row changes: counts for 条 rows through amountTiao and for 件 rows through
     * amountJian. The price arrives as a string with one decimal place, and deletion requests come
     * with the item's smokeId and goodsId.
     */
    public interface AmountCallBack {
        void amountTiao(int position, String amount);

        void amountJian(int position, String amount);

        void deleteItems(int position, String msId, String goodsId);

        void price(int position, String price);
    }
}
