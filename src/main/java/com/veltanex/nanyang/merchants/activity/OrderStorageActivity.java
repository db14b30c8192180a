/*
 * Screen for entering a stock-in order. Items arrive from a type picker through EventBus or from a
 * shelf picker through onActivityResult, and both feed the shared tallyInStoreDetailList, which an
 * OrderStorageAdapter edits in place through AmountCallBack. Background AsyncTasks sum the list's
 * quantities and prices and hand the results to numHandler, which refreshes the summary text. A
 * save turns the list into JSON with fastjson and posts it with SAVE_IN_STORAGE, sending the
 * server time fetched by requestGetSystemTime at creation, so that request must finish before a
 * save. On success, the save flag set by the clicked button decides whether the screen closes or
 * clears itself for another order and shows the running tally.
 */
package com.veltanex.nanyang.merchants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.GetSystemTimeEntity;
import com.veltanex.nanyang.merchants.network.response.SaveInStorage;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ContainsEmojEditText;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 商品入库
 */
public class OrderStorageActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Event string posted on the default EventBus after each successful save, so other registered
     * screens can reload their stock data.
     */
    public static final String KC_REFRESH = "kc_refresh";

    private RadioButton orderDebitBtn, orderOtherBtn;
    private MyListView myListView;
    private EditText remarksEditText;
    private TextView saveContinue, record_time_text, specificationsText, huojia;
    private TextView saveText, addCountText, currentSumText;
    private LinearLayout current_sum_layout;
    private LinearLayout liebiao;
    private OrderStorageAdapter<SaveInStorage.TallyInStoreDetail> adapter;
    /**
     * Working list of order rows shared by the adapter, its callbacks, the sum tasks and the save
     * request. Rows are added by onEvent and handleDataFromshelf, edited in place by the adapter
     * callbacks, and cleared after a save-and-continue.
     */
    private List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetailList = new ArrayList<>();

    private SaveInStorage saveInStorage;
    private String orderType;
    private TextView totalMoney;
    /**
     * Tally returned by the last successful save or tally request; sumLayoutShow reads its count
     * and money.
     */
    private SaveTallyEntity.SaveTally saveTally;
    /**
     * Set by requestSubList: true for submit, after which the screen finishes on success, and
     * false for save-and-continue, after which the screen clears and stays open.
     */
    private boolean save = false;
    /**
     * Server time from GET_SYSTEM_TIME. It is sent as createTime with saves and passed to
     * GetReInstoreActivity, and it stays null until that response arrives.
     */
    private String systemTime;
    private String recordTime = "";
    /**
     * Date-time sent as orderDate: empty for today's orders, otherwise the back-filled date with
     * noon appended.
     */
    private String orderTime = "";
    private String name;
    private String amount1;
    private String heAmount1;
    private String money1;
    private String heMoney1;
    /**
     * Summary values kept as strings. refreshText shows typeCount and zPrice, and numHandler
     * writes zPrice and amountTiao from the sum tasks.
     */
    private String typeCount = "0";
    private String amountTiao = "0";
    private String zPrice = "0.0";
    private String size;
    private int isize;
    private List<SmokeEntity.Smokes> mSmokesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister call in onDestroy; while registered, the onEvent methods
        // receive posted messages such as items chosen in SmokeTypeActivity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_order_storage);
        setActionBarTitle("商品入库");
        // Fetched at start so that systemTime is set before any save; no progress indicator is
        // shown for this call.
        requestGetSystemTime(false);
        initView();
    }

    private void initView() {
        /*单选入库订单类型*/
        orderDebitBtn = (RadioButton) findViewById(R.id.order_debit_btn);
        orderOtherBtn = (RadioButton) findViewById(R.id.order_other_btn);
        /*列表和备注*/
        myListView = (MyListView) findViewById(R.id.myListView);
        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
        saveContinue = (TextView) findViewById(R.id.btn_save_continue);
        record_time_text = (TextView) findViewById(R.id.record_time_text);
        addCountText = (TextView) findViewById(R.id.add_count_text);
        saveText = (TextView) findViewById(R.id.btn_save_submit);
        specificationsText = (TextView) findViewById(R.id.specifications_text);
        huojia = (TextView) findViewById(R.id.huojia_text);
        /*合计*/
        current_sum_layout = (LinearLayout) findViewById(R.id.current_sum_layout);
        currentSumText = (TextView) findViewById(R.id.current_sum_text);
        totalMoney = (TextView) findViewById(R.id.total_money);

        /*是否是补记的时间*/
        if (getIntent().getStringExtra("date") != null) {
            recordTime = getIntent().getStringExtra("date");
        }
        else {
            record_time_text.setVisibility(View.GONE);
        }

        /*订单类型*/
        orderDebitBtn.setChecked(true);
        orderDebitBtn.setOnClickListener(this);
        orderDebitBtn.setOnClickListener(this);
        /*继续保存,提交订单*/
        saveContinue.setOnClickListener(this);
        saveText.setOnClickListener(this);
        current_sum_layout.setOnClickListener(this);
        specificationsText.setOnClickListener(this);

        huojia.setOnClickListener(this);
        record_time_text.setVisibility(View.GONE);
        // Example: if the date extra is today, orderTime stays empty and the label stays hidden.
        // If it is an earlier day D, the label shows D with a back-fill mark and orderTime becomes
        // D followed by 12:00:00.
        if ( getIntent().getStringExtra("date") != null ) {
            boolean flag = DateUtils.IsToday(getIntent().getStringExtra("date"));
            if ( flag ) {
                record_time_text.setText(getString(R.string.rk_time) + ":" + recordTime);
                record_time_text.setVisibility(View.GONE);
                orderTime = "";
            }
            else {
                record_time_text.setText(getString(R.string.rk_time) + ":" + recordTime + "(补记)");
                record_time_text.setVisibility(View.VISIBLE);
                orderTime = recordTime + " 12:00:00";
            }
        }
    }


    /**
     * Builds a fresh adapter over the shared list each time rows are added. It wires callbacks so
     * edits in the row views are written back into the same list objects that the save request
     * serializes.
     */
    private void refreshListView(final List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetails) {
        adapter = new OrderStorageAdapter<>(getActivity(), tallyInStoreDetails);
        myListView.setAdapter(adapter);
        //调用接口传值的方法
        OrderStorageAdapter.AmountCallBack mAmountCallBack = new OrderStorageAdapter.AmountCallBack() {

            @Override
            public void amountTiao(int position, String amountChange) {
                // The bounds check ignores callbacks for positions that no longer exist, for
                // example after a row was deleted. Quantity changes do not start a new sum task.
                if ( position < tallyInStoreDetailList.size() ) {
                    tallyInStoreDetailList.get(position).amount = amountChange;
                }
            }

            @Override
            public void amountJian(int position, String amountJianChange) {
                if ( position < tallyInStoreDetailList.size() ) {
                    tallyInStoreDetailList.get(position).amountJian = amountJianChange;
                }
            }

            @Override
            public void price(int position, String priceChange) {
                if ( position < tallyInStoreDetailList.size() ) {
                    tallyInStoreDetailList.get(position).setMoney(priceChange);
                    // Only a price change recomputes the money total.
                    new MyMoneyAsyncTask().execute();
                }
            }

            @Override
            public void deleteItems(int position, String smokeId, String goodsId) {
                // A row without a smokeId is matched by goodsId, and any other row by smokeId.
                // This mirrors the key used when the rows were added.
                for ( int i = 0; i < tallyInStoreDetailList.size(); i++ ) {
                    if ( tallyInStoreDetailList.get(i).smokeId == null || "".equals(tallyInStoreDetailList.get(i).smokeId) ) {
                        if ( tallyInStoreDetailList.get(i).goodsId.equals(goodsId) ) {
                            tallyInStoreDetailList.remove(i);
                        }
                    }
                    else {
                        if ( tallyInStoreDetailList.get(i).smokeId.equals(smokeId) ) {
                            tallyInStoreDetailList.remove(i);
                        }
                    }
                }
                // After the removal the money total is recomputed and the list view refreshed.
                // typeCount is updated when numHandler handles the money result.
                new MyMoneyAsyncTask().execute();
                adapter.notifyDataSetChanged();
            }
        };
        adapter.setAmountCallBack(mAmountCallBack);

    }

    /**
     * 合计显示布局
     */
    @SuppressLint("StringFormatMatches")
    private void sumLayoutShow() {
        current_sum_layout.setVisibility(View.VISIBLE);
        // A null count or money falls back to 0 or 0.0 in the text. The layout is then hidden
        // again when count is empty or "0", so the sum row appears only for a tally with items.
        if ( saveTally.count == null ) {
            currentSumText.setText(String.format(getString(R.string.save_count), 0));
        }
        else {
            currentSumText.setText(String.format(getString(R.string.save_count), saveTally.count));
        }
        if ( saveTally.money == null ) {
            totalMoney.setText(String.format(getString(R.string.sum_price), 0.0));
        }
        else {
            totalMoney.setText(String.format(getString(R.string.sum_price), saveTally.money));
        }
        if ( TextUtils.isEmpty(saveTally.count) || "0".equals(saveTally.count) ) {
            current_sum_layout.setVisibility(View.GONE);
        }
    }

    /*请求系统时间*/
    private void requestGetSystemTime(boolean progress) {
        // Empty parameter map; the response is handled in onHttpSuccess under GET_SYSTEM_TIME.
        HashMap<String, String> requestParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.GET_SYSTEM_TIME, requestParams, GetSystemTimeEntity.class);
        setProgressShown(progress);
    }

    /*发送合计接口参数*/
    private void requestInTally(boolean progress) {
        // Asks for the tally at the server time. Its response branch in onHttpSuccess either
        // finishes the screen or shows the tally and clears the form, depending on save.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("createTime", systemTime);
        requestHttpPost(Protocol.ProtocolType.GET_IN_TALLY_TONG_JI, requestParams, SaveTallyEntity.class);
        setProgressShown(progress);
    }

    /*发送列表保存数据*/
    private void requestSubList(boolean progress, int type) {
        /*先验证输入是否符合要求*/
        if ( tallyInStoreDetailList != null && tallyInStoreDetailList.size() > 0 ) {
            /*只要其中之一不满足条件就不能提交订单*/
            for ( int i = 0; i < tallyInStoreDetailList.size(); i++ ) {
                /*如果输入的是空，直接改成0*/
                if ( TextUtils.isEmpty(tallyInStoreDetailList.get(i).amount) ) {
                    // Blank fields become "0" before validation so that Integer.valueOf and
                    // Double.valueOf below can parse them; the replaced values are also what gets
                    // saved.
                    tallyInStoreDetailList.get(i).amount = "0";
                }
                if ( TextUtils.isEmpty(tallyInStoreDetailList.get(i).amountJian) ) {
                    tallyInStoreDetailList.get(i).amountJian = "0";
                }
                if ( TextUtils.isEmpty(tallyInStoreDetailList.get(i).getMoney()) ) {
                    tallyInStoreDetailList.get(i).money = "0";
                }
                // && binds tighter than ||, so a row is rejected when both quantities are 0 or
                // less, or when its money is 0 or less. Example: amount 0, amountJian 3, money 0
                // fails the money test; amount 0, amountJian 0, money 5 fails the quantity test.
                // One bad row stops the whole request.
                if ( Integer.valueOf(tallyInStoreDetailList.get(i).amount) <= 0 && Integer.valueOf(tallyInStoreDetailList.get(i).amountJian) <= 0 || Double.valueOf(tallyInStoreDetailList.get(i).getMoney()) <= 0 ) {
                    UiUtils.showCrouton(getActivity(), getString(R.string.empty_num_alert));
                    return;
                }
            }
            // The button type is recorded before sending because onHttpSuccess uses it to choose
            // between closing and resetting the screen.
            if ( type == 1 ) {
                save = false;
            }
            if ( type == 2 ) {
                save = true;
            }
            /*单据类型*/
            if ( orderDebitBtn.isChecked() ) {
                orderType = "JJOD";
            }
            if ( orderOtherBtn.isChecked() ) {
                orderType = "OTHEROD";
            }
            HashMap<String, String> requestParams = new HashMap<>();
            // The whole order travels as one JSON string parameter, together with the server time.
            requestParams.put("json", saveSubJson());
            requestParams.put("createTime", systemTime);
            requestHttpPost(Protocol.ProtocolType.SAVE_IN_STORAGE, requestParams, SaveTallyEntity.class);
            setProgressShown(progress);
        }
        else {
            // An empty list shows a warning and sends nothing.
            UiUtils.showCrouton(getActivity(), getString(R.string.empty_alert));
        }
    }

    private String saveSubJson() {
        // mainId is sent empty, and orderDate is orderTime, which is empty for orders dated today.
        saveInStorage = new SaveInStorage();
        saveInStorage.setMainId("");
        saveInStorage.setOrderDate(orderTime);
        saveInStorage.setOrderType(orderType);
        saveInStorage.setRemark(remarksEditText.getText().toString());
        saveInStorage.setTallyInStoreDetailDtos(tallyInStoreDetailList);
        // WriteMapNullValue makes fastjson write null fields as explicit nulls instead of dropping
        // them, so every key reaches the server.
        String jsonString = JSON.toJSONString(saveInStorage, SerializerFeature.WriteMapNullValue);
        Log.i("ruku_api_json", jsonString);

        return jsonString;
    }

    // This method will be called when an EventMsg is posted
    public void onEvent(EventMsg msg) {
        /*接收商品类型界面回传*/
        if ( TextUtils.equals("SmokeTypeActivity", msg.getFrom()) ) {
            // Handles messages whose sender is SmokeTypeActivity. Each chosen item becomes a
            // detail row: the picker's tiaoAmount and money go in as the quantity and money
            // arguments, with "0" for blank ones, and tradePrice goes in as the price argument.
            mSmokesList = msg.getListMsg();
            for ( int i = 0; i < mSmokesList.size(); i++ ) {
                SaveInStorage.TallyInStoreDetail tallyInStoreDetail;
                // The branches pick arguments by which of tiaoAmount, heAmount and money are
                // blank. heAmount itself is never passed, so it only decides which branch runs.
                // Example: tiaoAmount 5 with heAmount and money blank takes the second branch and
                // passes 5 and "0".
                if ( TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).heAmount) && TextUtils.isEmpty(mSmokesList.get(i).money) ) {
                    tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", mSmokesList.get(i).tradePrice, "", "0");
                }
                else if ( TextUtils.isEmpty(mSmokesList.get(i).heAmount) && TextUtils.isEmpty(mSmokesList.get(i).money) ) {
                    tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("0", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, "0", mSmokesList.get(i).tradePrice, "", "0");
                }
                else if ( TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).heAmount) ) {
                    tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", mSmokesList.get(i).money, mSmokesList.get(i).tradePrice, "", "0");
                }
                else if ( TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).money) ) {
                    tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", mSmokesList.get(i).tradePrice, "", "0");
                }
                else if ( TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) ) {
                    tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", mSmokesList.get(i).money, mSmokesList.get(i).tradePrice, "", "0");
                }
                else if ( TextUtils.isEmpty(mSmokesList.get(i).money) ) {
                    tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, "0", mSmokesList.get(i).tradePrice, "", "0");
                }
                else {
                    tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).money, mSmokesList.get(i).tradePrice, "", "0");
                }
                // Rows are keyed by smokeId. An item whose smokeId is already in the list is not
                // added and a notice is shown instead, so the existing row keeps its values.
                boolean tmpTag = true;
                for ( int j = 0; j < tallyInStoreDetailList.size(); j++ ) {
                    if ( tallyInStoreDetail.smokeId.equals(tallyInStoreDetailList.get(j).smokeId) ) {
                        tmpTag = false;
                        break;
                    }
                    else {
                        tmpTag = true;
                    }
                }
                if ( tmpTag == true ) {
                    tallyInStoreDetailList.add(tallyInStoreDetail);
                }
                else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }
            addCountText.setVisibility(View.VISIBLE);
            // The quantity and money sums run in the background and arrive later through
            // numHandler. Until then, typeCount and refreshText show the new row count with the
            // previous price total.
            new MyTiaoAsyncTask().execute();
            new MyMoneyAsyncTask().execute();
            typeCount = tallyInStoreDetailList.size() + "";
            refreshText();
            // The adapter is replaced so the list view shows the rows just added.
            refreshListView(tallyInStoreDetailList);
        }
    }

    /**
     * 通知主线程刷新,arg为0时传过来的是总金额,为1时是条数总和,为2时是件数总和
     *
     * @param result
     */
    private void sendMessager(String result, int arg) {
        // Carries a result string from a sum task to numHandler: the Bundle holds it under
        // "result", and arg1 says which sum it is.
        Message msg = numHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("result", result);
        msg.setData(b);
        msg.arg1 = arg;
        numHandler.sendMessage(msg);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * views. Every message refreshes typeCount from the list size; arg1 0 stores the money total
     * in zPrice, 1 stores the strip total in amountTiao, and any other value only updates
     * typeCount.
     */
    public Handler numHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            typeCount = tallyInStoreDetailList.size() + "";
            switch ( msg.arg1 ) {
                case 0:
                    zPrice = b.getString("result");
                    refreshText();
                    break;
                case 1:
                    amountTiao = b.getString("result");
                    refreshText();
                    break;
            }
        }
    };

    private void refreshText() {
        // Joins two formatted resource strings: the row count and the money total.
        addCountText.setText(String.format(getString(R.string.type_count), typeCount) + String.format(getString(R.string.element_text), zPrice));
    }

    public void onEvent(String result) {
        if ( result.equals("instore_back_refresh") ) {
        }
        if ( result.equals("refresh_save") ) {
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Each urlType is tested by its own if, so one response may pass through more than one of
        // the blocks below.
        if ( urlType == Protocol.ProtocolType.GET_SYSTEM_TIME ) {
            GetSystemTimeEntity getSystemTimeEntity = (GetSystemTimeEntity) responseObj;
            if ( getSystemTimeEntity.success == 1 ) {
                // Only a success code of 1 stores the time; any other code goes to
                // UiUtils.updateAndLogin with the server message.
                systemTime = getSystemTimeEntity.result.systemTime;
            }
            else {
                UiUtils.updateAndLogin(getSystemTimeEntity.success, getSystemTimeEntity.message, getActivity());
            }
        }
        if ( urlType == Protocol.ProtocolType.SAVE_IN_STORAGE ) {/*仓库保存列表*/
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
            if ( saveTallyEntity.success == 1 ) {
                // On submit (save true) the screen posts KC_REFRESH, shows a notice and finishes.
                // On save-and-continue it shows the returned tally and clears the rows, remark and
                // summary so another order can be entered.
                current_sum_layout.setVisibility(View.GONE);
                if ( save == true ) {
                    UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                    EventBus.getDefault().post(KC_REFRESH);
                    UiUtils.showCrouton(this, "你已保存成功，快去每日记账查看");
                    getActivity().finish();
                }
                else {
                    saveTally = saveTallyEntity.result;
                    sumLayoutShow();
                    EventBus.getDefault().post(KC_REFRESH);
                    tallyInStoreDetailList.clear();
                    adapter.notifyDataSetChanged();
                    remarksEditText.setText("");
                    addCountText.setVisibility(View.GONE);
                }
            }
            else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        // Runs for the same SAVE_IN_STORAGE response right after the block above and sets
        // saveTally and the sum layout again from the same result.
        if ( urlType == Protocol.ProtocolType.SAVE_IN_STORAGE ) {/*仓库保存明细后，显示合计*/
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
            if ( saveTallyEntity.success == 1 ) {
                if ( saveTallyEntity.success == 1 ) {
                    saveTally = saveTallyEntity.result;
                    sumLayoutShow();
                }
            }
            else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }

        // Handles the tally response. The save flag set by the last requestSubList chooses between
        // finishing the screen and showing the tally with a cleared form.
        if ( urlType == Protocol.ProtocolType.GET_IN_TALLY_TONG_JI ) {/*仓库合计*/
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
            if ( saveTallyEntity.success == 1 ) {
                if ( save == true ) {
                    UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                    EventBus.getDefault().post(KC_REFRESH);
                    getActivity().finish();
                }
                else {
                    saveTally = saveTallyEntity.result;
                    sumLayoutShow();
                    tallyInStoreDetailList.clear();
                    adapter.notifyDataSetChanged();
                    remarksEditText.setText("");
                }
            }
            else {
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
        // Clicks for which UiUtils.isFastDoubleClick returns true are ignored entirely.
        if ( !UiUtils.isFastDoubleClick() ) {
            switch ( v.getId() ) {
                case R.id.specifications_text:
                    // Opens the type picker; onEvent(EventMsg) accepts the messages whose sender
                    // is SmokeTypeActivity.
                    Intent intent1 = new Intent(getActivity(), SmokeTypeActivity.class);
                    intent1.putExtra("key_title", getString(R.string.specifications_select));
                    intent1.putExtra("event_post", "type1");
                    UiUtils.startActivity(getActivity(), intent1);
                    break;
                case R.id.current_sum_layout:
                    // Shows stored tallies for systemTime, the same server time that the saves
                    // send.
                    Intent intent2 = new Intent(this, GetReInstoreActivity.class);
                    intent2.putExtra("create_time", systemTime);
                    UiUtils.startActivity(this, intent2);
                    break;
                case R.id.btn_save_submit:
                    // Remarks that contain emoji block the save with a notice. Type 2 marks a
                    // submit, which closes the screen on success.
                    boolean containsEmoji = ContainsEmojEditText.containsEmoji(remarksEditText.getText().toString());
                    if ( containsEmoji ) {
                        UiUtils.showCrouton(getActivity(), R.string.no_emoji);
                        return;
                    }
                    else {
                        requestSubList(true, 2);
                    }
                    break;
                case R.id.huojia_text:
                    Intent intent = new Intent(getActivity(), SelectGoodsCommodityActivity.class);/*选择货架商品*/
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    // Request code 2 is matched in onActivityResult together with result code 11;
                    // the bundle added here is empty.
                    startActivityForResult(intent, 2);
                    break;
                case R.id.btn_save_continue:
                    boolean containsEmoji1 = ContainsEmojEditText.containsEmoji(remarksEditText.getText().toString());
                    if ( containsEmoji1 ) {
                        UiUtils.showCrouton(getActivity(), R.string.no_emoji);
                        return;
                    }
                    else {
                        // Type 1 keeps the screen open after the save succeeds.
                        requestSubList(true, 1);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with result code 2 fills a single inline row from the returned extras
        // instead of adding to the list.
        if ( requestCode == 0 && resultCode == 2 ) {
            liebiao = (LinearLayout) findViewById(R.id.liebiao);
            liebiao.setVisibility(View.VISIBLE);
            Bundle extras = data.getExtras();
            name = extras.getString("name");
            amount1 = extras.getString("amount1");
            heAmount1 = extras.getString("heAmount1");
            money1 = extras.getString("money1");
            heMoney1 = extras.getString("heMoney1");
            int size = extras.getInt("size");
            TextView name1 = (TextView) findViewById(R.id.add_goods_list_name);
            Button button = (Button) findViewById(R.id.add_goods_list_amount_minus);
            EditText amount = (EditText) findViewById(R.id.add_goods_list_amount);
            Button button1 = (Button) findViewById(R.id.add_goods_list_amount_add);
            Button button2 = (Button) findViewById(R.id.add_goods_list_heamount_minus);
            EditText heamount = (EditText) findViewById(R.id.add_goods_list_heamount);
            Button button3 = (Button) findViewById(R.id.add_goods_list_heamount_add);
            EditText tiaomoney = (EditText) findViewById(R.id.add_goods_list_money);
            EditText hemoney = (EditText) findViewById(R.id.add_goods_list_hemoney);
            name1.setText(name);
            amount.setText(amount1);
            heamount.setText(heAmount1);
            tiaomoney.setText(money1);
            hemoney.setText(heMoney1);
            addCountText.setVisibility(View.VISIBLE);
            // This summary uses the returned size and money1 directly, not typeCount and zPrice.
            addCountText.setText(String.format(getString(R.string.type_count), size + "") + String.format(getString(R.string.element_text), money1));
        }
        else if ( requestCode == 2 && resultCode == 11 ) {/*来自于货架选择*/
            // Results without an intent are skipped. The extra is cast, without a check, to a list
            // of shelf rows.
            if ( data != null ) {
                List<GoodsPutaway.ResultBean> shelfGoods = (List<GoodsPutaway.ResultBean>) data.getSerializableExtra("chosenGoods");
                handleDataFromshelf(shelfGoods);
            }
        }
    }

    private void handleDataFromshelf(List<GoodsPutaway.ResultBean> shelfGoods) {
        for ( int i = 0; i < shelfGoods.size(); i++ ) {
            // Shelf goods whose smokeId is the string "null" are keyed by goodsId, which goes in
            // as the seventh argument with an empty smokeId; the others are keyed by smokeId. Both
            // take the shelf item's money as the price and start with quantities of "0", which
            // requestSubList rejects until the user enters one.
            if ( "null".equals(shelfGoods.get(i).getSmokeId()) ) {
                SaveInStorage.TallyInStoreDetail tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", shelfGoods.get(i).getGoodsName(), "", "0", "0", shelfGoods.get(i).getMoney(), shelfGoods.get(i).getId(), "0");
                boolean tmpTag = true;
                for ( int j = 0; j < tallyInStoreDetailList.size(); j++ ) {
                    // A goods row already in the list is skipped with a notice, so the existing
                    // row and its edits are kept.
                    if ( tallyInStoreDetail.goodsId.equals(tallyInStoreDetailList.get(j).goodsId) ) {
                        tmpTag = false;
                        break;
                    }
                    else {
                        tmpTag = true;
                    }
                }
                if ( tmpTag == true ) {
                    tallyInStoreDetailList.add(tallyInStoreDetail);
                }
                else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }
            else {
                SaveInStorage.TallyInStoreDetail tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail("", shelfGoods.get(i).getGoodsName(), shelfGoods.get(i).getSmokeId(), "0", "0", shelfGoods.get(i).getMoney(), "", "0");
                boolean tmpTag = true;
                for ( int j = 0; j < tallyInStoreDetailList.size(); j++ ) {
                    if ( tallyInStoreDetail.smokeId.equals(tallyInStoreDetailList.get(j).smokeId) ) {
                        tmpTag = false;
                        break;
                    }
                    else {
                        tmpTag = true;
                    }
                }
                if ( tmpTag == true ) {
                    tallyInStoreDetailList.add(tallyInStoreDetail);
                }
                else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }

        }
        // Same refresh sequence as onEvent(EventMsg): background sums, the row count shown at
        // once, then a new adapter.
        addCountText.setVisibility(View.VISIBLE);
        new MyTiaoAsyncTask().execute();
        new MyMoneyAsyncTask().execute();
        typeCount = tallyInStoreDetailList.size() + "";
        refreshText();
        refreshListView(tallyInStoreDetailList);
    }

    /**
     * Adds every row's amountJian as an integer and passes the total to sendMessager with arg 2.
     */
    private class MyJianAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int i;
            int allJian = 0;
            for ( i = 0; i < tallyInStoreDetailList.size(); i++ ) {
                String fecth = tallyInStoreDetailList.get(i).getAmountJian();
                // Integer.valueOf throws on blank or non-numeric text, so each row must hold a
                // numeric string here.
                allJian = allJian + Integer.valueOf(fecth);
            }
            return String.valueOf(allJian);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            sendMessager(result, 2);
        }

    }

    /**
     * Sums every row's amount on a background thread. onPostExecute runs on the main thread and
     * forwards the total with arg 1.
     */
    private class MyTiaoAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int i;
            int allTiao = 0;
            for ( i = 0; i < tallyInStoreDetailList.size(); i++ ) {
                String fecth = tallyInStoreDetailList.get(i).getAmount();
                allTiao = allTiao + Integer.valueOf(fecth);
            }
            return String.valueOf(allTiao);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            sendMessager(result, 1);
        }

    }

    private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int i;
            // Prices are added as doubles and the total is rounded half-up to one decimal.
            // Example: rows of 12.5 and 3.26 add to about 15.76, which is returned as "15.8".
            double allMoney = 0;
            for ( i = 0; i < tallyInStoreDetailList.size(); i++ ) {
                String fecth = tallyInStoreDetailList.get(i).getMoney();
                allMoney = allMoney + Double.valueOf(fecth);
            }
            return new BigDecimal(allMoney).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            sendMessager(result, 0);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
