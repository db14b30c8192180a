/*
 * Edits an existing stock-in record whose fields and detail rows arrive in the launching intent's
 * extras. The user can change quantities, prices, the remark and the order type, add products
 * picked in SmokeTypeActivity, or delete the whole record. The rows are copied into
 * tallyInStoreDetailList, and that one list is read and changed in place by the adapter callbacks,
 * the totalling AsyncTasks, onEvent and the JSON builder. Totals are summed in AsyncTasks and
 * passed back through numHandler to redraw the footer. Save and delete are HTTP posts; on success
 * they post refresh events and close the screen, and leaving with unsaved changes asks whether to
 * save first.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OrderStorageAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.CacheInstoreDetailDtos;
import com.veltanex.nanyang.merchants.network.response.ChangeType;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SaveInStorage;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the single click listener for the specification, delete and submit views, dispatching on
 * view id in onClick; it is also an EventBus subscriber so onEvent receives product picks.
 */
public class SaveInstoreChangeActivity extends BaseHttpActivity implements View.OnClickListener {
    private MyListView myListView;
    private RadioButton orderDebitBtn;
    private RadioButton orderOtherBtn;
    private EditText remarksEditText;
    private TextView saveContinue;
    private TextView specificationsText;
    private TextView saveText;
    private TextView totalText;
    private TextView record_time_text;
    private TextView currentSumText, totalMoney;
    private LinearLayout current_sum_layout;
    private Bundle bundle;
    /**
     * Most of these start as intent extras read in onCreate; zPrice and amountTiao are later
     * overwritten with recalculated totals, and orderType is only assigned at submit time from the
     * checked radio button.
     */
    private String mainID, systemTime, creatTime, remark, orderType, orderTypeString, typeCount, amountJian, amountTiao, zPrice;
    private SaveTallyEntity.SaveTally saveTally;
    private SaveInStorage saveInStorage;
    /**
     * Parcelable detail rows taken from the detail_list extra; they are read once in initView to
     * build tallyInStoreDetailList and not used afterwards.
     */
    private List<CacheInstoreDetailDtos.CacheInstoreDetail> cacheSaleDetailDtos;
    /**
     * Working copy of the record's lines, created as an ArrayList so onClick can pass it as a
     * parcelable list. requestSubList also writes "0" into its blank fields before it is
     * serialized.
     */
    private List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetailList = new ArrayList<>();
    private boolean save = false;
    /**
     * Unsaved-changes flag checked by onKeyDown and actionBarBackPressed; remark edits, quantity
     * edits, row deletion and opening the product picker set it to true.
     */
    private ChangeType changeType;
    /**
     * EventBus Key ,用于刷新列表信息
     */
    public static final String DETAIL_DELETE = "save_finish";
    /**
     * Posted on EventBus after a successful update so other screens can reload; DETAIL_DELETE is
     * posted after a successful delete instead.
     */
    public static final String LIST_CHANGE_REFRESH = "list_change_refresh";

