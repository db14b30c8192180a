/*
 * Shows a stock screen in two modes: a current-stock list, and an in-storage tally over a chosen
 * day, week or month, filtered by order type and listed per specification or per order. The radio
 * buttons set the mode flags. Refreshes, EventBus string events and picker callbacks all end in
 * requestList or requestInTallyList, which post through requestHttpPost. onHttpSuccess then
 * dispatches on the protocol type to fill the lists and rebuild the list adapter. The tally range
 * is parsed back out of dateSelectText, so each mode handler writes that text before it requests.
 * A dialog also offers the latest unprocessed network order for storing.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GetNetOrderListActivity;
import com.veltanex.nanyang.merchants.activity.LatelyNetOrderListActivity;
import com.veltanex.nanyang.merchants.activity.OrderStorageActivity;
import com.veltanex.nanyang.merchants.adapter.StockAdapter;
import com.veltanex.nanyang.merchants.adapter.StockCurrentAdapter;
import com.veltanex.nanyang.merchants.adapter.StockOrdersAdapter;
import com.veltanex.nanyang.merchants.adapter.WeekAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.DateSelectType;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.NetOrderCountEntity;
import com.veltanex.nanyang.merchants.network.response.OrderCacheSaleMainDetail;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.tools.WeekUtil;
import com.lvfq.pickerview.MyTimePickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StockFragment extends BaseRefreshListFragment implements View.OnClickListener{

	/**
	 * Tapping it opens OrderStorageActivity. The week and month tally modes hide it.
	 */
	private TextView ruKuText;
	/**
	 * Summary line, written by setView after a current-stock response and by setText after a tally
	 * response.
	 */
	private TextView zongshuText;
	private TextView shouRuText;
	/**
	 * Tally rows per specification. When page is 1 the list is cleared before a response's rows
	 * are added.
	 */
	private List<NetOrderCountEntity.NetOrderCount.Specifications> specificationsList = new ArrayList<>();
	/**
	 * Banner for unprocessed network orders. It is shown only when the count is above zero, and
	 * every tally button hides it.
	 */
	private RelativeLayout orderCountLayout;
	private View view;
	private LinearLayout footLayout;
	private TextView untreatedOrderText;
	private TextView totalPriceText;
	private LinearLayout list_head_layout;
	private TextView dateSelectText;
	private TextView listTypeText;
	private TextView orderTypeText;
	private TextView orderTypeImg;
	private LinearLayout orderTypeLayout;
	private TextView dateSelectImg;
	private RadioButton dayText;
	private RadioButton dayText1;
	private RadioButton monthText;
	private RadioButton yearText;
	/**
	 * Captured once when the fragment is created. The year and month comparisons in the pickers
	 * use that moment, not the time of the click.
	 */
	Calendar now = Calendar.getInstance();
	private String[] name;
	private LinearLayout listTypeLayout;
	private TextView listTypeImg;
	private LinearLayout dateSelectLayout;
	private LinearLayout selectTypeLayout;
	private OrderTypePopFragment orderTypePopFragment;
	/**
	 * True in current-stock mode. requestRefresh and several events use it to choose between
	 * requestList and requestInTallyList.
	 */
	private boolean current = false;
	/**
	 * Set only by year_btn. In this mode dateSelectText holds a month label and range, which
	 * requestInTallyList parses.
	 */
	private boolean year = false;
	/**
	 * Set only by month_btn. In this mode dateSelectText holds a week label and range.
	 */
	private boolean month = false;
	/**
	 * Set only by day_btn1. In this mode the range is built from dateSelectType.getDay() rather
	 * than from the label text. day_btn does not clear it.
	 */
	private boolean day = false;
	private String startTime;
	private String endTime;
	/**
	 * Starts true, so the first onFragmentSelected asks for the latest unprocessed network order.
	 * The dialog's dismiss listener sets it false, and an "isShow" event sets it back to true.
	 */
	private boolean netDialog = true;
	/**
	 * Passed as the picker tag in month-range mode.
	 */
	public static final String KC_POSITION_MONTH = "kc_month";
	/**
	 * Used both as an EventBus string that reloads current stock and as the picker tag in day and
	 * week modes.
	 */
	public static final String KC_POSITION_DAY = "kc_day";
	public static final String NET_DIALOG_IS_SHOW = "isShow";
	/**
	 * Remembers whether the banner has orders to show, so day_btn can bring it back after a tally
	 * mode hid it.
	 */
	private boolean isShowNetView = false;
	/**
	 * Latest count and money for the banner, from either the EventBus message or the
	 * GET_NET_ORDER_COUNT response.
	 */
	private NetOrderCountEntity.NetOrderCount netOrderCount;
	/**
	 * Tally rows per order, filled from the same response as specificationsList and shown when the
	 * list type is not "按规格".
	 */
	private List<OrderCacheSaleMainDetail> cacheSaleDetailList = new ArrayList<>();
	private boolean isNeedCheckAndLoad = false;
	/**
	 * Written by WeekTask's background work and again by weekHandler on the main thread.
	 */
	ArrayList<WeekAdapter> weekList;
	/**
	 * Current-stock rows. Its size is shown as the type count by setView.
	 */
	private List<NetOrderCountEntity.CrrentStock> stockCrrents = new ArrayList<>();
	/**
	 * Result of the latest current-stock response. setView reads its totalPrice, so setView must
	 * run only after a response has set this.
	 */
	private NetOrderCountEntity.NetOrderCount stockCrrent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent. The root is also kept in the field view as the anchor for
		// showSpinWindow's popup.
		view = inflater.inflate(R.layout.fragment_stock, null);
		initPullRefreshListView(view);
		// Registers for both onEvent and onEventMainThread. onDestroy unregisters.
		EventBus.getDefault().register(this);
		setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initializeDateObj();
		// Loads current stock at once, because initView will start the screen in current-stock
		// mode.
		requestList(true);
		return view;

	}
	/**
	 * Shared by both wheel pickers in onClick. It is refilled before each picker opens, and the
	 * callbacks index into it, so a position always refers to the most recently opened list.
	 */
	public List<String> pickersList = new ArrayList<String>();

	/**
	 * Passes the week list to weekHandler inside a Bundle, so the field is assigned again from the
	 * handler's thread.
	 */
	private void sendMessager(ArrayList<WeekAdapter> weekList) {
		Message msg = weekHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putParcelableArrayList("weeklist",weekList);
		msg.setData(b);
		weekHandler.sendMessage(msg);
	}

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates the
	 * fragment. handleMessage only replaces weekList with the list from the Bundle.
	 */
	Handler weekHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			weekList = b.getParcelableArrayList("weeklist");
		}
	};

	/**
	 * Seeds dateSelectType with today's values. Today is a "yyyy-MM-dd" day. The week is a label
	 * plus "\nfirst~last" for the current week, and the month is "M月\n" plus the first of the
	 * month "~" today. The tally buttons later split these strings on "\n" and "~", so the formats
	 * must stay in step.
	 */
	private void initializeDateObj(){
		dateSelectType = new DateSelectType();
		dateSelectType.setDay(DateUtils.getDate1(System.currentTimeMillis()));
		String weekNum = String.valueOf(WeekUtil.getWeekOfYear(DateUtils.getStringToDateTime(DateUtils.getDate1(System.currentTimeMillis()))));
		dateSelectType.setToday(DateUtils.getDate1(System.currentTimeMillis()));
		dateSelectType.setThisMonth(DateUtils.getDateMonth(System.currentTimeMillis()));
		String firstDate = DateUtils.dateToString(WeekUtil.getFirstDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
		String lastDate = DateUtils.dateToString(WeekUtil.getLastDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
		// The week label comes from the week_num format string. The range comes from WeekUtil's
		// first and last day of the current week.
		dateSelectType.setWeek(String.format(getString(R.string.week_num),weekNum) + "\n" + firstDate + "~" + lastDate);
		String first = DateUtils.getfirstDate(DateUtils.getStringToDate(DateUtils.getDate1(System.currentTimeMillis())));
		// Kept apart from the week value so that month_btn and the week picker can compare a label
		// against it and add the this_week suffix.
		dateSelectType.setThisWeek(String.format(getString(R.string.week_num),weekNum));
		// Calendar.MONTH counts from 0, and both operands are ints, so the addition runs before
		// the string concatenation. For example, 2 + 1 gives "3月", not "21月".
		dateSelectType.setMonth(now.get(Calendar.MONTH) + 1 + "月\n" + first + "~" + DateUtils.getDate1(System.currentTimeMillis()));
		// An empty order type stands for all orders and is sent as-is in the orderType parameter.
		dateSelectType.setOrderType("");
		dateSelectType.setOrderTypeText("全部订单");
	}

	private DateSelectType dateSelectType;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();

	}
	/**
	 * Only requestRefresh assigns it, always to 1. Each response therefore clears its lists first,
	 * leaving offset at 0 so the list is not scrolled.
	 */
	private int page = 1;
	
	/**
	 * EventBus calls this on the main thread, so the banner views can be touched directly. Only
	 * messages whose getFrom() is "TabUserBookkeepFragment" are handled. A count of 0 or less only
	 * clears isShowNetView and leaves the banner's visibility as it was.
	 */
	public void onEventMainThread(EventMsg event) {

		if (TextUtils.equals("TabUserBookkeepFragment", event.getFrom())) {
			netOrderCount = event.getNetOrderCountMsg();
			if (netOrderCount != null) {
				if (Integer.valueOf(netOrderCount.count) > 0){
					isShowNetView = true;
					orderCountLayout.setVisibility(View.VISIBLE);
					untreatedOrderText.setText(String.format(getString(R.string.net_order_count), netOrderCount.count));
					totalPriceText.setText(String.format(getString(R.string.sum_price), netOrderCount.money));
				}else{
					isShowNetView = false;
				}
			}
		}
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		if (netDialog){
			requestNetOrderNoRecent(false);
		}
		requestRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("StockFragment","onResume");
	}

	@Override
	protected void requestRefresh() {
 		
		// 打开该界面刷新
		page = 1;

		if ((current)){
			requestList(true);
		}else {
			requestInTallyList(true);
		}

	}


	/**
	 * Runs from onViewCreated, so getView() is already the inflated layout. All the fields that
	 * the click and response handlers use are bound here.
	 */
	private void initView() {
		View view = getView();
		if (view != null) {
			// 初始化Views
			footLayout = (LinearLayout) view.findViewById(R.id.foot_layout);
			zongshuText = (TextView) view.findViewById(R.id.zongshou_text);
			shouRuText = (TextView) view.findViewById(R.id.shouru_text);
			ruKuText = (TextView) view.findViewById(R.id.ruku_text);
			untreatedOrderText = (TextView) view.findViewById(R.id.untreated_order_text);
			totalPriceText = (TextView) view.findViewById(R.id.total_price_text);
			list_head_layout = (LinearLayout) view.findViewById(R.id.list_head_layout);
			orderCountLayout = (RelativeLayout) view.findViewById(R.id.order_count_layout);
			selectTypeLayout = (LinearLayout) view.findViewById(R.id.select_type_layout);
			dateSelectLayout = (LinearLayout) view.findViewById(R.id.date_select_layout);
			listTypeLayout = (LinearLayout) view.findViewById(R.id.list_type_Layout);
			orderTypeLayout = (LinearLayout) view.findViewById(R.id.order_type_layout);

			dateSelectText = (TextView) view.findViewById(R.id.date_select_text);
			dateSelectImg = (TextView) view.findViewById(R.id.date_select_img);
			listTypeText = (TextView) view.findViewById(R.id.list_type_text);
			listTypeImg = (TextView) view.findViewById(R.id.list_type_img);
			orderTypeText = (TextView) view.findViewById(R.id.order_type_text);
			orderTypeImg = (TextView) view.findViewById(R.id.order_type_img);

			dayText = (RadioButton) view.findViewById(R.id.day_btn);
			dayText1 = (RadioButton) view.findViewById(R.id.day_btn1);
			monthText = (RadioButton) view.findViewById(R.id.month_btn);
			yearText = (RadioButton) view.findViewById(R.id.year_btn);

			// The date and type selectors belong only to the tally modes and start hidden,
			// matching the initial current-stock mode.
			selectTypeLayout.setVisibility(View.GONE);
			dateSelectText.setText(DateUtils.getDate1(System.currentTimeMillis()));
			// Checking the button here means current is set to true, which is the state
			// requestRefresh and onEvent rely on before any tap.
			dayText.setChecked(true);
			if(dayText.isChecked()){
				current = true;
			}

			dayText.setText(getString(R.string.stock_text));
			dayText1.setText(getString(R.string.day_stock_text));
			monthText.setText(getString(R.string.month_stock_text));
			yearText.setText(getString(R.string.year_stock_text));

			monthText.setOnClickListener(this);
			dayText.setOnClickListener(this);
			dayText1.setOnClickListener(this);
			yearText.setOnClickListener(this);
			ruKuText.setOnClickListener(this);
			orderTypeLayout.setOnClickListener(this);
			dateSelectLayout.setOnClickListener(this);
			listTypeLayout.setOnClickListener(this);
			selectTypeLayout.setOnClickListener(this);
			orderCountLayout.setOnClickListener(this);
		}

	}

    @SuppressLint("StringFormatMatches")
	private void setView() {
		// The type count here is the number of rows received, not a count from the server.
		zongshuText.setText(String.format(getString(R.string.typeCount),stockCrrents.size()) + String.format(getString(R.string.element_text),stockCrrent.totalPrice));
	}

	private void setText() {
		// Unlike setView, the type count here comes from the server's typeCount on the latest
		// tally result.
		zongshuText.setText(String.format(getString(R.string.typeCount),stock.typeCount) + "," + String.format(getString(R.string.element_text),stock.totalPrice));
	}

	private NetOrderCountEntity.NetOrderCount stock;

	/**
	 * Posts with no parameters. The result lands in the GET_NET_ORDER_COUNT branch of
	 * onHttpSuccess, which updates the banner.
	 */
	private void requestNetOrderCount(boolean progress) {
		HashMap<String, String> requestParams = new HashMap<>();
		requestHttpPost(Protocol.ProtocolType.GET_NET_ORDER_COUNT, requestParams, NetOrderCountEntity.class);
		setProgressShown(progress);
	}

	/**
	 * Posts with no parameters. progress only decides whether the spinner is shown while the call
	 * runs.
	 */
	private void requestList(boolean progress) {
		HashMap<String, String> requestParams = new HashMap<>();
		requestHttpPost(Protocol.ProtocolType.GET_CRRENT_STOCK, requestParams,NetOrderCountEntity.class);
		setProgressShown(progress);
	}

	/**
	 * The result lands in the GET_NET_ORDER_NO_RECENT branch, which opens showTwoDialog2 when
	 * success is 1.
	 */
	private void requestNetOrderNoRecent(boolean progress) {
		HashMap<String, String> requestParams = new HashMap<>();
		requestHttpPost(Protocol.ProtocolType.GET_NET_ORDER_NO_RECENT, requestParams, NetOrderCountEntity.class);
		setProgressShown(progress);
	}

	/**
	 * Sends the order id as "orderId". A success dismisses the dialog held in builder.
	 */
	private void requestNetOrderInStore(boolean progress,String id) {
		HashMap<String, String> requestParams = new HashMap<>();
		requestParams.put("orderId",id);
		requestHttpPost(Protocol.ProtocolType.NET_ORDER_IN_STORE, requestParams, BaseEntity.class);
		setProgressShown(progress);
	}

	/**
	 * Builds the start/end range from the stored day in day mode and by parsing dateSelectText
	 * otherwise, so it depends on the text formats the mode handlers write there: a
	 * "label\nfirst~last" pair in the week and month modes. The end time is always the day after the last day, which makes the
	 * range half-open.
	 */
	private void requestInTallyList(boolean progress) {
		// Month range. The start is the first day of the month containing the range's first date.
		// The end is the day after the last day of the month containing the range's last date.
		if (year){
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			String firstDay1 = monthDate[0];
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(firstDay1));
			endTime = DateUtils.getNextDate(DateUtils.getStringToDate(DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]))));
		}
		// Week range. Both ends come straight from the "first~last" part of the label, with the
		// end moved one day on.
		if (month){
			String[] weekNum = dateSelectText.getText().toString().split("\n");
			String[] date = weekNum[1].split("~");
			String nextDate = DateUtils.getNextDate(DateUtils.getStringToDate(date[1])) ;
			startTime = date[0];
			endTime = nextDate;
		}
		// The day is stored as "yyyy-MM-dd", so both ends get " 00:00:00" appended, covering
		// exactly that day. If none of the three flags is set, startTime and endTime keep their
		// previous values.
		if (day){
			startTime = dateSelectType.getDay() + " 00:00:00";
			endTime = DateUtils.getNextDate(DateUtils.getStringToDate(dateSelectType.getDay())) + " 00:00:00";
		}

		HashMap<String, String> requestParams = new HashMap<>();
		requestParams.put("startTime", startTime);
		requestParams.put("endTime", endTime);
		// The code set by the order-type picker, or "" for all orders.
		requestParams.put("orderType",dateSelectType.getOrderType());
		requestHttpPost(Protocol.ProtocolType.GET_IN_TALLY, requestParams, NetOrderCountEntity.class);
		setProgressShown(progress);
	}

	/**
	 * EventBus calls this on the posting thread for every String event, and each if checks one
	 * literal, so unknown strings do nothing. "kc_refresh" picks the request from dayText's
	 * checked state, while "save_data" and "account_change_tag" use current.
	 */
	public void onEvent(String event) {
		if (event.equals("kc_refresh")) {
			if (dayText.isChecked()){
				requestList(true);
			}else{
				requestInTallyList(true);
			}
		}

		if (event.equals(KC_POSITION_DAY)) {
			requestList(false);
		}

		if (event.equals("request_count")) {
			requestNetOrderCount(false);
		}

		if (event.equals("save_data")) {
			if (current) requestList(false); else requestInTallyList(false);
		}

		// The literal equals NET_DIALOG_IS_SHOW. Setting the flag lets the next onFragmentSelected
		// ask for the network-order dialog again.
		if (event.equals("isShow")) {
			netDialog = true;
		}

		if (event.equals("account_change_tag")) {
			if (current) requestList(false); else requestInTallyList(false);
			Log.i("TabUserBookkeepFragment","Stockrefresh");
		}
	}

    /**
     * The dialog built by showTwoDialog2. The NET_ORDER_IN_STORE handler dismisses it after a
     * successful store.
     */
    AlertDialog builder;
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GET_CRRENT_STOCK){
			NetOrderCountEntity  stockCrrentEntity = (NetOrderCountEntity) responseObj;
			if (stockCrrentEntity.success == 1){
				stockCrrent = stockCrrentEntity.result;
				// 检测Fragment是否被添加到Activity中
				if (isAdded() && getActivity() != null) {
					if (page == 1) {
						stockCrrents.clear();
					}
					int offset = stockCrrents.size();
					stockCrrents.addAll(stockCrrentEntity.result.crrentStock);

					refreshDQListView(stockCrrents);

					if (offset > 0) {
						setListSelection(offset);
					}
					setView();
				}
			}else{
				UiUtils.updateAndLogin(stockCrrentEntity.success,stockCrrentEntity.message, getActivity());
			}
		}
		if (urlType == Protocol.ProtocolType.GET_IN_TALLY){
			NetOrderCountEntity  entity = (NetOrderCountEntity) responseObj;
			if (entity.success == 1){
				stock = entity.result;
				// 检测Fragment是否被添加到Activity中
				if (isAdded() && getActivity() != null) {
					if (page == 1) {
						specificationsList.clear();
						cacheSaleDetailList.clear();
					}
					int offset = specificationsList.size();
					specificationsList.addAll(entity.result.specificationsDtos);
					cacheSaleDetailList.addAll(entity.result.orderInStoreMainDtos);
					// The list mode is read back from the label, so the label must be exactly
					// "按规格" for the per-specification view. Any other text shows the per-order
					// view.
					if (listTypeText.getText().toString().equals("按规格")){
						refreshListView(specificationsList);
					}else {
						refreshOrderListView(cacheSaleDetailList);
					}

					if (offset > 0) {
						setListSelection(offset);
					}
					setText();
				}
			}else{
				UiUtils.updateAndLogin(entity.success,entity.message, getActivity());
			}
		}
		if (urlType == Protocol.ProtocolType.GET_NET_ORDER_NO_RECENT){
			NetOrderCountEntity  entity = (NetOrderCountEntity) responseObj;
			if (entity.success == 1){
				// Code 1 opens the dialog for the returned order. Code -2 is passed over with no
				// dialog and no message, and all other codes go to updateAndLogin.
				showTwoDialog2(getActivity(),entity.result,getString(R.string.ruk_now_text),getString(R.string.to_my_order));
			}else if(entity.success == -2){
			}else{
				UiUtils.updateAndLogin(entity.success,entity.message, getActivity());
			}
		}
		if (urlType == Protocol.ProtocolType.GET_NET_ORDER_COUNT) {
			NetOrderCountEntity  entity = (NetOrderCountEntity) responseObj;
			if (entity.success == 1){
				netOrderCount = entity.result;
				// The count arrives as a string and is parsed here. The "visible" or "gone" event
				// tells other subscribers whether orders are waiting.
				if (Integer.valueOf(netOrderCount.count) > 0){
					EventBus.getDefault().post("visible");
					isShowNetView = true;
					orderCountLayout.setVisibility(View.VISIBLE);
					untreatedOrderText.setText(String.format(getString(R.string.net_order_count),netOrderCount.count));
					totalPriceText.setText(String.format(getString(R.string.sum_price),netOrderCount.money));
				}else{
					EventBus.getDefault().post("gone");
					orderCountLayout.setVisibility(View.GONE);
					isShowNetView = false;
				}
			}else{
				UiUtils.updateAndLogin(entity.success,entity.message, getActivity());
			}
		}
		if (urlType == Protocol.ProtocolType.NET_ORDER_IN_STORE) {
			BaseEntity  entity = (BaseEntity) responseObj;
			if (entity.success == 1){
				// Dismissing the dialog runs its dismiss listener, which clears netDialog. The
				// count is then requested again so the banner reflects the stored order.
				builder.dismiss();
                requestNetOrderCount(false);
				UiUtils.updateAndLogin(entity.success,entity.message, getActivity());
			}else{
				UiUtils.updateAndLogin(entity.success,entity.message, getActivity());
			}
		}

	}
	/**
	 * Opens OrderTypePopFragment along the bottom of the screen at full display width. With type
	 * 1, the chosen text sets the order type and reloads the tally. Any other type switches the
	 * list between per-specification and per-order views without a request.
	 */
	private void showSpinWindow(List<String> pickersList, final int type) {
		final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		orderTypePopFragment = new OrderTypePopFragment(getActivity(),pickersList);
		OrderTypePopFragment.IOnItemSelectListener iOnItemSelectListener1 = new OrderTypePopFragment.IOnItemSelectListener() {
			@Override
			public void onItemClick(String text) {
				if (type == 1){
					orderTypeText.setText(text);
					orderTypeImg.setBackgroundResource(R.drawable.date_show_img);
					// The labels are compared with literals. A label that matches none of them
					// keeps the previous order-type code and only changes the shown text.
					if (text.equals("全部订单")){
						dateSelectType.setOrderType("");
					}
					if (text.equals("网络订单")){
						dateSelectType.setOrderType("NETOD");
					}
					if (text.equals("借记订单")){
						dateSelectType.setOrderType("JJOD");
					}
					if (text.equals("其他订单")){
						dateSelectType.setOrderType("OTHEROD");
					}
					dateSelectType.setOrderTypeText(text);
					requestInTallyList(true);
				}else{
					listTypeText.setText(text);
					listTypeImg.setBackgroundResource(R.drawable.date_show_img);
					if (text.equals("按规格")){
						list_head_layout.setVisibility(View.VISIBLE);
						refreshListView(specificationsList);
					}else{
						list_head_layout.setVisibility(View.GONE);
						refreshOrderListView(cacheSaleDetailList);
					}
				}


			}

			@Override
			public void onCancelClick() {
				orderTypeImg.setBackgroundResource(R.drawable.date_show_img);
				listTypeImg.setBackgroundResource(R.drawable.date_show_img);
			}
		};
		orderTypePopFragment.setItemListener(iOnItemSelectListener1);
		
		orderTypePopFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				listTypeImg.setBackgroundResource(R.drawable.date_hide_img);
				
			}
		});
		orderTypePopFragment.setWidth(width);
		orderTypePopFragment.showAtLocation(
				view, Gravity.BOTTOM, 0, 0);
		// PopupWindow keeps one dismiss listener, so this one replaces the listener set above, and
		// on dismissal both arrows are reset.
		orderTypePopFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				orderTypeImg.setBackgroundResource(R.drawable.date_hide_img);
				listTypeImg.setBackgroundResource(R.drawable.date_hide_img);
				
			}
		});
	}


	/**
	 * A new adapter is built on each call. The empty hint is checked against the field
	 * specificationsList, which is the list every caller here passes in.
	 */
	private void refreshListView(List<NetOrderCountEntity.NetOrderCount.Specifications> specificationsList) {
		showNoDataHint1();
		StockAdapter<NetOrderCountEntity.NetOrderCount.Specifications> adapter = new StockAdapter<NetOrderCountEntity.NetOrderCount.Specifications>(getActivity(),specificationsList);
		listView.setAdapter(adapter);
	}

	/**
	 * Same pattern as refreshListView, for the per-order rows and their hint.
	 */
	private void refreshOrderListView(List<OrderCacheSaleMainDetail> cacheSaleDetailList) {
		showNoDataHint();
		StockOrdersAdapter<OrderCacheSaleMainDetail> adapter = new StockOrdersAdapter<OrderCacheSaleMainDetail>(getActivity(),cacheSaleDetailList);
		listView.setAdapter(adapter);
	}

	/**
	 * Same pattern for current-stock rows. onHttpSuccess calls it after each current-stock
	 * response.
	 */
	public void refreshDQListView(List<NetOrderCountEntity.CrrentStock> stockCrrents) {
		showNoDataHint2();
		StockCurrentAdapter<NetOrderCountEntity.CrrentStock> adapter = new StockCurrentAdapter<NetOrderCountEntity.CrrentStock>(getActivity(),stockCrrents);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_type_layout:
			orderTypeImg.setBackgroundResource(R.drawable.date_show_img);
			// The list mixes string resources with one literal label. The mapping below compares
			// literals, so a resource whose text differs from its literal leaves the order type
			// unchanged.
			name = new String[] {getString(R.string.all_order),getString(R.string.net_order),getString(R.string.jj_order),"紧急补货订单",getString(R.string.other_order)};
			pickersList.clear();
			for (int i = 0; i < name.length; i++) {
				pickersList.add(name[i]);
			}
			// The callback reads pickersList at the given position, which is this five-entry list
			// because it was refilled just above.
			DateUtils.alertBottomWheelOption(getActivity(), (ArrayList<String>) pickersList, new DateUtils.OnWheelViewClick() {
				@Override
				public void onClick(View view, int position) {
					orderTypeText.setText(pickersList.get(position));
					orderTypeImg.setBackgroundResource(R.drawable.date_show_img);
					if (pickersList.get(position).equals("全部订单")){
						dateSelectType.setOrderType("");
					}
					if (pickersList.get(position).equals("网络订单")){
						dateSelectType.setOrderType("NETOD");
					}
					if (pickersList.get(position).equals("借记订单")){
						dateSelectType.setOrderType("JJOD");
					}
					if (pickersList.get(position).equals("其他订单")){
						dateSelectType.setOrderType("OTHEROD");
					}
					if (pickersList.get(position).equals("紧急补货订单")){
						dateSelectType.setOrderType("BHOD");
					}
					dateSelectType.setOrderTypeText(pickersList.get(position));
					requestInTallyList(true);
				}
				@Override
				public void onPopDismiss() {
					listTypeImg.setBackgroundResource(R.drawable.date_hide_img);
					orderTypeImg.setBackgroundResource(R.drawable.date_hide_img);
				}
			},0);
			break;
		case R.id.ruku_text:
			Intent intent = new Intent(getActivity(), OrderStorageActivity.class);
			// The shown date goes with the intent only while the day flag is set, which stays true
			// after leaving day mode through day_btn.
			if (day){
				intent.putExtra("date",dateSelectText.getText().toString());
			}
			UiUtils.startActivity(getActivity(), intent);
			break;
		case R.id.date_select_layout:
			dateSelectImg.setBackgroundResource(R.drawable.date_show_img);

			// The picker shown depends on which range flag is set. Each tally button sets exactly
			// one, so one picker opens.
			datePickerType();
			break;
		case R.id.list_type_Layout:
			listTypeImg.setBackgroundResource(R.drawable.date_show_img);
			name = new String[] {"按规格","按订单"};
			pickersList.clear();
			for (int i = 0; i < name.length; i++) {
				pickersList.add(name[i]);
			}
			DateUtils.alertBottomWheelOption(getActivity(), (ArrayList<String>) pickersList, new DateUtils.OnWheelViewClick() {
				@Override
				public void onClick(View view, int position) {
					listTypeText.setText(pickersList.get(position));
					listTypeImg.setBackgroundResource(R.drawable.date_show_img);
					if (pickersList.get(position).equals("按规格")){
						list_head_layout.setVisibility(View.VISIBLE);
						refreshListView(specificationsList);
					}else{
						list_head_layout.setVisibility(View.GONE);
						refreshOrderListView(cacheSaleDetailList);
					}
				}
				@Override
				public void onPopDismiss() {
					listTypeImg.setBackgroundResource(R.drawable.date_hide_img);
					orderTypeImg.setBackgroundResource(R.drawable.date_hide_img);
				}
			},0);
			break;
		case R.id.order_count_layout:
			Intent intent1 = new Intent(getActivity(), GetNetOrderListActivity.class);
			UiUtils.startActivity(getActivity(), intent1);
			break;
		case R.id.day_btn:
			list_head_layout.setVisibility(View.VISIBLE);
			ruKuText.setVisibility(View.VISIBLE);
			// The banner returns only if the last count said orders are waiting, because every
			// tally button hid it.
			if (isShowNetView){
				orderCountLayout.setVisibility(View.VISIBLE);
			}
			selectTypeLayout.setVisibility(View.GONE);
			current = true;
			requestList(true);
			break;
		// Day tally mode. The label gets the today suffix when the stored day equals today. The
		// flags are set before requestInTallyList, which reads them.
		case R.id.day_btn1:
			ruKuText.setVisibility(View.VISIBLE);
			orderCountLayout.setVisibility(View.GONE);

			selectTypeLayout.setVisibility(View.VISIBLE);
				if (TextUtils.equals(dateSelectType.getToday(),dateSelectType.getDay())){
					dateSelectText.setText(dateSelectType.getDay() + getString(R.string.today));
				}else{
					dateSelectText.setText(dateSelectType.getDay());
				}
			current = false;
			year = false;
			month = false;
			day = true;
			// The column header is shown only for the per-specification view, matching the list
			// type left by the earlier picker.
			if (listTypeText.getText().toString().equals("按规格")){
				list_head_layout.setVisibility(View.VISIBLE);
			}else{
				list_head_layout.setVisibility(View.GONE);
			}
			requestInTallyList(true);

			break;
		// Week tally mode. The stored week "label\nfirst~last" is split on "\n". When the label
		// equals the current week's label, this_week is added after it. The range line is kept for
		// requestInTallyList to parse.
		case R.id.month_btn:
			current = false;
			year = false;
			month = true;
			day = false;
			ruKuText.setVisibility(View.GONE);
			orderCountLayout.setVisibility(View.GONE);

			selectTypeLayout.setVisibility(View.VISIBLE);
				String[] weekNum = dateSelectType.getWeek().split("\n");
				if (TextUtils.equals(weekNum[0],dateSelectType.getThisWeek())){
					dateSelectText.setText(weekNum[0].trim() + getString(R.string.this_week) + "\n" + weekNum[1].trim());
				}else{
					dateSelectText.setText(weekNum[0].trim() + "\n" + weekNum[1].trim());
				}
			if (listTypeText.getText().toString().equals("按规格")){
				list_head_layout.setVisibility(View.VISIBLE);
			}else{
				list_head_layout.setVisibility(View.GONE);
			}
			requestInTallyList(true);
			break;
		// Month tally mode. If the stored month text contains this month's value, this_month is
		// inserted after the label. Otherwise the stored text is shown unchanged.
		case R.id.year_btn:
			current = false;
			year = true;
			month = false;
			day = false;
			ruKuText.setVisibility(View.GONE);
			orderCountLayout.setVisibility(View.GONE);

			selectTypeLayout.setVisibility(View.VISIBLE);

			// This local array shadows the boolean field month for the rest of the case. The field
			// was already set to false above.
			String[] month = dateSelectType.getMonth().split("\n");
			if (dateSelectType.getMonth().contains(dateSelectType.getThisMonth())){
				dateSelectText.setText(month[0] + getString(R.string.this_month) + "\n" + month[1]);
			}else{

				dateSelectText.setText(dateSelectType.getMonth());
			}
			if (listTypeText.getText().toString().equals("按规格")){
				list_head_layout.setVisibility(View.VISIBLE);
			}else{
				list_head_layout.setVisibility(View.GONE);
			}
			requestInTallyList(true);
			break;
		}
	}

	private void datePickerType() {

		if (day){
			// Day picker in "yyyy-MM-dd". A pick stores the day and reloads. The today shortcut
			// resets to the current date and adds the today suffix.
			DateUtils.alertTimerPicker(getActivity(), MyTimePickerView.Type.YEAR_MONTH_DAY, KC_POSITION_DAY, "yyyy-MM-dd", dateSelectText.getText().toString(), new DateUtils.TimerPickerCallBack() {
				@Override
				public void onTimeSelect(String date) {
					dateSelectType.setDay(date);
					if (TextUtils.equals(dateSelectType.getToday(),dateSelectType.getDay())){
						dateSelectText.setText(dateSelectType.getDay() + getString(R.string.today));
					}else{
						dateSelectText.setText(dateSelectType.getDay());
					}
					requestInTallyList(true);
				}
				@Override
				public void onPickerDismiss() {
					dateSelectImg.setBackgroundResource(R.drawable.date_hide_img);
				}

			}, new DateUtils.OnCurrentTimeListener() {
				@Override
				public void onKcToday() {
					dateSelectType.setDay(DateUtils.getDate1(System.currentTimeMillis()));
					dateSelectText.setText(dateSelectType.getDay() + getString(R.string.today));
					requestInTallyList(true);
				}

				@Override
				public void onChToday() {

				}

				@Override
				public void onKcMonth() {

				}

				@Override
				public void onChMonth() {

				}

				@Override
				public void onSjMonth() {

				}

				@Override
				public void onSjYear() {

				}
			});
		}
		if (month){
			// Week picker over years from 1900 to the year in now. The chosen msg is split on
			// single spaces, taking the first piece as the label and the second as the range, so
			// neither may contain a space.
			DateUtils.alertBottomWeeksWheelOption(getActivity(), 1900, now.get(Calendar.YEAR), new DateUtils.OnWheekItemClick() {
				@Override
				public void onItemClick(View view, String msg) {
					String[] weekNum = msg.split(" ");
					dateSelectType.setWeek(weekNum[0].trim() + "\n" + weekNum[1].trim());
					if (TextUtils.equals(weekNum[0],dateSelectType.getThisWeek())){
						dateSelectText.setText(weekNum[0].trim() + getString(R.string.this_week) + "\n" + weekNum[1].trim());
					}else{
						dateSelectText.setText(weekNum[0].trim() + "\n" + weekNum[1].trim());
					}

					requestInTallyList(true);
				}

				@Override
				public void onThisWeekClick(String position) {
					// The shortcut recomputes the current week exactly as initializeDateObj does,
					// then shows it with the this_week suffix.
					if (position.equals(KC_POSITION_DAY)) {
						String weekNum = String.valueOf(WeekUtil.getWeekOfYear(DateUtils.getStringToDateTime(DateUtils.getDate1(System.currentTimeMillis()))));
						String firstDate = DateUtils.dateToString(WeekUtil.getFirstDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
						String lastDate = DateUtils.dateToString(WeekUtil.getLastDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
						dateSelectType.setWeek(String.format(getString(R.string.week_num),weekNum) + "\n" + firstDate + "~" + lastDate);
						String[] weekNumS = dateSelectType.getWeek().split("\n");
						dateSelectText.setText(weekNumS[0].trim() + getString(R.string.this_week) + "\n" + weekNumS[1].trim());
						requestInTallyList(true);
					}
				}

				@Override
				public void onPickerDismiss() {
					dateSelectImg.setBackgroundResource(R.drawable.date_hide_img);
				}
			},KC_POSITION_DAY);
		}
		if (year){
			// Month picker in "yyyy-MM". Its initial value is the first day of the month taken
			// from the start of the range in the current label.
			DateUtils.alertTimerPicker(getActivity(), MyTimePickerView.Type.YEAR_MONTH, KC_POSITION_MONTH, "yyyy-MM", DateUtils.getfirstDate(DateUtils.getStringToDate(dateSelectText.getText().toString().split("\n")[1].split("~")[0])), new DateUtils.TimerPickerCallBack() {
				@Override
				public void onTimeSelect(String date) {
					// date is "yyyy-MM". Leading zeros are stripped for the label, so "03" becomes
					// "3月". The current month ends at today; other months end at their last day.
					// Today's day of month (current month) or the first day (other months) is
					// appended only to form a parseable full date.
					String[] a = date.split("-");
					if (Integer.valueOf(a[1]) == (now.get(Calendar.MONTH)+1) && Integer.valueOf(a[0]) == now.get(Calendar.YEAR)){
						dateSelectText.setText(a[1].replaceFirst ("^0*","" ) + "月" + getString(R.string.this_month) + "\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-" +now.get(Calendar.DAY_OF_MONTH))) + "~" + date + "-" +now.get(Calendar.DAY_OF_MONTH));
						dateSelectType.setMonth(a[1].replaceFirst ("^0*","" ) + "月" + "\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-" +now.get(Calendar.DAY_OF_MONTH))) + "~" + date + "-" +now.get(Calendar.DAY_OF_MONTH));
					}else{
						dateSelectText.setText(a[1].replaceFirst ("^0*","" ) + "月\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-01")) + "~" + DateUtils.getLastDate(DateUtils.getStringToDate(date + "-01")));
						dateSelectType.setMonth(a[1].replaceFirst ("^0*","" ) + "月\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-01")) + "~" + DateUtils.getLastDate(DateUtils.getStringToDate(date + "-01")));
					}

					requestInTallyList(true);
				}

				@Override
				public void onPickerDismiss() {
					dateSelectImg.setBackgroundResource(R.drawable.date_hide_img);
				}

			}, new DateUtils.OnCurrentTimeListener() {
				@Override
				public void onKcToday() {

				}

				@Override
				public void onChToday() {

				}

				@Override
				public void onKcMonth() {
					// The shortcut resets to the current month, from its first day up to today, in
					// the same format as initializeDateObj.
					dateSelectType.setMonth(now.get(Calendar.MONTH) + 1 + "月\n" + DateUtils.getfirstDate(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")) + "~" + DateUtils.getDate1(System.currentTimeMillis()));
					dateSelectText.setText(now.get(Calendar.MONTH) + 1 + "月\n" + DateUtils.getfirstDate(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")) + "~" + DateUtils.getDate1(System.currentTimeMillis()));
					requestInTallyList(true);
				}

				@Override
				public void onChMonth() {

				}

				@Override
				public void onSjMonth() {

				}

				@Override
				public void onSjYear() {

				}
			});
		}
	}



	/**
	 * Builds the week list from 1990 up to the current year off the main thread. onPostExecute
	 * runs on the main thread and hands the list to weekHandler. The cast holds because the value
	 * came from the ArrayList field.
	 */
	public class WeekTask extends AsyncTask<String, String, List<WeekAdapter>> {

		@Override
		protected List<WeekAdapter> doInBackground(String... params) {
			weekList =  WeekUtil.getWeekList(1990,Integer.valueOf(DateUtils.getDateYear(System.currentTimeMillis())));
			return weekList;
		}

		@Override
		protected void onPostExecute(List<WeekAdapter> weekAdapters) {
			super.onPostExecute(weekAdapters);
			sendMessager((ArrayList<WeekAdapter>) weekAdapters);
		}
	}
	/**
	 * A null list goes to the else branch and hides the hint. Only a non-null empty list shows the
	 * no-data text.
	 */
	private void showNoDataHint() {
		// 注意：只有在数据列表都加载完成且没有数据时才显示
		if ((cacheSaleDetailList != null && cacheSaleDetailList.size() <= 0)) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	private void showNoDataHint1() {
		// 注意：只有在数据列表都加载完成且没有数据时才显示
		if ((specificationsList != null && specificationsList.size() <= 0)) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	private void showNoDataHint2() {
		// 注意：只有在数据列表都加载完成且没有数据时才显示
		if ((stockCrrents != null && stockCrrents.size() <= 0)) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	/**
	 * Whichever request failed, only the specification rows are cleared, and the no-data hint is
	 * evaluated for them.
	 */
	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		specificationsList.clear();
		showNoDataHint1();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shows the latest unprocessed network order. The window content is replaced after show(), so
	 * the views are looked up only after that. The sure button sends the store request and leaves
	 * the dialog open until it succeeds. The cancel button opens LatelyNetOrderListActivity with
	 * the order id. The dialog cannot be cancelled by back, and any dismissal clears netDialog.
	 */
	public void showTwoDialog2(Context context,final NetOrderCountEntity.NetOrderCount netOrderNoRecent,String btn1,String btn2) {
		builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
		builder.show();
		builder.getWindow().setContentView(R.layout.net_order_layout);
		Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
		btn_sure.setText(btn1);
		Button btn_cancel = (Button) builder.findViewById(R.id.btn_cancel);
		btn_cancel.setText(btn2);
		TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
		TextView date_text = (TextView) builder.findViewById(R.id.date_text);
		TextView order_type_text = (TextView) builder.findViewById(R.id.order_type_text);
		TextView but_chul_text = (TextView) builder.findViewById(R.id.but_chul_text);
		// Empty amounts are replaced with "0" on the passed object itself, so the format strings
		// always receive a value.
		if (TextUtils.isEmpty(netOrderNoRecent.typeAmount)){
			netOrderNoRecent.typeAmount = "0";
		}
		if (TextUtils.isEmpty(netOrderNoRecent.amount)){
			netOrderNoRecent.amount = "0";
		}
		if (TextUtils.isEmpty(netOrderNoRecent.money)){
			netOrderNoRecent.money = "0";
		}
		tv1.setText(String.format(getString(R.string.type_count),netOrderNoRecent.typeAmount) + "," + String.format(getString(R.string.element_text),netOrderNoRecent.money));
		date_text.setText(DateUtils.getDateToString(DateUtils.getStringToDate(netOrderNoRecent.orderTime)));
		order_type_text.setText(netOrderNoRecent.orderType);
		but_chul_text.setText(getString(R.string.no_chuli));
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestNetOrderInStore(true,netOrderNoRecent.id);
			}
		});
		// Only closes the dialog. The dismiss listener still clears netDialog, so the dialog is
		// not requested again until an "isShow" event.
		but_chul_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), LatelyNetOrderListActivity.class);
				intent.putExtra("net_id",netOrderNoRecent.id);
				UiUtils.startActivity(getActivity(), intent);
				builder.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener( ) {
			@Override
			public void onDismiss(DialogInterface dialog) {
				netDialog = false;
			}
		});

	}

}
