/*
 * Binds each row of an editable sale list: a name, a price field, a main count field and a box
 * count field with plus and minus buttons, and a delete icon. bindView fills the fields from a
 * SaveSubJson.TallySaleDetail and wires the listeners. A null smokeId switches the row to a single
 * count shown in 件, with the box row hidden. Every edit goes out through the AmountCallBack given
 * to setAmountCallBack, always with the row position: button clicks go through addBtnClick and
 * minusBtnClick, and typing goes through a MyTextWatcher that is attached only while its field has
 * focus. The adapter reads the list items but never writes edits back into them.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SaveSubJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * T is generic, but bindView casts each element to SaveSubJson.TallySaleDetail, so the list must
 * hold only those or binding throws ClassCastException.
 */
public class ChangeBillAdapter<T> extends BaseCommonAdapter<T> {
    private static final String CIG = "cig";
    private static final String NONE_CIG = "none_cig";

    private Context mContext;
    private AmountCallBack amountCallBack;
    private List<T> result;
    /**
     * Scratch value for the button handlers. Each click re-reads it from the field before changing
     * it, so nothing carries over between clicks or rows.
     */
    private int count = 0;

    /**
     * Thumbnail display options: a loading placeholder, a fallback image for an empty URI or a
     * failed load, subsampled RGB_565 bitmaps, and caching on disk but not in memory.
     */
    DisplayImageOptions optionsThumbNail;

    /**
     * Sets only what the base adapter keeps; result, mContext and optionsThumbNail stay null with
     * this constructor.
     */
    public ChangeBillAdapter(Context context, int layoutId, List<T> array) {
        super(context, layoutId, array);
    }

