/*
 * Shows one goods entry passed in the intent under "passEntity" and lets the user edit or delete
 * it. Goods type "1" (cigarettes, per the file's own comments) gets one layout and every other
 * type gets another. onCreate reads the entity, then initView binds the views and sets the bottom
 * bar by stored role, and initData fills the views in. Edit opens one of two edit screens with
 * request code 400 or 500, and onActivityResult writes the returned data back into passEntity and
 * the views. Delete asks for confirmation and posts DEL_GOODS; onHttpSuccess then broadcasts
 * "DELETE_REFRESH" and closes the screen if the delete succeeded.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.NoneCigGoodsCreateResultEntity;
import com.veltanex.nanyang.merchants.bean.WebViewBean;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class GoodsInfoActivity extends BaseHttpActivity implements View.OnClickListener {

    public static final String ID = "id";
    public static final String REMARK = "remark";
    public static final String SMOKE_CODE = "smokeCode";
    public static final String COUNT = "count";
    public static final String GOODS_NAME = "goodsName";
    public static final String IMG_PATH = "imgPath";
    public static final String PRICE = "price";
    public static final String IS_SMOKE = "isSmoke";
    private DisplayImageOptions optionsThumbNail;
    private TextView price;
    private TextView dqkc;
    private TextView smokeName;
    private TextView smokeCode;
    private TextView goodsName;
    private ImageView imageView;
    /**
     * The goods on screen: a cigarette edit replaces it whole, while a non-cigarette edit patches
     * five of its fields.
     */
    private GoodsManageResponseResult.CategoryWithGoods.ResultBean passEntity;
    private LinearLayout bianji;
    private LinearLayout delete;
    public static final String ALL_TYPE = "all_tyep";
    public static final String TYPE = "tyep";
    public static final String ALL_TYPE_ID = "tyep_id";
    private TextView type;
    private TextView remark;
    private LinearLayout typeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_info);


        // The launching intent must carry a serializable ResultBean under "passEntity". For type
        // "1" the title is the goods name; for any other type it is a fixed title.
        passEntity = (GoodsManageResponseResult.CategoryWithGoods.ResultBean) getIntent().getSerializableExtra("passEntity");
        if (TextUtils.equals("1", passEntity.getGoodsType())) {
            setActionBarTitle(passEntity.getGoodsName());
        } else {
            setActionBarTitle("商品详情");
        }


        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();

        initData();


    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imagea);
        smokeName = (TextView) findViewById(R.id.smoke_name);
        smokeCode = (TextView) findViewById(R.id.smoke_code);
        goodsName = (TextView) findViewById(R.id.goods_name);
        remark = (TextView) findViewById(R.id.remark);
        price = (TextView) findViewById(R.id.moneyText);
        dqkc = (TextView) findViewById(R.id.dqku_Text);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        type = (TextView) findViewById(R.id.type);

        bianji = (LinearLayout) findViewById(R.id.bian_text);
        bianji.setOnClickListener(this);

        delete = (LinearLayout) findViewById(R.id.delete_text);
        delete.setOnClickListener(this);

        // 店员隐藏底部布局，老板显示
        if(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE,"").equals("clerk")){
            findViewById(R.id.dibu_Text).setVisibility(View.GONE);
        }else if(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE,"").equals("boss")){
            findViewById(R.id.dibu_Text).setVisibility(View.VISIBLE);
        }


    }

    private void initData() {
        // The same drawable stands in while loading, for an empty URI and on failure. RGB_565 uses
        // two bytes per pixel against four for ARGB_8888. The options are kept in a field so
        // onActivityResult can reuse them.
        optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan) // resource or drawable
                .showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        if (TextUtils.equals("1", passEntity.getGoodsType())) {
            // The cigarette branch hands imgPath to the loader as is, with no host prefix.
            ImageLoader.getInstance().displayImage(passEntity.getImgPath(), imageView, optionsThumbNail);
            smokeName.setText(passEntity.getGoodsName());
            smokeName.setVisibility(View.VISIBLE);
            smokeCode.setText("商品编号：" + passEntity.getGoodsCode());
            smokeCode.setVisibility(View.VISIBLE);
            // With heMoney 20 and money 200, this shows "20元/盒\t200元/条": the per-box price first,
            // then the per-carton price.
            price.setText(passEntity.getHeMoney() + "元/盒" + "\t" + passEntity.getMoney() + "元/条");
            dqkc.setText(passEntity.getAmount() + "条" + "\t" + passEntity.getHeAmount() + "盒");

        } else {

            String urlPic;
            // Paths that already start with "http" are used as they are. Anything else, including
            // a null or empty path, gets PIC_HOST and PIC_URL_JOINT put in front.
            if (!TextUtils.isEmpty(passEntity.getImgPath()) && passEntity.getImgPath().startsWith("http")) {
                urlPic = passEntity.getImgPath();
            } else {
                urlPic = Protocol.PIC_HOST + Protocol.ProtocolType.PIC_URL_JOINT + passEntity.getImgPath();
            }
            ImageLoader.getInstance().displayImage(urlPic, imageView, optionsThumbNail);
            goodsName.setText(String.format("商品名：%s", passEntity.getGoodsName()));
            goodsName.setVisibility(View.VISIBLE);
            remark.setText(String.format("简单描述:%s", passEntity.getRemark()));
            remark.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.VISIBLE);
            smokeCode.setText(String.format("商品编号：%s", passEntity.getGoodsCode()));
            smokeCode.setVisibility(View.VISIBLE);
            passEntity.getCategory();
            // Both category and subCategory must be set here; they are shown joined as
            // "category,subcategory".
            type.setText(passEntity.getCategory().categoryName + "," + passEntity.subCategory.categoryName);
            price.setText( passEntity.getMoney() + "元");
            dqkc.setText(passEntity.getAmount() + "件");
        }

    }

    /**
     * Only the goods id is sent. The response is parsed into WebViewBean and handled in
     * onHttpSuccess.
     */
    private void requestNetwork() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("goodsId", passEntity.getId());
        requestHttpPost(Protocol.ProtocolType.DEL_GOODS, reqParams, WebViewBean.class);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Beyond what the base class does, only DEL_GOODS responses are handled here.
        if (urlType.equals(Protocol.ProtocolType.DEL_GOODS)) {
            WebViewBean entity = (WebViewBean) responseObj;
            // A success value of 1 means the goods was deleted. The plain string "DELETE_REFRESH"
            // then goes out on the default EventBus for subscribers to react to, and the screen
            // closes. Any other code, along with the result text, is passed to
            // UiUtils.updateAndLogin.
            if (entity.success == 1) {
                EventBus.getDefault().post("DELETE_REFRESH");
                finish();
            } else {
                UiUtils.updateAndLogin(entity.success,entity.getResult(),getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//编辑商品
            case R.id.bian_text:
                //烟
                if (TextUtils.equals("1", passEntity.getGoodsType())) {
                    // Request code 400 routes the result to the cigarette branch of
                    // onActivityResult, which reads "editResultPass".
                    Intent intent = new Intent(getActivity(), EditCigActivity.class);
                    intent.putExtra("ToEditPassEntity", passEntity);
                    this.startActivityForResult(intent, 400);
                } else {
                    //非烟
                    Intent intent = new Intent(getActivity(), EditGoodsActivity.class);
                    intent.putExtra("ToEditPassEntity", passEntity);
                    // Request code 500 routes the result to the non-cigarette branch, which reads
                    // the parcelable "resultList".
                    this.startActivityForResult(intent, 500);
                }

                break;
//删除商品
            case R.id.delete_text:
                // The dialog is shown before its window content is replaced with
                // alert_common_dialog. The findViewById lookups below therefore search that custom
                // layout.
                final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Transparent)).create();
                builder.show();
                builder.getWindow().setContentView(R.layout.alert_common_dialog);

                TextView textView1 = (TextView) builder.findViewById(R.id.tv_dialog_content);

                if (TextUtils.equals("1", passEntity.getGoodsType())) {
                    textView1.setText("删除后可从烟品库重新添加");
                } else {
                    // INVISIBLE, not GONE, so the hint's space stays and the dialog keeps the same
                    // height.
                    textView1.setVisibility(View.INVISIBLE);//不是烟的时候，隐藏下面删除商品的提示语
                }


                Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
                btn_sure.setText("确定");
                Button btn_cancel = (Button) builder.findViewById(R.id.btn_cancel);
                btn_cancel.setText("取消");
                TextView tv_content = (TextView) builder.findViewById(R.id.txt_show);
                tv_content.setText("确认删除该商品吗？");
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request goes out first, then the dialog is dismissed; the
                        // outcome arrives later in onHttpSuccess.
                        requestNetwork();
                        builder.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });

                // With cancel disabled, the dialog can be closed only through its two buttons, not
                // by Back or by touching outside.
                builder.setCancelable(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; only the presence of data matters. A return without data
        // leaves everything unchanged.
        if (requestCode == 400) {
            if (data != null) {
                // The returned bean replaces passEntity whole. Here the carton price comes before
                // the box price, the reverse of the order initData uses.
                passEntity = (GoodsManageResponseResult.CategoryWithGoods.ResultBean) data.getSerializableExtra("editResultPass");

                price.setText(   passEntity.getMoney() + "元/条" + "  " + passEntity.getHeMoney() + "元/盒");
                dqkc.setText(passEntity.getAmount() + "条" + "   " + passEntity.getHeAmount() + "盒");
            }
        } else if (requestCode == 500) {
            /**
             * 编辑
             */
            if (data != null) {

                // The returned entity must have both category and subCategory set for the type
                // line below.
                NoneCigGoodsCreateResultEntity.GoodsEntity entity = data.getParcelableExtra("resultList");
                data.getIntegerArrayListExtra("select");
                GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean categorysBean = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
                type.setText(entity.category.categoryName + ","
                        + entity.subCategory.categoryName);

                // These five fields are copied into passEntity so a later edit or delete uses the
                // new values. Category and subcategory only update the type text and are not
                // copied into passEntity.
                passEntity.setAmount(entity.getAmount());
                passEntity.setMoney(entity.getMoney());
                passEntity.setRemark(entity.getRemark());
                passEntity.setImgPath(entity.getImgPath());
                passEntity.setGoodsName(entity.getGoodsName());

                String urlPic;
                if (!TextUtils.isEmpty(entity.getImgPath()) && entity.getImgPath().startsWith("http")) {
                    urlPic = entity.getImgPath();
                } else {
                    urlPic = Protocol.PIC_HOST + Protocol.ProtocolType.PIC_URL_JOINT + entity.getImgPath();
                }
                ImageLoader.getInstance().displayImage(urlPic, imageView, optionsThumbNail);
                // Name and remark are shown here without the "商品名：" and "简单描述:" prefixes that
                // initData adds.
                goodsName.setText(entity.getGoodsName());
                remark.setText(entity.getRemark());
                // A non-cigarette price has one unit, e.g. money 15 shows "15元", and stock is
                // counted in 件.
                price.setText(entity.getMoney() + "元");
                dqkc.setText(entity.getAmount() + "件");


            }

        }

    }


}
