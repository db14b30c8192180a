/*
 * Shows the server's list of coupons requested with status "2", and lets the user delete one after
 * a confirm dialog, open its detail screen, or start a new card from it. Each list or delete
 * request posts through requestHttpPost, and both replies return to onHttpSuccess, which branches
 * on the ProtocolType. A list reply merges into inUseList, sets the footer and pull-up state,
 * sends the count to ShopCardsActivity's handler and rebuilds the adapter. A successful delete
 * sends a fresh list request. The footer view in mView is inflated in onResume, and requestRefresh
 * and addFooterView act on that instance.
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
import com.veltanex.nanyang.merchants.activity.EditOrAgainCardActivity;
import com.veltanex.nanyang.merchants.activity.ShopCardsActivity;
import com.veltanex.nanyang.merchants.adapter.OverdueAdapter;
import com.veltanex.nanyang.merchants.adapter.OverdueAdapter.CallBack;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.InUse;
import com.veltanex.nanyang.merchants.network.response.InUseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过期卡
 */
public class OverdueFragment extends BaseRefreshListFragment {
	/**
	 * Holds every row shown so far. It is cleared only when a reply arrives while currentPage is
	 * 1, and its size is the count sent to ShopCardsActivity.
	 */
	private List<InUse> inUseList = new ArrayList<InUse>();
	/**
	 * The "no more" footer. Each onResume replaces it with a newly inflated view, so later
	 * removals act on the newest instance only.
	 */
	private View mView;

	@Override
	public void onResume() {
		super.onResume();
		// Returns while detached, because the request and the inflation below both need the host
		// activity.
		if (!isAdded() || getActivity() == null)
			return;
		requestNetwork(true);
		if (getActivity() != null) {
			mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
			TextView ts = (TextView) mView.findViewById(R.id.foot_text);
			ts.setText("没有更多了！");
		}
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		 // Selecting this tab reloads the list with the progress indicator shown.
		 requestNetwork(true);
	}

	@Override
	protected void requestRefresh() {
		// The footer is removed first, so the refreshed list starts without it. Resetting
		// currentPage to 1 makes onHttpSuccess clear inUseList before it adds the reply.
		listView.removeFooterView(mView);
		currentPage = 1;
		requestNetwork(false);
	}

	/** 记录当前List的个数 */
	private void sendMessager(String string,int type) {
		// Sends nothing while the handler is null. Otherwise the text goes into the message's data
		// under "msg" and the type goes into arg1.
		if (ShopCardsActivity.mHandler != null) {
			Message localMessage = ShopCardsActivity.mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("msg", string);
			localMessage.setData(b);
			localMessage.arg1 = type;
			ShopCardsActivity.mHandler.sendMessage(localMessage);
		}
	}

	@Override
	protected void requestLoadMore() {
		// Because the page is above 1, onHttpSuccess appends the reply to inUseList instead of
		// replacing it.
		currentPage++;
		requestNetwork(false);
	}

	/** 请求网络 */
	private void requestNetwork(boolean progress) {
		Map<String, String> requestParams = new HashMap<String, String>();
		// Lists are requested with status "2", the same value that deletes send.
		requestParams.put("status", "2");
		requestHttpPost(ProtocolType.GETCOUPONSLIST, requestParams, InUseEntity.class);
		// The flag decides whether a progress indicator is shown. Refresh and load-more pass
		// false; resume, tab selection and reload after a delete pass true.
		setProgressShown(progress);
	}

	/** 请求删除 网络 */
	private void requestNetworkDel(boolean progress, String id) {
		Map<String, String> requestParams = new HashMap<String, String>();
		// The id is the one the adapter's delete callback passed through the confirm dialog.
		requestParams.put("couponId", id);
		requestParams.put("status", "2");
		requestHttpPost(ProtocolType.DELCOUPONS, requestParams, InUseEntity.class);
		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);
		// Replies that arrive after the fragment detaches are ignored.
		if (!isAdded() || getActivity() == null)
			return;