    public ChangeBillAdapter(Context context, List<T> array) {
        // Uses the accounting_items layout and keeps the caller's list reference as result, so
        // bindView reads items from that same list by position.
        super(context, R.layout.accounting_items, array);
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

    /**
     * May be null or replaced at any time. Every callback site checks it at the moment of the
     * event, so edits made while it is null are not reported.
     */
    public void setAmountCallBack(AmountCallBack amountCallBack) {
        this.amountCallBack = amountCallBack;
    }

    @Override
    protected Object createViewHolder(View view, Object data) {
        ViewHolder holder = new ViewHolder();
        holder.nameText = (TextView) view.findViewById(R.id.name_text);
        holder.stripBtnAdd = (TextView) view.findViewById(R.id.strip_btn_add);
        holder.stripBtnMinus = (TextView) view.findViewById(R.id.strip_btn_minus);
        holder.boxBtnMinus = (TextView) view.findViewById(R.id.box_btn_minus);
        holder.boxBtnAdd = (TextView) view.findViewById(R.id.box_btn_add);
        holder.priceText = (EditText) view.findViewById(R.id.price_edit);
        holder.strip_edt_count = (EditText) view.findViewById(R.id.strip_edt_count);
        holder.box_edt_count = (EditText) view.findViewById(R.id.box_edt_count);
        holder.deleteImg = (ImageView) view.findViewById(R.id.delete_img);
        holder.tvUnitNeedChange = (TextView) view.findViewById(R.id.tv_unit_need_change);
        holder.llHeAmount = (LinearLayout) view.findViewById(R.id.ll_he_amount);
        return holder;
    }

    @Override
    protected void bindView(final Object holder, final int position, View view) {
        final SaveSubJson.TallySaleDetail tallySaleDetail = (SaveSubJson.TallySaleDetail) result.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Caps the price at 12 characters; setFilters replaces any filters already on the field.
        viewHolder.priceText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // Defaults for a row that has a smokeId; the null smokeId branch below overrides both.
        viewHolder.llHeAmount.setVisibility(View.VISIBLE);
        viewHolder.tvUnitNeedChange.setText(mContext.getString(R.string.strip_text));
        // With no smokeId, the main field holds amountJian in 件 and the box row is hidden.
        // Otherwise it holds amountTiao with the strip label. A missing value shows as 0.
        if (tallySaleDetail.smokeId == null) {
            viewHolder.llHeAmount.setVisibility(View.GONE);
            viewHolder.tvUnitNeedChange.setText("件");
            if (TextUtils.isEmpty(tallySaleDetail.amountJian) || tallySaleDetail.amountJian == null) {
                viewHolder.strip_edt_count.setText("0");
            } else {
                viewHolder.strip_edt_count.setText(tallySaleDetail.amountJian);
            }
        } else {
            if (TextUtils.isEmpty(tallySaleDetail.amountTiao) || tallySaleDetail.amountTiao == null) {
                viewHolder.strip_edt_count.setText("0");
            } else {
                viewHolder.strip_edt_count.setText(tallySaleDetail.amountTiao);
            }
        }

        // When amountHe is empty the box field shows "0".
        if (!TextUtils.isEmpty(tallySaleDetail.amountHe) && tallySaleDetail.amountHe != null) {
            viewHolder.box_edt_count.setText(tallySaleDetail.amountHe);
        } else {
            viewHolder.box_edt_count.setText("0");
        }

        if (!TextUtils.isEmpty(tallySaleDetail.name) && tallySaleDetail.name != null) {
            viewHolder.nameText.setText(tallySaleDetail.name);
        }
        if (!TextUtils.isEmpty(tallySaleDetail.money) && tallySaleDetail.money != null) {
            viewHolder.priceText.setText(tallySaleDetail.money);
        } else {
            viewHolder.priceText.setText("0");
        }

        // The main plus button reports under jian or tiao depending on smokeId, matching the
        // amount the field was filled from.
        viewHolder.stripBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tallySaleDetail.smokeId == null) {
                    addBtnClick(viewHolder.strip_edt_count, "jian", position);
                } else {
                    addBtnClick(viewHolder.strip_edt_count, "tiao", position);
                }
            }
        });
        viewHolder.stripBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tallySaleDetail.smokeId == null) {
                    minusBtnClick(viewHolder.strip_edt_count, "jian", position);
                } else {
                    minusBtnClick(viewHolder.strip_edt_count, "tiao", position);
                }
            }
        });

        // The box buttons always report under he, whatever the smokeId.
        viewHolder.boxBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBtnClick(viewHolder.box_edt_count, "he", position);
            }
        });
        viewHolder.boxBtnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minusBtnClick(viewHolder.box_edt_count, "he", position);
            }
        });
        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountCallBack != null) {
                    // smokeId is passed even when it is null, so the receiver gets a null smokeId
                    // for 件 rows and must tell rows apart by goodsId.
                    amountCallBack.deleteItems(position, tallySaleDetail.smokeId, tallySaleDetail.goodsId);
                }
            }
        });
        // Type codes are 1 for the main count, 2 for the price and 3 for the box count. New
        // watchers are built on every bind, but none is attached yet; each one is added when its
        // field gains focus.
        final MyTextWatcher boxWatcher = new MyTextWatcher(viewHolder, viewHolder.box_edt_count, position, 3, tallySaleDetail);
        final MyTextWatcher stripWatcher = new MyTextWatcher(viewHolder, viewHolder.strip_edt_count, position, 1, tallySaleDetail);
        final MyTextWatcher priceWatcher = new MyTextWatcher(viewHolder, viewHolder.priceText, position, 2, tallySaleDetail);
        viewHolder.box_edt_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The 0 placeholder is cleared before the watcher is attached, so clearing it
                    // is not reported and the edit starts from an empty field.
                    if (viewHolder.box_edt_count.getText().toString().equals("0")) {
                        viewHolder.box_edt_count.setText("");
                    }
                    viewHolder.boxWatcher = boxWatcher;
                    viewHolder.box_edt_count.addTextChangedListener(boxWatcher);
                } else {
                    // When the field is left empty, 0 is written back while the watcher is still
                    // attached, so 0 is reported before the watcher is removed.
                    if (TextUtils.isEmpty(viewHolder.box_edt_count.getText().toString())) {
                        viewHolder.box_edt_count.setText("0");
                    }
                    viewHolder.box_edt_count.removeTextChangedListener(viewHolder.boxWatcher);

                }
            }
        });
        viewHolder.strip_edt_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (viewHolder.strip_edt_count.getText().toString().equals("0")) {
                        viewHolder.strip_edt_count.setText("");
                    }
                    viewHolder.stripWatcher = stripWatcher;
                    viewHolder.strip_edt_count.addTextChangedListener(stripWatcher);
                } else {
                    if (TextUtils.isEmpty(viewHolder.strip_edt_count.getText().toString())) {
                        viewHolder.strip_edt_count.setText("0");
                    }
                    viewHolder.strip_edt_count.removeTextChangedListener(viewHolder.stripWatcher);
                }

            }
        });
        viewHolder.priceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (viewHolder.priceText.getText().toString().equals("0")) {
                        viewHolder.priceText.setText("");
                    }
                    viewHolder.priceWatcher = priceWatcher;
                    viewHolder.priceText.addTextChangedListener(priceWatcher);
                } else {
                    if (TextUtils.isEmpty(viewHolder.priceText.getText().toString())) {
                        viewHolder.priceText.setText("0");
                    }
                    viewHolder.priceText.removeTextChangedListener(viewHolder.priceWatcher);
                }
            }
        });
    }

    /**
     * Decrements the count in editText, never below 0, writes it back with the cursor at the end,
     * then reports it under the callback named by unity. At 0 the text is still rewritten as 0 and
     * reported. Empty text counts as 0. Other non-integer text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void minusBtnClick(EditText editText, String unity, int postion) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }
        count = Integer.parseInt(editText.getText().toString().trim());
        if (count > 0) {
            --count;
        }
        // If the field has focus, its watcher is attached, so this setText is also reported
        // through afterTextChanged, in addition to the explicit call below.
        editText.setText(count + "");
        editText.setSelection((count + "").length());
        if (unity.equals("tiao")) {
            if (amountCallBack != null) {
                amountCallBack.amountTiao(postion, editText.getText().toString().trim());
            }
        }
        if (unity.equals("he")) {
            if (amountCallBack != null) {
                amountCallBack.amountHe(postion, editText.getText().toString().trim());
            }
        }
        if (unity.equals("jian")) {
            if (amountCallBack != null) {
                amountCallBack.amountJian(postion, editText.getText().toString().trim());
            }
        }
    }

    /**
     * Increments the count unless it reads exactly 999; at 999 nothing changes and no callback
     * fires. For example, 998 becomes 999 and is reported, and the next click does nothing. Empty
     * text counts as 0, and the same parse rule as minusBtnClick applies.
     */
    private void addBtnClick(EditText editText, String unity, int postion) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setText("0");
        }
        count = Integer.parseInt(editText.getText().toString().trim());
        if (count != 999) {
            ++count;
            editText.setText(count + "");
            editText.setSelection((count + "").length());
            if (unity.equals("tiao")) {
                if (amountCallBack != null) {
                    amountCallBack.amountTiao(postion, editText.getText().toString().trim());
                }
            }
            if (unity.equals("he")) {
                if (amountCallBack != null) {
                    amountCallBack.amountHe(postion, editText.getText().toString().trim());
                }
            }
            if (unity.equals("jian")) {
                if (amountCallBack != null) {
                    amountCallBack.amountJian(postion, editText.getText().toString().trim());
                }
            }
        }
    }

    /**
     * Holds one row's controls. createViewHolder creates it and bindView attaches the listeners to
     * it.
     */
    public class ViewHolder {
        public EditText box_edt_count;
        public EditText strip_edt_count;
        public TextView nameText;
        public TextView stripBtnAdd;
        public TextView stripBtnMinus;
        public TextView boxBtnMinus;
        public TextView boxBtnAdd;
        public EditText priceText;
        public ImageView deleteImg;
        public TextView tvUnitNeedChange;
        public LinearLayout llHeAmount;
        // The watchers added on focus, so a blur after a rebind removes the ones really attached.
        private TextWatcher boxWatcher, stripWatcher, priceWatcher;
    }

    /**
     * Reports the typed edits of one field in one row. type picks the callback and, for type 2,
     * also cleans the price text as it is typed.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;
        private int type;//1件/条 2单价 3盒
        private ViewHolder viewHolder;
        private SaveSubJson.TallySaleDetail tallySaleDetail;

        public MyTextWatcher(ViewHolder viewHolder, EditText editText, int position, int type, SaveSubJson.TallySaleDetail tallySaleDetail) {
            this.editText = editText;
            this.position = position;
            this.type = type;
            this.viewHolder = viewHolder;
            this.tallySaleDetail = tallySaleDetail;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each price rule works by rewriting the text. Rewriting calls this watcher again with
            // the new text, which then passes the rules.
            if (type == 2) {
                //限制输入单价 小数点后一位数
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 1) {
                    editText.setText(s.toString().subSequence(0, s.toString().indexOf(".") + 2));
                    editText.setSelection(editText.getText().length());
                }
                // A lone point becomes 0. with the cursor after it.
                if (s.toString().trim().equals(".")) {
                    editText.setText("0" + s);
                    editText.setSelection(2);
                }
                // A leading 0 may only be followed by a point: 05 becomes 0, while 0.5 stays.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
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
            if (amountCallBack != null) {
                // Type 1 reports the main count under both amountJian and amountTiao, whatever the
                // row's smokeId, so the receiver decides which one applies. Empty text is reported
                // as 0.
                if (type == 1) {
                    if ((s.length() > 0 && !TextUtils.isEmpty(s.toString()))) {
                        amountCallBack.amountJian(position, editText.getText().toString());
                        amountCallBack.amountTiao(position, editText.getText().toString());
                    } else {
                        amountCallBack.amountJian(position, "0");
                        amountCallBack.amountTiao(position, "0");
                    }
                } else if (type == 2) {
                    if ((s.length() > 0 && !TextUtils.isEmpty(s.toString()))) {
                        amountCallBack.price(position, editText.getText().toString());
                    } else {
                        amountCallBack.price(position, "0");
                    }
                } else if (type == 3) {
                    if ((s.length() > 0 && !TextUtils.isEmpty(s.toString()))) {
                        amountCallBack.amountHe(position, editText.getText().toString());
                    } else {
                        amountCallBack.amountHe(position, "0");
                    }
                } else {
                    if ((s.length() > 0 && !TextUtils.isEmpty(s.toString()))) {
                        amountCallBack.amountHe(position, editText.getText().toString());
                    } else {
                        amountCallBack.amountHe(position, "0");
                    }
                }
            }
        }
    }

    /**
     * Receives every edit as text; nothing is parsed here. The int argument of each method is
     * always the row position in result, not an amount.
     */
    public interface AmountCallBack {
        void deleteItems(int position, String smokeId, String goodsId);

        void amountTiao(int amount, String tiao);

        void price(int amount, String price);

        void amountHe(int amount, String he);

        void amountJian(int amount, String jian);
    }
}
