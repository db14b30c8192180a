/*
 * Shows revenue figures and lets the user re-query the historical figures for a chosen date range.
 * onCreate binds the text views, routes the filter text and calendar button to one picker, and
 * sends GET_INCOME_DETAIL. Picking a range relabels the filter and sends HISTORY_INCOME.
 * onHttpSuccess fills the screen from either response. The history response only rewrites the
 * three history fields. Total, today and order/refund amounts keep the values from the first
 * response.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.HistoryIncomeDetail;
import com.veltanex.nanyang.merchants.network.response.IncomeDetail;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.widget.DoubleTimeSelectDialog;

import java.util.HashMap;
import java.util.Map;

public class BusinessIncomeActivity extends BaseHttpActivity implements View.OnClickListener {

    private TextView tvBITotalAmount;
    private TextView tvTodayOrderAmount;
    private TextView tvTodayCustomerAmount;
    private TextView tvTodayMoneyAmount;
    private TextView tvHistoryOrderAmount;
    private TextView tvHistoryCustomerAmount;
    private TextView tvHistoryMoneyAmount;
    private TextView tvDingDanJinEAmont;
    private TextView tvTuiKuanJinEAmount;
    private TextView tvTimeFilter;

    /**
     * Created on first use and then reused, so listeners are set once and later opens only reset
     * buttons and show it.
     */
    private DoubleTimeSelectDialog mDoubleTimeSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_income);
        setActionBarTitle("营收管理");

        tvBITotalAmount = (TextView) findViewById(R.id.tv_bi_total_amount);
        tvTodayOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
        tvTodayCustomerAmount = (TextView) findViewById(R.id.tv_customer_amount);
        tvTodayMoneyAmount = (TextView) findViewById(R.id.tv_money_amount);
        tvHistoryOrderAmount = (TextView) findViewById(R.id.tv_history_order_amount);
        tvHistoryCustomerAmount = (TextView) findViewById(R.id.tv_history_customer_amount);
        tvHistoryMoneyAmount = (TextView) findViewById(R.id.tv_history_money_amount);
        tvDingDanJinEAmont = (TextView) findViewById(R.id.tv_dingdanjine_amount);
        tvTuiKuanJinEAmount = (TextView) findViewById(R.id.tv_tuikuanine_amount);
        tvTimeFilter = (TextView) findViewById(R.id.tv_time_filter);
        tvTimeFilter.setOnClickListener(this);
        findViewById(R.id.ib_rili).setOnClickListener(this);

        // Filled once on creation; later range picks update only the history row.
        requestInitInfo();
    }

    private void requestInitInfo() {
        Map<String, String> reqParams = new HashMap<String, String>();
        // The initial request sends an empty parameter map.
        requestHttpPost(Protocol.ProtocolType.GET_INCOME_DETAIL, reqParams, IncomeDetail.class);
        setProgressShown(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the filter text and the calendar button open the same picker.
            case R.id.tv_time_filter:
                showCustomTimePicker();
                break;
            case R.id.ib_rili:
                showCustomTimePicker();
                break;
            default:
                break;
        }
    }

    private void showCustomTimePicker() {
        String beginDeadTime = "2018-01-01";
        // beginDeadTime and two nulls go to the constructor only on the first call; later calls
        // reuse the dialog built with them.
        if (mDoubleTimeSelectDialog == null) {
            mDoubleTimeSelectDialog = new DoubleTimeSelectDialog(BusinessIncomeActivity.this, beginDeadTime, null, null);
            mDoubleTimeSelectDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
                @Override
                public void onSelectFinished(String startTime, String endTime) {
                    // Dashes become dots and the two ends are joined with 到, so "YYYY-MM-DD" and
                    // "YYYY-MM-DD" display as "YYYY.MM.DD到YYYY.MM.DD". The server still receives
                    // the dashed form.
                    tvTimeFilter.setText(startTime.replace("-", ".") + "到" + endTime.replace("-", "."));

                    requestHistoryIncome(startTime, endTime);
                }
            });
            mDoubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        // The isShowing check keeps a second tap from calling show on an already visible dialog;
        // recoverButtonState runs before each show.
        if (!mDoubleTimeSelectDialog.isShowing()) {
            mDoubleTimeSelectDialog.recoverButtonState();
            mDoubleTimeSelectDialog.show();
        }
    }

    private void requestHistoryIncome(String startTime, String endTime) {
        Map<String, String> reqParams = new HashMap<String, String>();
        // Both ends go in one dateScope value joined by @, for example "A@B" for start A and end
        // B.
        reqParams.put("dateScope", startTime + "@" + endTime);
        requestHttpPost(Protocol.ProtocolType.HISTORY_INCOME, reqParams, HistoryIncomeDetail.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Each figure row is read from element 0 of its list, so an empty curIncome or
        // historyIncome throws IndexOutOfBoundsException here.
        if (urlType.equals(Protocol.ProtocolType.GET_INCOME_DETAIL)) {
            IncomeDetail entity = (IncomeDetail) responseObj;
            if (entity.success == 1) {
                tvBITotalAmount.setText(entity.result.totalMoney);
                // Counts and customer numbers get Chinese unit text around them; money values are
                // shown as sent.
                tvTodayOrderAmount.setText("共计" + entity.result.curIncome.get(0).amount + "笔");
                tvTodayCustomerAmount.setText(entity.result.curIncome.get(0).customNum + "位顾客");
                tvTodayMoneyAmount.setText(entity.result.curIncome.get(0).money);
                tvHistoryOrderAmount.setText("共计" + entity.result.historyIncome.get(0).amount + "笔");
                tvHistoryCustomerAmount.setText(entity.result.historyIncome.get(0).customNum + "位顾客");
                tvHistoryMoneyAmount.setText(entity.result.historyIncome.get(0).money);
                tvDingDanJinEAmont.setText(entity.result.orderMoney);
                tvTuiKuanJinEAmount.setText(entity.result.cancelMoney);
            } else {
                // An empty or null server message falls back to 请求错误 before being shown as a
                // crouton.
                String msg = entity.message;
                if (TextUtils.isEmpty(msg))
                    msg = "请求错误";
                UiUtils.showCrouton(getActivity(), msg);
            }
        } else if (urlType.equals(Protocol.ProtocolType.HISTORY_INCOME)) {
            HistoryIncomeDetail entity = (HistoryIncomeDetail) responseObj;
            if (entity.success == 1) {
                // This branch uses the prefix 共 instead of the 共计 used for the initial history
                // row, so the label changes after a range is picked.
                tvHistoryOrderAmount.setText("共" + entity.result.historyIncome.get(0).amount + "笔");
                tvHistoryCustomerAmount.setText(entity.result.historyIncome.get(0).customNum + "位顾客");
                tvHistoryMoneyAmount.setText(entity.result.historyIncome.get(0).money);
            } else {
                String msg = entity.message;
                if (TextUtils.isEmpty(msg))
                    msg = "请求错误";
                UiUtils.showCrouton(getActivity(), msg);
            }
        }
    }

}
