/*
 * Binds delivery orders to list rows and sets up each row's action button from the order status
 * and from whether the order's senderId equals the user ID stored in preferences. For the current
 * user, an assigned order opens a confirmation dialog that passes the order ID to the registered
 * onStartDeliver callback. A sending order opens a popup that posts the typed receive code to
 * FINISH_ORDER and, on success, posts a refresh event on EventBus. Cancelled and finished orders
 * open the order detail screen, and every row gets a goods link that opens a popup of that order's
 * goods.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.OrderDetailActivity;
import com.veltanex.nanyang.merchants.activity.UserShyBingCust;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;
import com.veltanex.nanyang.merchants.network.response.SendListEntity;
import com.veltanex.nanyang.merchants.network.response.StoreInfo;
import com.veltanex.nanyang.merchants.pop.GoodsDeliverPopupWindow;
import com.veltanex.nanyang.merchants.pop.InputDeliverCodePopupWindow;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * bindView casts each item to SendListEntity.ResultBean.SendEntity, so the list passed in must
 * hold that type.
 */
public class DeliverAllListAdapter<T> extends BaseCommonAdapter<T> {

	/**
	 * The same list given to the base adapter; bindView reads each row from it by position.
	 */
	private List<T> result;
	private Context mContext;
	/**
	 * Holds the receive-code popup created most recently, replaced on each click. Its cancel and
	 * confirm handlers read this field rather than a local, so they act on that latest popup.
	 */
	public InputDeliverCodePopupWindow popWindowCode;
	private String mDate;
	/**
	 * Set through setOnStartDeliverCallback, and it must be set before a start-delivery
	 * confirmation is tapped, since the confirm handler calls it directly.
	 */
	private onStartDeliver listener;

	public DeliverAllListAdapter(Context context, int layoutId, List<T> mData) {
		super(context, layoutId, mData);
	}

	public DeliverAllListAdapter(Context context, List<T> mData) {
		// Uses the default row layout and keeps the list and context that bindView needs.
		super(context, R.layout.deliver_all_list_item, mData);
		this.result = mData;
		this.mContext = context;
	}

