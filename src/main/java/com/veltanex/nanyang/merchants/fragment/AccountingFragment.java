/*
 * Records sales entries against a server. On creation the fragment registers with EventBus and
 * requests the server time. That time is stored and later sent as createTime with the summary and
 * save requests. The date argument decides between today (empty order time) and a backdated entry
 * (that date at noon). Product choices return from SmokeTypeActivity as an EventMsg and become
 * detail rows. Both save buttons validate the rows and post them as JSON. onHttpSuccess then
 * either finishes the screen or clears the rows and shows the returned summary. Matching string
 * events reload the summary, and onDestroy unregisters from EventBus.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GetReTallyActivity;
import com.veltanex.nanyang.merchants.activity.SmokeTypeActivity;
import com.veltanex.nanyang.merchants.adapter.AccountingAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.GetSystemTimeEntity;
import com.veltanex.nanyang.merchants.network.response.SaveSubJson;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountingFragment extends BaseHttpFragment implements View.OnClickListener {

    private MyListView myListView;
    private EditText remarksEditText;
    private TextView saveContinue;
    private TextView saveText;
    private TextView record_time_text;
    private TextView currentSumText;
    private TextView totalMoney;
    private   TextView  specificationsText;
    private LinearLayout current_sum_layout;
    View footView;
    /**
     * These rows back the list, are passed to SmokeTypeActivity, and are submitted on save. They
     * are cleared on every selection event, on refresh events and after a continue-save.
     */
    private List<SaveSubJson.TallySaleDetail> tallySaleDetails = new ArrayList<>();
    /**
     * Set by requestSubList before the request is sent: true for type 2, false for type 1.
     * onHttpSuccess reads it on the DO_SAVE_TALLY response to choose between finishing and
     * resetting.
     */
    private boolean save = false;
    public static final String ACCOUNTING_DATE = "date";
    /**
     * Posted on EventBus after each successful save. This fragment also receives it, but no branch
     * of onEvent(String) matches it.
     */
    public static final String ACCOUNT_REFRESH = "account_refresh";
    public static final String IMAGEURL = "";
    public static final String SMOKENAME = "";
    /**
     * 记账结果实体
     */
    private SaveTallyEntity.SaveTally saveTally;
    //订单时间
    private String orderTime;

    /**
     * 补记时间
     */
    private String recordTime;

    /**
     * 系统时间
     */
    private String systemTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounting, null);
        // Paired with the unregister in onDestroy. The onEvent methods receive events only between
        // those two calls.
        EventBus.getDefault().register(this);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.selected_sum_layout, null);
        // The server time arrives asynchronously. Until GET_SYSTEM_TIME succeeds, systemTime is
        // null and later requests send a null createTime.
        requestGetSystemTime(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        View view = getView();
        if (view != null) {
            myListView = (MyListView) view.findViewById(R.id.myListView);
            remarksEditText = (EditText) view.findViewById(R.id.remarks_edit_text);
            saveContinue = (TextView) view.findViewById(R.id.btn_save_continue);
            saveText = (TextView) view.findViewById(R.id.btn_save_submit);
            record_time_text = (TextView) view.findViewById(R.id.record_time_text);
            currentSumText = (TextView) view.findViewById(R.id.current_sum_text);
            totalMoney = (TextView) view.findViewById(R.id.total_money);
            specificationsText = (TextView) view.findViewById(R.id.specifications_text);
            current_sum_layout = (LinearLayout) view.findViewById(R.id.current_sum_layout);
            //默认不显示 补记字样
            record_time_text.setVisibility(View.GONE);
            // getArguments() must be non-null. Without the date argument, recordTime and orderTime
            // stay null and the label stays hidden.
            if (getArguments().getString(ACCOUNTING_DATE) != null) {
                recordTime = getArguments().getString(ACCOUNTING_DATE);
                //是否为今天
                boolean flag = DateUtils.IsToday(getArguments().getString(ACCOUNTING_DATE));
                if (flag) {
                    record_time_text.setText(getString(R.string.ch_time) + ":" + recordTime);
                    record_time_text.setVisibility(View.GONE);
                    // Today's entries send an empty order date.
                    orderTime = "";
                } else {
                    //补记字样
                    record_time_text.setText(getString(R.string.ch_time) + ":" + recordTime + "(补记)");
                    // A backdated entry is stamped at noon of the chosen date: a date argument D
                    // becomes "D 12:00:00".
                    orderTime = recordTime + " 12:00:00";
                    record_time_text.setVisibility(View.VISIBLE);
                }


            }

            // All four click targets route to onClick, which dispatches on the view id.
            saveContinue.setOnClickListener(this);

            specificationsText.setOnClickListener(this);

            saveText.setOnClickListener(this);
            current_sum_layout.setOnClickListener(this);

        }
    }

    //显示综计条
    private void sumLayoutShow() {
        // saveTally must already be set; both callers assign it from a successful response first.
        // Count and money fill the save_count and sum_price format strings.
        current_sum_layout.setVisibility(View.VISIBLE);
        currentSumText.setText(String.format(getString(R.string.save_count), saveTally.count));
        totalMoney.setText(String.format(getString(R.string.sum_price), saveTally.money));
    }

    /**
     * @param event
     */
    public void onEvent(String event) {
        // Each string is tested independently. Unmatched strings, such as ACCOUNT_REFRESH, are
        // ignored.
        if (event.equals("event_finish")) {
            getActivity().finish();//记一笔
        }
        if (event.equals("re_t_refresh")) {
            // Existing rows are dropped and the empty list is redrawn, then the summary is
            // requested again with progress shown.
            if (tallySaleDetails != null && tallySaleDetails.size() > 0) {
                tallySaleDetails.clear();
                refreshListView(tallySaleDetails);
            }
            requestTally(true);//综计条
        }

        //按钮选择之后刷新界面
        if (event.equals("refresh_detail")) {
            // Same handling as re_t_refresh.
            if (tallySaleDetails != null && tallySaleDetails.size() > 0) {
                tallySaleDetails.clear();
                refreshListView(tallySaleDetails);
            }
            requestTally(true);
        }
    }


    public void onEvent(EventMsg event) {
        //选择返回刷新
        if (TextUtils.equals("SmokeTypeActivity", event.getFrom())) {
            if (tallySaleDetails.size() > 0) {
                tallySaleDetails.clear();
            }
            List<SmokeEntity.Smokes>  mSmokesList = event.getListMsg();
            for (int i = 0; i < mSmokesList.size(); i++) {

                SaveSubJson.TallySaleDetail tallySaleDetail;
                // A product's amounts and money are copied only when tiaoAmount, heAmount and
                // money are all non-empty. Otherwise both amounts become "0", so the save check
                // rejects the row until its values change.
                if (mSmokesList.get(i).tiaoAmount != null && mSmokesList.get(i).heAmount != null && mSmokesList.get(i).money != null &&
                        !TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && !TextUtils.isEmpty(mSmokesList.get(i).heAmount) && !TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).heAmount
                            , mSmokesList.get(i).money, "0", "", "", mSmokesList.get(i).money);
                } else {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0"
                            , "", "0", "", "", mSmokesList.get(i).money);
                }
                tallySaleDetails.add(tallySaleDetail);
            }

            // A fresh adapter is set on every selection.
            refreshListView(tallySaleDetails);
        }
    }


    /**
     * 请求系统时间
     */
    private void requestGetSystemTime(boolean isProgressShown) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestHttpPost(Protocol.ProtocolType.GET_SYSTEM_TIME, requestParams, GetSystemTimeEntity.class);
        setProgressShown(isProgressShown);
    }

    /**
     * 请求综计条
     */
    private void requestTally(boolean isProgressShown) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // createTime is null until the GET_SYSTEM_TIME response has stored systemTime.
        requestParams.put("createTime", systemTime);
        requestHttpPost(Protocol.ProtocolType.GET_OUNT_TALLY_TONG_JI, requestParams, SaveTallyEntity.class);
        setProgressShown(isProgressShown);
    }


    /**
     * 提交记一笔
     */
    private void requestSubList(boolean isProgressShown, int type) {

        // type chooses the outcome: 1 keeps the screen open for further entries, 2 finishes after
        // saving, and any other value leaves save as it was.
        if (tallySaleDetails != null && tallySaleDetails.size() > 0) {
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                // Every row needs a positive he or tiao count and positive money, and the first
                // failing row stops the save with a message. For example, amountHe "0", amountTiao
                // "2" and money "30.5" passes. Text that is not numeric, such as empty money,
                // throws NumberFormatException instead of showing the message.
                if ((Integer.valueOf(tallySaleDetails.get(i).amountHe) > 0 || Integer.valueOf(tallySaleDetails.get(i).amountTiao) > 0) && Double.valueOf(tallySaleDetails.get(i).getMoney()) > 0) {

                } else {
                    UiUtils.showCrouton(getActivity(), getString(R.string.price_num_alert1));
                    return;
                }

            }

            // save is set before the request is sent because the response handler reads it when
            // the reply arrives.
            if (type == 1) {
                save = false;
            }
            if (type == 2) {
                save = true;
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            // All rows travel as one JSON string under "json", alongside createTime.
            requestParams.put("json", saveSubJson());
            requestParams.put("createTime", systemTime);

            requestHttpPost(Protocol.ProtocolType.DO_SAVE_TALLY, requestParams, SaveTallyEntity.class);
            setProgressShown(isProgressShown);

        } else {
            UiUtils.showCrouton(getActivity(), getString(R.string.empty_alert));
        }

    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Responses are told apart by urlType. Each branch accepts only success == 1 and otherwise
        // passes the code and message to UiUtils.updateAndLogin.
        if (urlType == Protocol.ProtocolType.GET_SYSTEM_TIME) {
            GetSystemTimeEntity getSystemTimeEntity = (GetSystemTimeEntity) responseObj;
            if (getSystemTimeEntity.success == 1) {
                // Kept for later createTime parameters and passed on to GetReTallyActivity.
                systemTime = getSystemTimeEntity.result.systemTime;
            } else {
                UiUtils.updateAndLogin(getSystemTimeEntity.success, getSystemTimeEntity.message, getActivity());
            }
        }

        if (urlType == Protocol.ProtocolType.DO_SAVE_TALLY) {
            SaveTallyEntity saveTallyEntity1 = (SaveTallyEntity) responseObj;
            if (saveTallyEntity1.success == 1) {
                //保存记一笔
                if (save) {
                    UiUtils.updateAndLogin(saveTallyEntity1.success, saveTallyEntity1.message, getActivity());
                    EventBus.getDefault().post(ACCOUNT_REFRESH);
                    getActivity().finish();
                    //记一笔结束
                } else {
                    // On continue, the summary comes straight from the save response. The rows and
                    // remark are then cleared for the next entry.
                    saveTally = saveTallyEntity1.result;
                    sumLayoutShow();
                    tallySaleDetails.clear();
                    EventBus.getDefault().post(ACCOUNT_REFRESH);
                    refreshListView(tallySaleDetails);
                    remarksEditText.setText("");
                }
            } else {
                UiUtils.updateAndLogin(saveTallyEntity1.success, saveTallyEntity1.message, getActivity());
            }
        }

        if (urlType == Protocol.ProtocolType.GET_OUNT_TALLY_TONG_JI) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
            if (saveTallyEntity.success == 1) {
                // Refreshes the summary bar from the tally response.
                saveTally = saveTallyEntity.result;
                sumLayoutShow();
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }

    }

    @Override
    protected void onHttpFailure(String urlType, String errorResponse) {
        super.onHttpFailure(urlType, errorResponse);

    }

    @Override
    protected void getDataFromServer() {

    }

    private String saveSubJson() {
        //记一笔提交
        SaveSubJson saveSubJson = new SaveSubJson();
        // mainId is always empty. orderDate is empty for today, the date at noon for a backdated
        // entry, and null without a date argument.
        saveSubJson.setMainId("");
        saveSubJson.setOrderDate(orderTime);
        saveSubJson.setRemark(remarksEditText.getText().toString());
        saveSubJson.setTallySaleDetailDtos(tallySaleDetails);
        // WriteMapNullValue writes null fields as explicit JSON nulls instead of omitting them.
        return JSON.toJSONString(saveSubJson, SerializerFeature.WriteMapNullValue);
    }



    private void refreshListView(List<SaveSubJson.TallySaleDetail> tallySaleDetails) {
        AccountingAdapter<SaveSubJson.TallySaleDetail> mAccountingAdapter = new AccountingAdapter<>(getActivity(), tallySaleDetails);
        myListView.setAdapter(mAccountingAdapter);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.specifications_text://规格选择
                intent = new Intent(getActivity(), SmokeTypeActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because the field is created as an ArrayList and is only cleared
                // or appended to afterwards.
                bundle.putParcelableArrayList("tallySaleDetails", (ArrayList) tallySaleDetails);
                intent.putExtras(bundle);
                intent.putExtra("key_title", getString(R.string.specifications_select));
                UiUtils.startActivity(getActivity(), intent);
                break;

            case R.id.current_sum_layout: //综合表
                intent = new Intent(getActivity(), GetReTallyActivity.class);
                // systemTime is still null if the time request has not succeeded yet.
                intent.putExtra("create_time", systemTime);
                UiUtils.startActivity(getActivity(), intent);
                break;
            case R.id.btn_save_submit://记业
                // Type 2 saves and then finishes the activity.
                requestSubList(true, 2);//记一笔
                break;
            case R.id.btn_save_continue://继续补记
                // Type 1 saves and keeps the screen open for another entry.
                requestSubList(true, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);//取消注册
    }

}
