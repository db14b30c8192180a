/*
 * Screen where a merchant fills in three parts of their store profile: surroundings, business area
 * with delivery mode, and location. Each time it resumes, it posts a store-info-list request
 * through the base class. onHttpSuccess uses that reply to highlight finished rows, then calls
 * requestNetwork for the store details. That reply fills the summary texts and the pos1, pos2,
 * startTime and endTime fields, which the business row hands to its editor and onActivityResult
 * overwrites. Submit checks that all three summaries are non-empty, then either signals the caller
 * through a preference and EventBus or opens the main screen.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.network.response.GetStoreInfoListEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * @description 完善信息页面
 */
public class UserDzWanshan extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Extra key used on every child-screen intent, always with the value "0".
     */
    public static String TYPE = "type";
    private String endTime;
    private TextView mzhoubian;
    private TextView mjingying;
    private TextView mdingwei;
    private TextView mzhoubianStr;
    private TextView mjingyingStr;
    private TextView mdingweiStr;
    private Button mBtn;
    private String startTime;
    /**
     * Store-area choice, 1 to 4 in the order of the four area labels, or -1 when the area is
     * unknown.
     */
    private int pos1 = -1;
    /**
     * Delivery mode: 1 for 24-hour, 2 for fixed time, 3 for no delivery, -1 before any reply sets
     * it.
     */
    private int pos2 = -1;
    /**
     * Latest store-detail reply from requestNetwork, read by the location click; null until that
     * reply arrives.
     */
    private GetMyStoreInfoEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dz_ws);
        setActionBarTitle("完善信息");
        // Views must be looked up before initRegister attaches listeners to them.
        initView();
        initRegister();
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Reloads on every return to the screen, so changes saved in the child settings screens
        // show up here.
        requset();
    }

    /**
     * Fetches the store details with an empty parameter map, bypassing the base-class handler, and
     * stores the reply in the entity field.
     */
    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        try {
            AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GETMYSTOREINFO, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    // The field is replaced even on error codes, so the location click may later
                    // see a reply whose result is null.
                    entity = new Gson().fromJson(content, GetMyStoreInfoEntity.class);
                    if (entity.success == 1) {
                        if (entity.result != null && entity.result.selectRim.user_rim_info != null) {
                            String[] array = new String[entity.result.selectRim.user_rim_info.size()];
                            for (int i = 0; i < entity.result.selectRim.user_rim_info.size(); i++) {
                                array[i] = entity.result.selectRim.user_rim_info.get(i).getRim_name();
                            }
                            // Arrays.toString wraps the names in brackets, so this strips them:
                            // names "A" and "B" give "[A, B]" and then "A, B"; an empty list gives
                            // "[]" and then an empty summary.
                            if (Arrays.toString(array).contains("[") && Arrays.toString(array).contains("]")) {
                                mzhoubianStr.setText(Arrays.toString(array).substring(1, Arrays.toString(array).length() - 1));
                            }
                        }

                        // The surroundings block above already tolerates a null result, but
                        // everything below needs one.
                        if (entity.result == null) {
                            return;
                        }
                        // Stays "未设置" when isTransGoods is empty or not one of the three known
                        // modes, and pos2 keeps its previous value in that case.
                        String areaTime =  "未设置";
                        if (!TextUtils.isEmpty(entity.result.isTransGoods)) {
                            if (entity.result.isTransGoods.equals("24Send")){
                                areaTime = entity.result.storeArea + "，24小时配送";
                                pos2 = 1;
                                // All three modes keep the send times, so the business editor can
                                // prefill them even when this mode does not use them.
                                startTime = entity.result.sendStartTime;
                                endTime = entity.result.sendEndTime;

                            }else if (entity.result.isTransGoods.equals("fixedSend")){
                                areaTime = entity.result.storeArea + "，固定时间" +entity.result.sendStartTime + "-"  +entity.result.sendEndTime + "配送" ;
                                pos2 = 2;
                                startTime = entity.result.sendStartTime;
                                endTime = entity.result.sendEndTime;
                            }else if (entity.result.isTransGoods.equals("noSend")){
                                areaTime = entity.result.storeArea + "，不配送";
                                pos2 = 3;
                                startTime = entity.result.sendStartTime;
                                endTime = entity.result.sendEndTime;
                            }
                        }
                        // Always non-empty on a successful reply, so the business row never blocks
                        // submit once details have loaded.
                        mjingyingStr.setText(areaTime);
                        // Maps the area label to the same 1 to 4 index that the business editor
                        // returns as choice1; any other label resets it to -1.
                        if ("30平以下".equals(entity.result.storeArea)) {
                            pos1 = 1;
                        } else if ("30-50平".equals(entity.result.storeArea)) {
                            pos1 = 2;
                        } else if ("50-70平".equals(entity.result.storeArea)) {
                            pos1 = 3;
                        } else if ("70平以上".equals(entity.result.storeArea)) {
                            pos1 = 4;
                        } else {
                            pos1 = -1;
                        }
                    } else if (entity.success == -5) {//还没有绑定 店铺
                        // A store is not yet bound: the right-hand button opens the binding screen
                        // with type 1001, and the left-hand button does nothing.
                        UiUtils.showDialogTwoBtnCallBack(mContext, "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
                        UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
                            @Override
                            public void leftClickListener() {

                            }

                            @Override
                            public void rightClickListener() {
                                Intent intent = new Intent(mContext, UserShyBingCust.class);
                                intent.putExtra(UserShyBingCust.TYPE, 1001);
                                mContext.startActivity(intent);

                            }
                        };
                        UiUtils.setCallback(callback);

                    } else {
                        // All other codes go to the shared handler together with the server
                        // message.
                        if (getActivity() != null) {
                            UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    // Only the library handler runs, so the summaries keep whatever text they
                    // already had.
                    super.onFailure(statusCode, error, content);
                }
            });

        } catch (Exception e) {
            // Errors thrown while building the request are printed and otherwise ignored.
            e.printStackTrace();
        }

    }

    private void initView() {
        mzhoubian = (TextView) findViewById(R.id.zhoubian);
        mjingying = (TextView) findViewById(R.id.jingying);
        mdingwei = (TextView) findViewById(R.id.dingwei);
        mzhoubianStr = (TextView) findViewById(R.id.zhoubian_chose);
        mjingyingStr = (TextView) findViewById(R.id.jingying_chose);
        mdingweiStr = (TextView) findViewById(R.id.dingwei_chose);
        mBtn = (Button) findViewById(R.id.verify_submit);
    }

    private void initRegister() {
        mzhoubian.setOnClickListener(this);
        mjingying.setOnClickListener(this);
        mdingwei.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * Posts through the base class, whose reply arrives in onHttpSuccess; the progress indicator
     * is turned on only when an activity is available.
     */
    private void requset() {
        if (getActivity() != null) {
            Map<String, String> reqParams = new HashMap<String, String>();
            requestHttpPost(Protocol.ProtocolType.GETSTOREINFOLIST, reqParams, GetStoreInfoListEntity.class);
            setProgressShown(true);
        }

    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() != null) {
            // A status of "1" marks a section as done, which is shown by giving its row the
            // shape_edit20 background.
            if (urlType.equals(Protocol.ProtocolType.GETSTOREINFOLIST)) {
                GetStoreInfoListEntity entity = (GetStoreInfoListEntity) responseObj;
                if (entity.success == 1) {
                    if (entity.result.business_info.status.equals("1")) {
                        mjingying.setBackgroundResource(R.drawable.shape_edit20);
                    }
                    if (entity.result.locate_info.status.equals("1")) {
                        mdingwei.setBackgroundResource(R.drawable.shape_edit20);
                        mdingweiStr.setText("已定位");
                    } else {
                        mdingweiStr.setText("未定位");
                    }
                    if (entity.result.rim_info.status.equals("1")) {
                        mzhoubian.setBackgroundResource(R.drawable.shape_edit20);
                    }

                } else {
                    // Falls back to the generic network-error string when the server sends no
                    // message.
                    String msg = entity.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                    UiUtils.showCrouton(getActivity(), msg);
                }
                // Runs on success and on error alike, so the store details load even when the list
                // request reports a failure.
                requestNetwork();
            } else if (urlType == Protocol.ProtocolType.GETMYSTOREINFO) {
                GetMyStoreInfoEntity entity = (GetMyStoreInfoEntity) responseObj;
                if (entity.success == 1) {
                    if (entity.result != null && entity.result.selectRim.user_rim_info != null) {
                        String[] array = new String[entity.result.selectRim.user_rim_info.size()];
                        for (int i = 0; i < entity.result.selectRim.user_rim_info.size(); i++) {
                            array[i] = entity.result.selectRim.user_rim_info.get(i).getRim_name();
                        }
                        if (Arrays.toString(array).contains("[") && Arrays.toString(array).contains("]")) {
                            mzhoubianStr.setText(Arrays.toString(array).substring(1, Arrays.toString(array).length() - 1));
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhoubian://周边设置
                Intent intentzb = new Intent(getActivity(), UserDzWszb.class);
                intentzb.putExtra(TYPE, "0");
                // Passes the comma-joined names currently shown, or an empty string when none are
                // shown, so the surroundings editor can preselect them.
                if (TextUtils.isEmpty(mzhoubianStr.getText())) {
                    intentzb.putExtra("rim_info", "");
                } else {
                    intentzb.putExtra("rim_info", mzhoubianStr.getText().toString());
                }
                UiUtils.startActivity(getActivity(), intentzb);
                break;
            case R.id.jingying://经营设置
                Intent intentjy = new Intent(getActivity(), UserDzWsjy.class);
                intentjy.putExtra(TYPE, "0");
                intentjy.putExtra("choice1", pos1);
                intentjy.putExtra("choice2", pos2);
                intentjy.putExtra("startTime", startTime);
                intentjy.putExtra("endTime", endTime);
                // Request code 1000 pairs with onActivityResult, which accepts the editor's answer
                // only when the result code is also 1000.
                startActivityForResult(intentjy, 1000);
                break;
            case R.id.dingwei://定位设置
                Intent intentdw = new Intent(getActivity(), ShopInfoLocationActivity.class);
                intentdw.putExtra(TYPE, "0");
                // 店铺详情可能尚未返回
                if ("已定位".equals(mdingweiStr.getText().toString()) && entity != null && entity.result != null) {
                    intentdw.putExtra("lat", entity.result.lat);
                    intentdw.putExtra("lng", entity.result.lng);
                }
                UiUtils.startActivity(getActivity(), intentdw);
                break;
            case R.id.verify_submit://验证完成
                // Any empty summary leads to the skip dialog instead of finishing.
                if (TextUtils.isEmpty(mzhoubianStr.getText().toString()) || TextUtils.isEmpty(mjingyingStr.getText().toString()) || TextUtils.isEmpty(mdingweiStr.getText().toString())) {
                    showTwoDialog(getActivity(), "取消", "跳过", "您还有信息未完善，是否直接跳过？");
                    return;
                }
                // The caller marks itself by putting its own name under the "MyGoldActivity"
                // extra. In that case the store is flagged as finished and a refresh event is
                // posted; otherwise the main screen opens.
                if (TextUtils.equals("MyGoldActivity", getIntent().getStringExtra("MyGoldActivity"))) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STOREFINISH, "1");
                    EventBus.getDefault().post("MyGoldActivityRefresh");
                } else {
                    // 跳转到首页
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value", "login");
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1000) {
            // Missing extras fall back to -1 for choice1 and -2 for choice2.
            pos1 = data.getIntExtra("choice1", -1);
            pos2 = data.getIntExtra("choice2", -2);
            startTime =data.getStringExtra("startTime");
            endTime =data.getStringExtra("endTime");
        }
    }

    /**
     * The left text goes on btn_sure, which only closes the dialog; the right text goes on
     * btn_cancel, which performs the skip. Called as ("取消", "跳过"), so the first button cancels and
     * the second one skips.
     */
    public void showTwoDialog(Context context, String btnLeftText, String btnReftText, String message) {

        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.Theme_Transparent)).create();
        builder.show();
        // The custom layout is set on the window after show(), and the lookups below search that
        // layout.
        builder.getWindow().setContentView(R.layout.alert_two_dialog);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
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
            public void onClick(View v) {
                // The skip path posts the refresh event without setting the STOREFINISH
                // preference. The main-screen path starts that screen but does not call finish().
                if (TextUtils.equals("MyGoldActivity", getIntent().getStringExtra("MyGoldActivity"))){
                    EventBus.getDefault().post("MyGoldActivityRefresh");
                    finish();
                }else {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value", "login");
                    startActivity(intent);
                }
            }
        });
        builder.setCancelable(true);
    }

}
