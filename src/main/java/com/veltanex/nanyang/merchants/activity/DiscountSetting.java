/*
 * Shows how many promotions of each type exist and opens their list pages. Each onResume sends two
 * independent GET_DISCOUNT_SETTINGS requests through AsyncHttpWraper, with promotionType "2" and
 * "1". Each handler parses the raw reply with Gson and writes "N个活动" into its own TextView, so the
 * order of the replies does not matter. The two rows open DiscountReachLessActivity and
 * DiscountTimeLimitedActivity.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.DiscountResultEntity;
import com.veltanex.nanyang.merchants.network.response.PromotionResultEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 优惠配置页面
 */
public class DiscountSetting extends BaseHttpActivity implements View.OnClickListener {
    private TextView tvManjianCount;
    private TextView tvXianshiyouhuiCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_set);
        setActionBarTitle("优惠配置");
        findViewById(R.id.rl_discount_manjian).setOnClickListener(this);
        findViewById(R.id.rl_discount_xianshiyouhui).setOnClickListener(this);
        tvManjianCount = (TextView) findViewById(R.id.tv_discount_manjian_count);
        tvXianshiyouhuiCount = (TextView) findViewById(R.id.tv_discount_xianshiyouhui_count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counts are refetched on resume, so changes made on the list pages show when the
        // user comes back.
        requestPromotion();
        requestDiscount();
    }

    private void requestPromotion() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("promotionType", "2");//      （1：满减，2：限时优惠）
        try {
            // Sent through AsyncHttpWraper with its own handler rather than the base
            // requestHttpPost, so this reply never reaches onHttpSuccess.
            AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GET_DISCOUNT_SETTINGS, requestMap, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    Gson gson = new Gson();
                    PromotionResultEntity entity = gson.fromJson(content, PromotionResultEntity.class);
                    // A null result reads "0个活动"; three entries read "3个活动".
                    if (entity.result != null) {
                        tvXianshiyouhuiCount.setText(entity.result.size() + "个活动");
                    } else {
                        tvXianshiyouhuiCount.setText("0个活动");
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    // On failure a network-error crouton is shown and the count keeps its previous
                    // text.
                    super.onFailure(statusCode, error, content);
                    UiUtils.showCrouton(mContext, "网络错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestDiscount() {
        Map<String, String> requestMap = new HashMap<>();
        // Type 1 is the same promotion type that DiscountReachLessActivity lists, so this count
        // matches that page's rows.
        requestMap.put("promotionType", "1");//      （1：满减，2：限时优惠）
        try {
            AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GET_DISCOUNT_SETTINGS, requestMap, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    Gson gson = new Gson();
                    DiscountResultEntity result = gson.fromJson(content, DiscountResultEntity.class);
                    // Same null handling as the type 2 count: null reads as "0个活动".
                    if (result.result != null) {
                        tvManjianCount.setText(result.result.size() + "个活动");
                    } else {
                        tvManjianCount.setText("0个活动");
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    super.onFailure(statusCode, error, content);
                    UiUtils.showCrouton(mContext, "网络错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_discount_manjian:
                Intent intent = new Intent(this, DiscountReachLessActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_discount_xianshiyouhui:
                // Reuses the intent variable declared in the first case, since both cases share
                // one switch scope.
                intent = new Intent(this, DiscountTimeLimitedActivity.class);
                startActivity(intent);
                break;
        }
    }
}
