/*
 * Shows one outbound bill. onCreate reads the header values and line items from the launching
 * Intent's extras, and initView puts them on screen. Delete goes through a confirm dialog to a
 * DO_DEL_TALLY post, which on success broadcasts "shipment_refresh" on EventBus and closes the
 * screen. A BILL_REFRESH event triggers a GET_OUT_TALLY reload, whose result redraws the list and
 * totals and rebuilds the bundle that the change button hands to ChangeBillActivity. Registering
 * with EventBus in onCreate is paired with unregistering in onDestroy.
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
import com.veltanex.nanyang.merchants.adapter.BillDetailAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetailDto;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetailDtoEntity;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 出库单详情
 * 
 */
public class ShipmentBillDetailActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * Line items from the launching extras; they are used only for the first list draw, because a
     * reload passes the response list straight to refreshListView.
     */
    private List<CacheSaleMainDetailDto.CacheSaleDetailDtos> cacheSaleDetailDtos;
    private TextView shipmentTimeText, currentSumText, totalMoney, deleteText, changeText;// 出库时间，当前大类数，合计金额，删除按钮，修改按钮
    private TextView remarkText;
    private MyListView myListView;
    /**
     * Extra keys read in onCreate and written again by refreshBundle, so the bundle handed on by
     * the change button carries the same keys.
     */
    public static final String DETAIL_LIST = "detail_list";
    public static final String TYPE_COUNT = "typeCount";// 类别数
    public static final String AMOUNT_TIAO = "amountTiao";// 总条数
    public static final String AMOUNT_HE = "amountHe";// 总盒数
    public static final String ZPRICE = "zPrice";// 总价格
    public static final String REMARK = "remark";// 注释
    public static final String CREAT_TIME = "creat_time";// 时间
    public static final String MAIN_ID = "main_id";
    /**
     * EventBus message that makes this screen reload the bill from the server.
     */
    public static final String BILL_REFRESH = "bill_refresh";//刷新
    /**
     * Header values as first received; refreshText shows reloaded values but does not write them
     * back into these fields.
     */
    private String typeCount, amountTiao, amountHe, zPrice;
    private String remark;
    private String creatTime;
    /**
     * Bill id used by both requests; it keeps its launch value even after a reload puts the
     * server's mainId into the bundle.
     */
    private String mainId;
    /**
     * Holds the launch extras until the first successful reload, then the rebuilt bundle; the
     * change button forwards whichever is current.
     */
    private Bundle bundle;
    /**
     * Null until a GET_OUT_TALLY reload succeeds; refreshBundle reads it.
     */
    private CacheSaleMainDetailDto cacheSaleMainDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_bill_detail);
        setActionBarTitle(getString(R.string.order_detail));
       

        // Registered here so that Strings posted while this screen exists reach onEvent; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // The Intent must carry extras, or the reads below throw; a missing key reads as null,
        // which later appears on screen as the text null.
        bundle = intent.getExtras();
        typeCount = bundle.getString(ShipmentBillDetailActivity.TYPE_COUNT);
        amountTiao = bundle.getString(ShipmentBillDetailActivity.AMOUNT_TIAO);
        amountHe = bundle.getString(ShipmentBillDetailActivity.AMOUNT_HE);
        zPrice = bundle.getString(ShipmentBillDetailActivity.ZPRICE);
        remark = bundle.getString(ShipmentBillDetailActivity.REMARK);
        creatTime = bundle.getString(ShipmentBillDetailActivity.CREAT_TIME);
        mainId = bundle.getString(ShipmentBillDetailActivity.MAIN_ID);
        cacheSaleDetailDtos = bundle.getParcelableArrayList(ShipmentBillDetailActivity.DETAIL_LIST);
        initView();
    }

    /**
     * Posts the bill id under the key mainId; the BaseEntity reply is handled in onHttpSuccess.
     */
    private void requestDeleteList(boolean mayShowProgress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("mainId", mainId);
        requestHttpPost(ProtocolType.DO_DEL_TALLY, requestParams, BaseEntity.class);
        setProgressShown(mayShowProgress);
    }

    /**
     * Sends the same id under the key orderId and expects a CacheSaleMainDetailDtoEntity reply.
     */
    private void requestList(boolean mayShowProgress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("orderId", mainId);
        requestHttpPost(ProtocolType.GET_OUT_TALLY, requestParams, CacheSaleMainDetailDtoEntity.class);
        setProgressShown(mayShowProgress);
    }

    private void initView() {
        shipmentTimeText = (TextView) findViewById(R.id.shipment_time_text);
        currentSumText = (TextView) findViewById(R.id.current_sum_text);
        totalMoney = (TextView) findViewById(R.id.total_money);
        deleteText = (TextView) findViewById(R.id.delete_text);
        changeText = (TextView) findViewById(R.id.change_text);
        remarkText = (TextView) findViewById(R.id.remark_text);
        myListView = (MyListView) findViewById(R.id.myListView);
        // Joins label, colon and value: with label L and time T the text is L:T. The remark line
        // below adds no separator.
        shipmentTimeText.setText(getString(R.string.ch_time) + ":" + creatTime);
        remarkText.setText(getString(R.string.remarks) + remark);
        // The type count and total are formatted into resource templates; a null value formats as
        // null.
        currentSumText.setText(String.format(mContext.getString(R.string.type_count), typeCount));
        totalMoney.setText(String.format(getString(R.string.element_text), zPrice));
        deleteText.setOnClickListener(this);
        changeText.setOnClickListener(this);

        refreshListView(cacheSaleDetailDtos);

    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == ProtocolType.DO_DEL_TALLY) {
            BaseEntity baseEntity = (BaseEntity) responseObj;
            // success 1 means the bill was deleted; on both branches the server message is passed
            // to UiUtils.updateAndLogin.
            if (baseEntity.success == 1) {
                UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
                // Tells listeners, by this exact string, that the bill list changed, then closes
                // the screen of the deleted bill.
                EventBus.getDefault().post("shipment_refresh");
                finish();
            } else {
                UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
            }
        }

        if (urlType == ProtocolType.GET_OUT_TALLY) {
            CacheSaleMainDetailDtoEntity cacheSaleMainDetailEntity = (CacheSaleMainDetailDtoEntity) responseObj;
            if (cacheSaleMainDetailEntity.success == 1) {
                cacheSaleMainDetail = cacheSaleMainDetailEntity.result;
                // Order matters: refreshBundle reads the cacheSaleMainDetail field that was just
                // set.
                refreshListView(cacheSaleMainDetail.cacheSaleDetailDtos);
                refreshText(cacheSaleMainDetail);
                refreshBundle();
            } else {
                UiUtils.updateAndLogin(cacheSaleMainDetailEntity.success, cacheSaleMainDetailEntity.message, getActivity());
            }
        }

    }

    private void refreshBundle() {
        // Empties the old bundle object before replacing it. The creation time is stored here even
        // though refreshText does not redraw it.
        bundle.clear();
        bundle = new Bundle();
        bundle.putString(ShipmentBillDetailActivity.AMOUNT_HE, cacheSaleMainDetail.amountHe);
        bundle.putString(ShipmentBillDetailActivity.AMOUNT_TIAO, cacheSaleMainDetail.amountTiao);
        bundle.putString(ShipmentBillDetailActivity.REMARK, cacheSaleMainDetail.remark);
        bundle.putString(ShipmentBillDetailActivity.TYPE_COUNT, cacheSaleMainDetail.typeCount);
        bundle.putString(ShipmentBillDetailActivity.ZPRICE, cacheSaleMainDetail.zPrice);
        bundle.putString(ShipmentBillDetailActivity.CREAT_TIME, cacheSaleMainDetail.createTime);
        bundle.putString(ShipmentBillDetailActivity.MAIN_ID, cacheSaleMainDetail.mainId);
        // The cast assumes the parsed list is an ArrayList; any other List type would throw
        // ClassCastException here.
        bundle.putParcelableArrayList(ShipmentBillDetailActivity.DETAIL_LIST, (ArrayList<? extends Parcelable>) cacheSaleMainDetail.cacheSaleDetailDtos);
    }

    /**
     * Redraws the remark, type count and total from a reload; the time line keeps its launch
     * value.
     */
    private void refreshText(CacheSaleMainDetailDto cacheSaleMainDetail) {
        remarkText.setText(getString(R.string.remarks) + cacheSaleMainDetail.remark);
        currentSumText.setText(String.format(mContext.getString(R.string.type_count), cacheSaleMainDetail.typeCount));
        totalMoney.setText(String.format(getString(R.string.element_text), cacheSaleMainDetail.zPrice));

    }

    @Override
    protected void onHttpFailure(String urlType, String responseObjString) {
        super.onHttpFailure(urlType, responseObjString);
    }

    @SuppressWarnings("unchecked")
    private void refreshListView(List<CacheSaleMainDetailDto.CacheSaleDetailDtos> cacheSaleDetailDtos) {
        BillDetailAdapter<CacheSaleMainDetailDto.CacheSaleDetailDtos> billDetailAdapter = new BillDetailAdapter<CacheSaleMainDetailDto.CacheSaleDetailDtos>(getActivity(), cacheSaleDetailDtos);
        myListView.setAdapter(billDetailAdapter);
    }


    /**
     * EventBus calls this for every posted String; only the two strings below act and any other is
     * ignored. A d_finish message closes the screen without a reload.
     */
    public void onEvent(String message) {
        if (message.equals("d_finish")) {
            finish();
        }
        if(message.equals(BILL_REFRESH)){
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
                // Forwards the current bundle, so after a reload the edit screen gets the reloaded
                // values.
                Intent intent = new Intent(this, ChangeBillActivity.class);
                intent.putExtras(bundle);
                UiUtils.startActivity(this, intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Confirm dialog for deletion: tab2Txt is the question, btn1 confirms and starts the delete
     * request, and btn2 only closes the dialog.
     */
    public void showDelDialog2(Context context, String tab2Txt, String btn1, String btn2) {

        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        // Shown before its window content is replaced, because the alert builds its own layout on
        // show; the custom layout's views are looked up only afterwards.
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

        // The back key and outside taps do not close the dialog; only the two buttons do.
        builder.setCancelable(false);
    }
}
