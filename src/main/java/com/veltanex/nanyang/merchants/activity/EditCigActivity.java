/*
 * Edits one cigarette item's strip and box stock counts and unit prices and saves them to the
 * server. onCreate reads the item passed under "ToEditPassEntity", initView binds the views and
 * click handlers, and initData copies the item's values into fields and fills the form. The plus
 * and minus buttons change the counts in place. On save the form is validated, makeData turns it
 * into a one-element JSON array held in the shared jo field, and requestNetwork posts it as SJSP.
 * When that succeeds, onHttpSuccess copies the saved values from jo back onto the item and returns
 * it.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.WebView;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.utils.MoneyTextWatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑香烟
 */

public class EditCigActivity extends BaseHttpActivity implements View.OnClickListener {


    public static final String ID = "ID";
    public static final String SMOKE_ID = "SMOKE_ID";
    public static final String BOX_SINGLE_PRICE = "BOX_SINGLE_PRICE";
    public static final String STRIP_SINGLE_PRICE = "STRIP_SINGLE_PRICE";
    public static final String STRIP_STOCK_COUNT = "STRIP_STOCK_COUNT";
    public static final String BOX_STOCK_COUNT = "BOX_STOCK_COUNT";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String GOODSNAME = "GOODSNAME";
    public static final String GOODS_CODE = "GOODS_CODE";

    private DisplayImageOptions optionsThumbNail;
    private String id;
    private String boxStockCount;
    private String stripStockCount;
    private String stripSinglePrice;
    private String boxSinglePrice;
    private String imagePath;
    private String smokeId;
    private String goodsName;
    private String goodsCode;