    private String recordTime = "";
    private String orderTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any UI work and unregistered in onDestroy; in between, onEvent
        // receives EventMsg posts.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_change_order);
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        setActionBarTitle(getString(R.string.change_orders));
        changeType = new ChangeType();
        // Starts clean so that pressing back before any edit leaves without the save prompt.
        changeType.setChange(false);
        // 从订单传来的信息
        bundle = getIntent().getExtras();
        // The intent must carry extras: a null bundle throws here, and a missing order_type or
        // detail_list throws later in initView when it is dereferenced.
        typeCount = bundle.getString("typeCount");
        amountTiao = bundle.getString("amountTiao");
        zPrice = bundle.getString("zPrice");
        remark = bundle.getString("remark");
        creatTime = bundle.getString("creat_time");
        orderTypeString = bundle.getString("order_type");
        mainID = bundle.getString("main_id");
        cacheSaleDetailDtos = bundle.getParcelableArrayList("detail_list");
        initView();
    }

    private void initView() {
        orderDebitBtn = (RadioButton) findViewById(R.id.order_debit_btn);
        orderOtherBtn = (RadioButton) findViewById(R.id.order_other_btn);
        myListView = (MyListView) findViewById(R.id.myListView);
        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
        saveContinue = (TextView) findViewById(R.id.btn_delete_continue); //用来删除
        record_time_text = (TextView) findViewById(R.id.record_time_text);
        //底部规格
        totalText = (TextView) findViewById(R.id.total_text);
        saveText = (TextView) findViewById(R.id.btn_save_submit);
        specificationsText = (TextView) findViewById(R.id.specifications_text);
        //总数价格布局
        current_sum_layout = (LinearLayout) findViewById(R.id.current_sum_layout);
        currentSumText = (TextView) findViewById(R.id.current_sum_text);
        totalMoney = (TextView) findViewById(R.id.total_money);
        // Initial footer built from the passed-in type count and total; for typeCount "3" and
        // zPrice "120.0" the two format strings are filled in that order and concatenated.
        totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) +
                String.format(mContext.getString(R.string.element_text), zPrice));
        //设置订单类型
        if (orderTypeString.equals("JJOD")) {
            orderDebitBtn.setChecked(true);
        } else  {
            orderOtherBtn.setChecked(true);
        }
        //时间赋值
        record_time_text.setText(getString(R.string.rk_time) + ":" + creatTime);
        //备注赋值
        remarksEditText.setText(remark);
        // The watcher is attached after the remark is filled in; attaching it first would let that
        // initial setText mark the record as changed before the user typed anything.
        remarksEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeType.setChange(true);
            }
        });

        //设置监听
        orderDebitBtn.setOnClickListener(this);
        orderDebitBtn.setOnClickListener(this);
        saveContinue.setOnClickListener(this);
        saveText.setOnClickListener(this);
        specificationsText.setOnClickListener(this);

        //listview赋值
        for (int i = 0; i < cacheSaleDetailDtos.size(); i++) {
            SaveInStorage.TallyInStoreDetail tallyInStoreDetail = new SaveInStorage.
                    TallyInStoreDetail(cacheSaleDetailDtos.get(i).detailId, cacheSaleDetailDtos.get(i).smokeName, cacheSaleDetailDtos.get(i).smokeId, cacheSaleDetailDtos.get(i).amount, cacheSaleDetailDtos.get(i).money, cacheSaleDetailDtos.get(i).unitPrice, cacheSaleDetailDtos.get(i).goodsId, cacheSaleDetailDtos.get(i).amount);
            tallyInStoreDetailList.add(tallyInStoreDetail);
        }
        refreshListView(tallyInStoreDetailList);
    }


    /**
     * Builds a new adapter over the given list on every call, so each refresh from initView or
     * onEvent replaces the previous adapter and its callback. The callbacks write into
     * tallyInStoreDetailList by position and ignore any position at or beyond the current list
     * size.
     */
    private void refreshListView(final List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetails) {
        final OrderStorageAdapter<SaveInStorage.TallyInStoreDetail> adapter = new OrderStorageAdapter<>(getActivity(), tallyInStoreDetails);
        myListView.setAdapter(adapter);
        OrderStorageAdapter.AmountCallBack amountCallBack = new OrderStorageAdapter.AmountCallBack() {
            // A quantity edit stores the new string on the row, marks the record changed and
            // starts a background sum of all quantities.
            @Override
            public void amountTiao(int position, String count) {
                if (position < tallyInStoreDetailList.size()) {
                    amountTiao = count;
                    tallyInStoreDetailList.get(position).amount = count;
                    changeType.setChange(true);
                    new MyTiaoAsyncTask().execute();
                }
            }

            @Override
            public void amountJian(int position, String count) {
                if (position < tallyInStoreDetailList.size()) {
                    // Only stores the value on the row; no total is recalculated and the changed
                    // flag is left as it is.
                    tallyInStoreDetailList.get(position).amountJian = count;
                }
            }

            @Override
            public void price(int position, String price) {
                if (position < tallyInStoreDetailList.size()) {
                    // zPrice holds this row's price only until MyMoneyAsyncTask returns and
                    // numHandler replaces it with the sum over all rows.
                    zPrice = price;
                    tallyInStoreDetailList.get(position).setMoney(price);
                    new MyMoneyAsyncTask().execute();
                }
            }

            @Override
            public void deleteItems(int position, String id,String goodsId) {
                if (position < tallyInStoreDetailList.size()) {
                    for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                        // Rows with no smokeId are matched by goodsId against the goodsId
                        // argument; all other rows are matched by smokeId against id.
                        if (tallyInStoreDetailList.get(i).smokeId== null || "".equals(tallyInStoreDetailList.get(i).smokeId)){
                            if (tallyInStoreDetailList.get(i).goodsId.equals(goodsId)) {
                                tallyInStoreDetailList.remove(i);
                            }
                        }else {
                            if (tallyInStoreDetailList.get(i).smokeId.equals(id)) {
                                tallyInStoreDetailList.remove(i);
                            }
                        }
                    }
                    changeType.setChange(true);
                    // The money total is recomputed after removal, and notifyDataSetChanged
                    // redraws the list because the adapter holds this same list object.
                    new MyMoneyAsyncTask().execute();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        adapter.setAmountCallBack(amountCallBack);

    }

    /**
     * 发送消息
     *
     * @param result
     */
    private void sendMessager(String result, int arg) {
        Message msg = numHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("result", result);
        msg.setData(b);
        msg.arg1 = arg;
        numHandler.sendMessage(msg);
    }

    // 收到请求数据更新主线程中控件的值
    public Handler numHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Case 0 stores the money total in zPrice and redraws the footer; case 1 stores the
            // quantity total in amountTiao, but the footer it redraws shows only the row count and
            // zPrice. In both cases the type count comes from the current list size, not from
            // typeCount.
            switch (msg.arg1) {
                case 0:
                    zPrice = bundle.getString("result");
                    totalText.setText(String.format(mContext.getString(R.string.type_count), "" + tallyInStoreDetailList.size()) +
                            String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
                case 1:
                    amountTiao = bundle.getString("result");
                    totalText.setText(String.format(mContext.getString(R.string.type_count), "" + tallyInStoreDetailList.size()) +
                            String.format(mContext.getString(R.string.element_text), zPrice));
                    break;


            }

        }
    };

    /**
     * Sums getAmount over all rows as integers; rows "2", "5" and "10" give "17". Integer.valueOf
     * throws on any amount that is not an integer string, empty included.
     */
    private class MyTiaoAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int tiao = 0;
            for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                tiao = tiao + Integer.valueOf(tallyInStoreDetailList.get(i).getAmount());
            }
            return String.valueOf(tiao);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute already runs on the main thread; sending through numHandler queues the
            // footer update as a later message.
            sendMessager(s, 1);
        }
    }

    /**
     * Sums getMoney over all rows as doubles; "12.5" and "30" give "42.5", and whole totals keep a
     * trailing ".0", so "10" and "30" give "40.0".
     */
    private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            double money = 0;
            for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                money = money + Double.valueOf(tallyInStoreDetailList.get(i).getMoney());
            }
            return String.valueOf(money);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 0);
        }
    }

    /**
     * 显示当前库存总计
     */
    private void sumLayoutShow() {
        current_sum_layout.setVisibility(View.VISIBLE);
        currentSumText.setText(String.format(getString(R.string.save_count), saveTally.count));
        totalMoney.setText(String.format(getString(R.string.sum_price), saveTally.money));
    }

    /**
     * 删除
     */
    private void requestDeleteList(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("mainId", mainID);
        requestHttpPost(Protocol.ProtocolType.DO_DEL_INSTORE_TALLY, requestParams, BaseEntity.class);
        setProgressShown(progress);
    }

    /**
     * 提交订单
     */
    private void requestSubList(boolean progress) {
        if (tallyInStoreDetailList != null && tallyInStoreDetailList.size() > 0) {
            for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                if (TextUtils.isEmpty(tallyInStoreDetailList.get(i).amount)) {
                    tallyInStoreDetailList.get(i).amount = "0";
                }
                if (TextUtils.isEmpty(tallyInStoreDetailList.get(i).amountJian)) {
                    tallyInStoreDetailList.get(i).amountJian = "0";
                }
                if (TextUtils.isEmpty(tallyInStoreDetailList.get(i).getMoney())) {
                    tallyInStoreDetailList.get(i).setMoney("0");
                }
                // For example, amount "0", amountJian "2" and money "15" passes, while amount "3"
                // with money "0" fails.
                if ((Integer.valueOf(tallyInStoreDetailList.get(i).amount) <= 0 && Integer.valueOf(tallyInStoreDetailList.get(i).amountJian) <= 0)
                        || Double.valueOf(tallyInStoreDetailList.get(i).getMoney()) <= 0) {
                    UiUtils.showCrouton(getActivity(), getString(R.string.price_num_alert1));
                    return;
                }
            }
            //单据类型
            if (orderDebitBtn.isChecked()) {
                orderType = "JJOD";
            }
            if (orderOtherBtn.isChecked()) {
                orderType = "OTHEROD";
            }

            // The whole record travels as one JSON string under the json parameter, and the reply
            // is handled under DO_UPDATE_STORAGE.
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("json", saveSubJson());
            requestHttpPost(Protocol.ProtocolType.DO_UPDATE_STORAGE, requestParams, SaveTallyEntity.class);
            setProgressShown(progress);

        } else {
            UiUtils.showCrouton(getActivity(), getString(R.string.empty_alert));
        }

    }

    /**
     * 生成json串
     */
    private String saveSubJson() {
        saveInStorage = new SaveInStorage();
        saveInStorage.setMainId(mainID);
        saveInStorage.setOrderDate(creatTime);
        saveInStorage.setOrderType(orderType);
        saveInStorage.setRemark(remarksEditText.getText().toString());
        saveInStorage.setTallyInStoreDetailDtos(tallyInStoreDetailList);
        String jsonString = JSON.toJSONString(saveInStorage, new SerializerFeature[]{SerializerFeature.WriteMapNullValue});
        Log.i("saveSubJson", "saveSubJson==>" + jsonString);
        return jsonString;
    }

    // 处理事件
    public void onEvent(EventMsg event) {
        // Only events whose sender is SmokeTypeActivity are handled, and their list payload is
        // cast without a check to SmokeEntity.Smokes.
        if (TextUtils.equals("SmokeTypeActivity", event.getFrom())) {
            List<SmokeEntity.Smokes> mSmokesList = (List<SmokeEntity.Smokes>) event.getListMsg();
            for (int i = 0; i < mSmokesList.size(); i++) {
                SaveInStorage.TallyInStoreDetail tallyInStoreDetail;
                // A picked product keeps its tiaoAmount and money only when both are non-empty;
                // otherwise it is added with "0" for both. tradePrice is passed through either
                // way.
                if (mSmokesList.get(i).tiaoAmount != null && mSmokesList.get(i).money != null && !TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && !TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallyInStoreDetail = new SaveInStorage.
                            TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).money, mSmokesList.get(i).tradePrice, "", "");
                } else {
                    tallyInStoreDetail = new SaveInStorage.
                            TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", mSmokesList.get(i).tradePrice, "", "");
                }
                // A pick counts as a duplicate when its productId equals an existing row's
                // smokeId; the existing row is left unchanged and only the merge notice is shown.
                // tmpTag stays true when the list is empty or no row matches.
                boolean tmpTag = true;
                for (int j = 0; j < tallyInStoreDetailList.size(); j++) {
                    if (tallyInStoreDetail.smokeId.equals(tallyInStoreDetailList.get(j).smokeId)) {
                        tmpTag = false;
                        break;
                    } else {
                        tmpTag = true;
                    }
                }
                if (tmpTag) {
                    tallyInStoreDetailList.add(tallyInStoreDetail);
                } else {
                    UiUtils.showCrouton(SaveInstoreChangeActivity.this, "所选商品有重复，已合并");
                }
            }
            // typeCount becomes the new row count, but zPrice is not recomputed here, so the
            // footer keeps the last money total until a price or delete callback runs
            // MyMoneyAsyncTask.
            typeCount = "" + tallyInStoreDetailList.size();
            totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) +
                    String.format(mContext.getString(R.string.element_text), zPrice));
            //赋值view
            refreshListView(tallyInStoreDetailList);
        }
    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // When success is 1, the status and message go to UiUtils.updateAndLogin,
        // LIST_CHANGE_REFRESH and kc_refresh are posted, and the screen finishes. Any other value
        // only passes the server's status and message on and keeps the screen open, so the user
        // can try again.
        if (urlType == Protocol.ProtocolType.DO_UPDATE_STORAGE) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                /**
                 * 保存成功后关闭当前界面
                 */
                EventBus.getDefault().post(LIST_CHANGE_REFRESH);
                //更新库存总量
                EventBus.getDefault().post("kc_refresh");
                getActivity().finish();
            } else {
                // 后台返回信息刷新界面
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        // Mirrors the update branch, posting DETAIL_DELETE instead of LIST_CHANGE_REFRESH.
        if (urlType == Protocol.ProtocolType.DO_DEL_INSTORE_TALLY){
            BaseEntity saveTallyEntity = (BaseEntity) responseObj;
            if (saveTallyEntity.success == 1){
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                /**
                 * 删除成功后关闭当前界面
                 */
                EventBus.getDefault().post(DETAIL_DELETE);
                //更新库存总量
                EventBus.getDefault().post("kc_refresh");
                getActivity().finish();
            }else {
                // 后台返回信息刷新界面
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
    }

    @Override
    protected void onHttpSuccess(String responseBody) {
        super.onHttpSuccess(responseBody);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 规格
            case R.id.specifications_text:
                // Opens the picker with the current rows as a parcelable list; the ArrayList cast
                // holds because the field is created as one. onEvent adds the rows from events
                // whose sender is SmokeTypeActivity.
                Intent intent = new Intent(getActivity(), SmokeTypeActivity.class);
                intent.putExtra("key_title", getString(R.string.specifications_select));
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("tallyInStoreDetailList", (ArrayList<? extends Parcelable>) tallyInStoreDetailList);
                intent.putExtras(bundle);
                intent.putExtra("event_post", "type");
                UiUtils.startActivity(getActivity(), intent);
                // The record is marked changed as soon as the picker opens, even if nothing is
                // picked there.
                changeType.setChange(true);
                break;
            // 删除
            case R.id.btn_delete_continue:
                // Deletion first asks for confirmation, and only the dialog's confirm button calls
                // requestDeleteList.
                showDelDialog2(this, getString(R.string.whether_delete),
                        getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
                break;
            // 确定提交
            case R.id.btn_save_submit:
                requestSubList(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no changes, back behaves as usual; with changes, the save prompt is shown and
            // the key is consumed by returning true.
            if (!changeType.isChange()) {
                return super.onKeyDown(keyCode, event);
            }
            showTwoDialog2(this, getString(R.string.whether_save),
                    getString(R.string.save_address),getString(R.string.no_save_address));
            return true;
        }
        // Reached only for keys other than back, so this returns the default handling's result.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void actionBarBackPressed() {
        super.actionBarBackPressed();
        // Offers the same save-or-leave choice as the hardware back key.
        if (changeType.isChange()) {
            showTwoDialog2(this, getString(R.string.whether_save),
                    getString(R.string.save_address),getString(R.string.no_save_address));
        } else {
            finish();
        }
    }

    /**
     * 确认修改对话框
     *
     * @param context
     * @param message
     * @param ok
     * @param cancel
     */
    public void showTwoDialog2(Context context, String message, String ok, String cancel) {
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        // show() comes first because AlertDialog installs its own layout when first shown; setting
        // the window content afterwards replaces it with alert_common_dialog, whose btn_sure,
        // btn_cancel and txt_show views the lookups below need.
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(ok);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancel);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                requestSubList(true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

                //返回上一级页面
                finish();
            }
        });
        // 点击空白区域不会消失
        builder.setCancelable(false);

    }
    /**
     * Uses the same dialog layout as showTwoDialog2, but confirm calls requestDeleteList and
     * cancel only closes the dialog, leaving the screen open.
     */
    public void showDelDialog2(Context context, String message, String ok, String cancel) {
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(ok);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancel);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                requestDeleteList(true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });
        // 点击空白区域不会消失
        builder.setCancelable(false);

    }

}
