/*
 * Lets the user edit an existing sales tally. The tally's id, header values and detail lines
 * arrive as intent extras, and the detail lines become TallySaleDetail rows in tallySaleDetails,
 * the one list that the adapter shows, that its callbacks edit and that saving serializes. The
 * user can change row quantities and prices, add products picked on SmokeTypeActivity (returned
 * through EventBus to onEvent), delete rows, edit the remark, or delete the whole tally. Any edit
 * sets the ChangeType flag, and back navigation then offers to save first. Saving checks every row
 * and then posts JSON with DO_UPDATE_TALLY, while deleting posts only mainId with DO_DEL_TALLY.
 * The money total is summed on an AsyncTask and passed to numHandler to redraw the summary text.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetail;
import com.veltanex.nanyang.merchants.network.response.ChangeType;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SaveSubJson;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存修改清单页面
 */
public class SaveChangeBillActivity extends BaseHttpActivity implements View.OnClickListener {

    private MyListView myListView;
    private EditText remarksEditText;
    private TextView saveContinue;
    private TextView saveText;
    private TextView record_time_text;
    private TextView currentSumText;
    private TextView totalMoney;
    private TextView specificationsText;
    private LinearLayout current_sum_layout;
    private TextView total_text;
    /**
     * Shared row list: the adapter is built over this same instance, so removals and setter calls
     * made here show up in the list view and in the saved JSON.
     */
    private List<SaveSubJson.TallySaleDetail> tallySaleDetails = new ArrayList<>();
    /**
     * Filled from the "detail_list" extra and read only in initView, so the extra must be present
     * or the conversion loop fails.
     */
    private List<CacheSaleMainDetail.CacheSaleDetailDtos> cacheSaleDetailDtos;
    private String systemTime;
    private String mainID;
    private String recordTime; //记录时间
    private String orderTime;  //订单时间
    private String creatTime;
    private Bundle bundle;
    /**
     * typeCount and zPrice feed the summary text; typeCount is reset to the list size on each
     * added product and on each numHandler message, and zPrice is replaced by the money total
     * computed in MyMoneyAsyncTask.
     */
    private String typeCount;
    private String amountTiao;
    private String amountHe;
    private String zPrice;
    private String remark;
    private boolean save = false;
    /**
     * Edit flag read by the back key and the action bar back; it starts false, and the row
     * callbacks, the remark watcher, onEvent's picker launch and the picker click set it true.
     */
    private ChangeType changeType;