    private TextView tv_center;
    private TextView tvSmokeCode;
    private TextView tvSmokeName;
    private EditText etStripCount;
    private EditText etBoxCount;
    private TextView tvStripAdd;
    private TextView tvStripMinus;
    private TextView tvBoxAdd;
    private TextView tvBoxMinus;
    private EditText etStripSinglePrice;
    private EditText etBoxSinglePrice;
    private TextView tvEditSave;
    private ImageView ivCigPic;
    private JSONObject jo;
    private GoodsManageResponseResult.CategoryWithGoods.ResultBean passEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cigrette_edit_activity);
        tv_center = (TextView) findViewById(R.id.action_bar_title);
        // The item must have been passed under this key; its goods name becomes the action bar
        // title before the views are bound.
        passEntity = (GoodsManageResponseResult.CategoryWithGoods.ResultBean) getIntent().getSerializableExtra("ToEditPassEntity");
        tv_center.setText(passEntity.getGoodsName());
        // initView has to run before initData, because initData writes into the views that
        // initView looks up.
        initView();
        initData(passEntity);
    }

    private void initData(GoodsManageResponseResult.CategoryWithGoods.ResultBean passEntity) {
        id = passEntity.getId();
        goodsCode = passEntity.getGoodsCode();
        imagePath = passEntity.getImgPath();
        goodsName = passEntity.getGoodsName();
        // Amount and money hold the strip values and heAmount and heMoney the box values; makeData
        // and onHttpSuccess use the same key mapping.
        stripStockCount = passEntity.getAmount();
        boxStockCount = passEntity.getHeAmount();
        stripSinglePrice = passEntity.getMoney();
        boxSinglePrice = passEntity.getHeMoney();
        smokeId = passEntity.getSmokeId();

        optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();

        // The image path is handed to the loader as it is, with no host prefix; the yan drawable
        // is shown while loading, for an empty path and on failure.
        ImageLoader.getInstance().displayImage(imagePath, ivCigPic, optionsThumbNail);

        tvSmokeName.setText(goodsName);
        tvSmokeCode.setText("商品编号：" + goodsCode);
        etStripCount.setText(stripStockCount);
        etBoxCount.setText(boxStockCount);
        etStripSinglePrice.setText(stripSinglePrice);
        etBoxSinglePrice.setText(boxSinglePrice);

        // Digit-only key listeners keep signs and dots out of the count fields, which the
        // Integer.parseInt calls in onClick expect.
        etStripCount.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        etBoxCount.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

        //过滤价格输入
        MoneyTextWatcher watcher = new MoneyTextWatcher(etStripSinglePrice);
        etStripSinglePrice.addTextChangedListener(watcher);
        MoneyTextWatcher watcherBox = new MoneyTextWatcher(etBoxSinglePrice);
        etBoxSinglePrice.addTextChangedListener(watcherBox);
    }

    private void initView() {
        ivCigPic = (ImageView) findViewById(R.id.iv_cig_pic);
        tvSmokeName = (TextView) findViewById(R.id.tv_smoke_name);
        tvSmokeCode = (TextView) findViewById(R.id.tv_smoke_code);
        etStripCount = (EditText) findViewById(R.id.strip_edt_count);
        etBoxCount = (EditText) findViewById(R.id.box_edt_count);
        tvStripAdd = (TextView) findViewById(R.id.strip_btn_add);
        tvStripMinus = (TextView) findViewById(R.id.strip_btn_minus);
        tvBoxAdd = (TextView) findViewById(R.id.box_btn_add);
        tvBoxMinus = (TextView) findViewById(R.id.box_btn_minus);
        etStripSinglePrice = (EditText) findViewById(R.id.et_strip_single_price);
        etBoxSinglePrice = (EditText) findViewById(R.id.et_box_single_price);
        tvEditSave = (TextView) findViewById(R.id.tv_cig_edit_save);

        tvEditSave.setOnClickListener(this);
        tvStripAdd.setOnClickListener(this);
        tvStripMinus.setOnClickListener(this);
        tvBoxAdd.setOnClickListener(this);
        tvBoxMinus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //条加
            case R.id.strip_btn_add:
                // An empty field counts as zero, so adding sets it to 1.
                if (TextUtils.isEmpty(etStripCount.getText())) {
                    etStripCount.setText("1");
                } else {
                    // Increments only while the value is 998 or less, so the count tops out at
                    // 999: 998 becomes 999, and 999 stays 999.
                    if (Integer.parseInt(etStripCount.getText().toString()) <= 998) {
                        etStripCount.setText(String.valueOf(Integer.parseInt(etStripCount.getText().toString()) + 1));
                    }
                }
                break;
            //条减
            case R.id.strip_btn_minus:
                // For an empty field, minus writes "0"; otherwise it decrements only above zero,
                // so the count never goes below 0.
                if (TextUtils.isEmpty(etStripCount.getText())) {
                    etStripCount.setText("0");
                } else {
                    if (Integer.parseInt(etStripCount.getText().toString()) != 0) {
                        etStripCount.setText(String.valueOf(Integer.parseInt(etStripCount.getText().toString()) - 1));
                    }
                }
                break;
            //箱加
            case R.id.box_btn_add:
                // Same rules as the strip count: an empty field becomes 1, and additions stop at
                // 999.
                if (TextUtils.isEmpty(etBoxCount.getText())) {
                    etBoxCount.setText("1");
                } else {
                    if (Integer.parseInt(etBoxCount.getText().toString()) <= 998) {
                        etBoxCount.setText(String.valueOf(Integer.parseInt(etBoxCount.getText().toString()) + 1));
                    }
                }
                break;
            //箱减
            case R.id.box_btn_minus:
                // Same floor as the strip count: an empty field becomes 0, and a zero value is
                // left as it is.
                if (TextUtils.isEmpty(etBoxCount.getText())) {
                    etBoxCount.setText("0");
                } else {
                    if (Integer.parseInt(etBoxCount.getText().toString()) != 0) {
                        etBoxCount.setText(String.valueOf(Integer.parseInt(etBoxCount.getText().toString()) - 1));
                    }
                }
                break;
            //确定发送网络请求
            case R.id.tv_cig_edit_save:
                // Each check shows a toast and leaves the switch with break, so the request is
                // sent only when all of them pass.
                if (TextUtils.isEmpty(etBoxCount.getText().toString().trim()) || TextUtils.isEmpty(etStripCount.getText().toString().trim())) {
                    Toast.makeText(this, "请输入库存", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(etBoxSinglePrice.getText().toString().trim()) ||
                        TextUtils.isEmpty(etStripSinglePrice.getText().toString().trim())) {
                    Toast.makeText(this, "请输入单价", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Rejects a price when UiUtils.getLenthBeforeDot returns 5 or more for it; the box
                // price is checked before the strip price.
                if (UiUtils.getLenthBeforeDot(etBoxSinglePrice.getText().toString().trim()) >= 5) {
                    Toast.makeText(this, "只支持四位数以下的价格", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (UiUtils.getLenthBeforeDot(etStripSinglePrice.getText().toString().trim()) >= 5) {
                    Toast.makeText(this, "只支持四位数以下的价格", Toast.LENGTH_SHORT).show();
                    break;
                }

                //数据转json String
                String listJson = null;
                try {
                    listJson = makeData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestNetwork(listJson);
                break;
        }
    }

    private String makeData() throws JSONException {
        // jo is kept as a field rather than a local because onHttpSuccess reads the submitted
        // values back from it, so makeData has to run before the SJSP response arrives.
        jo = new JSONObject();
        jo.put("id", id);
        jo.put("goodsName", goodsName);
        jo.put("smokeId", smokeId);
        jo.put("amount", etStripCount.getText().toString());
        jo.put("money", etStripSinglePrice.getText().toString());
        // imgPath is always sent empty. The other values come from the fields set in initData and
        // the current text of the four inputs.
        jo.put("imgPath", "");
        jo.put("heAmount", etBoxCount.getText().toString());
        jo.put("heMoney", etBoxSinglePrice.getText().toString());
        // The goods parameter is a JSON array string holding this single object.
        JSONArray ja = new JSONArray();
        ja.put(jo);
        String result = ja.toString();
        Log.i("cig_edit_json", result);
        return result;
    }

    private void requestNetwork(String goods) {
        Map<String, String> reqParams = new HashMap<String, String>();
        // goodsType is fixed at "1", and goods carries the JSON array string built by makeData.
        reqParams.put("goodsType","1");
        reqParams.put("goods",goods);
        requestHttpPost(Protocol.ProtocolType.SJSP, reqParams, WebView.class);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType.equals(Protocol.ProtocolType.SJSP)){
            WebView result= (WebView) responseObj;
            // Shows the result text from the response before returning to the caller.
            UiUtils.showCrouton(getActivity(),result.getResult());
            // The result Intent is the one that launched this screen, so it still carries the
            // original extras alongside editResultPass.
            Intent intent=getIntent();
            //上传数据返回父页面
            try {
                // Copies the submitted prices and counts onto the passed item, so the item
                // returned under editResultPass carries the values that were just saved.
                passEntity.setMoney(jo.getString("money"));
                passEntity.setHeMoney(jo.getString("heMoney"));
                passEntity.setAmount(jo.getString("amount"));
                passEntity.setHeAmount(jo.getString("heAmount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("editResultPass", passEntity);
            // RESULT_OK goes back with the updated item, and the editor closes only after a
            // successful save.
            setResult(Activity.RESULT_OK, intent);
            finish();

        }

    }
}