		// 请求列表请求结果
		if (urlType == ProtocolType.GETCOUPONSLIST) {
			InUseEntity entity = (InUseEntity) responseObj;

			if (entity.success == 1) {
				// Takes the list size from before the append. For example, 10 rows plus a page of
				// 5 gives lastIndex 10, so the list scrolls to the first new row. On page 1 the
				// list was just cleared, so this stays 0 and the position is left alone.
				int lastIndex = 0;
				if (entity.result != null) {

					if (currentPage == 1) {
						inUseList.clear();
					}
					lastIndex = inUseList.size();
					inUseList.addAll(entity.result);
					// A short page, for example 4 results when pageSize is 10, gets the footer. An
					// empty page gets no footer.
					if (entity.result.size() < pageSize) {

						if (entity.result.size() > 0) {
							addFooterView();
						}
						pullFromEndEnable(false);

					} else {
						addFooterView();
						pullFromEndEnable(false);
					}

				}

				// Reports the count in brackets with type 1; for example, 7 rows sends "(7)". This
				// happens even when result is null.
				sendMessager("(" + inUseList.size() + ")",1);
				// A new adapter is built over the whole list on each reply.
				refreshListView(inUseList);

				if (lastIndex > 0) {
					setListSelection(lastIndex);
				}
			} else {

				if (getActivity() == null || !isAdded()) {
					return;
				}
				// Any success code other than 1 goes to UiUtils.updateAndLogin together with the
				// server message.
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
		// 请求删除的请求结果
		if (urlType == ProtocolType.DELCOUPONS) {
			InUseEntity entity = (InUseEntity) responseObj;
			if (entity.success == 1) {
				UiUtils.showCrouton(getActivity(), entity.message);
				// After a delete succeeds, the list is requested again with the progress indicator
				// shown.
				requestNetwork(true);
			} else {

				if (getActivity() == null || !isAdded()) {
					return;
				}
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());

			}
		}

	}

	private void addFooterView() {
		// Removing the footer first keeps the same view from being added twice. It is then added
		// only while the list has at most one footer view.
		listView.removeFooterView(mView);
		if (listView.getFooterViewsCount() <= 1)
			listView.addFooterView(mView);
	}

	@Override
	protected void onHttpFailure(int statusCode, Throwable error) {
		super.onHttpFailure(statusCode, error);
		// On failure, the no-data hint is shown if inUseList is empty and hidden otherwise.
		showNoDataHint();
	}

	private void refreshListView(List<InUse> result) {
		// The hint depends on inUseList, which is the same list onHttpSuccess passes in as result.
		showNoDataHint();
		OverdueAdapter adapter = new OverdueAdapter(getActivity(), R.layout.list_item_overdue, result);
		listView.setAdapter(adapter);

		CallBack callBack = new CallBack() {

			@Override
			public void delete(String id) {
				// A delete only asks for confirmation here. The request is sent from the dialog's
				// confirm button.
				showDialog(getActivity(), getActivity().getString(R.string.mycardbag_delete_message), id);

			}

			@Override
			public void layoutOnclick(InUse inUse) {
				Intent intent = new Intent(getActivity(), CardDetailActivity.class);
				intent.putExtra("status", inUse.status);
				intent.putExtra("startName", inUse.startName);
				intent.putExtra("decValue", inUse.decValue);
				intent.putExtra("enoughValue", inUse.enoughValue);
				intent.putExtra("validStartDate", inUse.validStartDate);
				intent.putExtra("validEndDate", inUse.validEndDate);
				// The coupon's amount goes under the key "pageNum", and couponCode goes under
				// "couponId".
				intent.putExtra("pageNum", inUse.amount);
				intent.putExtra("signNum", inUse.signNum);
				intent.putExtra("useNum", inUse.useNum);
				intent.putExtra("couponId", inUse.couponCode);
				intent.putExtra("couponType", inUse.couponType);
				intent.putExtra("validDays", inUse.validDays);
				intent.putExtra("manual", inUse.manual);
				intent.putExtra("disclaimer", inUse.disclaimer);
				UiUtils.startActivity(getActivity(), intent);
			}

			@Override
			public void againOnclick(InUse inUse) {
				Intent i = new Intent(getActivity(), EditOrAgainCardActivity.class);
				i.putExtra("cardName", inUse.startName);
				// Joins enoughValue and decValue with a comma; for example, 100 and 20 give
				// "100,20".
				i.putExtra("edu", inUse.enoughValue + "," + inUse.decValue);
				i.putExtra("num", inUse.amount);
				i.putExtra("useDate", inUse.validDays);
				UiUtils.startActivity(getActivity(), i);
			}

		};
		adapter.setCallBack(callBack);
	}

	private void showNoDataHint() {
		// An empty list shows the hint only while attached, because getString needs the fragment
		// to be attached.
		if (inUseList != null && inUseList.size() <= 0) {
			if (isAdded()) {
				showNoDatasHint(getString(R.string.list_no_data));
			}
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	private void showDialog(Context context, String message, final String id) {
		final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
		// The dialog is shown before its window's content view is set. That is why the button and
		// text lookups come after show().
		builder.show();
		builder.getWindow().setContentView(R.layout.alert_common_dialog);
		final Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
		btnSure.setText(context.getString(R.string.tab_user_set_type_yes));
		final Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
		btnCancel.setText(context.getString(R.string.tab_user_set_type_no));
		TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		tv1.setText(message);

		btnSure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				requestNetworkDel(true, id);
			}
		});

		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();

			}
		});

		// With cancelable set to false, the back key and outside taps do not close the dialog, so
		// only the two buttons dismiss it.
		builder.setCancelable(false);
	}

}
