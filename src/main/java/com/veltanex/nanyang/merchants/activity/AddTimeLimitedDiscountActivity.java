/*
 * Lets a merchant create or edit a time-limited discount price for one goods item. The intent
 * decides the mode: a goods item under "passEntity" means add, and otherwise edit mode reads a
 * promotion from TIME_LIMITED_DISCOUNT_ADD_ENTITY_PASS_TAG. Whichever object is present fills the
 * header with the picture, name and original price. In edit mode it also prefills the price and
 * end date. The end date is chosen with a picker and kept as yyyy年MM月dd日 text. Save checks the
 * price against the original price and the date against today, then posts the request.
 * onHttpSuccess closes the screen on success and, after a save, posts an EventBus event.
 */
package com.veltanex.nanyang.merchants.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.PromotionResultEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.SpecificFractionTextWather;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.lvfq.pickerview.MyTimePickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddTimeLimitedDiscountActivity extends BaseHttpActivity implements View.OnClickListener {

    private EditText etDiscountPrice;
    private TextView tvDiscountEndDate;
    private TextView tvDelete;
    private ImageView ivGoodPic;
    private TextView tvGoodName;
    private TextView tvPrice;
    /**
     * Unlike the spend-threshold screen, here a passed entity means add mode, and its absence
     * means edit mode.
     */
    private boolean isAdd = false;
    private TextView tvSave;

    /**
     * The goods item being discounted, which is non-null only in add mode. It supplies the
     * picture, name, original price and goodsId.
     */
    private GoodsManageResponseResult.CategoryWithGoods.ResultBean entity;
    /**
     * Intent extra key under which edit mode receives the existing promotion.
     */
    public static final String TIME_LIMITED_DISCOUNT_ADD_ENTITY_PASS_TAG = "TIME_LIMITED_DISCOUNT_ADD_ENTITY_PASS_TAG";
    /**
     * The same placeholder drawable is shown while loading, for an empty URI and on failure.
     * RGB_565 and in-sample scaling keep thumbnails small, and results are cached in memory and on
     * disk.
     */
    DisplayImageOptions optionsThumbNail = new DisplayImageOptions.Builder(). //
            showImageOnLoading(R.drawable.yan). //
            showImageForEmptyUri(R.drawable.yan). //
            showImageOnFail(R.drawable.yan). //
            imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565). //
            cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Set only in edit mode. Edit-mode header filling, delete and save all dereference it, so that
     * mode needs this extra.
     */
    private PromotionResultEntity.ResultBean promotionEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timelimited_discount);
        setActionBarTitle("限时优惠配置");
        ivGoodPic = (ImageView) findViewById(R.id.iv_add_tl_discount_pic);
        tvGoodName = (TextView) findViewById(R.id.tv_tl_discount_add_good_name);
        tvPrice = (TextView) findViewById(R.id.tv_tl_discount_add_good_price);
        etDiscountPrice = (EditText) findViewById(R.id.et_discount_price);
        tvDiscountEndDate = (TextView) findViewById(R.id.tv_discount_end_date);
        tvSave = (TextView) findViewById(R.id.btn_save_tl_discount);
        tvDelete = (TextView) findViewById(R.id.btn_delete_tl_discount);
        //设置输入价格为用户设置的动态格式
        etDiscountPrice.addTextChangedListener(new SpecificFractionTextWather(etDiscountPrice, 2));

        //判断是新增商品或者修改商品信息
        entity = (GoodsManageResponseResult.CategoryWithGoods.ResultBean) getIntent().getSerializableExtra("passEntity");
        if (entity == null) {
            isAdd = false;
            tvDelete.setVisibility(View.VISIBLE);
            promotionEntity = (PromotionResultEntity.ResultBean) getIntent().getSerializableExtra(TIME_LIMITED_DISCOUNT_ADD_ENTITY_PASS_TAG);
        } else {
            isAdd = true;
            tvDelete.setVisibility(View.GONE);
        }
        if (isAdd) {
            // A path that starts with "http" is loaded as is; a null or relative path is prefixed
            // with PIC_HOST and PIC_URL_JOINT.
            if (entity.imgPath != null && entity.imgPath.startsWith("http")) {
                ImageLoader.getInstance().displayImage(entity.imgPath, ivGoodPic, optionsThumbNail);
            } else {
                ImageLoader.getInstance().displayImage(Protocol.PIC_HOST + Protocol.ProtocolType.PIC_URL_JOINT + entity.imgPath, ivGoodPic, optionsThumbNail);
            }
            tvGoodName.setText(entity.goodsName);
            String priceStr = "¥" + entity.money;
            SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
            // The span starts at the first "." in the price text and shrinks the rest to 0.8 size,
            // so for money 12.50 the text "¥12.50" draws ".50" smaller. The text must contain a
            // dot for this start index.
            builder.setSpan(new RelativeSizeSpan(0.8f), priceStr.indexOf("."), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(builder);
        } else {
            if (promotionEntity.url != null && promotionEntity.url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(promotionEntity.url, ivGoodPic, optionsThumbNail);
            } else {
                ImageLoader.getInstance().displayImage(Protocol.PIC_HOST + Protocol.ProtocolType.PIC_URL_JOINT + promotionEntity.url, ivGoodPic, optionsThumbNail);
            }
            tvGoodName.setText(promotionEntity.name);
            String priceStr = "¥" + promotionEntity.originalPrice;
            SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
            builder.setSpan(new RelativeSizeSpan(0.8f), priceStr.indexOf("."), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(builder);
            // In edit mode the input shows the promotion's reducePrice, which the save check
            // treats as the discounted price to compare with the original.
            etDiscountPrice.setText(promotionEntity.reducePrice + "");
            tvDiscountEndDate.setText(promotionEntity.expireDate);
        }
        //设置时间获取
        tvDiscountEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemInfo.hideIME(v);
                // Same picker set-up as on the spend-threshold screen: seeded with today, limited
                // to this year and next, non-cyclic, and reopened on the shown date.
                MyTimePickerView pvTime = new MyTimePickerView(mContext, MyTimePickerView.Type.YEAR_MONTH_DAY, getTime(new Date()));
                pvTime.setOnTimeSelectListener(new MyTimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        String time = getTime(date);
                        tvDiscountEndDate.setText(time);
                    }
                });
                pvTime.setCyclic(false);
                pvTime.setRange(Integer.parseInt(DateUtils.getCurrentYear()), Integer.parseInt(DateUtils.getCurrentYear()) + 1);
                //弹出框标题
                pvTime.setTitle("");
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


        tvSave.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * date转成string
     *
     * @param date
     * @return
     */
    public String getTime(Date date) {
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
        d.setTime(format.parse(date).getTime());
        return d;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_tl_discount:
                if (TextUtils.isEmpty(etDiscountPrice.getText())) {
                    UiUtils.showCrouton(mContext, "请选择优惠价格");
                    return;
                }

                if (TextUtils.isEmpty(tvDiscountEndDate.getText())) {
                    UiUtils.showCrouton(mContext, "请选择优惠截止日期");
                    return;
                }
                // The original price comes from the goods item's money string in add mode, or from
                // the promotion's originalPrice in edit mode.
                double originMoney = 0;
                if (isAdd) {
                    originMoney = Double.parseDouble(entity.getMoney());
                } else {
                    originMoney = promotionEntity.originalPrice;
                }

                // Any input whose numeric value is zero, such as "0" or "0.00", is rejected.
                if (Double.parseDouble(etDiscountPrice.getText().toString()) == 0) {
                    UiUtils.showCrouton(this, "优惠价格金额应大于零");
                    return;
                }
                // The discount must be strictly below the original price: original 30 with input
                // 30 is rejected, and 25 passes.
                if (Double.parseDouble(etDiscountPrice.getText().toString()) >= originMoney) {
                    UiUtils.showCrouton(this, "优惠金额应小于原价格");
                    return;
                }
                Date date = new Date();
                try {
                    // A failed parse leaves date at the current instant.
                    date = new SimpleDateFormat("yyyy年MM月dd日").parse(tvDiscountEndDate.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                // Local midnight today, built with the deprecated constructor. Because the parsed
                // end date is also a midnight, an end date of today passes and an earlier day is
                // rejected.
                Date dateNow = new Date(c.get(Calendar.YEAR) - 1900,
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                if(dateNow.compareTo(date)>0){
                    UiUtils.showCrouton(this, "截止日期应在今日或今日之后");
                    return;
                }
                saveRequest();
                break;
            case R.id.btn_delete_tl_discount:
                // The dialog is shown and its callback registered afterwards. Only
                // rightClickListener acts, by sending the delete request.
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
        requestMap.put("promotionId", promotionEntity.id);
        // promotionType "2" marks time-limited discounts; the spend-threshold screen uses "1".
        requestMap.put("promotionType", "2");
        requestHttpPost(Protocol.ProtocolType.DELETE_DISCOUNT, requestMap, BaseEntity.class);
    }

    private void saveRequest() {
        Map<String, String> requestMap = new HashMap<>();
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy年MM月dd日").parse(tvDiscountEndDate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Add mode sends the goods item's id as goodsId with type "new". Edit mode sends the
        // promotion's id and goodsId with type "edit".
        if (isAdd) {

            requestMap.put("goodsId", entity.getId());
            requestMap.put("promotionType", "2");
            requestMap.put("type", "new");
            requestMap.put("reducePrice", etDiscountPrice.getText().toString());
            // The end date is sent as whole seconds since the epoch, from milliseconds divided by
            // 1000.
            requestMap.put("expireDate", (d.getTime() / 1000) + "");

        } else {
            requestMap.put("id", promotionEntity.id);
            requestMap.put("goodsId", promotionEntity.goodsId);
            requestMap.put("promotionType", "2");
            requestMap.put("type", "edit");
            requestMap.put("reducePrice", etDiscountPrice.getText().toString());
            requestMap.put("expireDate", (d.getTime() / 1000) + "");
        }

        requestHttpPost(Protocol.ProtocolType.SAVE_DISCOUNT_SETTING, requestMap, BaseEntity.class);
        // The progress indicator is switched on after the post call is made.
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType.equals(Protocol.ProtocolType.SAVE_DISCOUNT_SETTING)) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                UiUtils.showCrouton(mContext, entity.message == null ? "创建成功" : entity.message);
                // Only a successful save posts the string event "addDiscountOk" on the default bus
                // before the screen closes; a successful delete closes without it.
                EventBus.getDefault().post("addDiscountOk");
                finish();
            } else {
                UiUtils.showCrouton(mContext, entity.message == null ? "创建失败" : entity.message);
            }
        } else if (urlType.equals(Protocol.ProtocolType.DELETE_DISCOUNT)) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                // A successful delete shows fixed text and ignores any server message, unlike the
                // failure branch.
                UiUtils.showCrouton(mContext, "删除成功");
                finish();
            } else {
                UiUtils.showCrouton(mContext, entity.message == null ? "删除失败" : entity.message);
            }
        }
    }
}
