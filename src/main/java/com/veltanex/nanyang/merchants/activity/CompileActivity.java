/*
 * Edits a product whose name, remark, price, stock and image arrive as intent extras. Tapping save
 * posts the user ID, store ID, goodsType "2" and a goods string to SJSP. On a reply with success 1
 * it keeps the reply's string form in s1, shows "保存成功" and finishes; any other value shows "保存失败".
 * The goods string comes from getJsonString, which derives it from s1 and yields null while s1 is
 * unset.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.ShangJiaGoods;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompileActivity extends BaseHttpActivity  {
    private LinearLayout save;
    private EditText name;
    private  EditText beizhu;
    private  EditText jiage;
    private  EditText kucun;
    private TextView tv_center;
    private String goodsName;
    private String remark;
    private String heMoney;
    private String heAumount;
    private String storeId;
    private String user_id;
    private ImageView imageView;
    private String s1;
    private List<ShangJiaGoods.GoodsBean> goods1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compile);
        tv_center = (TextView) findViewById(R.id.action_bar_title);
        tv_center.setText("编辑商品");
        // Both IDs are read once at creation, falling back to "", and are reused in every save
        // request.
        user_id = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");

        storeId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, "");
     initView();
initData();

    }

    private void initData() {
        Intent intent = getIntent();
         goodsName = intent.getStringExtra("goodsName");
        remark = intent.getStringExtra("remark");
         heMoney = intent.getStringExtra("heMoney");
          heAumount = intent.getStringExtra("heAumount");
       // The image arrives as a Parcelable Bitmap extra and is shown directly, without decoding.
       Bitmap image = (Bitmap) intent.getParcelableExtra("image");
        imageView.setImageBitmap(image);
        name.setText(goodsName);
        beizhu.setText(remark);
        jiage.setText(heMoney);
        kucun.setText(heAumount);
    }


    private void initView() {
        save = (LinearLayout)findViewById(R.id.save);
        name = (EditText)findViewById(R.id.name_edit1);
        beizhu = (EditText)findViewById(R.id.beizhu_edit);
         jiage = (EditText) findViewById(R.id.jiage_edit);
         kucun = (EditText) findViewById(R.id.kucun_edit);
        imageView = (ImageView) findViewById(R.id.imageshangpin);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only queued here. The toast and finish() run once a successful
                // reply arrives.
                requestNetWork();
            }
        });

    }
    //商品库存接口，更新
    private void requestNetWork() {
        // The request carries the user ID, store ID, goods type and the getJsonString value.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("userId", user_id);
        reqParams.put("storeId", storeId);
        reqParams.put("goodsType", "2");
        reqParams.put("goods",getJsonString());
        // The only request this activity sends is SJSP, parsed as ShangJiaGoods, which is why
        // onHttpSuccess casts without checking.
        requestHttpPost(Protocol.ProtocolType.SJSP, reqParams, ShangJiaGoods.class);
    }
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);

        // Cast directly: every reply here comes from the single SJSP request above.
        ShangJiaGoods goods = (ShangJiaGoods) responseObj;
        if (goods.success == 1) {
             // s1 is set before finish(), from the reply's toString.
             s1 = goods.toString();
            Toast.makeText(CompileActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(CompileActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        }

    }
    //设置接口参数形式
    private String getJsonString() {
        // Stays null until s1 is set. After that, s1 is parsed back into ShangJiaGoods and the
        // toString of its goods list is returned.
        String s = null;
        if (s1 != null) {
            Gson gson = new Gson();
            ShangJiaGoods resultBean = gson.fromJson(s1, ShangJiaGoods.class);
            goods1 = resultBean.getGoods();

            s = goods1.toString();

        }
        return s;
    }

}
