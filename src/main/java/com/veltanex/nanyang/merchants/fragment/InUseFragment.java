/*
 * Shows a paged list of coupons requested with status "0", lets the user open one in a detail
 * screen, and deletes one after a confirm dialog. Each request is built in requestNetwork or
 * requestNetworkDel and sent through the base class. Replies come back in onHttpSuccess or
 * onHttpFailure. List responses fill inUseList, which is shared across pages, and then a new
 * adapter is built over it. A successful delete reloads from page 1. The list size is posted to
 * ShopCardsActivity's handler.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.CardDetailActivity;
import com.veltanex.nanyang.merchants.activity.ShopCardsActivity;
import com.veltanex.nanyang.merchants.adapter.InUseAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.InUse;
import com.veltanex.nanyang.merchants.network.response.InUseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InUseFragment extends BaseRefreshListFragment {
	/**
	 * Gathers rows across pages and is only cleared when a page-1 response arrives. The same list
	 * object is handed to each new adapter.
	 */
	private List<InUse> inUseList = new ArrayList<InUse>();
	private View mView;

	@Override
	public void onResume() {
		super.onResume();
		if (!isAdded() || getActivity() == null) {
			return;
		}
		// A resume reloads from page 1, so rows added by load-more are not appended again.
		currentPage = 1;
		requestNetwork(true);
		if (getActivity() != null) {
			// Builds the "no more" footer again on each resume. It is attached only when a short,
			// non-empty page arrives.
			mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
			TextView tv = (TextView)mView.findViewById(R.id.foot_text);
			tv.setText("没有更多了！");
		}
	}
	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		currentPage = 1;
		requestNetwork(true);
	}
	@Override
	protected void requestRefresh() {
		// The footer is dropped before reloading so that a refresh does not keep the end marker
		// from an earlier short page.
		listView.removeFooterView(mView);// 移除底部的布局
		currentPage = 1;
		requestNetwork(false);
	}

	@Override
	protected void requestLoadMore() {
		// The page number goes up before the request is sent. The response path then reads
		// currentPage to decide whether to clear the list or append to it.
		currentPage += 1;
		requestNetwork(false);
	}

	private void requestNetwork(boolean showProgressBar) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pageSize", String.valueOf(pageSize));
		// The status value "0" selects which coupon state this list asks for. The same value is
		// sent again with deletes.
		requestParams.put("status", "0"); // 优惠券状态
		requestHttpPost(ProtocolType.GETCOUPONSLIST, requestParams, InUseEntity.class);
		setProgressShown(showProgressBar);
	}

	/**
	 * These are the keys under which layoutOnclick copies a coupon's fields into the detail
	 * Intent. PAGENUM carries the coupon's amount field.
	 */
	public static final String PAGENUM = "pageNum";
	public static final String ENOUGHVALUE = "enoughValue";
	public static final String DECVALUE = "decValue";
	public static final String STARTNAME = "startName";
	public static final String STATUS = "status";
	public static final String SIGNNUM = "signNum";
	public static final String USENUM = "useNum";
	public static final String COUPONID = "couponId";
	public static final String COUPONTYPE = "couponType";
	public static final String VALIDSTARTDATE = "validStartDate";
	public static final String VALIDENDDATE = "validEndDate";
	/*
	 * 发送消息给Activity页面
	 */
	private void sendMessager(String msg, int flag) {
		// The update is dropped when the activity's static handler is null. The receiver gets the
		// text under "msg" and the flag in arg1.
		if (ShopCardsActivity.mHandler != null) {
			Message m = ShopCardsActivity.mHandler.obtainMessage();
			Bundle b = new Bundle();// 存放数据
			b.putString("msg", msg);
			m.setData(b);
			m.arg1 = flag;
			ShopCardsActivity.mHandler.sendMessage(m);
		}
	}

	private void requestNetworkDel(boolean showProgressBar, String couponId) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("couponId", couponId);
		requestParams.put("status", "0");
		// The delete reply is parsed as InUseEntity, and only its success and message fields are
		// read in the DELCOUPONS branch.
		requestHttpPost(ProtocolType.DELCOUPONS, requestParams, InUseEntity.class);
		setProgressShown(showProgressBar);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (!isAdded() || getActivity() == null) {
			return;
		}
		if (urlType == ProtocolType.GETCOUPONSLIST) {
			final InUseEntity entity = (InUseEntity) responseObj;
			if (entity.success == 1) {
				// Worked case with pageSize 10: page 2 returns 4 rows after 10 are held.
				// firstPosion becomes 10, the list grows to 14, the footer is added and
				// pull-from-end is disabled.
				int firstPosion = 0;
				if (entity.result != null) {
					if (currentPage == 1) {
						inUseList.clear();
					}
					firstPosion = inUseList.size();
					inUseList.addAll(entity.result);
					// A short page means the server has nothing further. An empty page still
					// disables load-more but adds no footer.
					if (entity.result.size() < pageSize) { // 没有更多数据
						if (entity.result.size() > 0) {
							addFooterView();
						}
						pullFromEndEnable(false);
					} else {
						listView.removeFooterView(mView);// 移除底部的布局
						pullFromEndEnable(true);
					}
				}
				// The count is posted even when result is null, for example "(14)".
				sendMessager("(" + inUseList.size() + ")", 0);
				refreshListView(inUseList);
				// refreshListView sets a new adapter, which would return the list to its top.
				// Selecting the first new row keeps an appended page in view. On page 1 the value
				// stays 0.
				if (firstPosion > 0) {
					setListSelection(firstPosion);
				}
			} else// 返回错误代码
			{
				if (getActivity() == null || !isAdded()) {
					return;
				}
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
		if (urlType == ProtocolType.DELCOUPONS) {
			final InUseEntity entity = (InUseEntity) responseObj;
			if (entity.success == 1) {
				UiUtils.showCrouton(getActivity(), entity.message);
				// After a delete the list is reloaded from page 1.
				currentPage = 1;
				requestNetwork(true);
			} else// 返回错误代码
			{
				if (getActivity() == null || !isAdded()) {
					return;
				}
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}

	}

	private void addFooterView() {
		// Removing the footer first keeps the same view from being attached twice. It is added
		// only when at most one footer remains.
		listView.removeFooterView(mView);// 移除底部的布局
		if (listView.getFooterViewsCount() <= 1) {
			listView.addFooterView(mView);// 添加底部的布局
		}
	}

	@Override
	protected void onHttpFailure(int type, Throwable error) {
		super.onHttpFailure(type, error);
		// On failure the list keeps its rows, and the empty hint appears only if nothing has
		// loaded yet.
		showNoDataHint();
	}

	private void refreshListView(List<InUse> result) {
		showNoDataHint();
		// The adapter is rebuilt on every response, so the delete and open callbacks are set again
		// each time.
		InUseAdapter adapter = new InUseAdapter(getActivity(), R.layout.list_item_inuse, result);
		listView.setAdapter(adapter);
		InUseAdapter.CallBack callBack = new InUseAdapter.CallBack() {

			@Override
			public void delete(String mId) {
				// The delete callback only opens the confirm dialog. The request is sent when the
				// confirm button is pressed.
				showDialog(getActivity(), getActivity().getString(R.string.mycardbag_delete_message), mId);
			}

			@Override
			public void layoutOnclick(InUse inUse) {
				Intent intent = new Intent(getActivity(), CardDetailActivity.class);
				intent.putExtra(STATUS, inUse.status);
				intent.putExtra(STARTNAME, inUse.startName);
				intent.putExtra(DECVALUE, inUse.decValue);
				intent.putExtra(ENOUGHVALUE, inUse.enoughValue);
				intent.putExtra(VALIDSTARTDATE, inUse.validStartDate);
				intent.putExtra(VALIDENDDATE, inUse.validEndDate);
				intent.putExtra(PAGENUM, inUse.amount);
				intent.putExtra(SIGNNUM, inUse.signNum);
				intent.putExtra(USENUM, inUse.useNum);
				intent.putExtra(COUPONID, inUse.couponId);
				intent.putExtra(COUPONTYPE, inUse.couponType);
				intent.putExtra(VALIDDAYS, inUse.validDays);
				intent.putExtra(MANUAL, inUse.manual);
				intent.putExtra(DISCLAIMER, inUse.disclaimer);
				intent.putExtra("isUse", "isUse");
				UiUtils.startActivity(getActivity(), intent);
			}
		};
		adapter.setCallBack(callBack);
	}

	private void showNoDataHint() {
		// The empty hint is shown only while the fragment is attached, since getString needs a
		// context. A non-empty list hides the hint layout.
		if (inUseList != null && inUseList.size() <= 0) {
			if (isAdded()) {
				showNoDatasHint(getString(R.string.list_no_data));
			}
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	public static final String DISCLAIMER = "disclaimer";
	public static final String MANUAL = "manual";
	public static final String VALIDDAYS = "validDays";

	private void showDialog(Context context, final String message, final String couponId) {

		final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
		builder.show();

		// The dialog is shown before its content is replaced, because the buttons and text only
		// exist after setContentView. That is why the findViewById calls come after it.
		builder.getWindow().setContentView(R.layout.alert_common_dialog);
		final Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
		btnSure.setText(context.getString(R.string.tab_user_set_type_yes)); // 自定义按钮文字
		final Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
		btnCancel.setText(context.getString(R.string.tab_user_set_type_no)); // 自定义按钮文字
		final TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		tv1.setText(message); // 自定义提示文字
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				requestNetworkDel(true, couponId);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		// With cancel disabled, the dialog closes only through its two buttons.
		builder.setCancelable(false);

	}
}
