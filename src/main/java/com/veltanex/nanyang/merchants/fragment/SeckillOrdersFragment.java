/*
 * Shows one flash-sale order's detail and lets the merchant move it forward. The order id comes
 * from the activity intent. onViewCreated binds the views and posts GETSECKILLLOGDETAIL, and
 * onHttpSuccess fills the page, picking one of four layouts by matching the returned status text
 * against string resources. For the status matching fragment_seckill_order_status_djh, a submit
 * button posts SECKILL_UPDATAORDERSTATUS with the same id. On success a dialog shows the server
 * message and the detail is requested again, so the page redraws for the new status. Failed
 * responses go to UiUtils.updateAndLogin.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.SeckillOrderAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.SeckillOrderEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ListViewForScrollView;

import java.util.HashMap;

public class SeckillOrdersFragment extends BaseHttpFragment{

    public static final String ID = "id";
    /**
     * Three progress step labels, with textImg1 and textImg2 as the connectors between them; each
     * status paints them red (order_state_bg, red_img) up to the step reached and grey after it.
     */
    private TextView textType1;
    private TextView textType2;
    private TextView textType3;
    private TextView textImg1;
    private TextView textImg2;
    private TextView orderId;
    private TextView orderTime;
    private TextView orderStatus;
    private LinearLayout serverPhoneLayout;
    private TextView serverPhone;
    private LinearLayout finishTimeLayout;
    private TextView finishTime;
    /**
     * Row for the cancel reason, shown only for the status matching
     * fragment_seckill_order_status_yqx.
     */
    private TextView bqxyy;
    private LinearLayout bqxyyLayout;
    private ListViewForScrollView listViewForScrollView;
    private TextView submit;
    /**
     * Order id taken from the intent extra ID and sent as orderId by both the detail request and
     * the status-update request.
     */
    private String ordid;
    private TextView userPhone;
    private TextView userName;
    
    public SeckillOrdersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_seckill_order, null);
        // Read here, before onViewCreated calls requestNetwork, so that request already has the
        // id.
        ordid = getActivity().getIntent().getStringExtra(ID);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skips view binding and the request when the fragment is detached.
        if (!isAdded() || getActivity() == null)
        {
            return;
        }
        
        initView();
        requestNetwork();
    }

    private void initView() {
    	
    	// getView returns the view created in onCreateView; if it is null, every view field stays
    	// null.
    	View view = getView();
    	
    	if (view != null) {
			textType1=(TextView)view.findViewById(R.id.text_type1);
			textType2=(TextView)view.findViewById(R.id.text_type2);
			textType3=(TextView)view.findViewById(R.id.text_type3);
			textImg1=(TextView)view.findViewById(R.id.text_img1);
			textImg2=(TextView)view.findViewById(R.id.text_img2);
			orderId=(TextView)view.findViewById(R.id.order_number_edit);
			orderTime=(TextView)view.findViewById(R.id.order_time_edit);
			orderStatus=(TextView)view.findViewById(R.id.order_state_edit);
			serverPhone=(TextView)view.findViewById(R.id.service_phone_edit);
			serverPhoneLayout=(LinearLayout)view.findViewById(R.id.service_phone_edit_layout);
			finishTimeLayout=(LinearLayout)view.findViewById(R.id.updateTime_edit_layout);
			finishTime=(TextView)view.findViewById(R.id.updateTime_edit);
			bqxyyLayout=(LinearLayout)view.findViewById(R.id.bqxyy_edit_layout);
			bqxyy=(TextView)view.findViewById(R.id.bqxyy_edit);
			listViewForScrollView=(ListViewForScrollView)view.findViewById(R.id.commodity_list);
			submit=(TextView)view.findViewById(R.id.fragment_seckill_order_submit);
			userPhone=(TextView)view.findViewById(R.id.order_phone_edit);
			userName=(TextView)view.findViewById(R.id.contacts_text);
		}

       
    }

    private void requestNetwork() {
        HashMap<String, String> mhashMap=new HashMap<String,String>();
        mhashMap.put("orderId", ordid);
        requestHttpPost(Protocol.ProtocolType.GETSECKILLLOGDETAIL, mhashMap, SeckillOrderEntity.class);
        setProgressShown(true);
    }
    
    
    private void requestSubmitNetwork() {
    	HashMap<String, String> mhashMap=new HashMap<String,String>();
        mhashMap.put("orderId", ordid);
        // The reply is parsed only as BaseEntity, since the handler reads just success and
        // message.
        requestHttpPost(Protocol.ProtocolType.SECKILL_UPDATAORDERSTATUS, mhashMap, BaseEntity.class);
        setProgressShown(true);
    }
     
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,
    		String rawString) {
    	super.onHttpSuccess(urlType, responseObj, rawString);
    	// isAdded guards getString and the view updates, both of which need an attached fragment;
    	// a detail reply that arrives after detach is ignored.
    	if (urlType == Protocol.ProtocolType.GETSECKILLLOGDETAIL && isAdded()) {
    		SeckillOrderEntity entity=(SeckillOrderEntity) responseObj;
    		if (entity.success == 1) {
    			if (entity.result!=null) {
    				// The four status checks are separate ifs, each comparing the status with a
    				// string resource. A status that matches none keeps the layout's default
    				// visibility, but the common fields below are still filled.
    				if (TextUtils.equals(getString(R.string.fragment_seckill_order_status_dcl), entity.result.status)) {
						textType1.setBackgroundResource(R.drawable.order_state_bg);
						textImg1.setBackgroundResource(R.drawable.red_img);
						textType2.setBackgroundResource(R.drawable.order_state_gray_bg);
						textImg2.setBackgroundResource(R.drawable.gray_img);
						textType3.setBackgroundResource(R.drawable.order_state_gray_bg);
						orderStatus.setText(getString(R.string.fragment_seckill_order_status_dcl));
						serverPhone.setText(entity.result.serTelephone);
						// Tapping the service number dials the displayed text, trimmed.
						serverPhone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								UiUtils.call1(getActivity(), serverPhone.getText().toString().trim());
							}
						});
						serverPhoneLayout.setVisibility(View.VISIBLE);
						finishTimeLayout.setVisibility(View.GONE);
						bqxyyLayout.setVisibility(View.GONE);
						submit.setVisibility(View.GONE);
					}
    				
    				if (TextUtils.equals(getString(R.string.fragment_seckill_order_status_djh), entity.result.status)) {
    					textType1.setBackgroundResource(R.drawable.order_state_bg);
						textImg1.setBackgroundResource(R.drawable.red_img);
						textType2.setBackgroundResource(R.drawable.order_state_bg);
						textImg2.setBackgroundResource(R.drawable.gray_img);
						textType3.setBackgroundResource(R.drawable.order_state_gray_bg);
						orderStatus.setText(getString(R.string.fragment_seckill_order_status_djh));
						serverPhone.setText(entity.result.serTelephone);
						serverPhone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								UiUtils.call1(getActivity(), serverPhone.getText().toString().trim());
							}
						});
						serverPhoneLayout.setVisibility(View.VISIBLE);
						finishTimeLayout.setVisibility(View.GONE);
						bqxyyLayout.setVisibility(View.GONE);
						// Only this status shows the submit button; setOnClickListener replaces
						// any earlier listener, so rendering the page again does not add a second
						// request.
						submit.setVisibility(View.VISIBLE);
						submit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								requestSubmitNetwork();
							}
						});
					}
    				
    				if (TextUtils.equals(getString(R.string.fragment_seckill_order_status_ywc), entity.result.status)) {
    					textType1.setBackgroundResource(R.drawable.order_state_bg);
						textImg1.setBackgroundResource(R.drawable.red_img);
						textType2.setBackgroundResource(R.drawable.order_state_bg);
						textImg2.setBackgroundResource(R.drawable.red_img);
						textType3.setBackgroundResource(R.drawable.order_state_bg);
						orderStatus.setText(getString(R.string.fragment_seckill_order_status_ywc));
						serverPhoneLayout.setVisibility(View.GONE);
						// updateTime must be a numeric string, because Long.valueOf throws
						// NumberFormatException for anything else.
						finishTime.setText(DateUtils.getDateTime(Long.valueOf(entity.result.updateTime)));
						finishTimeLayout.setVisibility(View.VISIBLE);
						bqxyyLayout.setVisibility(View.GONE);
						submit.setVisibility(View.GONE);
					}
    				
    				if (TextUtils.equals(getString(R.string.fragment_seckill_order_status_yqx), entity.result.status)) {
    					//隐藏东西
    					textType1.setText(getResources().getString(R.string.cancel));
    					textType1.setBackgroundResource(R.drawable.order_state_bg);
    					// The other steps and connectors are hidden, leaving only the first step,
    					// which is relabelled with the cancel text; the cancel reason row takes
    					// the service phone row's place.
    					textImg1.setVisibility(View.GONE);
    					textType2.setVisibility(View.GONE);
						textImg2.setVisibility(View.GONE);
						textType3.setVisibility(View.GONE);
						orderStatus.setText(getString(R.string.fragment_seckill_order_status_yqx));
						serverPhoneLayout.setVisibility(View.GONE);
						finishTimeLayout.setVisibility(View.GONE);
						bqxyy.setText(entity.result.cancelReason);
						bqxyyLayout.setVisibility(View.VISIBLE);
						submit.setVisibility(View.GONE);
					}
    				// Filled for any status once result is non-null; orderTime is parsed with
    				// Long.valueOf in the same way as updateTime.
    				orderId.setText(entity.result.orderNo);
    				orderTime.setText(DateUtils.getDateTime(Long.valueOf(entity.result.orderTime)));
    				userPhone.setText(entity.result.phone);
    				userName.setText(entity.result.userName);
    				// The ordered goods are listed through an adapter over goodsList.
    				SeckillOrderAdapter adapter = new SeckillOrderAdapter<>(getActivity(), entity.result.goodsList);
                    listViewForScrollView.setAdapter(adapter);
    			}
    		}else {
    			if (getActivity()!=null) {
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
				}
    		}
    	}
    	
    	if (urlType == Protocol.ProtocolType.SECKILL_UPDATAORDERSTATUS) {
    		BaseEntity entity=(BaseEntity) responseObj;
    		if (entity.success == 1) {
    			// The dialog and the reload run only while the fragment is attached.
    			if (isAdded() && getActivity() != null) {
    				showDialog(getActivity(), entity.message);
    				// Reloading the detail redraws the page in the layout of the status the server
    				// now returns.
    				requestNetwork();
    			}
    		}else {
    			if (getActivity()!=null) {
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
				}
    		}
    	}
    	
    }
    
    /**
     * 显示弹出框
     */
    private void showDialog(Context context,String message) {
        final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        builder.show();
        // Set after show(), because AlertDialog installs its own layout when first shown and would
        // replace a view set earlier; the lookups below then find the views of
        // jinjibuhuo_submit_dialog.
        builder.getWindow().setContentView(R.layout.jinjibuhuo_submit_dialog);

        final Button btn1 = (Button) builder.findViewById(R.id.btn_back);
        btn1.setText(getString(R.string.activity_jjbh_total_detail_submit));
        btn1.setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        btn1.setEnabled(true);
        // Not cancelable with back or an outside touch, so the button is the only way to close it.
        builder.setCancelable(false);
    }

	@Override
	protected void getDataFromServer() {
		
	}
}