	@Override
	protected Object createViewHolder(View view, Object bean) {
		ViewHolder mHolder = new ViewHolder();
		mHolder.tvRecieverName = (TextView) view
				.findViewById(R.id.tv_reciever_name);
		mHolder.tvRecieverPhone = (TextView) view
				.findViewById(R.id.tv_reciever_phone);
		mHolder.tvRecieverAddr = (TextView) view
				.findViewById(R.id.tv_reciever_addr);
		mHolder.tvDeliveryNo = (TextView) view
				.findViewById(R.id.tv_deliver_no);
		mHolder.tvDeliverGoodsPop = (TextView) view
				.findViewById(R.id.tv_deliver_goods_pop);
		mHolder.tvDeliverAction = (TextView) view
				.findViewById(R.id.tv_deliver_action);
		mHolder.tvDeliveryStatus = (TextView) view
				.findViewById(R.id.tv_order_status);
		return mHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView) {

		// Fields are read straight from the entity, so a null name, phone or address shows as the
		// text "null" after its label.
		final SendListEntity.ResultBean.SendEntity deliverEntity = (SendListEntity.ResultBean.SendEntity) result.get(position);

		ViewHolder mHolder = (ViewHolder) holder;
		mHolder.tvDeliverGoodsPop.setVisibility(View.VISIBLE);
		mHolder.tvDeliverGoodsPop
				.setOnClickListener(new ShowGoodsPopClickListener(deliverEntity.goodsList));
		mHolder.tvRecieverName.setText("收件人：" + deliverEntity.postName);
		mHolder.tvRecieverPhone.setText("联系电话：" + deliverEntity.postPhone);
		mHolder.tvRecieverAddr.setText("收货地址：" + deliverEntity.postAddress);
		mHolder.tvDeliveryNo.setText(deliverEntity.orderNo);

		// Assigned orders are actionable only for the sender they were assigned to. When no user
		// ID is stored, the default "username_null" is compared against senderId instead.
		if ("ASSIGN".equals(deliverEntity.orderStatus)) {
			if (PreferenceSettings.getSettingString(mContext,
					PreferenceSettings.SettingsField.USER_ID, "username_null").equals(
					deliverEntity.senderId)) {
				mHolder.tvDeliveryStatus.setText("等待配送");
				mHolder.tvDeliverAction.setText("开始配送");
				mHolder.tvDeliverAction.setTextColor(Color.parseColor("#FFFFFF"));
				mHolder.tvDeliverAction
						.setBackgroundResource(R.drawable.order_action_begin_deliver);
				mHolder.tvDeliverAction
						.setOnClickListener(new StartDeliverClickListener(
								deliverEntity.orderId));
				mHolder.tvDeliverGoodsPop.setVisibility(View.VISIBLE);
			} else {
				mHolder.tvDeliveryStatus.setText("已取消指派");
				mHolder.tvDeliverAction.setText("开始配送");
				mHolder.tvDeliverAction.setTextColor(Color.parseColor("#FFFFFF"));
				mHolder.tvDeliverAction
						.setBackgroundResource(R.drawable.order_action_begin_deliver_unable);
				// Clearing the listener makes the button inert even if an earlier binding of this
				// view attached one.
				mHolder.tvDeliverAction.setOnClickListener(null);
				mHolder.tvDeliverGoodsPop.setVisibility(View.VISIBLE);
			}
		} else if ("SENDING".equals(deliverEntity.orderStatus)) {
			Log.i("jijijijiji", deliverEntity.orderNo+"------"+PreferenceSettings.getSettingString(mContext,
					PreferenceSettings.SettingsField.USER_ID, "username_null")+"====="+deliverEntity.senderId);
			if (PreferenceSettings.getSettingString(mContext,
					PreferenceSettings.SettingsField.USER_ID, "username_null").equals(
					deliverEntity.senderId)) {
				mHolder.tvDeliveryStatus.setText("等待收货");
				mHolder.tvDeliverAction.setText("确认收货");
				mHolder.tvDeliverAction.setTextColor(Color.parseColor("#FFFFFF"));
				mHolder.tvDeliverAction
						.setBackgroundResource(R.drawable.order_action_confirm_receive);
				mHolder.tvDeliverAction
						.setOnClickListener(new InputDeliverCodePopClickListener(
								deliverEntity.orderId));
				mHolder.tvDeliverGoodsPop.setVisibility(View.VISIBLE);
			} else {
				mHolder.tvDeliveryStatus.setText("已取消指派");
				mHolder.tvDeliverAction.setText("开始配送");
				mHolder.tvDeliverAction.setTextColor(Color.parseColor("#FFFFFF"));
				mHolder.tvDeliverAction
						.setBackgroundResource(R.drawable.order_action_begin_deliver_unable);
				mHolder.tvDeliverAction.setOnClickListener(null);
				mHolder.tvDeliverGoodsPop.setVisibility(View.VISIBLE);
			}
		} else if ("CANCEL".equals(deliverEntity.orderStatus)) {
			mHolder.tvDeliveryStatus.setText("订单取消");
			mHolder.tvDeliverGoodsPop.setVisibility(View.INVISIBLE);
			mHolder.tvDeliverAction.setText("配送详情");
			mHolder.tvDeliverAction.setTextColor(Color.parseColor("#111111"));
			mHolder.tvDeliverAction
					.setBackgroundResource(R.drawable.order_goods_sheet_bt_bg);
			mHolder.tvDeliverAction
					.setOnClickListener(new ToOrderDetailClickListener(
							mContext, deliverEntity.orderId,
							deliverEntity.orderStatus));
		} else if ("FINSHED".equals(deliverEntity.orderStatus)) {
			mHolder.tvDeliveryStatus.setText("订单完成");
			mHolder.tvDeliverGoodsPop.setVisibility(View.INVISIBLE);
			mHolder.tvDeliverAction.setText("配送详情");
			mHolder.tvDeliverAction.setTextColor(Color.parseColor("#111111"));
			mHolder.tvDeliverAction
					.setBackgroundResource(R.drawable.order_goods_sheet_bt_bg);
			mHolder.tvDeliverAction
					.setOnClickListener(new ToOrderDetailClickListener(
							mContext, deliverEntity.orderId,
							deliverEntity.orderStatus));
		}
	}

