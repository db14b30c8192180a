/*
 * Shows the detail of one restocking record and lets a pull-down refresh check whether a
 * restocking order can be edited. onCreate inflates a header and footer view, and initView binds
 * their widgets and sends the GETEXTRAGOODS request keyed by the ID extra. onHttpSuccess fills the
 * header, builds the product list adapter and attaches header, footer and adapter to the list. A
 * pull-down refresh instead sends GETEDITEXTRAGOODSSTATUS. A success of 1 on that request replaces
 * this screen with JinJIBuHuoActivity.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.BuHuoJiLuDetailListViewAdapter;
import com.veltanex.nanyang.merchants.fragment.BuHuoJiLuFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.IsHaveOrderEntity;
import com.veltanex.nanyang.merchants.network.response.JinJiBuHuoDetailEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

public class BhjlDshOrderDetailActivity extends BaseRefreshListActivity {
    /**
     * Inflated in onCreate before initView, because initView looks up every header and footer
     * widget inside these two views rather than in the activity layout.
     */
    private View                   viewHead;
    private View                   viewFoot;
    private TextView               nameTv, phoneTv, addressTv, orderIdTv, orderTimeTv,
            orderStatusTv, orderPhoneTv;
    private LinearLayout           statusLayout, cancelStatusLayout, orderPhoneLayout;
    private ImageView              statusOneImg, statusTwoImg, statusEndImg;
    private TextView               statusOneTv, statusTwoTv, statusEndTv;
    private TextView               bhsyTv, yhsjTv, bcsmTv;
    private View                   statusOneLine, statusTwoLineLeft, statusTwoLineRight, statusEndLineLeft;
    private TextView               orderOverTImeOrCancel, orderOverTImeOrCancelTv;
    private LinearLayout           orderOverTImeOrCancelLayout;

    private                        TextView intentMessageOrderStatus;

    private                        TextView allPrice;
    /**
     * Intent extra key whose value is sent as extraGoodsId in the detail request; the caller must
     * supply it.
     */
    public   static final  String  ID = "id";//订单编号
    /** 来源页面传入的订单状态说明文字
     *
     */
   public   static final  String ORDERSTATUS = "orderstatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.activity_jinjibuhuo_title);
        setActionBarRightText(getString(R.string.activity_jjbh_jilu),null);
        // 更新状态的 head
        viewHead = View.inflate(BhjlDshOrderDetailActivity.this, R.layout.fragment_bhjl_dsh_detail_listview_head, null);
        // foot
        viewFoot = View.inflate(BhjlDshOrderDetailActivity.this, R.layout.fragment_bhjl_detail_listview_foot, null);
        // Runs after both views are inflated, since initView dereferences viewHead and viewFoot
        // immediately.
        initView();

    }

    private void initView() {
        // Only pulling down from the top is enabled, and that pull reaches requestRefresh below.
        setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);

        /*来源页面传入了状态说明时显示*/
        intentMessageOrderStatus = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_intent_message);
        // When the extra is missing or empty, the message view keeps whatever visibility the
        // header layout gives it.
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra(ORDERSTATUS))){
            intentMessageOrderStatus.setText(getActivity().getIntent().getStringExtra(ORDERSTATUS));
            intentMessageOrderStatus.setVisibility(View.VISIBLE);
        }

        // head
        cancelStatusLayout = (LinearLayout) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_cancel_layout);
        statusLayout = (LinearLayout) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_layout);
        statusOneImg = (ImageView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_one_img);
        statusOneLine = viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_one_line);

        statusOneTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_one_tv);
        statusTwoLineLeft = viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_two_line_left);
        statusTwoImg = (ImageView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_two_img);
        statusTwoLineRight = viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_two_line_right);
        statusTwoTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_two_tv);
        statusEndLineLeft = viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_end_line);
        statusEndImg = (ImageView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_end_img);
        statusEndTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_end_tv);

        nameTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_name);
        phoneTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_phone);
        addressTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_address);
        orderIdTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_order_num);
        orderTimeTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_order_time);
        orderStatusTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_order_status);
        orderPhoneLayout = (LinearLayout) viewHead.findViewById(R.id.activity_jjbh_total_detail_orderphone_layout);
        orderPhoneTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_service_phone);
        orderOverTImeOrCancelLayout = (LinearLayout) viewHead.findViewById(R.id.activity_jjbh_total_detail_order_overtime_or_cancel_layout);
        orderOverTImeOrCancel = (TextView) viewHead.findViewById(R.id.activity_jjbh_total_detail_order_overtime_or_cancel);
        orderOverTImeOrCancelTv = (TextView) viewHead.findViewById(R.id.activity_jjbh_total_detail_order_overtime_or_cancel_tv);


        bhsyTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_bhsy);
        yhsjTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_yhsj);
        bcsmTv = (TextView) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_bcsm);


        // foot
        allPrice = (TextView) viewFoot.findViewById(R.id.fragment_bhjl_detail_lv_foot_allprice);


        // The detail request is issued only from here in this class, so the success branch that
        // adds the header and footer runs once per request sent from this point.
        requestNetwork();
    }

    @Override
    protected void actionBarGoPressed() {
        super.actionBarGoPressed();
        // Opens the generic container activity, which is told by class name to host
        // BuHuoJiLuFragment under the same title string as this screen.
        Intent intent = new Intent(this, GeneralSubActivity.class);
        intent.putExtra("key_title", mContext.getResources().getString(R.string.activity_jinjibuhuo_title));
        intent.putExtra("key_class", BuHuoJiLuFragment.class.getName());
        UiUtils.startActivity(this, intent);
    }



    /**
     * 提供给父类，在下拉刷新事件中调用
     */
    @Override
    protected void requestRefresh() {
        // A refresh does not reload this record's detail; it runs the order status check, whose
        // success can close this activity.
        getOrderStatusRequestNetwork();
    }

    /**
     * 请求当前补货单状态，结果在 onHttpSuccess 中处理
     */
    private void getOrderStatusRequestNetwork() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Sends no parameters, so the status check does not depend on which record is shown.
        requestHttpPost(Protocol.ProtocolType.GETEDITEXTRAGOODSSTATUS, requestParams, IsHaveOrderEntity.class);
        setProgressShown(true);
    }


    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Reads the same ID extra the caller put in; a missing extra puts null into the map.
        requestParams.put("extraGoodsId", getActivity().getIntent().getStringExtra(ID));
        requestHttpPost(Protocol.ProtocolType.GETEXTRAGOODS, requestParams, JinJiBuHuoDetailEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        // Both request types arrive through this one callback and are told apart by urlType; the
        // two if blocks are independent.
        if (urlType == Protocol.ProtocolType.GETEXTRAGOODS) {
            final JinJiBuHuoDetailEntity entity = (JinJiBuHuoDetailEntity) responseObj;
            // Only success code 1 fills the screen; a 1 with a null result leaves the header and
            // list empty without any message.
            if (entity.success == 1) {
                // success
                if (entity.result != null) {

                    // Label strings are concatenated with the raw fields, so a null field shows as
                    // the text null after its label.
                    nameTv.setText(getString(R.string.activity_jinjibuhuo_name) + entity.result.personName);
                    // The empty-string prefix turns the value into a String for setText; a null
                    // phone displays as null.
                    phoneTv.setText("" + entity.result.personPhone);
                    addressTv.setText(getString(R.string.activity_jinjibuhuo_address) + entity.result.address);
                    orderIdTv.setText(getString(R.string.activity_jjbh_total_detail_orderid) + entity.result.orderCode);
                    orderTimeTv.setText(getString(R.string.activity_jjbh_total_detail_ordertime) + entity.result.createTime);


                    // 待审核
                    if (TextUtils.equals(entity.result.orderStatus, "0")) {
                        // Only status "0" switches to the normal progress layout and sets the
                        // service phone text; any other status leaves the layout's default
                        // visibility and leaves this phone text unset.
                        orderPhoneTv.setText("" + entity.result.servicePhone);
                        statusLayout.setVisibility(View.VISIBLE);
                        cancelStatusLayout.setVisibility(View.GONE);
                        orderStatusTv.setText(getString(R.string.activity_jjbh_total_detail_orderstatus0));
                    }

                    // The listener is attached for every status. The entity is declared final so
                    // the anonymous class can read servicePhone when tapped.
                    orderPhoneTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtils.call1(getActivity(), entity.result.servicePhone);
                        }
                    });


                    // 金鸡补货补货事由
                    bhsyTv.setText(getString(R.string.activity_jjbh_total_detail_bhsy) + entity.result.reasonName);
                    yhsjTv.setText(getString(R.string.activity_jjbh_total_detail_yhsj) + entity.result.sendTime);
                    bcsmTv.setText(getString(R.string.activity_jjbh_total_detail_bcsm) + entity.result.remark);

                    // totalMoney goes straight to setText with no label or formatting.
                    allPrice.setText(entity.result.totalMoney);

                    BuHuoJiLuDetailListViewAdapter adapter = new BuHuoJiLuDetailListViewAdapter(getActivity(),
                            R.layout.buhuojilu_listview_list_item, entity.result.productList);
                    // Header and footer are attached in this branch before setAdapter, so they
                    // only appear after a successful detail response.
                    listView.addHeaderView(viewHead);
                    listView.addFooterView(viewFoot);
                    listView.setAdapter(adapter);

                }
            } else {
                // Non-1 codes and the server message go to UiUtils.updateAndLogin; the null check
                // skips this when no activity is available.
                if (getActivity() != null)
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
        //订单状态查询结果，成功时跳转到补货页面
        if (urlType == Protocol.ProtocolType.GETEDITEXTRAGOODSSTATUS) {
            IsHaveOrderEntity isHaveOrderEntity = (IsHaveOrderEntity) responseObj;
            // A code of 0 does nothing, so the user stays on this screen.
            if (isHaveOrderEntity.success == 0) {
            } else if (isHaveOrderEntity.success == 1) {
                // Code 1 opens the restocking screen and finishes this one, so Back does not
                // return to this detail.
                Intent intent = new Intent();
                intent.setClass(getActivity(), JinJIBuHuoActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Any other code goes to UiUtils.updateAndLogin, as in the detail branch.
                if (getActivity() != null)
                    UiUtils.updateAndLogin(isHaveOrderEntity.success, isHaveOrderEntity.message, getActivity());
            }
        }

    }


}
