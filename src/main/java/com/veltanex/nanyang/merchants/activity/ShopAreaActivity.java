/*
 * Lets the user choose a shop floor area from four preset options or type a custom number, then
 * sends the choice to the server. The screen opens with the value from the AREA extra already
 * selected. Each click on an option row rewrites the shared area string, puts wanc2 on the chosen
 * row and wanc1 on the others, and enables or greys out the save button. While the custom field is
 * editable, its text watcher keeps area in step with the typed text plus the shop_area_ping
 * suffix. Saving checks area in requestNetwork and posts it with the storeId extra, and
 * onHttpSuccess closes the screen when the server returns success 1.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

/**
 * @Description 商铺面积
 */
public class ShopAreaActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Intent extra key for the current area string. It is read only in initView, where it decides
     * which row starts selected.
     */
    public static final String AREA = "area";

    private TextView submit;
    private LinearLayout area30, area50, area70, area90, otherLayout;
    private ImageView area30Img, area50Img, area70Img, area90Img, otherImg;
    private EditText otherEt;

    /**
     * The value that will be submitted. It is either one of the four preset resource strings or
     * custom digits followed by the shop_area_ping string. It is null when no extra was passed and
     * empty after the custom field is cleared.
     */
    private String area;
    /**
     * Read only once, at the end of initView, to decide whether the custom field starts editable.
     * onClick keeps it current but enables and disables the field directly.
     */
    private boolean otherIsTrue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoparea);

        initView();
    }

    private void initView() {

        setActionBarTitle(R.string.shop_info_shopping_area);

        submit = (TextView) findViewById(R.id.fragment_shoparea_save);
        submit.setOnClickListener(this);

        area30 = (LinearLayout) findViewById(R.id.shop_area_30);
        area30.setOnClickListener(this);
        area30Img = (ImageView) findViewById(R.id.shop_area_30_img);

        area50 = (LinearLayout) findViewById(R.id.shop_area_50);
        area50.setOnClickListener(this);
        area50Img = (ImageView) findViewById(R.id.shop_area_50_img);

        area70 = (LinearLayout) findViewById(R.id.shop_area_70);
        area70.setOnClickListener(this);
        area70Img = (ImageView) findViewById(R.id.shop_area_70_img);

        area90 = (LinearLayout) findViewById(R.id.shop_area_90);
        area90.setOnClickListener(this);
        area90Img = (ImageView) findViewById(R.id.shop_area_90_img);

        otherLayout = (LinearLayout) findViewById(R.id.fragment_shoparea_other_ll);
        otherLayout.setOnClickListener(this);
        otherImg = (ImageView) findViewById(R.id.fragment_shoparea_other_img);
        otherEt = (EditText) findViewById(R.id.fragment_shoparea_other_et);

        // A value that matches a preset keeps that preset text as area. Any other non-empty value
        // is treated as a custom entry.
        area = getIntent().getStringExtra(AREA);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(AREA))) {
            area = getIntent().getStringExtra(AREA);
            if (TextUtils.equals(getString(R.string.shop_area_30), area)) {
                area30Img.setImageResource(R.drawable.wanc2);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                otherIsTrue = false;
                submit.setEnabled(true);
            } else if (TextUtils.equals(getString(R.string.shop_area_50), area)) {
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc2);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                otherIsTrue = false;
                submit.setEnabled(true);
            } else if (TextUtils.equals(getString(R.string.shop_area_70), area)) {
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc2);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                submit.setEnabled(true);
                otherIsTrue = false;
            } else if (TextUtils.equals(getString(R.string.shop_area_90), area)) {
                area = getString(R.string.shop_area_90);
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc2);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                otherIsTrue = false;
                submit.setEnabled(true);
            } else {
                // A custom value is expected to contain the shop_area_ping suffix, and only the
                // text before its first occurrence goes into the field. For example, 120 followed
                // by the suffix shows 120.
                otherEt.setText(area.substring(0, area.indexOf(getString(R.string.shop_area_ping))));
                // Places the cursor at the end so further typing appends to the prefilled number.
                otherEt.setSelection(otherEt.getText().toString().length());
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc2);
                otherIsTrue = true;
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                submit.setEnabled(true);
            }
        }

        // The watcher is added after the field is prefilled, so prefilling does not fire it and
        // area keeps the exact value passed in.
        otherEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field empties area and disables saving. Any other text rebuilds
                // area: typing 85 gives 85 followed by the shop_area_ping suffix.
                if (TextUtils.isEmpty(s.toString())) {
                    submit.setEnabled(false);
                    submit.setBackgroundResource(R.drawable.shophours_save_btn_grey);
                    area = "";
                } else {
                    submit.setEnabled(true);
                    submit.setBackgroundResource(R.drawable.shophours_save_btn);
                    area = s.toString() + getString(R.string.shop_area_ping);
                }
            }
        });

        // Only the custom option makes the field editable at startup. The preset rows and an empty
        // extra leave it locked.
        if (otherIsTrue) {
            otherEt.setEnabled(true);
        } else {
            otherEt.setEnabled(false);
        }
    }

    /**
     * 修改店铺面积
     *
     * @param storeArea
     */
    private void requestNetwork(String storeArea) {
        // A null or empty value stops here with a prompt, and no request is sent.
        if (TextUtils.isEmpty(storeArea)) {
            UiUtils.showCrouton(ShopAreaActivity.this, "请输入面积");
            return;
        } else if (!area.contains("-")) {
            int areaInt = Integer.valueOf(storeArea.substring(0,
                    area.indexOf(getString(R.string.shop_area_ping))));
            if (areaInt <= 0) {
                UiUtils.showCrouton(ShopAreaActivity.this, "面积不能为零");
                return;
            }
        }
        // storeId comes from the id intent extra. The progress indicator is shown once the request
        // has been issued.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("storeId", getIntent().getStringExtra("id"));
        map.put("storeArea", storeArea);
        requestHttpPost(Protocol.ProtocolType.CHANGEBESINESSAREA, map, BaseEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object object, String jsonString) {
        super.onHttpSuccess(type, object, jsonString);
        if (type == Protocol.ProtocolType.CHANGEBESINESSAREA) {
            BaseEntity baseEntity = (BaseEntity) object;
            // success 1 shows the server message and closes the screen. Any other code goes to
            // UiUtils.updateAndLogin with that code and message, but only while getActivity() is
            // non-null.
            if (baseEntity.success == 1) {
                UiUtils.showCrouton(ShopAreaActivity.this, baseEntity.message);
                finish();
            } else if (getActivity() != null) {
                UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each preset case sets area to its resource string and disables the custom field. Typed
        // text stays visible but no longer drives area, because the disabled field takes no input.
        switch (v.getId()) {
            case R.id.shop_area_30:
                area = getString(R.string.shop_area_30);
                area30Img.setImageResource(R.drawable.wanc2);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                submit.setEnabled(true);
                otherEt.setEnabled(false);
                otherIsTrue = false;
                break;
            case R.id.shop_area_50:
                area = getString(R.string.shop_area_50);
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc2);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                otherIsTrue = false;
                otherEt.setEnabled(false);
                submit.setEnabled(true);
                break;
            case R.id.shop_area_70:
                area = getString(R.string.shop_area_70);
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc2);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                otherIsTrue = false;
                otherEt.setEnabled(false);
                submit.setEnabled(true);
                break;
            case R.id.shop_area_90:
                area = getString(R.string.shop_area_90);
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc2);
                otherImg.setImageResource(R.drawable.wanc1);
                submit.setBackgroundResource(R.drawable.shophours_save_btn);
                otherIsTrue = false;
                otherEt.setEnabled(false);
                submit.setEnabled(true);
                break;
            // Choosing "other" rebuilds area from text already in the field, so saving right away
            // sends the shown custom value.
            case R.id.fragment_shoparea_other_ll:
                area30Img.setImageResource(R.drawable.wanc1);
                area50Img.setImageResource(R.drawable.wanc1);
                area70Img.setImageResource(R.drawable.wanc1);
                area90Img.setImageResource(R.drawable.wanc1);
                otherImg.setImageResource(R.drawable.wanc2);
                otherIsTrue = true;
                otherEt.setEnabled(true);
                // The trimmed text decides whether saving is allowed, but area is built from the
                // untrimmed text.
                if (TextUtils.isEmpty(otherEt.getText().toString().trim())) {
                    submit.setBackgroundResource(R.drawable.shophours_save_btn_grey);
                    submit.setEnabled(false);
                } else {
                    area = otherEt.getText().toString() + getString(R.string.shop_area_ping);
                    submit.setBackgroundResource(R.drawable.shophours_save_btn);
                    submit.setEnabled(true);
                }
                break;
            // Submits whatever area holds right now. The button is disabled whenever the custom
            // option is selected with an empty field.
            case R.id.fragment_shoparea_save:
                requestNetwork(area);
                break;
        }
    }

}
