/*
 * Lets a merchant tick which of twelve kinds of surroundings lie near them and saves that choice
 * through an HTTP POST. onCreate builds a name-to-checkbox-id map, wires every checkbox to
 * onCheckedChanged, then pre-ticks the boxes named in the "rim_info" extra. Each tick or untick
 * rewrites one of the str1..str12 slots, so those fields track the checkbox states. The submit
 * button makes requset join the slots and post them, and onHttpSuccess closes the screen on
 * success or shows the server message.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements both listener interfaces itself, so one instance handles the submit click and every
 * checkbox change.
 */
public class UserDzWszb extends BaseHttpActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Button mBtn;
    /**
     * Twelve boxes, one per surrounding type; each has a matching slot in str1..str12 and an entry
     * in map.
     */
    private CheckBox jiayouzhan, school, xiezilou, caishichang, xiaoqu, shop,
            station, jingqu, bus, game, wangba, ktv;
    // 每项选中时为 ",名称"，未选中时为空串
    private String str1 = "", str2 = "", str3 = "", str4 = "", str5 = "",
            str6 = "", str7 = "", str8 = "", str9 = "", str10 = "", str11 = "",
            str12 = "";
    /**
     * Holds the joined slots from the last submit, still carrying the leading comma, e.g.
     * ",学校,超市".
     */
    private String rimIdsList = "";
    /**
     * Maps each display name to its checkbox view id and is used only to turn the incoming
     * "rim_info" names back into boxes.
     */
    private HashMap<String, Integer> map = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dz_wszb);
        setActionBarTitle("完善周边信息");
        // Keys must match exactly the names onCheckedChanged writes, because saved names come back
        // through "rim_info" and are looked up here.
        map.put("加油站", R.id.jiayouzhan);
        map.put("学校", R.id.school);
        map.put("写字楼", R.id.xiezilou);
        map.put("菜市场", R.id.caishichang);
        map.put("高端小区", R.id.xiaoqu);
        map.put("超市", R.id.shop);
        map.put("车站", R.id.station);
        map.put("景区", R.id.jingqu);
        map.put("公交站", R.id.bus);
        map.put("休闲娱乐", R.id.game);
        map.put("网吧", R.id.wangba);
        map.put("KTV", R.id.ktv);
        // Views must be found and listeners registered before the pre-ticking below, so that
        // setChecked fires onCheckedChanged and fills the slots; otherwise restored choices would
        // read as empty on submit.
        initView();
        initRegister();
        // A comma-separated list of names, e.g. "学校, 超市"; null or empty leaves every box as laid
        // out. Every name must be one of the twelve map keys.
        String str = getIntent().getStringExtra("rim_info");
        if (!TextUtils.isEmpty(str)) {
            // A single name without a comma is looked up as is, without trimming.
            if (!str.contains(",")) {
                ((CheckBox) findViewById(map.get(str))).setChecked(true);
            } else {
                // Each part is trimmed before lookup, so "学校, 超市" ticks the school and supermarket
                // boxes.
                String[] result = str.split(",");
                for (int i = 0; i < result.length; i++) {
                    ((CheckBox) findViewById(map.get(result[i].trim())))
                            .setChecked(true);
                }
            }
        }
    }

    private void initRequset() {
        if (null != getActivity()) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put(
                    "userId",
                    PreferenceSettings.getSettingString(getActivity(),
                            PreferenceSettings.SettingsField.USER_ID, ""));
            requestHttpPost(Protocol.ProtocolType.GetBseUserInfo, reqParams,
                    BaseEntity.class);
            setProgressShown(true);
        }
    }

    /**
     * Caches the twelve checkboxes and the submit button; must run after setContentView so the ids
     * resolve.
     */
    private void initView() {
        jiayouzhan = (CheckBox) findViewById(R.id.jiayouzhan);
        school = (CheckBox) findViewById(R.id.school);
        xiezilou = (CheckBox) findViewById(R.id.xiezilou);
        caishichang = (CheckBox) findViewById(R.id.caishichang);
        xiaoqu = (CheckBox) findViewById(R.id.xiaoqu);
        shop = (CheckBox) findViewById(R.id.shop);
        station = (CheckBox) findViewById(R.id.station);
        jingqu = (CheckBox) findViewById(R.id.jingqu);
        bus = (CheckBox) findViewById(R.id.bus);
        game = (CheckBox) findViewById(R.id.game);
        wangba = (CheckBox) findViewById(R.id.wangba);
        ktv = (CheckBox) findViewById(R.id.ktv);
        mBtn = (Button) findViewById(R.id.wszb_submit);
    }

    private void initRegister() {
        jiayouzhan.setOnCheckedChangeListener(this);
        school.setOnCheckedChangeListener(this);
        xiezilou.setOnCheckedChangeListener(this);
        caishichang.setOnCheckedChangeListener(this);
        xiaoqu.setOnCheckedChangeListener(this);
        shop.setOnCheckedChangeListener(this);
        station.setOnCheckedChangeListener(this);
        jingqu.setOnCheckedChangeListener(this);
        bus.setOnCheckedChangeListener(this);
        game.setOnCheckedChangeListener(this);
        wangba.setOnCheckedChangeListener(this);
        ktv.setOnCheckedChangeListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * Joins the twelve slots in fixed declaration order, not click order, and posts them as
     * "rimNames". Does nothing if the activity is gone.
     */
    private void requset() {
        if (null != getActivity()) {
            rimIdsList = str1 + str2 + str3 + str4 + str5 + str6 + str7 + str8
                    + str9 + str10 + str11 + str12;
            // No box ticked means every slot is empty, so the join is empty and only a prompt is
            // shown.
            if (TextUtils.isEmpty(rimIdsList)) {
                UiUtils.showCrouton(this, "请选择您的周边环境");
            } else {
                Map<String, String> reqParams = new HashMap<String, String>();
                // Drops the leading comma contributed by the first ticked slot: ",学校,超市" becomes
                // "学校,超市".
                reqParams.put("rimNames",
                        rimIdsList.substring(1, rimIdsList.length()));
                requestHttpPost(Protocol.ProtocolType.SAVERIMINFO, reqParams,
                        BaseEntity.class);
                setProgressShown(true);
            }
        }
    }

    /**
     * Only the save response is handled here; other protocol types get just the base class
     * handling.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (null == getActivity()) {
            return;
        }
        if (urlType.equals(Protocol.ProtocolType.SAVERIMINFO)) {
            BaseEntity entity = (BaseEntity) responseObj;
            // A success value of 1 counts as saved; the screen closes and the server message is
            // shown.
            if (entity.success == 1) {
                if (getIntent().getStringExtra(UserDzWanshan.TYPE).equals("0")) {
                    finish();
                } else {
                    finish();
                }
                UiUtils.showCrouton(getActivity(), entity.message);
            } else {
                // On failure an empty server message is replaced by the generic network error
                // text.
                String msg = entity.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        }
    }

    /**
     * Only the submit button id is handled here; checkbox changes arrive through onCheckedChanged
     * instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wszb_submit:
                requset();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a two-button dialog with a transparent theme and the given message. btnLeftText labels
     * the confirm button, which only dismisses; btnReftText labels the cancel button, which opens
     * MainFragmentActivity with "value" set to "login" and leaves the dialog open.
     */
    public void showTwoDialog(Context context, String btnLeftText,
                              String btnReftText, String message) {
        final AlertDialog builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        // The custom layout is set on the dialog's window after show(), and the findViewById calls
        // below depend on that layout being in place.
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_two_dialog);

        TextView tv = (TextView) builder.findViewById(R.id.txt_show);
        tv.setText(message);

        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);

        btnSure.setText(btnLeftText);
        btnCancel.setText(btnReftText);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),
                        MainFragmentActivity.class);
                intent.putExtra("value", "login");
                startActivity(intent);
            }
        });
        // Lets the back key cancel the dialog as well as the confirm button.
        builder.setCancelable(true);
    }

    /**
     * Writes ",name" into the box's slot when ticked and an empty string when unticked, so
     * repeated toggles never duplicate a name. The names here must stay identical to the map keys
     * in onCreate, since saved names are read back through that map.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.jiayouzhan:
                if (isChecked) {
                    str1 = "," + "加油站";
                } else {
                    str1 = "";
                }
                break;
            case R.id.school:
                if (isChecked) {
                    str2 = "," + "学校";
                } else {
                    str2 = "";
                }
                break;
            case R.id.xiezilou:
                if (isChecked) {
                    str3 = "," + "写字楼";
                } else {
                    str3 = "";
                }
                break;
            case R.id.caishichang:
                if (isChecked) {
                    str4 = "," + "菜市场";
                } else {
                    str4 = "";
                }
                break;
            case R.id.xiaoqu:
                if (isChecked) {
                    str5 = "," + "高端小区";
                } else {
                    str5 = "";
                }
                break;
            case R.id.shop:
                if (isChecked) {
                    str6 = "," + "超市";
                } else {
                    str6 = "";
                }
                break;
            case R.id.station:
                if (isChecked) {
                    str7 = "," + "车站";
                } else {
                    str7 = "";
                }
                break;
            case R.id.jingqu:
                if (isChecked) {
                    str8 = "," + "景区";
                } else {
                    str8 = "";
                }
                break;
            case R.id.bus:
                if (isChecked) {
                    str9 = "," + "公交站";
                } else {
                    str9 = "";
                }
                break;
            case R.id.game:
                if (isChecked) {
                    str10 = "," + "休闲娱乐";
                } else {
                    str10 = "";
                }
                break;
            case R.id.wangba:
                if (isChecked) {
                    str11 = "," + "网吧";
                } else {
                    str11 = "";
                }
                break;
            case R.id.ktv:
                if (isChecked) {
                    str12 = "," + "KTV";
                } else {
                    str12 = "";
                }
                break;
            default:
                break;
        }
    }
}