    public static final String DETAIL_DELETE = "d_finish";
    public static final String REQUEST_DETAIL_LIST = "refresh_detail";
    public static final String ACCOUNTING_DATE = "date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bill);
        setActionBarTitle(getString(R.string.change_bills));
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        // Registered here and unregistered in onDestroy so that onEvent receives the products
        // picked on the product screen.
        EventBus.getDefault().register(this);
        changeType = new ChangeType();
        changeType.setChange(false);
        // getExtras returns null when the intent has no extras, and the getString calls below
        // would then throw, so callers must always pass this bundle.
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
        total_text.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));
        // The remark is set before the watcher is attached, so filling in the saved text does not
        // mark the tally as changed.
        remarksEditText.setText(remark);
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
        saveContinue.setOnClickListener(this);
        specificationsText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // Converts each cached detail into an editable row; the cached money value is passed both
        // in the sixth position and as the last argument.
        for (int i = 0; i < cacheSaleDetailDtos.size(); i++) {
            SaveSubJson.TallySaleDetail tallySaleDetail;
            // Rows without smokeId keep their cached amountJian and goodsId; rows with a smokeId
            // get amountJian "0" and an empty goodsId.
            if (cacheSaleDetailDtos.get(i).smokeId == null) {
                tallySaleDetail = new SaveSubJson.TallySaleDetail(cacheSaleDetailDtos.get(i).detailId, cacheSaleDetailDtos.get(i).smokeName,
                        cacheSaleDetailDtos.get(i).smokeId
                        , cacheSaleDetailDtos.get(i).amountTiao
                        , cacheSaleDetailDtos.get(i).amountHe
                        , cacheSaleDetailDtos.get(i).money
                        , cacheSaleDetailDtos.get(i).amountJian
                        , cacheSaleDetailDtos.get(i).goodsId
                        , "",
                        cacheSaleDetailDtos.get(i).money);
            } else {
                tallySaleDetail = new SaveSubJson.TallySaleDetail(cacheSaleDetailDtos.get(i).detailId, cacheSaleDetailDtos.get(i).smokeName,
                        cacheSaleDetailDtos.get(i).smokeId
                        , cacheSaleDetailDtos.get(i).amountTiao
                        , cacheSaleDetailDtos.get(i).amountHe
                        , cacheSaleDetailDtos.get(i).money, "0", "", "",
                        cacheSaleDetailDtos.get(i).money);
            }
            tallySaleDetails.add(tallySaleDetail);
        }
        refreshListView(tallySaleDetails);
    }

    /**
     * greenrobot EventBus delivers posted EventMsg objects to this method by its name; only
     * messages whose sender is "SmokeTypeActivity" are handled.
     */
    public void onEvent(EventMsg event) {
        /**
         * 添加商品
         */
        if (TextUtils.equals("SmokeTypeActivity", event.getFrom())) {
            List<SmokeEntity.Smokes> mSmokesList = event.getListMsg();
            for (int i = 0; i < mSmokesList.size(); i++) {
                // A new row has an empty detailId and "0" for every quantity and for the
                // sixth-position money, and the product's money goes only into the last argument.
                SaveSubJson.TallySaleDetail tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", "0", "0", "", "", mSmokesList.get(i).money);
                boolean tmpTag = true;
                // Duplicate check by smokeId: the loop stops at the first match, so tmpTag ends
                // false only if some existing row has the same id. Example: rows A and B plus
                // picked A and C gives one notice for A, appends C, and typeCount becomes "3".
                for (int j = 0; j < tallySaleDetails.size(); j++) {
                    if (tallySaleDetail.smokeId.equals(tallySaleDetails.get(j).smokeId)) {
                        tmpTag = false;
                        break;
                    } else {
                        tmpTag = true;
                    }
                }
                if (tmpTag) {
                    tallySaleDetails.add(tallySaleDetail);
                } else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }
            // The type count follows the row count, but zPrice is not recomputed here, so the
            // displayed total keeps its old value.
            typeCount = "" + tallySaleDetails.size();
            total_text.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));
            refreshListView(tallySaleDetails);
        }
    }

    /**
     * Builds a fresh adapter over the given list and connects its edit callbacks, which write back
     * into tallySaleDetails by position. Only price changes and deletions start a new money sum.
     */
    private void refreshListView(final List<SaveSubJson.TallySaleDetail> tallySaleDetailList) {
        final ChangeBillAdapter<SaveSubJson.TallySaleDetail> adapter = new ChangeBillAdapter<>(getActivity(), tallySaleDetailList);
        myListView.setAdapter(adapter);
        ChangeBillAdapter.AmountCallBack amountCallBack = new ChangeBillAdapter.AmountCallBack() {
            @Override
            public void amountHe(int position, String count) {
                // Positions beyond the current list size are ignored rather than allowed to throw.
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
                }
            }

            @Override
            public void price(int position, String price) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).setMoney(price);
                    changeType.setChange(true);
                    // Runs the money sum off the UI thread; the result comes back through
                    // sendMessager with arg 0.
                    new MyMoneyAsyncTask().execute();
                }

            }

            @Override
            public void deleteItems(int position, String id, String goodsId) {
                // Removing shifts every later row down by one; the adapter holds this same list,
                // so notifying it redraws the shorter list.
                tallySaleDetails.remove(position);
                changeType.setChange(true);
                new MyMoneyAsyncTask().execute();
                adapter.notifyDataSetChanged();
            }
        };
        adapter.setAmountCallBack(amountCallBack);
    }

    /**
     * Validates every row and then submits the update. Empty fields are first stored as "0". A row
     * is rejected if all three quantities are at most zero, or if its money is at most zero (&&
     * binds tighter than ||). Example: he "0", tiao "2", jian "0", money "15.5" passes, while he
     * "3" with money "0" fails. The first failing row shows an alert, and the method returns
     * without sending anything.
     */
    private void requestSubList(boolean progress) {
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
                tallySaleDetails.get(i).setMoney("0");
            }

            if (Integer.valueOf(tallySaleDetails.get(i).amountHe) <= 0 && Integer.valueOf(tallySaleDetails.get(i).amountTiao) <= 0 && Integer.valueOf(tallySaleDetails.get(i).amountJian) <= 0 || Double.
                    valueOf(tallySaleDetails.get(i).getMoney()) <= 0) {
                UiUtils.showCrouton(getActivity(), getString(R.string.price_num_alert1));
                return;
            }
        }
        // The whole tally is sent as one JSON string under the key "json".
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("json", saveSubJson());
        requestHttpPost(Protocol.ProtocolType.DO_UPDATE_TALLY, requestParams, SaveTallyEntity.class);
        // The progress flag is applied after the request is queued.
        setProgressShown(progress);
    }

    /**
     * Deletes the whole tally on the server; only mainId is sent, not the rows.
     */
    private void requestDeleteList(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("mainId", mainID);
        requestHttpPost(Protocol.ProtocolType.DO_DEL_TALLY, requestParams, BaseEntity.class);
        setProgressShown(progress);
    }

    /**
     * Dispatches on the request type; a success code of 1 means success. Both outcomes pass the
     * code and message to updateAndLogin, but only success notifies the other screens and closes
     * this one, so a failed save or delete leaves the edits on screen.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.DO_UPDATE_TALLY) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) responseObj;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                // Posts the plain string REQUEST_DETAIL_LIST so that EventBus subscribers
                // listening for that string can refresh their detail list.
                EventBus.getDefault().post(REQUEST_DETAIL_LIST);
                finish();
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        if (urlType == Protocol.ProtocolType.DO_DEL_TALLY) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                // After a delete, these two strings are posted so that subscribers for them can
                // react before this screen finishes.
                EventBus.getDefault().post("shi_finish");
                EventBus.getDefault().post("re_t_refresh");
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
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

    /**
     * Builds the update payload from mainID, creatTime as the order date, the current remark text
     * and the live row list. WriteMapNullValue makes fastjson write null fields as null instead of
     * leaving them out.
     */
    private String saveSubJson() {
        SaveSubJson saveSubJson = new SaveSubJson();
        saveSubJson.setMainId(mainID);
        saveSubJson.setOrderDate(creatTime);
        saveSubJson.setRemark(remarksEditText.getText().toString());
        saveSubJson.setTallySaleDetailDtos(tallySaleDetails);
        return JSON.toJSONString(saveSubJson, new SerializerFeature[]{SerializerFeature.WriteMapNullValue});
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.specifications_text:
                Intent intent = new Intent(getActivity(), SmokeTypeActivity.class);
                intent.putExtra("key_title", getString(R.string.specifications_select));
                UiUtils.startActivity(getActivity(), intent);
                // The tally counts as changed as soon as the picker opens, even if nothing is
                // picked.
                changeType.setChange(true);
                break;
            case R.id.btn_delete_continue:
                // Deletion always asks for confirmation first; only the dialog's confirm button
                // sends the delete request.
                showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
                break;
            case R.id.btn_save_submit:
                requestSubList(true);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is shown before its window content is replaced, and the buttons are looked up
     * only after setContentView, so they come from alert_common_dialog. It cannot be cancelled, so
     * only the two buttons close it.
     */
    public void showDelDialog2(Context context, String message, String btn1, String btn2) {
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) dialog.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView messageText = (TextView) dialog.findViewById(R.id.txt_show);
        messageText.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestDeleteList(true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that a destroyed screen no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Packs a computed total into the message bundle under "result"; arg tells numHandler which
     * field it updates: 0 money, 1 tiao, 2 he, 3 jian.
     */
    private void sendMessager(String result, int arg) {
        Message msg = numHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("result", result);
        msg.setData(b);
        msg.arg1 = arg;
        numHandler.sendMessage(msg);
    }

    /**
     * Created during activity construction, so it runs on the main thread and can touch views,
     * while the AsyncTasks compute totals. Each message also resets typeCount from the row count.
     * Example: row money "12.5" and "30" produce "42.5", which case 0 stores in zPrice and shows
     * next to a type count of 2.
     */
    public Handler numHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            typeCount = "" + tallySaleDetails.size();
            switch (msg.arg1) {
                case 0:
                    zPrice = bundle.getString("result");
                    total_text.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
                case 1:
                    // The tiao and he totals are only stored; the redrawn text still shows just
                    // the type count and zPrice.
                    amountTiao = bundle.getString("result");
                    total_text.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));

                    break;
                case 2:
                    amountHe = bundle.getString("result");
                    total_text.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
                case 3:
                    break;
            }
        }
    };

    /**
     * Sums the he quantities, first writing "0" into empty fields on the row itself, and passes
     * the result with arg 2.
     */
    private class MyHeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            int he = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                if (TextUtils.isEmpty(tallySaleDetails.get(i).getAmountHe())) {
                    tallySaleDetails.get(i).setAmountHe("0");
                }
                he += Integer.valueOf(tallySaleDetails.get(i).getAmountHe());
            }
            return String.valueOf(he);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 2);
        }
    }


    /**
     * Same summation for tiao quantities, passed with arg 1.
     */
    private class MyTiaoAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            int tiao = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                if (TextUtils.isEmpty(tallySaleDetails.get(i).getAmountTiao())) {
                    tallySaleDetails.get(i).setAmountTiao("0");
                }
                tiao += Integer.valueOf(tallySaleDetails.get(i).getAmountTiao());
            }
            return String.valueOf(tiao);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 1);
        }
    }

    /**
     * Same summation for jian quantities, passed with arg 3, which numHandler leaves without any
     * action.
     */
    private class MyJianAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            int jian = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                if (TextUtils.isEmpty(tallySaleDetails.get(i).getAmountJian())) {
                    tallySaleDetails.get(i).setAmountJian("0");
                }
                jian += Integer.valueOf(tallySaleDetails.get(i).getAmountJian());
            }
            return String.valueOf(jian);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 3);
        }
    }

    /**
     * Sums row money as doubles, storing "0.0" in empty fields. String.valueOf(double) always
     * includes a decimal part, so an empty list gives "0.0" and "12.5" plus "30" gives "42.5".
     */
    private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            double money = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                if (TextUtils.isEmpty(tallySaleDetails.get(i).getMoney())) {
                    tallySaleDetails.get(i).setMoney("0.0");
                }
                money += Double.valueOf(tallySaleDetails.get(i).getMoney());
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
     * Back with no edits keeps the default behaviour; with edits it shows the save prompt and
     * returns true so the key does not close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!changeType.isChange()) {
                return super.onKeyDown(keyCode, event);
            } else {
                showTwoDialog2(this, getString(R.string.whether_save), getString(R.string.save_address),getString(R.string.no_save_address));
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The superclass handler runs first; then the screen either asks about saving or finishes
     * right away.
     */
    @Override
    protected void actionBarBackPressed() {
        super.actionBarBackPressed();
        if (changeType.isChange()) {
            showTwoDialog2(this, getString(R.string.whether_save), getString(R.string.save_address),getString(R.string.no_save_address));
        } else {
            finish();
        }
    }
    /**
     * Save prompt for leaving with edits. Confirm runs requestSubList, so a row that fails the
     * checks leaves the screen open with the alert and no request sent, while success finishes it
     * in onHttpSuccess. Cancel drops the edits and finishes.
     */
    public void showTwoDialog2(Context context, String message, String btn1, String btn2) {
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) dialog.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView messageText = (TextView) dialog.findViewById(R.id.txt_show);
        messageText.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestSubList(true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelable(false);
    }
}
