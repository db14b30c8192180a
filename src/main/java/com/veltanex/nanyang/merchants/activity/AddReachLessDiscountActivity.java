/*
 * Lets a merchant create or edit one spend-threshold discount made of an order price, a reduction
 * amount and an end date. The "passEntity" extra decides the mode: without it the screen adds a
 * new rule and hides delete, with it the fields are prefilled and delete is shown. The end date
 * lives only as text in the yyyy年MM月dd日 pattern. The picker writes it, and both the save check and
 * the request builder parse it back. Save and delete each post a request, and onHttpSuccess shows
 * the result and closes the screen when success equals 1.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.DiscountResultEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.SpecificFractionTextWather;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.lvfq.pickerview.MyTimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddReachLessDiscountActivity extends BaseHttpActivity implements View.OnClickListener {

    private EditText etPriceTarget, etPriceLess;
    private TextView tvDiscountEndDate;
    /**
     * True only when no entity was passed; requestAddPromotion uses it to choose between type
     * "new" and "edit".
     */
    private boolean isAdd = false;
    private TextView tvSave, tvDelete;
    /**
     * Null in add mode; requestDelete reads its id, and the delete button that leads there is
     * hidden in that mode.
     */
    private DiscountResultEntity.ResultBean entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reach_less_discount_layout);
        setActionBarTitle("新增减免配置");
        etPriceTarget = (EditText) findViewById(R.id.et_to_reach_price);
        etPriceLess = (EditText) findViewById(R.id.et_less_price);
        tvDiscountEndDate = (TextView) findViewById(R.id.tv_discount_end_date);
        tvSave = (TextView) findViewById(R.id.btn_save_rl_discount);
        tvDelete = (TextView)findViewById(R.id.btn_delete_rl_discount);
        //设置输入价格为用户设置的动态格式
        etPriceTarget.addTextChangedListener(new SpecificFractionTextWather(etPriceTarget, 2));
        etPriceLess.addTextChangedListener(new SpecificFractionTextWather(etPriceLess, 2));
        //判断是新增还是需改
        entity = (DiscountResultEntity.ResultBean) getIntent().getSerializableExtra("passEntity");
        if (entity == null) {
            isAdd = true;
            tvDelete.setVisibility(View.GONE);
        } else {
            isAdd = false;
            tvDelete.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the stored value into its text form for the
            // input field.
            etPriceTarget.setText(entity.orderPrice + "");

            etPriceLess.setText(entity.reducePrice + "");
            // The stored date text must match the yyyy年MM月dd日 pattern, because the picker and the
            // save path both parse this view's text.
            tvDiscountEndDate.setText(entity.expireDate);
            setActionBarTitle("减免配置详情");
        }
        tvSave.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvDiscountEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemInfo.hideIME(v);
                // The picker is seeded with today's date formatted through getTime.
                MyTimePickerView pvTime = new MyTimePickerView(mContext, MyTimePickerView.Type.YEAR_MONTH_DAY, getTime(new Date()));
                pvTime.setOnTimeSelectListener(new MyTimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        String time = getTime(date);
                        tvDiscountEndDate.setText(time);
                    }
                });
                pvTime.setCyclic(false);
                // Only the current year and the next one can be picked.
                pvTime.setRange(Integer.parseInt(DateUtils.getCurrentYear()), Integer.parseInt(DateUtils.getCurrentYear()) + 1);
                //弹出框标题
                pvTime.setTitle("");
                // Reopening the picker starts from the date already shown; text that fails to
                // parse falls back to today.
                if (tvDiscountEndDate.getText().toString().length() > 0) {
                    //将时间挂载到时间选择器上
                    try {
                        pvTime.setTime(getStrToDate(tvDiscountEndDate.getText().toString()));
                    } catch (ParseException e) {
                        pvTime.setTime(new Date());
                        e.printStackTrace();
                    }

                } else {
                    pvTime.setTime(new Date());
                }
                pvTime.show();
            }
        });
    }

    /**
     * date转成string
     *
     * @param date
     * @return
     */
    public String getTime(Date date) {
        // A new formatter is built per call, so it uses the default locale and time zone. The
        // output is a four-digit year and two-digit month and day, each followed by its Chinese
        // unit character.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    /**
     * string转成date
     *
     * @param date
     * @return
     * @throws ParseException
     */
    public Date getStrToDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date d = new Date();
        // parse yields local midnight of the given day; the millisecond value is copied into a
        // fresh Date.
        d.setTime(format.parse(date).getTime());
        return d;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_rl_discount:
                if (TextUtils.isEmpty(etPriceTarget.getText())) {
                    UiUtils.showCrouton(this, "请填入满足条件的订单价格");
                    return;
                }

                // The raw text is compared against three zero spellings ("0", "0.0", "0."), not
                // its numeric value.
                if ("0".equals(etPriceTarget.getText().toString()) || "0.0".equals(etPriceTarget.getText().toString()) || "0.".equals(etPriceTarget.getText().toString())) {
                    UiUtils.showCrouton(this, "订单价格应大于零");
                    return;
                }


                if (TextUtils.isEmpty(etPriceLess.getText())) {
                    UiUtils.showCrouton(this, "请填入满减的金额");
                    return;
                }


                if ("0".equals(etPriceLess.getText().toString()) || "0.0".equals(etPriceLess.getText().toString()) || "0.".equals(etPriceLess.getText().toString())) {
                    UiUtils.showCrouton(this, "满减的金额应大于零");
                    return;
                }


                // Checks run in a fixed order: target present, target non-zero, reduction present,
                // reduction non-zero, date present, then reduction below target. The first failure
                // shows its message and stops.
                if (TextUtils.isEmpty(tvDiscountEndDate.getText())) {
                    UiUtils.showCrouton(this, "请填入活动截止日期");
                    return;
                }
                // The reduction must be strictly smaller: target 100 with reduction 100 is
                // rejected, and reduction 20 passes.
                if (Double.parseDouble(etPriceLess.getText().toString()) >= Double.parseDouble(etPriceTarget.getText().toString())) {
                    UiUtils.showCrouton(this, "满减金额应小于订单价格");
                    return;
                }

                Date date = new Date();
                try {
                    // If parsing fails, date keeps the current instant from the line above.
                    date = new SimpleDateFormat("yyyy年MM月dd日").parse(tvDiscountEndDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                // The deprecated Date(year-1900, month, day) constructor gives local midnight
                // today. The parsed end date is also a local midnight, so picking today compares
                // equal and passes, while yesterday makes dateNow later and is rejected.
                Date dateNow = new Date(c.get(Calendar.YEAR) - 1900,
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                if (dateNow.compareTo(date) > 0) {
                    UiUtils.showCrouton(this, "截止日期应在今日或今日之后");
                    return;
                }

                requestAddPromotion();
                break;
            case R.id.btn_delete_rl_discount:
                // The dialog is shown first, and then the callback is registered through
                // UiUtils.setCallback. Only rightClickListener acts, by sending the delete
                // request; leftClickListener does nothing.
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "确认删除吗？", "确定", "取消");
                UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {

                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener() {
                            requestDelete();
                    }
                };
                UiUtils.setCallback(callback);
                break;

        }
    }

    private void requestDelete() {
        Map<String, String> requestMap = new HashMap<>();
        // promotionType "1" marks this kind of discount in both the delete and save requests.
        requestMap.put("promotionId", entity.id);
        requestMap.put("promotionType", "1");
        requestHttpPost(Protocol.ProtocolType.DELETE_DISCOUNT, requestMap, BaseEntity.class);
    }

    private void requestAddPromotion() {
        Map<String, String> requestMap = new HashMap<>();
        // The date is parsed again from the view text, because the save check keeps no parsed
        // value.
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy年MM月dd日").parse(tvDiscountEndDate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both branches send the same price and date fields. Edit mode adds the existing id and
        // sets type to "edit".
        if (isAdd) {

            requestMap.put("promotionType", "1");
            requestMap.put("type", "new");
            requestMap.put("orderPrice", etPriceTarget.getText().toString());
            requestMap.put("reducePrice", etPriceLess.getText().toString());
            // The end date is sent as whole seconds since the epoch, so 86,400,000 ms becomes
            // "86400".
            requestMap.put("expireDate", (d.getTime() / 1000) + "");

        } else {
            requestMap.put("id", entity.id);
            requestMap.put("promotionType", "1");
            requestMap.put("type", "edit");
            requestMap.put("orderPrice", etPriceTarget.getText().toString());
            requestMap.put("reducePrice", etPriceLess.getText().toString());
            requestMap.put("expireDate", (d.getTime() / 1000) + "");
        }
        Log.i("jijijijii", "shit===>" + d.getTime() / 1000);
        requestHttpPost(Protocol.ProtocolType.SAVE_DISCOUNT_SETTING, requestMap, BaseEntity.class);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType.equals(Protocol.ProtocolType.SAVE_DISCOUNT_SETTING)) {
            BaseEntity entity = (BaseEntity) responseObj;
            // On success the server message is shown, or a default text when it is null, and the
            // screen closes. On failure the screen stays open with its input intact.
            if (entity.success == 1) {
                UiUtils.showCrouton(mContext, entity.message == null ? "创建成功" : entity.message);
                finish();
            } else {
                UiUtils.showCrouton(mContext, entity.message == null ? "创建失败" : entity.message);
            }
        } else if (urlType.equals(Protocol.ProtocolType.DELETE_DISCOUNT)) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                UiUtils.showCrouton(mContext, entity.message == null ? "删除成功" : entity.message);
                finish();
            } else {
                UiUtils.showCrouton(mContext, entity.message == null ? "删除失败" : entity.message);
            }
        }
    }
}
