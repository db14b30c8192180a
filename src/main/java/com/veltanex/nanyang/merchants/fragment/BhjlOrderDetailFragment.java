/*
 * Shows the detail of one restock record. When the view is created it posts GETEXTRAGOODS with the
 * id from the host activity's intent, then fills a header (contact, order info and a three-step
 * status bar), a product list and a footer total. The submit button posts VERIFYGOODS with the
 * same id. Both replies arrive in onHttpSuccess, which branches on protocol type and passes
 * non-success codes to UiUtils.updateAndLogin. The modal dialog's button reopens this screen in a
 * new GeneralSubActivity and finishes the current one, unless the intent's MESSAGE extra equals
 * the submit_message string; in that case the button only dismisses the dialog.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.adapter.BuHuoJiLuDetailListViewAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.JinJiBuHuoDetailEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

public class BhjlOrderDetailFragment extends BaseHttpFragment {

	private LinearLayout statusLayout;
	private LinearLayout cancelStatusLayout;
	private ImageView statusOneImg, statusTwoImg, statusEndImg;
	private View statusOneLine, statusTwoLineLeft, statusTwoLineRight, statusEndLineLeft;
	private TextView statusOneTv, statusTwoTv, statusEndTv;
	private TextView nameTv, phoneTv, addressTv, orderIdTv, orderTimeTv, orderStatusTv, orderPhoneTv,
		orderOverTImeOrCancel, orderOverTImeOrCancelTv, bhsyTv, yhsjTv, bcsmTv, allPrice;
	private LinearLayout orderPhoneLayout,orderOverTImeOrCancelLayout;
	private ListView listView;
	private TextView submit;
	private View viewHead, viewFoot;
	/**
	 * Intent extra key for the record id. Both requests read it, and it is passed on again when
	 * the screen is reopened from the dialog.
	 */
	public static final String ID = "id";
	// 显示对话框的tag
	public static final String MESSAGE = "message";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bhjl_detail, null);
		// Header and footer are inflated on their own and stay outside the view hierarchy until
		// they are added to listView after the data arrives. That is why initView looks up their
		// children directly.
		viewHead = inflater.inflate(R.layout.fragment_bhjl_detail_listview_head, null);
		viewFoot = inflater.inflate(R.layout.fragment_bhjl_detail_listview_foot, null);
		listView = (ListView) view.findViewById(R.id.fragment_bhjl_detail_lv);
		submit = (TextView) view.findViewById(R.id.fragment_bhjl_detail_submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// submitRequestNetwork reads getActivity().getIntent(), so the fragment must be
				// attached before the click does anything.
				if (isAdded() && getActivity() != null) {
					submitRequestNetwork();
				}
			}
		});
		initView();
		return view;
	}

	private void initView() {
		statusLayout = (LinearLayout) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_layout);
		cancelStatusLayout = (LinearLayout) viewHead.findViewById(R.id.fragment_bhjl_detail_lv_head_cancel_layout);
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
		allPrice = (TextView) viewFoot.findViewById(R.id.fragment_bhjl_detail_lv_foot_allprice);
		// The detail request is sent from inside onCreateView, through initView. It needs an
		// attached activity because the id comes from the activity's intent.
		if (isAdded() && getActivity() != null) {
			requestNetwork();
		}
	}

	@Override
	protected void getDataFromServer() {
	}

	// 获取列表数据
	private void requestNetwork() {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The id is read from the host activity's intent under ID, not from fragment arguments.
		requestParams.put("extraGoodsId", getActivity().getIntent().getStringExtra(ID));
		requestHttpPost(ProtocolType.GETEXTRAGOODS, requestParams, JinJiBuHuoDetailEntity.class);
		setProgressShown(true);
	}

	// 提交
	private void submitRequestNetwork() {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("extraGoodsId", getActivity().getIntent().getStringExtra(ID));
		// Sends the same id as the detail request, but under VERIFYGOODS. The reply is handled in
		// the VERIFYGOODS branch of onHttpSuccess.
		requestHttpPost(ProtocolType.VERIFYGOODS, requestParams, JinJiBuHuoDetailEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(ProtocolType type, Object o, String str) {
		super.onHttpSuccess(type, o, str);
		if (type == ProtocolType.GETEXTRAGOODS) {
			final JinJiBuHuoDetailEntity entity = (JinJiBuHuoDetailEntity) o;
			if (entity.success == 1) {
				if (entity.result != null) {
					nameTv.setText(getString(R.string.activity_jinjibuhuo_name) + entity.result.personName);
					phoneTv.setText("" + entity.result.personPhone);
					addressTv.setText(getString(R.string.activity_jinjibuhuo_address) + entity.result.address);
					orderIdTv.setText(getString(R.string.activity_jjbh_total_detail_orderid) + entity.result.orderCode);
					orderTimeTv
							.setText(getString(R.string.activity_jjbh_total_detail_ordertime) + entity.result.createTime);
					// orderStatus is a string compared with "0" to "3". TextUtils.equals returns
					// false for null, so a missing or unknown status leaves the status views as
					// the layout defines them. Status 0 keeps only the first step highlighted and
					// shows the service phone.
					if (TextUtils.equals(entity.result.orderStatus, 0 + "")) {
						orderPhoneTv.setText("" + entity.result.servicePhone);
						statusLayout.setVisibility(View.VISIBLE);
						cancelStatusLayout.setVisibility(View.GONE);
						orderStatusTv.setText(getString(R.string.activity_jjbh_total_detail_orderstatus0));
					}
					// Status 1 turns step two red and is the only branch that makes the submit
					// button visible.
					if (TextUtils.equals(entity.result.orderStatus, 1 + "")) {// 待收货
						orderPhoneTv.setText("" + entity.result.servicePhone);
						statusLayout.setVisibility(View.VISIBLE);
						cancelStatusLayout.setVisibility(View.GONE);
						statusTwoLineLeft
								.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						statusTwoImg.setImageResource(R.drawable.two2);
						statusTwoLineRight
								.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						statusTwoTv.setTextColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						orderStatusTv.setText(getString(R.string.activity_jjbh_total_detail_orderstatus1));
						submit.setVisibility(View.VISIBLE);
					}
					// Status 2 turns both step two and the end step red. It replaces the phone row
					// with the finish-time row and hides submit. The status label ends on
					// orderstatus2 because that text is set last.
					if (TextUtils.equals(entity.result.orderStatus, 2 + "")) {
						orderPhoneLayout.setVisibility(View.GONE);	
						orderOverTImeOrCancelLayout.setVisibility(View.VISIBLE);
						orderOverTImeOrCancel.setText(getString(R.string.activity_jjbh_total_detail_orderstatus_over));
						orderOverTImeOrCancelTv.setText(entity.result.finishTime);
						statusLayout.setVisibility(View.VISIBLE);
						cancelStatusLayout.setVisibility(View.GONE);
						submit.setVisibility(View.GONE);
						statusTwoLineLeft
								.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						statusTwoImg.setImageResource(R.drawable.two2);
						statusTwoLineRight
								.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						statusTwoTv.setTextColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						orderStatusTv.setText(getString(R.string.activity_jjbh_total_detail_orderstatus1));

						statusEndLineLeft
								.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						statusEndImg.setImageResource(R.drawable.wanc2);
						statusEndTv.setTextColor(getActivity().getResources().getColor(R.color.activity_jjbh_lv_head_status_line_red));
						orderStatusTv.setText(getString(R.string.activity_jjbh_total_detail_orderstatus2));
					}
					// Status 3 hides the step bar and shows the cancel layout instead. The
					// time/cancel row shows cancelRemark rather than a time.
					if (TextUtils.equals(entity.result.orderStatus, 3 + "")) {// 已取消
						orderPhoneLayout.setVisibility(View.GONE);	
						statusLayout.setVisibility(View.GONE);
						cancelStatusLayout.setVisibility(View.VISIBLE);
						orderStatusTv.setText(getString(R.string.activity_jjbh_total_detail_orderstatus3));
						orderOverTImeOrCancelLayout.setVisibility(View.VISIBLE);
						orderOverTImeOrCancel.setText(getString(R.string.activity_jjbh_total_detail_orderstatus_cancel));
						orderOverTImeOrCancelTv.setText(entity.result.cancelRemark);
					}
					// The listener captures this response's entity, so it dials the servicePhone
					// from this reply. It is attached for every status, even when the phone row is
					// hidden.
					orderPhoneTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UiUtils.call1(getActivity(), entity.result.servicePhone);
						}
					});
					bhsyTv.setText(getString(R.string.activity_jjbh_total_detail_bhsy) + entity.result.reasonName);
					yhsjTv.setText(getString(R.string.activity_jjbh_total_detail_yhsj) + entity.result.sendTime);
					bcsmTv.setText(getString(R.string.activity_jjbh_total_detail_bcsm) + entity.result.remark);
					// totalMoney is shown exactly as the server sent it, with no formatting.
					allPrice.setText(entity.result.totalMoney);
					BuHuoJiLuDetailListViewAdapter adapter = new BuHuoJiLuDetailListViewAdapter(getActivity(), R.layout.buhuojilu_listview_list_item,
							entity.result.productList);
					// Header and footer are added before setAdapter, which older Android releases
					// require for addHeaderView.
					listView.addHeaderView(viewHead);
					listView.addFooterView(viewFoot);
					listView.setAdapter(adapter);
					// A non-empty MESSAGE extra makes the dialog appear as soon as the details are
					// shown.
					if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra(MESSAGE))) {
						showDialog(getActivity(), getActivity().getIntent().getStringExtra(BhjlOrderDetailFragment.MESSAGE));
					}
				}
			} else {
				// getActivity is checked because updateAndLogin receives it as its context.
				if (getActivity() != null) {
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
				}
			}
		}
		if (type == ProtocolType.VERIFYGOODS) {
			// This local name hides the submit button field within this branch.
			final JinJiBuHuoDetailEntity submit = (JinJiBuHuoDetailEntity) o;
			if (submit.success == 1) {
				// A successful verification shows the server's message. The dialog button then
				// reopens the screen, which fetches the record again.
				showDialog(getActivity(), submit.message);
			} else {
				if (getActivity() != null) {
					UiUtils.updateAndLogin(submit.success, submit.message, getActivity());
				}
			}
		}
	}

	// 对话框
	private void showDialog(final Context context, String message) {
		// show() runs first so the custom layout set on the window afterwards replaces
		// AlertDialog's own content. Set before show(), it would be overwritten when the dialog is
		// created. The findViewById lookups below then search that custom layout.
		final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
		builder.show();
		builder.getWindow().setContentView(R.layout.jinjibuhuo_submit_dialog);
		Button btn1 = (Button) builder.findViewById(R.id.btn_back);
		btn1.setText(getString(R.string.activity_jjbh_total_detail_submit));
		btn1.setVisibility(View.VISIBLE);
		TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		tv1.setText(message);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				// Unless MESSAGE equals the submit_message string, the button opens a new
				// GeneralSubActivity with a title, the same id and this class name under
				// key_class. It then finishes the current activity so the old copy is not left
				// behind it.
				if (!TextUtils.equals(getActivity().getIntent().getStringExtra(MESSAGE), getActivity().getString(R.string.activity_jjbh_total_detail_submit_message))) {
					final Intent intent = new Intent(context, GeneralSubActivity.class);
					intent.putExtra("key_title", context.getResources().getString(R.string.fragment_bhjl_order_detail));
					intent.putExtra(ID, getActivity().getIntent().getStringExtra(ID));
					intent.putExtra("key_class", BhjlOrderDetailFragment.class.getName());
					UiUtils.startActivity((Activity) context, intent);
					getActivity().finish();
				}
			}
		});
		btn1.setEnabled(true);
		// Back presses and outside touches do not close the dialog; only the button does.
		builder.setCancelable(false);
	}
}