	public class ViewHolder {
		public TextView tvRecieverName;
		public TextView tvRecieverPhone;
		public TextView tvRecieverAddr;
		public TextView tvDeliveryNo;
		public TextView tvDeliverGoodsPop;
		public TextView tvDeliverAction;
		public TextView tvDeliveryStatus;
	}

	/**
	 * Stores the callback used by the start-delivery confirm button; the latest call replaces any
	 * earlier one.
	 */
	public void setOnStartDeliverCallback(onStartDeliver listener) {
		this.listener = listener;
	}

	/**
	 * btn is the confirm button inside the dialog, not the row's action view.
	 */
	public interface onStartDeliver {
		public void startDeliverCallBack(String orderId, View btn);
	}

	/**
	 * Opens a centred popup listing the goods of one order, captured when the row was bound.
	 */
	private class ShowGoodsPopClickListener implements View.OnClickListener {

		private List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList;
		private GoodsDeliverPopupWindow popWindow;

		public ShowGoodsPopClickListener(List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList) {
			this.goodsList = goodsList;
		}

		@Override
		public void onClick(View v) {
			// A new popup is built on each click; its close handler dismisses the field, which by
			// then refers to this newly built popup.
			popWindow = new GoodsDeliverPopupWindow(mContext,
					new View.OnClickListener() {
						public void onClick(View v) {
							popWindow.dismiss();
						}
					}, goodsList);
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Asks for a receive code for one order and submits it to finish the order.
	 */
	private class InputDeliverCodePopClickListener implements
			View.OnClickListener {

		private String orderId;

		public InputDeliverCodePopClickListener(String orderid) {
			this.orderId = orderid;
		}

		@Override
		public void onClick(View v) {
			// Ignores rapid repeat taps so that only one popup and request start.
			if (UiUtils.isFastDoubleClick()) {
				return;
			}
			popWindowCode = new InputDeliverCodePopupWindow(mContext,
					new View.OnClickListener() {// 取消
						public void onClick(View v) {
							popWindowCode.dismiss();
						}
					}, new View.OnClickListener() {// 确定
						public void onClick(View v) {

							// An empty code keeps the popup open and shows a prompt instead of
							// sending a request.
							if (TextUtils.isEmpty(popWindowCode.getEtStr())) {
								UiUtils.showCrouton(mContext, "请输入收货码");
							} else {
								// The popup is dismissed first, and the code is then read back
								// from it for the request parameters.
								popWindowCode.dismiss();
								// 提交收货码，完成订单
								Map<String, String> reqParams = new HashMap<String, String>();
								reqParams.put("orderId", orderId);
								reqParams
										.put("receiveCode", popWindowCode.getEtStr());
								try {
									AsyncHttpWraper
											.requestHttpPost(
													Protocol.ProtocolType.FINISH_ORDER,
													reqParams,
													new TextHttpResponseHandler() {
														@Override
														public void onSuccess(
																int statusCode,
																Header[] headers,
																String responseString) {
															super.onSuccess(
																	statusCode,
																	headers,
																	responseString);
															// success 1 means the order is finished, -5 means no
															// shop is bound, and any other value is treated as a
															// wrong code; a server message replaces the default
															// text when present.
															Gson gson = new Gson();
															StoreInfo entity = gson
																	.fromJson(
																			responseString,
																			StoreInfo.class);
															if (entity.success == 1) {
																UiUtils.showCrouton(
																		mContext,
																		TextUtils
																				.isEmpty(entity.message) ? "配送完成"
																				: entity.message);
																//更新界面
																EventBus
																.getDefault()
																.post("DeliverAllFragment_refresh");
															} else if (entity.success == -5) {
																// Offers to open the shop-binding screen. The right
																// button starts UserShyBingCust with TYPE 1001, and
																// the left button does nothing.
																UiUtils.showDialogTwoBtnCallBack(
																		mContext,
																		"您还没有绑定店铺，请前往绑定店铺",
																		"去绑定", "取消");
																UiUtils.UiUtilsTwoBtnCallback uiUtilsTwoBtnCallback = new UiUtils.UiUtilsTwoBtnCallback() {
																	@Override
																	public void leftClickListener() {
																	}

																	@Override
																	public void rightClickListener() {
																		Intent intent = new Intent(
																				mContext,
																				UserShyBingCust.class);
																		intent.putExtra(
																				UserShyBingCust.TYPE,
																				1001);
																		mContext.startActivity(intent);
																	}
																};
																// The button callback is registered through a static
																// setter after the dialog is shown.
																UiUtils.setCallback(uiUtilsTwoBtnCallback);
															} else {
																UiUtils.showCrouton(
																		mContext,
																		TextUtils
																				.isEmpty(entity.message) ? "收货码错误"
																				: entity.message);
															}
														}
													});
								} catch (Exception e) {
									// Catches only exceptions thrown while sending the request,
									// not failures reported later by the response handler.
									UiUtils.showCrouton(mContext, "网络错误");
									e.printStackTrace();
								}
							}
						}
					});
			if (!popWindowCode.isShowing()) {
				popWindowCode.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			// Tags the popup with the order it was opened for.
			popWindowCode.setTag(orderId);
		}
	}

	/**
	 * Confirms with a dialog before handing the order ID to the registered onStartDeliver
	 * callback.
	 */
	private class StartDeliverClickListener implements View.OnClickListener {

		private String orderId;

		public StartDeliverClickListener(String orderId) {
			this.orderId = orderId;
		}

		@Override
		public void onClick(View v) {
			final AlertDialog builder = new AlertDialog.Builder(
					new ContextThemeWrapper(mContext, R.style.Theme_Transparent))
					.create();
			// The dialog must be shown before its content view is replaced, because AlertDialog
			// installs its own layout when first shown. The findViewById calls below would fail to
			// find the custom buttons if the order were reversed.
			builder.show();
			builder.setCancelable(true);
			builder.setCanceledOnTouchOutside(true);
			builder.getWindow().setContentView(
					R.layout.alert_common_dialog_with_title);
			Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
			btnSure.setText("确定");
			Button btnCancle = (Button) builder.findViewById(R.id.btn_cancel);
			btnCancle.setText("取消");
			TextView title = (TextView) builder.findViewById(R.id.txt_show);
			title.setText("确定开始配送？");
			TextView content = (TextView) builder
					.findViewById(R.id.tv_dialog_content);
			content.setText("顾客端订单状态将变为配送中");
			// The explanatory text is set but hidden, so only the title question appears.
			content.setVisibility(View.GONE);
			btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The callback runs before the dialog closes and receives this confirm button
					// as btn.
					listener.startDeliverCallBack(orderId, v);
					builder.dismiss();
				}
			});
			btnCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});

		}
	}

	/**
	 * 跳转到订单详情
	 */
	public class ToOrderDetailClickListener implements View.OnClickListener {

		private Context context;
		private String id;
		private String type;

		/**
		 * type carries the order status string, passed on so the detail screen can tell cancelled
		 * from finished orders.
		 */
		public ToOrderDetailClickListener(Context context, String Id,
				String type) {
			this.context = context;
			this.id = Id;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// OrderDetailActivity reads the order ID from the "ORDER_ID" extra and the status from
			// the "type" extra.
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("ORDER_ID", id);
			intent.putExtra("type", type);
			context.startActivity(intent);
		}
	}
}
