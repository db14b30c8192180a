/*
 * Lets the user edit or delete a saved sales tally ("出车帐") whose header and detail rows arrive in
 * the intent extras. The cached details are turned into one working list, tallySaleDetails, which
 * the adapter callbacks, the product picker's EventBus result, the background totals tasks and the
 * save request all read or change. Every edit sets the changeType flag, and both back paths check
 * it to decide whether to offer saving. Save checks the rows and posts them as JSON, and delete
 * posts the main id. On a success code from the server, refresh events are posted on the default
 * EventBus and the screen closes. Totals are computed in AsyncTasks, and their results reach the
 * summary text through numHandler.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ChangeBillAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetailDto;
import com.veltanex.nanyang.merchants.network.response.ChangeType;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SaveSubJson;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ContainsEmojEditText;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改出车帐
 */
public class ChangeBillActivity extends BaseHttpActivity implements View.OnClickListener {
    public static final String ACCOUNTING_DATE = "date";
    /**
     * String event posted on the default EventBus when this tally is deleted, so any subscriber to
     * String payloads receives it.
     */
    public static final String DETAIL_DELETE = "d_finish";
    /**
     * Total money of all rows, formatted to one decimal. It starts from the extras and is replaced
     * each time MyMoneyAsyncTask finishes.
     */
    private String zPrice;
    private Bundle bundle;
    /**
     * Unsaved-changes flag. It is set by remark edits, row edits, deletions and opening the
     * product picker, and it is read by onKeyDown and actionBarBackPressed.
     */
    private ChangeType changeType;
    private TextView totalMoney, record_time_text;
    private TextView specificationsText, saveContinue, saveText;
    private MyListView myListView;
    private EditText remarksEditText;
    private String orderTime;
    private TextView total_text;
    private TextView currentSumText;
    private String remark;
    private String systemTime;
    /**
     * Working rows of the tally. The adapter callbacks index into this list by position, so every
     * change made here is what the totals tasks and saveSubJson see.
     */
    private List<SaveSubJson.TallySaleDetail> tallySaleDetails = new ArrayList<>();
    /**
     * Rows as received in the extras; they are used only to build tallySaleDetails in initView.
     */
    private List<CacheSaleMainDetailDto.CacheSaleDetailDtos> cacheSaleDetailDtos;
    private String mainID;
    private String recordTime;
    private String creatTime;
    private boolean save = false;
    private LinearLayout current_sum_layout;
    /**
     * Row count shown in the summary, kept as a string because it is inserted with String.format
     * into R.string.type_count.
     */
    private String typeCount;
    private String amountTiao;
    private String amountHe;
    /**
     * Receives the results posted by sendMessager. arg1 says which value the "result" string
     * holds: 0 is money, 1 is the tiao count and 2 is the he count. Each case rebuilds the summary
     * from the stored typeCount and zPrice.
     */
    public Handler numHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.arg1) {
                case 0:
                    zPrice = bundle.getString("result");
                    // The row count is also refreshed here, so a row deletion, which starts only
                    // the money task, updates the count as well.
                    typeCount = "" + tallySaleDetails.size();
                    total_text.setText(String.format(getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
                case 1:
                    amountTiao = bundle.getString("result");//条
                    total_text.setText(String.format(getString(R.string.type_count), typeCount) + "," + String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
                case 2:
                    amountHe = bundle.getString("result");//盒
                    total_text.setText(String.format(getString(R.string.type_count), typeCount) + "," + String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bill);
        setActionBarTitle(getString(R.string.change_bills));
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        changeType = new ChangeType();
        changeType.setChange(false);
        // Registered before the views are built and unregistered in onDestroy, so picker results
        // reach onEvent only while this screen exists.
        EventBus.getDefault().register(this);
        // The caller must supply extras, because every value below, including the detail list, is
        // read from them without a default.
        bundle = getIntent().getExtras();
        typeCount = bundle.getString("typeCount");
        amountTiao = bundle.getString("amountTiao");
        amountHe = bundle.getString("amountHe");
        zPrice = bundle.getString("zPrice");
        remark = bundle.getString("remark");
        creatTime = bundle.getString("creat_time");
        mainID = bundle.getString("main_id");
        cacheSaleDetailDtos = bundle.getParcelableArrayList("detail_list");
        initView();

    }

    private void initView() {
        myListView = (MyListView) findViewById(R.id.myListView);

        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
        saveContinue = (TextView) findViewById(R.id.btn_delete_continue);
        saveText = (TextView) findViewById(R.id.btn_save_submit);
        record_time_text = (TextView) findViewById(R.id.record_time_text);
        currentSumText = (TextView) findViewById(R.id.current_sum_text);
        totalMoney = (TextView) findViewById(R.id.total_money);
        specificationsText = (TextView) findViewById(R.id.specifications_text);
        total_text = (TextView) findViewById(R.id.total_text);
        current_sum_layout = (LinearLayout) findViewById(R.id.current_sum_layout);
        record_time_text.setText(getString(R.string.ch_time) + ":" + creatTime);
        // The first summary uses the count and total carried in the extras, until a totals task
        // replaces them.
        total_text.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));
        remarksEditText.setText(remark);
        // The listener is attached after the saved remark is filled in, so loading the remark does
        // not mark the tally as changed.
        remarksEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeType.setChange(true);
            }
        });
        saveContinue.setOnClickListener(this);
        specificationsText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // Each cached detail becomes one editable row and keeps its detailId. Rows with a smokeId
        // get an empty goodsId, the others keep the cached goodsId, and money is passed for both
        // the sixth and the last argument.
        for (int i = 0; i < cacheSaleDetailDtos.size(); i++) {
            SaveSubJson.TallySaleDetail tallySaleDetail;
            if (cacheSaleDetailDtos.get(i).smokeId == null) {
                tallySaleDetail = new SaveSubJson.TallySaleDetail(cacheSaleDetailDtos.get(i).detailId, cacheSaleDetailDtos.get(i).smokeName, cacheSaleDetailDtos.get(i).smokeId, cacheSaleDetailDtos.get(i).amountTiao, cacheSaleDetailDtos.get(i).amountHe, cacheSaleDetailDtos.get(i).money, cacheSaleDetailDtos.get(i).amountJian, cacheSaleDetailDtos.get(i).goodsId, "", cacheSaleDetailDtos.get(i).money);
            } else {
                tallySaleDetail = new SaveSubJson.TallySaleDetail(cacheSaleDetailDtos.get(i).detailId, cacheSaleDetailDtos.get(i).smokeName, cacheSaleDetailDtos.get(i).smokeId, cacheSaleDetailDtos.get(i).amountTiao, cacheSaleDetailDtos.get(i).amountHe, cacheSaleDetailDtos.get(i).money, cacheSaleDetailDtos.get(i).amountJian, "", "", cacheSaleDetailDtos.get(i).money);
            }
            tallySaleDetails.add(tallySaleDetail);
        }
        //刷新数据
        refreshListView(tallySaleDetails);
    }

    /*
    注册EventBus Event
     */
    public void onEvent(EventMsg event) {
        // Only events whose sender is the product picker are handled; any other EventMsg is
        // ignored.
        if (TextUtils.equals("SmokeTypeActivity", event.getFrom())) {
            List<SmokeEntity.Smokes> mSmokesList = event.getListMsg();
            for (int i = 0; i < mSmokesList.size(); i++) {
                SaveSubJson.TallySaleDetail tallySaleDetail;
                // New rows get an empty detailId and a jian amount of "0". An empty he amount
                // gives a tiao-only row, an empty tiao amount gives a he-only row, and otherwise
                // both amounts are kept.
                if (TextUtils.isEmpty(mSmokesList.get(i).heAmount)) {

                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, "0", mSmokesList.get(i).money, "0", "", "", mSmokesList.get(i).money);

                } else if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", mSmokesList.get(i).heAmount, mSmokesList.get(i).money, "0", "", "", mSmokesList.get(i).money);

                } else if (TextUtils.isEmpty(mSmokesList.get(i).heAmount) && TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", mSmokesList.get(i).money, "0", "", "", mSmokesList.get(i).money);
                } else {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).heAmount, mSmokesList.get(i).money, "0", "", "", mSmokesList.get(i).money);
                }
                //判断是否是重复的，是否合并
                boolean tmpTag = true;
                // A picked product whose smokeId already exists in the list is not added, and the
                // existing row stays unchanged. Example: the list holds smokeId "A", and the user
                // picks "A" and "B"; the old A row stays, B is appended and a notice is shown.
                for (int j = 0; j < tallySaleDetails.size(); j++) {
                    if (tallySaleDetail.smokeId.equals(tallySaleDetails.get(j).smokeId)) {
                        tmpTag = false;
                        break;
                    } else {
                        tmpTag = true;
                    }
                }
                Log.i("AccountingActivity", "tag===>" + tmpTag);
                if (tmpTag) {
                    tallySaleDetails.add(tallySaleDetail);
                } else {
                    UiUtils.showCrouton(ChangeBillActivity.this, "所选商品有重复，已合并");
                }
            }

            // The type count is the number of distinct rows after dropping duplicates. zPrice is
            // recomputed by the money task, which refreshes the summary when it finishes.
            typeCount = "" + tallySaleDetails.size();
            total_text.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));
            // The total is recomputed in the background; numHandler case 0 then redraws the
            // summary with the new money.
            new MyMoneyAsyncTask().execute();
            //刷新数据
            refreshListView(tallySaleDetails);
        }
    }

    /**
     * Builds a new adapter over the given list on each call and wires its callbacks back into
     * tallySaleDetails by position. Each callback ignores positions at or beyond the current list
     * size.
     */
    private void refreshListView(List<SaveSubJson.TallySaleDetail> tallySaleDetailList) {
        final ChangeBillAdapter<SaveSubJson.TallySaleDetail> adapter = new ChangeBillAdapter<SaveSubJson.TallySaleDetail>(getActivity(), tallySaleDetailList);
        myListView.setAdapter(adapter);
        ChangeBillAdapter.AmountCallBack amountCallBack = new ChangeBillAdapter.AmountCallBack() {
            // Quantity edits update the row and the dirty flag only; the money total is not
            // recomputed because money is unchanged.
            @Override
            public void amountHe(int position, String count) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).setAmountHe(count);
                    changeType.setChange(true);
                }
            }

            @Override
            public void amountTiao(int position, String count) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).setAmountTiao(count);
                    changeType.setChange(true);
                }
            }

            @Override
            public void amountJian(int position, String count) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).setAmountJian(count);
                    changeType.setChange(true);
                    Log.i("amountJian", "amountJianCount==>" + count);
                }
            }

            @Override
            public void price(int position, String price) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).setMoney(price);
                    changeType.setChange(true);
                    new MyMoneyAsyncTask().execute();
                }
            }

            @Override
            public void deleteItems(int position, String id, String goodsId) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.remove(position);
                    new MyMoneyAsyncTask().execute();
                    changeType.setChange(true);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        adapter.setAmountCallBack(amountCallBack);
    }

    /*
    提交出车帐
     */
    private void requestSubList(boolean progress) {
        // Before sending, empty amounts and money are replaced by "0" in the rows themselves, so
        // the JSON carries "0" rather than empty strings. The first row that fails the check ends
        // the method with a notice and no request.
        for (int i = 0; i < tallySaleDetails.size(); i++) {
            if (TextUtils.isEmpty(tallySaleDetails.get(i).amountHe)) {
                tallySaleDetails.get(i).amountHe = "0";
            }
            if (TextUtils.isEmpty(tallySaleDetails.get(i).amountTiao)) {
                tallySaleDetails.get(i).amountTiao = "0";
            }
            if (TextUtils.isEmpty(tallySaleDetails.get(i).amountJian)) {
                tallySaleDetails.get(i).amountJian = "0";
            }
            if (TextUtils.isEmpty(tallySaleDetails.get(i).getMoney())) {
                tallySaleDetails.get(i).money = "0";
            }
            // && binds tighter than ||, so a row fails when all three quantities are zero or less,
            // or when its money is zero or less. Example: he "0", tiao "2", jian "0" and money
            // "35" passes; the same row with money "0" fails. The amounts must parse as integers
            // and the money as a double.
            if (Integer.valueOf(tallySaleDetails.get(i).amountHe) <= 0 && Integer.valueOf(tallySaleDetails.get(i).amountTiao) <= 0 && Integer.valueOf(tallySaleDetails.get(i).amountJian) <= 0 || Double.valueOf(tallySaleDetails.get(i).getMoney()) <= 0) {
                UiUtils.showCrouton(getActivity(), getString(R.string.price_num_alert1));
                return;
            }
        }

        final HashMap<String, String> requestParams = new HashMap<String, String>();
        // The whole tally built by saveSubJson goes in a single "json" form field.
        requestParams.put("json", saveSubJson());
        requestHttpPost(Protocol.ProtocolType.DO_UPDATE_TALLY, requestParams, SaveTallyEntity.class);
        setProgressShown(progress);
    }

    /*
    删除出车帐
     */
    private void requestDeleteList(boolean progress) {
        final HashMap<String, String> requestParams = new HashMap<String, String>();
        // The tally to delete is identified by mainId alone.
        requestParams.put("mainId", mainID);
        requestHttpPost(Protocol.ProtocolType.DO_DEL_TALLY, requestParams, BaseEntity.class);
        setProgressShown(progress);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        //保存
        if (urlType == Protocol.ProtocolType.DO_UPDATE_TALLY) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                EventBus.getDefault().post("shipment_refresh");
                EventBus.getDefault().post("bill_refresh");
                finish();
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        if (urlType == Protocol.ProtocolType.DO_DEL_TALLY) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());

                EventBus.getDefault().post(DETAIL_DELETE);
                EventBus.getDefault().post("shipment_refresh");
                finish();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
    }

    /*
    保存按钮上传的json
     */
    private String saveSubJson() {
        SaveSubJson saveSubJson = new SaveSubJson();
        saveSubJson.setMainId(mainID);
        saveSubJson.setOrderDate(creatTime);
        saveSubJson.setRemark(remarksEditText.getText().toString());
        saveSubJson.setTallySaleDetailDtos(tallySaleDetails);
        Log.i("xiugai_chuchuo", "json==>>" + JSON.toJSONString(saveSubJson, SerializerFeature.WriteMapNullValue));
        return JSON.toJSONString(saveSubJson, SerializerFeature.WriteMapNullValue);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.specifications_text:
                // Opens the picker with the current rows, and the chosen products come back
                // through onEvent. The tally is marked changed as soon as the picker opens, even
                // if nothing is picked.
                Intent intent = new Intent(getActivity(), SmokeTypeActivity.class);
                intent.putExtra("key_title", getString(R.string.specifications_select));
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("tallySaleDetails", (ArrayList<? extends Parcelable>) tallySaleDetails);
                intent.putExtras(bundle);
                intent.putExtra("key_title", getString(R.string.specifications_select));
                UiUtils.startActivity(getActivity(), intent);
                changeType.setChange(true);
                break;
            case R.id.btn_delete_continue:
                // This button asks to confirm deletion of the whole tally; it does not save.
                showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
                break;
            case R.id.btn_save_submit:
                // A remark containing emoji blocks the save with a notice, and nothing is sent.
                if (ContainsEmojEditText.containsEmoji(remarksEditText.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), R.string.no_emoji);
                    break;
                }
                requestSubList(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps the result in a Bundle under "result" and uses arg1 as the selector that numHandler
     * switches on.
     */
    private void sendMessager(String result, int arg) {
        Message msg = numHandler.obtainMessage();
        Bundle b = new Bundle();// 存放数据
        b.putString("result", result);
        msg.setData(b);
        msg.arg1 = arg;
        numHandler.sendMessage(msg);
    }

    /*
       条  AsyncTask
     */
    private class MyTiaoAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Sums the tiao counts of all rows, counting an empty value as 0, and hands the sum to
         * numHandler as case 1.
         */
        @Override
        protected String doInBackground(String... strings) {
            int tiao = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                if (TextUtils.isEmpty(tallySaleDetails.get(i).getAmountTiao())) {
                    tiao = tiao + Integer.valueOf("0");
                } else {
                    tiao = tiao + Integer.valueOf(tallySaleDetails.get(i).getAmountTiao());
                }
            }
            return String.valueOf(tiao);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 1);
        }
    }

    /*
    盒  AsyncTask
     */
    private class MyHeAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Sums the he counts with no empty check, so every row's he amount must be an integer
         * string.
         */
        @Override
        protected String doInBackground(String... strings) {
            int he = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                he = he + Integer.valueOf(tallySaleDetails.get(i).getAmountHe());
            }
            return String.valueOf(he);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 2);
        }
    }

    /*
  件  AsyncTask
   */
    private class MyJianAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Sums the jian counts of all rows and sends the result with selector 3.
         */
        @Override
        protected String doInBackground(String... strings) {
            int jian = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                jian = jian + Integer.valueOf(tallySaleDetails.get(i).getAmountJian());
            }
            return String.valueOf(jian);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 3);
        }
    }

    /*
      总价格  AsyncTask
       */
    private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Adds each row's money as a double, with empty money counted as 0, then rounds to one
         * decimal HALF_UP. Example: "12.36" and "3" give 15.36, which becomes "15.4"; an empty
         * list gives "0.0".
         */
        @Override
        protected String doInBackground(String... strings) {
            double money = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                if (TextUtils.isEmpty(tallySaleDetails.get(i).getMoney())) {
                    money = money + Double.valueOf("0");
                } else {
                    money = money + Double.valueOf(tallySaleDetails.get(i).getMoney());
                }
            }
            BigDecimal decimal = new BigDecimal(money);
            return decimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Selector 0 makes numHandler store the new total and row count and redraw the
            // summary.
            sendMessager(s, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without changes the back key behaves as usual. With changes it opens the save prompt
        // instead, and the key is consumed because the return value is true for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!changeType.isChange()) {
                return super.onKeyDown(keyCode, event);
            } else {
                showTwoDialog2(this, getString(R.string.whether_save), getString(R.string.save_address), getString(R.string.no_save_address));
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void actionBarBackPressed() {
        // The base handling runs first; the dirty check then either opens the save prompt or
        // closes the screen.
        super.actionBarBackPressed();
        if (changeType.isChange()) {
            showTwoDialog2(this, getString(R.string.whether_save), getString(R.string.save_address), getString(R.string.no_save_address));
        } else {
            finish();
        }
    }

    public void showTwoDialog2(Context context, String message, String btn1, String btn2) {
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        final AlertDialog builder = (AlertDialog) new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        //确定按钮
        final Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        //取消按钮
        final Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        // 设置确定按钮的事件
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save choice: the request goes through the usual validation, so a failing row
                // leaves the screen open with a notice.
                builder.dismiss();
                requestSubList(true);
            }
        });

        // 设置取消按钮的点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard choice closes the screen without sending anything.
                builder.dismiss();
                finish();
            }
        });
        // The user must press a button, because back and outside touches do not dismiss the
        // prompt.
        builder.setCancelable(false);
    }

    public void showDelDialog2(Context context, String message, String btn1, String btn2) {
        final AlertDialog builder = (AlertDialog) new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        //确定按钮
        final Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        //取消按钮
        final Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        // 设置确定按钮的事件
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The delete request is sent and DETAIL_DELETE is posted right away, before the
                // server replies; onHttpSuccess posts it again when the reply has code 1.
                requestDeleteList(true);
                EventBus.getDefault().post(DETAIL_DELETE);
            }
        });

        // 设置取消按钮的点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
    }
}
