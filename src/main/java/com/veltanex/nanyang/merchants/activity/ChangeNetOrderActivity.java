/*
 * Shows an existing order so its rows, amounts and remark can be changed, then either saves the
 * whole order back or deletes it on the server. onCreate reads the order from the intent extras,
 * and initView turns each detail into an editable row. Edits from the list adapter arrive through
 * a callback, which updates the shared row list and starts background tasks that re-add the
 * totals. Those tasks post the results to a Handler, which rewrites the summary line on the main
 * thread. Saving and deleting both close the screen and post EventBus events only when the server
 * reports success.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.veltanex.nanyang.merchants.adapter.ChangeNetOrderAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.GetLatelyNetOrderEntity;
import com.veltanex.nanyang.merchants.network.response.OrderAmount;
import com.veltanex.nanyang.merchants.network.response.SaveInStorage;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeNetOrderActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Intent extra keys that the opening screen uses to pass the order's header values and its
     * detail list.
     */
    public static final String REMARK = "remark";
    public static final String TYPE_COUNT = "typeCount";
    public static final String AMOUNT_TIAO = "amount_tiao";
    public static final String CREATE_TIME = "create_time";
    public static final String ORDER_TYPE = "order_type";
    public static final String DETAIL_LIST = "detail_list";
    /**
     * Its value "s_finish" is also posted as an EventBus event after a successful save or delete.
     */
    public static final String DETAIL_DELETE = "s_finish";
    /**
     * Same key as the literal "zPrice" that onCreate reads.
     */
    public static final String Z_PRICE = "zPrice";

    private MyListView myListView;
    private EditText remarksEditText;
    private TextView record_time_text;
    private TextView saveContinue;
    private TextView saveText;
    private LinearLayout current_sum_layout;
    private TextView totalText;
    private String amountTiao;
    private String remark;
    private String typeCount;
    private String zPrice;
    private Bundle bundle;
    private String creatTime;
    private TextView netOrderType;
    private String orderTypeString;
    private String mainID;

    public static final String ACTIVITY_FINISH = "finish";
    public static final String MAIN_ID = "main_id";
    public static final String DELETE_NET_ORDER = "delete_net_order";

    /**
     * Details as received in the DETAIL_LIST extra; they are read once in initView and copied into
     * tallyInStoreDetailList.
     */
    private List<GetLatelyNetOrderEntity.GetLatelyNetOrder.OrderInStoreDetail> orderInStoreDetailDtos;

    /**
     * Rows that are edited and submitted. Index i here always pairs with index i in
     * orderAmountList, because rows are added and removed in both lists together.
     */
    private List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetailList = new ArrayList<>();

    private boolean save = false;
    private String recordTime = "";
    private String orderTime = "";
    private String systemTime;
    private OrderAmount orderAmount;
    /**
     * One entry per row, carrying that row's original amount as its max count, passed to the
     * adapter next to the rows.
     */
    private List<OrderAmount> orderAmountList = new ArrayList<>();
    private SaveInStorage saveInStorage;
    private SaveTallyEntity.SaveTally saveTally;
    private String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_net_order);
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        setActionBarTitle(getString(R.string.change_orders));
        // getExtras must not be null, and DETAIL_LIST must be present, because initView iterates
        // over it without a null check.
        bundle = getIntent().getExtras();
        typeCount = bundle.getString(TYPE_COUNT);
        amountTiao = bundle.getString(AMOUNT_TIAO);
        remark = bundle.getString(REMARK);
        creatTime = bundle.getString(CREATE_TIME);
        zPrice = bundle.getString("zPrice");
        orderTypeString = bundle.getString(ORDER_TYPE);
        mainID = bundle.getString(MAIN_ID);
        orderInStoreDetailDtos = bundle.getParcelableArrayList(DETAIL_LIST);
        initView();
    }

    private void initView() {
        myListView = (MyListView) findViewById(R.id.myListView);
        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
        saveContinue = (TextView) findViewById(R.id.btn_delete_continue);
        record_time_text = (TextView) findViewById(R.id.record_time_text);
        totalText = (TextView) findViewById(R.id.total_text);
        saveText = (TextView) findViewById(R.id.btn_save_submit);
        netOrderType = (TextView) findViewById(R.id.order_type);
        current_sum_layout = (LinearLayout) findViewById(R.id.current_sum_layout);

        // Summary line made of the kind count, the strip total and the money total. numHandler
        // rebuilds it the same way each time a total is recomputed.
        totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.total_strip), amountTiao) + "," + String.format(mContext.getString(R.string.element_text), zPrice));
        record_time_text.setText(getString(R.string.order_date_text) + ":" + creatTime);
        remarksEditText.setText(remark);
        // ORDER_TYPE must be present, because equals is called on it. Any value other than "JJOD"
        // or "NETOD" leaves the label as the layout sets it.
        if (orderTypeString.equals("JJOD")) {
            netOrderType.setText(getString(R.string.order_type) + ":" + getString(R.string.jj_order));
        }
        if (orderTypeString.equals("NETOD")) {
            netOrderType.setText(getString(R.string.order_type) + ":" + getString(R.string.net_order));
        }

        saveContinue.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // Builds the editable rows and their max-count entries side by side. For example, two
        // incoming details with amounts "3" and "5" give two rows and two OrderAmount entries with
        // max counts "3" and "5".
        for (int i = 0; i < orderInStoreDetailDtos.size(); i++) {
            SaveInStorage.TallyInStoreDetail tallyInStoreDetail = new SaveInStorage.TallyInStoreDetail(orderInStoreDetailDtos.get(i).detailId, orderInStoreDetailDtos.get(i).goodName, orderInStoreDetailDtos.get(i).smokeId, orderInStoreDetailDtos.get(i).amount, orderInStoreDetailDtos.get(i).money, orderInStoreDetailDtos.get(i).unitPrice, "", "");
            tallyInStoreDetailList.add(tallyInStoreDetail);
            orderAmount = new OrderAmount();
            orderAmount.setMaxCount(orderInStoreDetailDtos.get(i).amount);
            orderAmountList.add(orderAmount);
        }
        refreshListView(tallyInStoreDetailList);
    }

    private void refreshListView(List<SaveInStorage.TallyInStoreDetail> tallyInStoreDetails) {
        // The adapter gets the same list objects this activity edits, so notifyDataSetChanged
        // after a delete shows the shortened lists.
        final ChangeNetOrderAdapter<SaveInStorage.TallyInStoreDetail> adapter = new ChangeNetOrderAdapter<>(getActivity(), tallyInStoreDetails, orderAmountList);
        myListView.setAdapter(adapter);
        ChangeNetOrderAdapter.AmountCallBack amountCallBack = new ChangeNetOrderAdapter.AmountCallBack() {
            @Override
            public void amountTiao(int position, String result) {
                // Positions at or past the end of the row list are ignored, for example a callback
                // that arrives after a delete has shortened the list.
                if (position < tallyInStoreDetailList.size()) {
                    // This stores the row's new amount and recounts the strip total over all rows,
                    // which also refreshes the summary text.
                    tallyInStoreDetailList.get(position).amount = result;
                    new MyTiaoAsyncTask().execute();
                }
            }

            @Override
            public void price(int position, String result) {
                if (position < tallyInStoreDetailList.size()) {
                    // This stores the row's new line total and recounts the money total over all
                    // rows, which also refreshes the summary text.
                    tallyInStoreDetailList.get(position).setMoney(result);
                    new MyMoneyAsyncTask().execute();
                }
            }


            @Override
            public void deleteItems(int position, String detailsId, String goodsId) {
                if (position < tallyInStoreDetailList.size()) {
                    // The loop runs backwards so removing a row does not skip the next one, and the
                    // matching OrderAmount is removed too so both lists stay lined up. Rows whose
                    // smokeId is empty or null are matched on goodsId; all others are matched on
                    // detailsId.
                    for (int i = tallyInStoreDetailList.size() - 1; i >= 0; i--) {
                        if (tallyInStoreDetailList.get(i).smokeId == null || "".equals(tallyInStoreDetailList.get(i).smokeId)) {
                            if (tallyInStoreDetailList.get(i).goodsId.equals(goodsId)) {
                                tallyInStoreDetailList.remove(i);
                                orderAmountList.remove(i);
                            }
                        } else {
                            if (tallyInStoreDetailList.get(i).smokeId.equals(detailsId)) {
                                tallyInStoreDetailList.remove(i);
                                orderAmountList.remove(i);
                            }
                        }

                    }
                    // The kind count is updated right away, but the summary text only shows it
                    // when one of the two tasks below posts its result.
                    typeCount = "" + tallyInStoreDetailList.size();
                    // Both totals are recomputed over the rows left after the delete.
                    new MyMoneyAsyncTask().execute();
                    new MyTiaoAsyncTask().execute();
                    adapter.notifyDataSetChanged();

                }
            }
        };
        adapter.setAmountCallBack(amountCallBack);
    }

    /**
     * Passes a computed total to the main thread. arg1 picks the field to replace: 0 for the money
     * total, 1 for the strip total.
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
     * Created while the activity is constructed, so it is bound to the main looper and can touch
     * the views in handleMessage. Each case replaces one total and keeps the other last value,
     * then redraws the full summary line.
     */
    public Handler numHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch (msg.arg1) {
                case 0:
                    zPrice = b.getString("result");
                    totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.total_strip), amountTiao) + "," + String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
                case 1:
                    amountTiao = b.getString("result");
                    totalText.setText(String.format(mContext.getString(R.string.type_count), typeCount) + String.format(mContext.getString(R.string.total_strip), amountTiao) + "," + String.format(mContext.getString(R.string.element_text), zPrice));
                    break;
            }
        }
    };


    //删除
    private void requestDeleteList(boolean show) {
        // The server call uses the DELETE_NET_ORDER intent extra as orderId, not mainID. The reply
        // is handled in the DELETE_NET_ORDER branch of onHttpSuccess.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", getIntent().getStringExtra(DELETE_NET_ORDER));
        requestHttpPost(Protocol.ProtocolType.DELETE_NET_ORDER, params, BaseEntity.class);
        setProgressShown(show);
    }

    //提交
    private void requestSubList(boolean show) {
        // Sends the full edited order as JSON together with the same orderId the delete uses. The
        // reply is parsed as SaveTallyEntity.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("json", saveSubJson());
        params.put("orderId", getIntent().getStringExtra(DELETE_NET_ORDER));
        requestHttpPost(Protocol.ProtocolType.NET_DO_UPDATE_STORAGE, params, SaveTallyEntity.class);
        setProgressShown(show);
    }

    /**
     * The remark is read from the edit box when this runs, so unsaved typing is included. The
     * detail list is the live row list after all edits and deletes.
     */
    private String saveSubJson() {
        saveInStorage = new SaveInStorage();
        saveInStorage.setMainId(mainID);
        saveInStorage.setOrderDate(creatTime);
        saveInStorage.setOrderType(orderType);
        saveInStorage.setRemark(remarksEditText.getText().toString());
        saveInStorage.setTallyInStoreDetailDtos(tallyInStoreDetailList);

        // WriteMapNullValue writes null fields as explicit nulls rather than leaving them out of
        // the JSON.
        String saveJson = JSON.toJSONString(saveInStorage, SerializerFeature.WriteMapNullValue);
        return saveJson;
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object result) {
        super.onHttpSuccess(urlType, result);
        // Each branch follows the same rule: when success is 1 it shows the message, posts
        // DETAIL_DELETE and "request_count" so other screens can react, and finishes. Otherwise it
        // shows the message and keeps the screen open for another try.
        if (urlType == Protocol.ProtocolType.NET_DO_UPDATE_STORAGE) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) result;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                EventBus.getDefault().post(DETAIL_DELETE);
                EventBus.getDefault().post("request_count");
                getActivity().finish();
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        if (urlType == Protocol.ProtocolType.DO_DEL_INSTORE_TALLY) {
            BaseEntity saveTallyEntity = (BaseEntity) result;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                EventBus.getDefault().post(DETAIL_DELETE);
                EventBus.getDefault().post("request_count");
                getActivity().finish();
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }

        if (urlType == Protocol.ProtocolType.DELETE_NET_ORDER) {
            BaseEntity saveTallyEntity = (BaseEntity) result;
            if (saveTallyEntity.success == 1) {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                EventBus.getDefault().post(DETAIL_DELETE);
                EventBus.getDefault().post("request_count");
                getActivity().finish();
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }

    }

    @Override
    protected void onHttpSuccess(String responseBody) {
        // Raw-body replies get only the base class handling here.
        super.onHttpSuccess(responseBody);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击删除
            case R.id.btn_delete_continue:
                // Delete first asks for confirmation through the dialog. Submit below sends the
                // request at once with no prompt.
                showDelDialog2(ChangeNetOrderActivity.this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
                break;

            //点击提交
            case R.id.btn_save_submit:
                requestSubList(true);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is consumed: it never closes the screen directly, it only opens the save prompt. Other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the save prompt, whose buttons either submit the changes or close without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTwoDialog2(this, getString(R.string.whether_save), getString(R.string.save_address), getString(R.string.no_save_address));
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void actionBarBackPressed() {
        // The base handling runs first, and then the same save prompt as the Back key is shown.
        super.actionBarBackPressed();
        showTwoDialog2(ChangeNetOrderActivity.this, getString(R.string.whether_save), getString(R.string.save_address), getString(R.string.no_save_address));
    }

    public void showTwoDialog2(Context context, String message, String btnMessage1, String btnMessage2) {
        // The dialog is shown before its window content is replaced with the shared layout. The
        // buttons and text are then looked up from that layout, so the lookups depend on show
        // having run first.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);

        Button btn_one = (Button) builder.findViewById(R.id.btn_sure);
        btn_one.setText(btnMessage1);
        Button btn_two = (Button) builder.findViewById(R.id.btn_cancel);
        btn_two.setText(btnMessage2);
        TextView txtShow = (TextView) builder.findViewById(R.id.txt_show);
        txtShow.setText(message);

        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交修改
                builder.dismiss();
                // The screen closes only from onHttpSuccess after a successful save. A failed save
                // leaves this screen open with its edits.
                requestSubList(true);
            }
        });

        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭订单页,不保留数据
                builder.dismiss();
                finish();
            }
        });
        // With cancel turned off, Back and outside taps do not close the prompt, so the user has
        // to pick one of the two buttons.
        builder.setCancelable(false);
    }

    public void showDelDialog2(Context context, String message, String btnMessage1, String btnMessage2) {
        // Builds the same kind of dialog as showTwoDialog2, but its confirm button sends the
        // delete request.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);

        Button btn_one = (Button) builder.findViewById(R.id.btn_sure);
        btn_one.setText(btnMessage1);
        Button btn_two = (Button) builder.findViewById(R.id.btn_cancel);
        btn_two.setText(btnMessage2);
        TextView txtShow = (TextView) builder.findViewById(R.id.txt_show);
        txtShow.setText(message);

        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除订单
                builder.dismiss();
                // The screen closes and DETAIL_DELETE is posted from onHttpSuccess only once the
                // delete succeeds.
                requestDeleteList(true);
            }
        });

        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog, and the order stays as it is.
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
    }

    /**
     * Adds up every row's line total off the main thread, then hands the result to numHandler as
     * case 0. An empty row list gives "0.00". Each money string must parse as a double.
     */
    private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            double zMoney = 0.00d;
            for (int i = 0; i < tallyInStoreDetailList.size(); i++) {
                // For example, rows with money "12.5" and "7.25" sum to 19.75, which gives
                // "19.75".
                zMoney = zMoney + Double.valueOf(tallyInStoreDetailList.get(i).getMoney());
            }
            // The BigDecimal is built from the double sum, so it carries the binary error of that
            // sum before rounding. Rounding is half-up, so 12.345 becomes 12.35 when the stored
            // double is at or above 12.345.
            BigDecimal bigDecimal = new BigDecimal(zMoney);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 0);
        }
    }

    /**
     * Adds up every row's amount as an integer and reports it as case 1. Amounts "3" and "5" give
     * "8", and an empty list gives "0". Each amount string must parse as an int.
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
            // onPostExecute already runs on the main thread, and the value still goes through
            // numHandler so both totals update the summary in one place.
            sendMessager(s, 1);
        }
    }

}
