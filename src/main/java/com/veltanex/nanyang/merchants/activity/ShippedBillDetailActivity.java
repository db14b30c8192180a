/*
 * Shows one shipped bill and follows the same flow as the outbound detail screen, using
 * CacheSaleMainDetail data and ShippedBillAdapter rows on the same layout. Header values and line
 * items come from the launching extras; the change button forwards the current bundle to
 * SaveChangeBillActivity. A "refresh_detail" event reloads the bill through GET_OUT_TALLY, which
 * redraws the list and totals and rebuilds that bundle. A confirmed delete posts DO_DEL_TALLY,
 * then broadcasts "re_t_refresh" and closes. EventBus registration spans onCreate to onDestroy.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ShippedBillAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetail;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetailEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShippedBillDetailActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * Line items from the launch extras; they are used only for the first draw, because reloads
     * pass the response list directly.
     */
    private List<CacheSaleMainDetail.CacheSaleDetailDtos> cacheSaleDetailDtos;
    private TextView shipmentTimeText, currentSumText, totalMoney, deleteText, changeText;// 出库时间，当前大类数，合计金额，删除按钮，修改按钮
    private TextView remarkText;
    private MyListView myListView;
    public static final String DETAIL_LIST = "detail_list";
    /**
     * Keys shared by onCreate and refreshBundle, so the bundle handed to the edit screen keeps the
     * layout the launcher used.
     */
    public static final String TYPE_COUNT = "typeCount";// 类别数
    public static final String AMOUNT_TIAO = "amountTiao";// 总条数
    public static final String AMOUNT_HE = "amountHe";// 总盒数
    public static final String ZPRICE = "zPrice";// 总价格
    public static final String REMARK = "remark";// 注释
    public static final String CREAT_TIME = "creat_time";// 时间
    public static final String MAIN_ID = "main_id";
    /**
     * A posted String equal to this value closes this screen.
     */
    public static final String SHI_ACTIVITY_FINISH = "shi_finish";//发送出库单的finish广播
    /**
     * Launch values only; refreshText shows reloaded values without storing them here.
     */
    private String typeCount, amountTiao, amountHe, zPrice;
    private String remark;
    private String creatTime;
    /**
     * Sent by both requests; it stays at its launch value even after a reload writes the server's
     * mainId into the bundle.
     */
    private String mainId;
    /**
     * Starts as the launch extras and is swapped for a rebuilt bundle after each successful
     * reload.
     */
    private Bundle bundle;
    /**
     * Null until the first successful reload; refreshBundle reads it.
     */
    private CacheSaleMainDetail cacheSaleMainDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_bill_detail);
        setActionBarTitle(getString(R.string.order_detail));
        
        // Registered before the extras are read, so Strings posted while this screen exists reach
        // onEvent.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The Intent must carry extras, or the reads below throw; an absent key reads as null and
        // is shown as the text null.
        bundle = intent.getExtras();
        typeCount = bundle.getString(ShippedBillDetailActivity.TYPE_COUNT);
        amountTiao = bundle.getString(ShippedBillDetailActivity.AMOUNT_TIAO);
        amountHe = bundle.getString(ShippedBillDetailActivity.AMOUNT_HE);
        zPrice = bundle.getString(ShippedBillDetailActivity.ZPRICE);
        remark = bundle.getString(ShippedBillDetailActivity.REMARK);
        creatTime = bundle.getString(ShippedBillDetailActivity.CREAT_TIME);
        mainId = bundle.getString(ShippedBillDetailActivity.MAIN_ID);
        cacheSaleDetailDtos = bundle.getParcelableArrayList(ShippedBillDetailActivity.DETAIL_LIST);
        initView();
    }

    private void initView() {
        shipmentTimeText = (TextView) findViewById(R.id.shipment_time_text);
        currentSumText = (TextView) findViewById(R.id.current_sum_text);
        totalMoney = (TextView) findViewById(R.id.total_money);
        deleteText = (TextView) findViewById(R.id.delete_text);
        changeText = (TextView) findViewById(R.id.change_text);
        remarkText = (TextView) findViewById(R.id.remark_text);
        myListView = (MyListView) findViewById(R.id.myListView);
        // The text is label, colon, time: label L and time T give L:T. The remark is appended
        // without a separator.
        shipmentTimeText.setText(getString(R.string.ch_time) + ":" + creatTime);
        remarkText.setText(getString(R.string.remarks) + remark);
        currentSumText.setText(String.format(mContext.getString(R.string.type_count), typeCount));
        totalMoney.setText(String.format(getString(R.string.element_text), zPrice));
        deleteText.setOnClickListener(this);
        changeText.setOnClickListener(this);

        refreshListView(cacheSaleDetailDtos);
    }

    private void requestList(boolean mayShowProgress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The bill id travels as orderId here but as mainId in the delete request.
        requestParams.put("orderId", mainId);
        requestHttpPost(ProtocolType.GET_OUT_TALLY, requestParams, CacheSaleMainDetailEntity.class);
        setProgressShown(mayShowProgress);
    }
    
    private void requestDeleteList(boolean mayShowProgress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("mainId", mainId);
        requestHttpPost(ProtocolType.DO_DEL_TALLY, requestParams, BaseEntity.class);
        setProgressShown(mayShowProgress);
    }

    private void refreshText(CacheSaleMainDetail cacheSaleMainDetail) {
        remarkText.setText(getString(R.string.remarks) + cacheSaleMainDetail.remark);
        currentSumText.setText(String.format(mContext.getString(R.string.type_count), cacheSaleMainDetail.typeCount));
        totalMoney.setText(String.format(getString(R.string.element_text), cacheSaleMainDetail.zPrice));

    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {

        // On success the list, then the texts, then the bundle are refreshed; refreshBundle
        // depends on the field assigned first.
        if (urlType == ProtocolType.GET_OUT_TALLY) {
            CacheSaleMainDetailEntity cacheSaleMainDetailEntity = (CacheSaleMainDetailEntity) responseObj;
            if (cacheSaleMainDetailEntity.success == 1) {
                cacheSaleMainDetail = cacheSaleMainDetailEntity.result;
                refreshListView(cacheSaleMainDetail.cacheSaleDetailDtos);
                refreshText(cacheSaleMainDetail);
                refreshBundle();
            } else {
                // A failed reload leaves the screen and the bundle as they were and passes the
                // code and message to UiUtils.updateAndLogin.
                UiUtils.updateAndLogin(cacheSaleMainDetailEntity.success, cacheSaleMainDetailEntity.message, getActivity());
            }
        }
        if (urlType == ProtocolType.DO_DEL_TALLY) {
            BaseEntity baseEntity = (BaseEntity) responseObj;
            if (baseEntity.success == 1) {
                // On a successful delete no message is shown; this string goes out on EventBus
                // before the screen closes.
                EventBus.getDefault().post("re_t_refresh");
                finish();
            } else {
                UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
            }
        }
    }

    private void refreshBundle() {
        // Clears the old object, then builds a new bundle from the reload, including the creation
        // time that the screen does not redraw.
        bundle.clear();
        bundle = new Bundle();
        bundle.putString(ShippedBillDetailActivity.AMOUNT_HE, cacheSaleMainDetail.amountHe);
        bundle.putString(ShippedBillDetailActivity.AMOUNT_TIAO, cacheSaleMainDetail.amountTiao);
        bundle.putString(ShippedBillDetailActivity.REMARK, cacheSaleMainDetail.remark);
        bundle.putString(ShippedBillDetailActivity.TYPE_COUNT, cacheSaleMainDetail.typeCount);
        bundle.putString(ShippedBillDetailActivity.ZPRICE, cacheSaleMainDetail.zPrice);
        bundle.putString(ShippedBillDetailActivity.CREAT_TIME, cacheSaleMainDetail.createTime);
        bundle.putString(ShippedBillDetailActivity.MAIN_ID, cacheSaleMainDetail.mainId);
        // The cast assumes the parsed list is an ArrayList; any other List type throws
        // ClassCastException.
        bundle.putParcelableArrayList(ShippedBillDetailActivity.DETAIL_LIST, (ArrayList<? extends Parcelable>) cacheSaleMainDetail.cacheSaleDetailDtos);
    }

    @Override
    protected void onHttpFailure(String urlType, String responseObjString) {
        super.onHttpFailure(urlType, responseObjString);
    }

    @SuppressWarnings("unchecked")
    private void refreshListView(List<CacheSaleMainDetail.CacheSaleDetailDtos> cacheSaleDetailDtos) {
        // A fresh adapter on each call, so each reload replaces every row.
        ShippedBillAdapter<CacheSaleMainDetail.CacheSaleDetailDtos> billDetailAdapter = new ShippedBillAdapter<CacheSaleMainDetail.CacheSaleDetailDtos>(getActivity(), cacheSaleDetailDtos);
        myListView.setAdapter(billDetailAdapter);
    }


    /**
     * Receives every String posted on EventBus; strings other than the two below have no effect.
     */
    public void onEvent(String message) {
        if (message.equals(SHI_ACTIVITY_FINISH)) {
            finish();
        }
        if(message.equals("refresh_detail")){
            requestList(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_text:
                showDelDialog2(this, getString(R.string.whether_delete), getString(R.string.btn_del), getString(R.string.tab_user_set_type_no));
                break;
            case R.id.change_text:
            	// Passes the current bundle, so after a reload the edit screen starts from the
            	// reloaded values.
            	Intent intent = new Intent(this, SaveChangeBillActivity.class);
                intent.putExtras(bundle);
                UiUtils.startActivity(this, intent);
                break;
            default:
                break;
        }
    }
    
    /**
     * Confirm dialog: tab2Txt is the question, btn1 dismisses it and starts the delete, btn2 only
     * dismisses it.
     */
    public void showDelDialog2(Context context, String tab2Txt, String btn1, String btn2) {

        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        // Must be shown before its window content is replaced; the buttons are looked up in the
        // replaced layout, so the lookups come after this.
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);

        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(tab2Txt);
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

        // Not cancelable, so the back key and outside taps leave it open until a button is
        // pressed.
        builder.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
