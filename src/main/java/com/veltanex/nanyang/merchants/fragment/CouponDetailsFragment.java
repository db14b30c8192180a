/*
 * Shows one coupon's details and its back records, chosen by the couponId argument. onCreateView
 * fires the COUPON_DETAIL request at once, before the view is returned. A success response goes to
 * initView, which looks up the widgets, styles the card by colorType, fills in the texts and hands
 * the records to refreshListView. A failed result shows the server's message, or a generic network
 * error when there is none.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.CouponDetailsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.CouponDetailsEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.List;

/*
 * 促销信息 -抵券明细
 * */
public class CouponDetailsFragment extends BaseHttpFragment {

	public static final String KEY_ID="couponId";
	/**
	 * Assigned only inside initView, so refreshListView depends on initView having run first.
	 */
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_coupon_detail,null);
		requestNetwork(true);
		return view;
	}

	 /**
     * 根据返回数据决定view的显示
     * @param result
     */
    private void initView(CouponDetailsEntity.CouponDetail result){
	    // Returns early while no view is attached, so a response that arrives without a view
	    // changes nothing.
	    View view=getView();
	    if(view==null)
	    	return;

	    if (result == null)
	    	return;

	    LinearLayout reviewLayout = (LinearLayout) view.findViewById(R.id.detail_layout);
        TextView reviewName=(TextView) view.findViewById(R.id.coupons_name);
        ImageView reviewMid=(ImageView) view.findViewById(R.id.coupons_mid);
        TextView reviewNum=(TextView) view.findViewById(R.id.coupons_backnum);
        TextView reviewTime = (TextView) view.findViewById(R.id.coupons_time);
        TextView reviewDesc=(TextView) view.findViewById(R.id.detail_desc);
        TextView reviewBackNum=(TextView) view.findViewById(R.id.detail_back_num);
        LinearLayout layout=(LinearLayout) view.findViewById(R.id.coupons_layout);
        listView=(ListView) view.findViewById(R.id.coupon_detail_list);

        // The detail section is made visible only once data has arrived.
        reviewLayout.setVisibility(View.VISIBLE);
        //根据colorType设置卡片背景
        if(result.colorType==1){
        	layout.setBackgroundResource(R.drawable.card_head1);
        	reviewMid.setBackgroundResource(R.drawable.card_mid1);
        }

        if(result.colorType==2){
        	layout.setBackgroundResource(R.drawable.card_head2);
        	reviewMid.setBackgroundResource(R.drawable.card_mid2);
        }

        if(result.colorType==3){
        	layout.setBackgroundResource(R.drawable.card_head3);
        	reviewMid.setBackgroundResource(R.drawable.card_mid3);
        }

        reviewName.setText(result.name);
        // The coupons_back_num format receives pushNum first, then backNum.
        reviewNum.setText(String.format(getString(R.string.coupons_back_num),result.pushNum,result.backNum));
        reviewTime.setText(String.format(getString(R.string.coupons_time),DateUtils.getDateTime1(result.endTime)));

        reviewDesc.setText(getString(R.string.sub_coupon_desc_hint)
				+":"+result.description);
        // Shows returned over pushed, so 3 returned of 10 pushed reads 3/10.
        reviewBackNum.setText(result.backNum+"/"+result.pushNum);

        refreshListView(result.backRecords);
    }

    /**
     * 网络请求抵券明细
     */
    private void requestNetwork(boolean progress){
		// Bundle.getLong yields 0 when couponId is absent from the arguments.
		Long couponId=getArguments().getLong(KEY_ID);
		HashMap<String,String> requestParams=new HashMap<String, String>();
		requestParams.put(KEY_ID, String.valueOf(couponId));
		requestHttpPost(Protocol.ProtocolType.COUPON_DETAIL, requestParams, CouponDetailsEntity.class);
		setProgressShown(progress);
    }

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,String rawString) {
		super.onHttpSuccess(urlType, responseObj,rawString);
    	if(getActivity() == null || !isAdded())
    		return;
    	CouponDetailsEntity entity=(CouponDetailsEntity)responseObj;
    	if(entity.success==1){
    		// A success result without data leaves the view untouched and hidden.
    		if(entity.result!=null)
    			initView(entity.result);
    	}else{
    		String msg= entity.message;
            if(TextUtils.isEmpty(msg))
            	msg = getString(R.string.common_network_error);
        	UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
    	}
	}

	/**
	 * 刷新列表数据
	 * @param result
	 */
	private void refreshListView(List<CouponDetailsEntity.CouponDetail.BackRecord> result){
		// A new adapter is built on each call, replacing any previous one on the list.
		CouponDetailsAdapter<CouponDetailsEntity.CouponDetail.BackRecord> adapter=new CouponDetailsAdapter<CouponDetailsEntity.CouponDetail.BackRecord>(getActivity(), result);
		listView.setAdapter(adapter);
	}
}
