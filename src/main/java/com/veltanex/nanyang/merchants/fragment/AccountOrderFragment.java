/*
 * Shows a read-only order detail list. onCreateView inflates the layout and prepares the inherited
 * pull-to-refresh list. Once the view exists, onViewCreated calls initView. initView fills the
 * order source from the ORDER_FROM argument and writes fixed date, total and income texts. It adds
 * a header row of column titles and a footer holding a remark box, turns pull-to-refresh off, and
 * binds an adapter over shipmentList.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.AccountOrderAdapter;
import com.veltanex.nanyang.merchants.network.response.ShipmentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         品牌单据详情
 */

public class AccountOrderFragment extends BaseRefreshListFragment implements View.OnClickListener {

    /**
     * Argument key whose string value is shown after the order-source label. initView calls
     * getArguments() without a null check, so the fragment must be created with arguments.
     */
    public static final String ORDER_FROM = "order_from";

    /**
     * 订单来源
     */
    private TextView orderFromText;

    /**
     * 订单时间
     */
    private TextView orderTime;

    /**
     * 记业
     */
    private TextView saveText;

    /**
     * 总售
     */
    private TextView zongshuText;

    /**
     * 收入
     */
    private TextView shouruText;

    /**
     * 备注
     */
    private EditText remarkEdit;

    private TextView hdName;
    private TextView hdCount;
    private TextView hdIncome;
    private TextView hdTime;


    /**
     * 数据存储列表
     */
    private List<ShipmentEntity.Shipment> shipmentList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_account_order, null);
        // This runs in onCreateView, before initView runs in onViewCreated and uses the inherited
        // listView.
        initPullRefreshListView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // getView() returns the view returned from onCreateView; the null check skips all setup if
        // there is none.
        View view = getView();

        if (view != null) {
            orderFromText = (TextView) view.findViewById(R.id.order_from_text);
            orderTime = (TextView) view.findViewById(R.id.order_time);
            orderTime.setText("2017.06.30");
            orderFromText.setText(getString(R.string.order_from) + ":" + getArguments().getString(ORDER_FROM));
            saveText = (TextView)view.findViewById(R.id.remember_text);
            zongshuText = (TextView) view.findViewById(R.id.zongshou_text);
            shouruText = (TextView)view.findViewById(R.id.shouru_text);
            zongshuText.setText(getString(R.string.rk_zl_text) + ":113条");
            shouruText.setText(getString(R.string.rk_zj_text) + ":11000元");


            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.date_list_head1, null);
            View footView = LayoutInflater.from(getActivity()).inflate(R.layout.remarks_layout, null);
            hdTime = (TextView) headView.findViewById(R.id.hd_time);
            View radio_layout = headView.findViewById(R.id.radio_layout);
            remarkEdit = (EditText)footView.findViewById(R.id.edt_remark);
            hdName = (TextView) headView.findViewById(R.id.hd_name);
            hdCount = (TextView) headView.findViewById(R.id.hd_count);
            hdIncome = (TextView) headView.findViewById(R.id.hd_income);
            // The header's time column and radio group are hidden, which leaves only the name,
            // count and income columns for titles.
            hdTime.setVisibility(View.GONE);
            radio_layout.setVisibility(View.GONE);

            // Header and footer are added before refreshListView sets the adapter. On older
            // Android versions, adding a header after setAdapter throws.
            listView.addHeaderView(headView);
            listView.addFooterView(footView);

            // Columns are reused: hdCount shows the price title and hdIncome shows the count
            // title.
            hdName.setText(getString(R.string.ch_brand));
            hdCount.setText(getString(R.string.rk_price_text));
            hdIncome.setText(getString(R.string.rk_count_text));
            // Pull gestures are disabled, so the list triggers no refresh callbacks.
            setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
            refreshListView(shipmentList);
        }

    }

    /**
     * 设置列表属性
     */
    private void refreshListView(List<ShipmentEntity.Shipment> shipmentList) {
        // Each call builds a new adapter and replaces the previous one instead of notifying it of
        // changes.
        AccountOrderAdapter<ShipmentEntity.Shipment> accountOrderAdapter = new AccountOrderAdapter<>(getActivity(), shipmentList);
        listView.setAdapter(accountOrderAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the remember_text id is handled and it finishes the host activity; any other id
        // falls through with no effect.
        switch (v.getId()) {
            case R.id.remember_text:
                getActivity().finish();
                break;
        }
    }

}
