/*
 * Shows a sales report for a chosen month or year, either as a detail list with a totals line or
 * as a pie chart attached as a list footer, grouped by spec (按规格) or by brand (按品牌). The chosen
 * range is stored as text in dateSelectText, shaped as label, newline, start~end. Every request
 * method parses the range back out of that text, so the text is the state shared by the pickers
 * and the network calls. Clicks and picker callbacks set the year/month flags and the text, then
 * pick one of four requests from chartBtn, detailedBtn and the listTypeText label. onHttpSuccess
 * dispatches on the protocol type and rebuilds the list adapter, the totals line or the pie
 * footer.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.PieTestAdapter;
import com.veltanex.nanyang.merchants.adapter.SmokeDateBrandAdapter;
import com.veltanex.nanyang.merchants.adapter.SmokerDataAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ChartBrandEntity;
import com.veltanex.nanyang.merchants.network.response.ChartEntity;
import com.veltanex.nanyang.merchants.network.response.DateSelectType;
import com.veltanex.nanyang.merchants.network.response.PieData;
import com.veltanex.nanyang.merchants.network.response.ReportBrandEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeBillEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.PieView;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ListViewForScrollView;
import com.lvfq.pickerview.MyTimePickerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on BaseRefreshListFragment for listView, requestHttpPost, setProgressShown,
 * setRefreshListMode and the onHttpSuccess/onHttpFailure hooks. It is also the click listener for
 * the four radio buttons and both selector layouts.
 */
public class SmokeDataFragment extends BaseRefreshListFragment implements View.OnClickListener {
	/**
	 * Passed to DateUtils.alertTimerPicker as its fourth argument when the year picker opens;
	 * YPSJ_POSITION_MONTH is passed the same way for the month picker.
	 */
	public static final String YPSJ_POSITION_YEAR = "ypsj_year";// 年
	public static final String YPSJ_POSITION_MONTH = "ypsj_month";// 月

	// 总售物料的total
	private TextView zongShuText;
	// 类型的total
	private TextView typeText;
	// 利润的total,按品牌时隐藏
	private TextView liRunText;
	// 收入的total
	private TextView shouRuText;
	// 时间选择的文本显示
	private TextView dateSelectText;
	// 时间选择的图标
	private TextView dateSelectImg;

	// 列表类型的选择文本
	private TextView listTypeText;
	// 列表类型的选择图标
	private TextView listTypeImg;

	// 月份时间选择
	private RadioButton monthText;
	// 年份时间选择
	private RadioButton yearText;

	// 明细时间选择
	private RadioButton detailedBtn;
	// 图表时间选择
	private RadioButton chartBtn;

	// 时间选择布局
	private LinearLayout dateSelectLayout;
	// 列表类型布局
	private LinearLayout listTypeLayout;
	// 列表头布局
	private LinearLayout listHeadLayout;
	// 列表脚布局
	private LinearLayout footLayout;

	// 弹出选择类型框
	private OrderTypePopFragment orderTypePopFragment;

	/**
	 * Root view inflated in onCreateView; showSpinWindow anchors its popup to it. initView reads
	 * getView() into a local instead.
	 */
	private View view;
	// 判断是否是年份得标识
	private boolean year = false;
	// 按规格返回得实体对象
	private SmokeBillEntity.SmokeBill smokeBill;
	// 按规格返回得实体对象列表
	private List<SmokeBillEntity.SmokeBill.Records> recordsList = new ArrayList<SmokeBillEntity.SmokeBill.Records>();
	// 按规格图表返回得实体对象列表
	private List<SmokeBillEntity.SmokeBill.Record> recordList = new ArrayList<SmokeBillEntity.SmokeBill.Record>();
	// 按品牌返回得实体对象
	private ReportBrandEntity.ReportBrand reportBrand;
	// 按品牌返回得实体对象列表
	private List<ReportBrandEntity.ReportBrand.BrandRecords> reportBrandList = new ArrayList<ReportBrandEntity.ReportBrand.BrandRecords>();
	// 按品牌图表返回得实体对象列表
	private List<ChartBrandEntity.ChartBrand.ChartBrandRecord> chartBrandRecord = new ArrayList<ChartBrandEntity.ChartBrand.ChartBrandRecord>();
	// 图表得实体列列表
	private List<ChartEntity> chartList = new ArrayList<ChartEntity>();

	// 饼图所在的列表脚布局
	View piefootView;

	// 判断是否是月份得标识
	private boolean month = false;
	/**
	 * Captured once when the fragment is created and not refreshed afterwards, so every "is this
	 * the current month/year" check below compares against that moment.
	 */
	private Calendar now = Calendar.getInstance();
	/**
	 * requestRefresh sets this to 1. Both report handlers clear their lists only when it is 1 and
	 * otherwise append to them.
	 */
	int page = 1;
	// 保留小数点几位
	DecimalFormat format = new DecimalFormat("0.0");
	/**
	 * Only requestReportBrandList writes these fields; the other request methods declare
	 * same-named locals. refreshBrandListView hands the fields to the brand adapter, so they hold
	 * the range of the last brand report request.
	 */
	private String startTime = "";
	private String endTime = "";

	/**
	 * The inner list inside the pie footer; addPieView replaces it each time it builds a new
	 * footer.
	 */
	private ListViewForScrollView listViewForScrollView;

	/**
	 * Rebuilt from the name array each time the list-type selector opens; the wheel callback reads
	 * the chosen label from it by position.
	 */
	private List<String> mPickersList;

	private String[] name;

	/**
	 * Remembers the last chosen month label and year label, so switching between the month and
	 * year buttons restores the range picked earlier.
	 */
	private DateSelectType dateSelectType;

	/**
	 * Last successful spec-chart result; its record list is copied into recordList.
	 */
	private SmokeBillEntity.SmokeBill chartSmoke;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_smoke_data, null);
		// Sets up the base class's pull-to-refresh list on the inflated view before initView runs.
		initPullRefreshListView(view);
		dateSelectType = new DateSelectType();
		// First day of the current month, found by formatting now with getDate1, parsing it back
		// and passing it to getfirstDate.
		String first = DateUtils.getfirstDate(DateUtils.getStringToDate(DateUtils.getDate1(System.currentTimeMillis())));
		dateSelectType.setThisMonth(DateUtils.getDateMonth(System.currentTimeMillis()));
		dateSelectType.setThisYear(DateUtils.getDateYear(System.currentTimeMillis()));
		// Initial month label, the month number then 月, a newline, then first~today.
		// Calendar.MONTH is zero-based, so January reads 0 and prints as 1月 after the +1.
		dateSelectType.setMonth((now.get(Calendar.MONTH) + 1) + "月\n" + first + "~" + DateUtils.getDate1(System.currentTimeMillis()));
		// Initial year label: the year then 年, a newline, then the year start through getDateTime2
		// of now, so the current year ends at today rather than at year end.
		dateSelectType.setYear(now.get(Calendar.YEAR) + "年\n" + DateUtils.getCurrentYearStartTime(DateUtils.getStringToDate1(now.get(Calendar.YEAR) + "")) + "~" + DateUtils.getDateTime2(System.currentTimeMillis()));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView needs dateSelectType, which onCreateView has already created, and a non-null
		// getView(), which is set once onCreateView returns.
		initView();

	}

	@Override
	protected void requestRefresh() {
		page = 1;
		// The mode is chosen by comparing the exact displayed label, so every such comparison in
		// this class must match the strings set by the selectors.
		if (listTypeText.getText().toString().equals("按规格")) {
			requestReportSmokeList(true);
		} else {
			requestReportBrandList(true);
		}
	}


	/**
	 * 请求按规格
	 */
	private void requestReportSmokeList(boolean isShouldShowProgress) {
		// These locals shadow the startTime/endTime fields, so this request leaves the fields
		// untouched.
		String startTime = "";
		String endTime = "";
		// Parses the range from the label: text shaped "X\nA~B" gives monthNum[1] = "A~B" and
		// monthDate = {"A", "B"}. The label must contain both a newline and a tilde, or the array
		// indexing throws.
		if (year) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			// The end bound is passed through getLastDate and then getNextDate. The other three
			// request methods stop at getLastDate, so for the same label this request can send a
			// different endDate.
			endTime = DateUtils.getNextDate(DateUtils.getStringToDate(DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]))));
		}
		// Every place that assigns year also assigns month its opposite, so at most one of these
		// blocks runs. If neither flag is set, both bounds stay as the empty strings assigned
		// above.
		if (month) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			endTime = DateUtils.getNextDate(DateUtils.getStringToDate(DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]))));
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("startDate", startTime);
		requestParams.put("endDate", endTime);
		// Only this request sends brandId, and it sends it as an empty string.
		requestParams.put("brandId", "");
		requestHttpPost(Protocol.ProtocolType.GET_BILL_REPORT_SMOKE, requestParams, SmokeBillEntity.class);
		// The request is queued first and the progress indicator is shown after; the response
		// arrives through onHttpSuccess or onHttpFailure.
		setProgressShown(isShouldShowProgress);
	}

	/**
	 * 请求按品牌
	 */
	private void requestReportBrandList(boolean isShouldShowProgress) {
		// Unlike the other request methods, this one writes the fields, which refreshBrandListView
		// later passes to the brand adapter. If neither flag is set, the previous values are sent
		// again.
		if (year) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			endTime = DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]));
		}
		if (month) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			endTime = DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]));
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("startDate", startTime);
		requestParams.put("endDate", endTime);
		requestHttpPost(Protocol.ProtocolType.GET_BILL_REPORT_BRAND, requestParams, ReportBrandEntity.class);
		setProgressShown(isShouldShowProgress);
	}

	/**
	 * 图表按规格
	 */
	private void requestChartSmokeList(boolean isShouldShowProgress) {
		// Same range parsing as the brand report, with no getNextDate step. The response class is
		// the same SmokeBillEntity as the spec report, so onHttpSuccess tells the two apart only
		// by protocol type.
		String startTime = "";
		String endTime = "";
		if (year) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			endTime = DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]));
		}
		if (month) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			endTime = DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]));
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("startDate", startTime);
		requestParams.put("endDate", endTime);
		requestHttpPost(Protocol.ProtocolType.GET_BILL_CHART_SMOKE, requestParams, SmokeBillEntity.class);
		setProgressShown(isShouldShowProgress);
	}

	/**
	 * 图表按品牌
	 */
	private void requestChartBrandList(boolean isShouldShowProgress) {
		// Same range parsing as requestChartSmokeList; the result parses into ChartBrandEntity.
		String startTime = "";
		String endTime = "";
		if (year) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			endTime = DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]));
		}
		if (month) {
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			startTime = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			endTime = DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]));
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("startDate", startTime);
		requestParams.put("endDate", endTime);
		requestHttpPost(Protocol.ProtocolType.GET_BILL_CHART_BRAND, requestParams, ChartBrandEntity.class);
		setProgressShown(isShouldShowProgress);
	}

	/**
	 * Reacts only to the tag "account_change_tag" and reloads in whatever mode is currently shown.
	 */
	public void onEvent(String tag) {
		if (tag.equals("account_change_tag")) {
			// 重新请求网络
			if (chartBtn.isChecked()) {
				// In chart mode the grouping label picks the spec or brand chart.
				if (listTypeText.getText().toString().equals("按规格")) {
					requestChartSmokeList(true);
				} else {
					requestChartBrandList(true);
				}
			} else {
				// Detail mode goes through requestRefresh, which also resets page to 1.
				requestRefresh();
			}
		}
	}


	private void initView() {
		View view = getView();
		// If the view is missing, nothing is bound and no request is sent; every later method
		// assumes these fields are set.
		if (view != null) {
			// 时间选择布局
			dateSelectLayout = (LinearLayout) view.findViewById(R.id.date_select_layout);
			// 列表类型布局
			listTypeLayout = (LinearLayout) view.findViewById(R.id.list_type_Layout);
			// 列表头布局
			listHeadLayout = (LinearLayout) view.findViewById(R.id.list_head_layout);
			// 列表脚布局
			footLayout = (LinearLayout) view.findViewById(R.id.foot_layout);
			// 总售物料的total
			zongShuText = (TextView) view.findViewById(R.id.zongshou_text);
			// 类型的total
			typeText = (TextView) view.findViewById(R.id.type_text);
			// 利润的total,按品牌时隐藏
			liRunText = (TextView) view.findViewById(R.id.li_run_text);
			// 收入的total
			shouRuText = (TextView) view.findViewById(R.id.shouru_text);
			// 时间选择的文本显示
			dateSelectText = (TextView) view.findViewById(R.id.date_select_text);
			// 时间选择的图标
			dateSelectImg = (TextView) view.findViewById(R.id.date_select_img);
			// 列表类型的选择文本
			listTypeText = (TextView) view.findViewById(R.id.list_type_text);
			// 列表类型的选择图标
			listTypeImg = (TextView) view.findViewById(R.id.list_type_img);
			// 明细时间选择
			detailedBtn = (RadioButton) view.findViewById(R.id.detailed_btn);
			// 月份时间选择
			monthText = (RadioButton) view.findViewById(R.id.month_btn);
			// 年份时间选择
			yearText = (RadioButton) view.findViewById(R.id.year_btn);
			// 图表时间选择
			chartBtn = (RadioButton) view.findViewById(R.id.chart_btn);
			// 监听
			monthText.setOnClickListener(this);
			// All six views route to onClick, which switches on the view id.
			yearText.setOnClickListener(this);
			detailedBtn.setOnClickListener(this);
			chartBtn.setOnClickListener(this);
			dateSelectLayout.setOnClickListener(this);
			listTypeLayout.setOnClickListener(this);

			// 时间默认是月份
			chartBtn.setChecked(true);
			// Month is the default range; year keeps its initializer value false, so the request
			// methods parse the month label.
			monthText.setChecked(true);
			month = true;
			// The stored month label is split at the newline, and the this_month string is
			// appended to the first part before it is shown.
			String[] dateMonth = dateSelectType.getMonth().split("\n");
			dateSelectText.setText(dateMonth[0] + getString(R.string.this_month)+"\n" + dateMonth[1]);
			monthText.setText(getString(R.string.month_tj_text));
			yearText.setText(getString(R.string.year_tj_text));
			// Chart mode starts with the list head and foot hidden and pull-to-refresh disabled;
			// chart data appears only as the pie footer of the list.
			listHeadLayout.setVisibility(View.GONE);
			setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
			footLayout.setVisibility(View.GONE);
			// 获取图表的数据
			requestChartSmokeList(true);
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		// The base class handles the response first; each block below then checks its own protocol
		// type independently.
		super.onHttpSuccess(urlType, responseObj);

		// 按规格得请求表成功
		if (urlType == Protocol.ProtocolType.GET_BILL_REPORT_SMOKE) {

			// responseObj was parsed into the class passed with this protocol type to
			// requestHttpPost, so the cast matches.
			SmokeBillEntity entity = (SmokeBillEntity) responseObj;

			// 在添加到列表之前的size
			int lastSize = 0;
			// A success value of 1 means the result is usable; any other value clears the list and
			// goes to UiUtils.updateAndLogin with the code and message.
			if (entity.success == 1) {
				smokeBill = entity.result;
				// The response can arrive after the fragment has detached. getString and
				// getActivity would then fail or return null, so the handler stops before touching
				// views.
				if (!isAdded() || getActivity() == null) {
					return;
				}
				if (page == 1) {
					recordsList.clear();
				}
				// Size before appending, used to scroll to the first new row: with 20 rows already
				// shown and 10 added, the selection moves to 20. After a page-1 clear it is 0 and
				// no scroll happens.
				lastSize = recordsList.size();
				recordsList.addAll(smokeBill.records);
				// 设置当前列表位置置于底部
				if (lastSize > 0) {
					setListSelection(lastSize);
				}
				// Rebuilds the adapter and the no-data hint. The totals line that follows joins
				// record count, strips, boxes and formatted money; the strips and boxes parts are
				// concatenated with no comma between them.
				refreshListView(recordsList);

				// 总售物料的total
				zongShuText.setText(String.format(getString(R.string.tally_sum_text), entity.result.record_count)
						+ "," + String.format(getString(R.string.total_strip), entity.result.tiao_amount)
						+ String.format(getString(R.string.total_box), entity.result.he_amount)
						+ ","
						+ String.format(getString(R.string.sum_money),
						format.format(new BigDecimal(entity.result.sum_money))));
			} else {
				// 返回失败时清空列表
				if (recordsList != null && recordsList.size() > 0) {
					// The list is cleared and redrawn only when it has rows. The totals line is
					// then rewritten with "0" in every slot.
					recordsList.clear();
					refreshListView(recordsList);
				}
				// 总售物料的total
				zongShuText.setText(String.format(getString(R.string.tally_sum_text), "0") + ","
						+ String.format(getString(R.string.total_strip), "0")
						+ String.format(getString(R.string.total_box), "0") + ","
						+ String.format(getString(R.string.sum_money), "0"));

				// Hands the failure code, message and activity to UiUtils.updateAndLogin.
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}

		// 按品牌得请求表成功
		if (urlType == Protocol.ProtocolType.GET_BILL_REPORT_BRAND) {
			// The brand report follows the spec flow but uses tally_sum_text1 for the count part
			// of the totals line.
			ReportBrandEntity entity = (ReportBrandEntity) responseObj;
			// 在添加到列表之前的size
			int lastSize = 0;
			if (entity.success == 1) {
				reportBrand = entity.result;
				if (!isAdded() || getActivity() == null) {
					return;
				}
				if (page == 1) {
					reportBrandList.clear();
				}
				// Same before-append size rule as the spec branch, but here the scroll happens
				// after the adapter is set.
				lastSize = reportBrandList.size();
				reportBrandList.addAll(reportBrand.records);
				refreshBrandListView(reportBrandList);

				// 总售物料的total
				zongShuText.setText(String.format(getString(R.string.tally_sum_text1), entity.result.record_count)
						+ ","
						+ String.format(getString(R.string.total_strip), entity.result.tiao_amount)
						+ String.format(getString(R.string.total_box), entity.result.he_amount)
						+ ","
						+ String.format(getString(R.string.sum_money),
						format.format(new BigDecimal(entity.result.sum_money))));

				// 设置当前列表位置置于底部
				if (lastSize > 0) {
					setListSelection(lastSize);
				}
			} else {
				// 返回失败时清空列表
				if (reportBrandList != null && reportBrandList.size() > 0) {
					// On failure the brand branch clears the list but leaves the totals text as it
					// was.
					reportBrandList.clear();
					refreshBrandListView(reportBrandList);
				}
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}

		// 按规格得图表请求成功
		if (urlType == Protocol.ProtocolType.GET_BILL_CHART_SMOKE) {
			SmokeBillEntity entity = (SmokeBillEntity) responseObj;
			if (entity.success == 1) {
				// Saved before the attachment check, so it updates even when the views are not
				// touched.
				chartSmoke = entity.result;
				if (!isAdded() || getActivity() == null) {
					return;
				}
				// Chart results are not paged; each response fully replaces recordList.
				recordList.clear();
				recordList.addAll(chartSmoke.record);

				// The detail list is emptied, so the adapter set below has no rows and only the
				// pie footer shows content.
				recordsList.clear();
				// 获取实体封装成绘制图表需要的实体
				setChartList1();

				// The old pie footer is removed before a new one is built, so the list carries one
				// chart at a time.
				if (piefootView != null) {
					listView.removeFooterView(piefootView);
				}
				// Type 1 labels the pie header with the spec title. addPieView runs before
				// refreshListView, so the footer is added before the new adapter is set.
				addPieView(1);
				refreshListView(recordsList);
			} else {
				// A failed chart response only removes the footer; the chart lists keep their
				// previous contents.
				if (piefootView != null) {
					listView.removeFooterView(piefootView);
				}
			}
		}

		// 按品牌得图表请求成功
		if (urlType == Protocol.ProtocolType.GET_BILL_CHART_BRAND) {
			ChartBrandEntity entity = (ChartBrandEntity) responseObj;
			if (entity.success == 1) {
				if (!isAdded() || getActivity() == null) {
					return;
				}
				// Brand chart records replace the previous ones; setChartList maps them into
				// chartList the same way.
				chartBrandRecord.clear();
				chartBrandRecord.addAll(entity.result.record);
				if (piefootView != null) {
					listView.removeFooterView(piefootView);
				}
				recordsList.clear();
				// 获取实体封装成绘制图表需要的实体
				setChartList();
				// Type 2 labels the pie header with the brand title.
				addPieView(2);
				refreshListView(recordsList);
			} else {
				if (piefootView != null) {
					listView.removeFooterView(piefootView);
				}

			}
		}
	}

	// 封装按规格的图表实体
	private void setChartList1() {
		// Expects recordList to hold the latest spec chart records. chartList and recordsList are
		// emptied first, so chartList ends up holding exactly recordList's entries.
		if (chartList != null && chartList.size() > 0) {
			chartList.clear();
		}
		if (recordsList != null && recordsList.size() > 0) {
			recordsList.clear();
		}
		for (int i = 0; i < recordList.size(); i++) {
			// One ChartEntity per record, in response order. That order decides which drawable and
			// colour each slice gets in addPieView.
			ChartEntity chartentity = new ChartEntity(recordList.get(i).rate, recordList.get(i).smokeName, recordList.get(i).smokeId, recordList.get(i).totalMoney);
			chartList.add(chartentity);
		}
		// Runs before the caller adds the new footer. If chartList is empty, the no-data hint is
		// shown; otherwise the hint is hidden.
		showNoDataHint3();
	}

	// 封装按品牌的图表实体
	private void setChartList() {
		if (chartList != null && chartList.size() > 0) {
			chartList.clear();
		}
		if (recordsList != null && recordsList.size() > 0) {
			recordsList.clear();
		}
		// Same mapping as setChartList1, but taking brand fields from chartBrandRecord.
		for (int i = 0; i < chartBrandRecord.size(); i++) {
			ChartEntity chartentity = new ChartEntity(chartBrandRecord.get(i).rate, chartBrandRecord.get(i).brandName, chartBrandRecord.get(i).brandId, chartBrandRecord.get(i).totalMoney);
			chartList.add(chartentity);
		}
		showNoDataHint3();

	}


	@Override
	protected void onHttpFailure(String url, String error) {
		super.onHttpFailure(url, error);
		// Whichever request failed, the hint depends only on recordsList: it appears when that
		// list is empty and is hidden otherwise.
		showNoDataHint1();
	}

	/**
	 * 没有数据提示
	 */
	private void showNoDataHint() {
		showNoDatasHint(getString(R.string.list_no_data));
	}

	/**
	 * 有无数据的判断1
	 */
	private void showNoDataHint1() {
		// A null list takes the else branch and hides the hint, the same as a non-empty one.
		if (recordsList != null && recordsList.size() <= 0) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	/**
	 * 有无数据的判断2
	 */
	private void showNoDataHint2() {
		// Same rule as showNoDataHint1, applied to the brand report list.
		if (reportBrandList != null && reportBrandList.size() <= 0) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	/**
	 * 有无数据的判断3
	 */
	private void showNoDataHint3() {
		if (chartList != null && chartList.size() <= 0) {
			// An empty chart also drops any pie footer still attached.
			if (piefootView != null) {
				listView.removeFooterView(piefootView);
			}
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	/**
	 * 刷新按规格数据
	 */
	private void refreshListView(List<SmokeBillEntity.SmokeBill.Records> recordsLists) {
		showNoDataHint1();
		// A new adapter wraps the given list object on every call, and setAdapter swaps it in.
		SmokerDataAdapter<SmokeBillEntity.SmokeBill.Records> adapter = new SmokerDataAdapter<SmokeBillEntity.SmokeBill.Records>(getActivity(), recordsLists);
		listView.setAdapter(adapter);
	}

	/**
	 * 刷新按品牌数据
	 */
	private void refreshBrandListView(List<ReportBrandEntity.ReportBrand.BrandRecords> reportBrandLists) {
		showNoDataHint2();
		// The brand adapter also receives the startTime/endTime fields and the current range
		// label. These are set by requestReportBrandList just before its response arrives.
		SmokeDateBrandAdapter<ReportBrandEntity.ReportBrand.BrandRecords> adapter = new SmokeDateBrandAdapter<ReportBrandEntity.ReportBrand.BrandRecords>(getActivity(), reportBrandLists, startTime, endTime, dateSelectText.getText().toString());
		listView.setAdapter(adapter);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.date_select_layout:
				// 点击后背景图片显示向上的箭头
				dateSelectImg.setBackgroundResource(R.drawable.date_show_img);
				datePickerType();
				break;
			// 列表类型选择
			case R.id.list_type_Layout:

				mPickersList = new ArrayList<String>();
				// 点击后背景图片显示向上的箭头
				listTypeImg.setBackgroundResource(R.drawable.date_show_img);

				// The two grouping labels offered. Their exact text is what every other method
				// compares against.
				name = new String[]{"按规格", "按品牌"};
				for (int i = 0; i < name.length; i++) {
					mPickersList.add(name[i]);
				}

				// The callback receives the chosen index into mPickersList; the trailing 0 is
				// passed through to DateUtils.alertBottomWheelOption as is.
				DateUtils.alertBottomWheelOption(getActivity(), (ArrayList<String>) mPickersList, new DateUtils.OnWheelViewClick() {
					@Override
					public void onClick(View view, int postion) {
						listTypeImg.setBackgroundResource(R.drawable.date_show_img);
						// Setting this label switches the grouping for every later request and
						// refresh.
						listTypeText.setText(mPickersList.get(postion) + "");
						if (mPickersList.get(postion).equals("按规格")) {
							if (detailedBtn.isChecked()) {
								// Detail spec mode shows the profit column and the spec header
								// before reloading the report.
								liRunText.setVisibility(View.VISIBLE);
								typeText.setText(getString(R.string.gui_ge));
								requestReportSmokeList(true);
							} else if (chartBtn.isChecked()) {
								requestChartSmokeList(true);
							}
						} else {
							// 按品牌隐藏利润
							if (detailedBtn.isChecked()) {
								// Detail brand mode hides the profit column and shows the brand
								// header.
								liRunText.setVisibility(View.GONE);
								typeText.setText(getString(R.string.pin_pai));
								requestReportBrandList(true);
							} else if (chartBtn.isChecked()) {
								requestChartBrandList(true);
							}
						}
					}

					@Override
					public void onPopDismiss() {
						// Closing the wheel without a choice restores the down arrow.
						listTypeImg.setBackgroundResource(R.drawable.date_hide_img);
					}
				}, 0);
				break;
			case R.id.month_btn:
				// The flags are always set as a pair, which keeps the request methods parsing a
				// single range.
				year = false;
				month = true;
				/* 月收货list */
				String[] dateMonth = dateSelectType.getMonth().split("\n");
				// This is a substring test over the whole stored label, including the date range.
				// When it matches, the this_month string is inserted after the month name.
				if (dateSelectType.getMonth().contains(dateSelectType.getThisMonth())) {
					dateSelectText.setText(dateMonth[0] + getString(R.string.this_month) + "\n" + dateMonth[1]);
				} else {
					dateSelectText.setText(dateSelectType.getMonth());
				}
				// The old chart is removed before reloading, so a stale pie does not stay while
				// the new range loads.
				if (piefootView != null) {
					listView.removeFooterView(piefootView);
				}

				// Reloads whichever of the four views matches the current grouping label and
				// chart/detail button.
				if (listTypeText.getText().toString().equals("按规格")) {
					if (chartBtn.isChecked()) {
						requestChartSmokeList(true);
					} else {
						requestReportSmokeList(true);
					}
				} else {
					if (chartBtn.isChecked()) {
						requestChartBrandList(true);
					} else {
						requestReportBrandList(true);
					}
				}
				break;
			case R.id.year_btn:
				// Year range selected; the request methods now parse the stored year label.
				year = true;
				month = false;
				/* 年收货list */
				dateSelectText.setText(dateSelectType.getYear());
				String[] dateYear = dateSelectType.getYear().split("\n");
				// Same substring test as the month case, this time against getThisYear, adding the
				// this_year suffix.
				if (dateSelectType.getYear().contains(dateSelectType.getThisYear())) {
					dateSelectText.setText(dateYear[0] + getString(R.string.this_year) + "\n" + dateYear[1]);
				} else {
					dateSelectText.setText(dateSelectType.getYear());
				}
				if (piefootView != null) {
					listView.removeFooterView(piefootView);
				}
				if (listTypeText.getText().toString().equals("按规格")) {
					if (chartBtn.isChecked()) {
						requestChartSmokeList(true);
					} else {
						requestReportSmokeList(true);
					}
				} else {
					if (chartBtn.isChecked()) {
						requestChartBrandList(true);
					} else {
						requestReportBrandList(true);
					}
				}
				break;
			case R.id.chart_btn:

				// Chart mode hides the detail head and foot and turns pull-to-refresh off. The old
				// pie footer is removed later by the chart success handler.
				listHeadLayout.setVisibility(View.GONE);
				// 隐藏listView详情单品布局
				footLayout.setVisibility(View.GONE);
				setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
				if (listTypeText.getText().toString().equals("按规格")) {
					requestChartSmokeList(true);
				} else {
					requestChartBrandList(true);
				}
				break;
			case R.id.detailed_btn:

				// Detail mode shows the head and foot again, enables pull from the start, and
				// removes the pie footer so it does not trail the report rows.
				listHeadLayout.setVisibility(View.VISIBLE);
				// 再次显示列表脚布局
				footLayout.setVisibility(View.VISIBLE);
				setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if (piefootView != null) {
					listView.removeFooterView(piefootView);
				}
				if (listTypeText.getText().toString().equals("按规格")) {
					requestReportSmokeList(true);
				} else {
					requestReportBrandList(true);
				}
				break;
			default:
				break;
		}
	}

	// 弹出选择类型框布局
	private void showSpinWindow(List<String> pickersList) {
		WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The popup gets the two grouping labels and is sized to the full display width below.
		orderTypePopFragment = new OrderTypePopFragment(getActivity(), pickersList);

		OrderTypePopFragment.IOnItemSelectListener iOnItemSelectListener = new OrderTypePopFragment.IOnItemSelectListener() {
			@Override
			public void onItemClick(String item) {
				// Chosen items follow the same rules as the wheel selector in onClick: the label
				// switches the grouping, and detail mode updates the profit column and header.
				listTypeText.setText(item);
				if (item.equals("按规格")) {
					// 按规格显示利润
					if (detailedBtn.isChecked()) {
						requestReportSmokeList(true);
						liRunText.setVisibility(View.VISIBLE);
						typeText.setText(getString(R.string.gui_ge));
					} else if (chartBtn.isChecked()) {
						requestChartSmokeList(true);
					}
				} else {
					// 按品牌隐藏利润
					if (detailedBtn.isChecked()) {
						liRunText.setVisibility(View.GONE);
						typeText.setText(getString(R.string.pin_pai));
						requestReportBrandList(true);
					} else if (chartBtn.isChecked()) {
						requestChartBrandList(true);
					}
				}
			}

			@Override
			public void onCancelClick() {
				// Cancelling only restores the label colour; the grouping stays unchanged.
				listTypeText.setTextColor(getResources().getColor(R.color.comment_text_color));

			}
		};
		orderTypePopFragment.setItemListener(iOnItemSelectListener);
		// 弹框消失时恢复文字颜色
		orderTypePopFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listTypeText.setTextColor(getResources().getColor(R.color.comment_text_color));
			}
		});
		orderTypePopFragment.setWidth(width);
		// Shown at the bottom of the root view; the dismiss listener set next restores the down
		// arrow.
		orderTypePopFragment.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 弹框消失时恢复向下的箭头
		orderTypePopFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listTypeImg.setBackgroundResource(R.drawable.date_hide_img);
			}
		});
	}

	/**
	 * Opens a month or year picker that matches the current range flag. A chosen value rewrites
	 * both the label and dateSelectType, then reloads the current view.
	 */
	private void datePickerType() {
		MyTimePickerView.Type type;
		String sign = "";
		// 当下拉选框为月份的时候
		if (month) {
			type = MyTimePickerView.Type.YEAR_MONTH;
			// The month picker is configured with the yyyy-MM pattern and starts from the first
			// day of the currently shown range.
			sign = "yyyy-MM";
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			String yIndex = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			DateUtils.alertTimerPicker(getActivity(), type, YPSJ_POSITION_MONTH, sign, yIndex, new DateUtils.TimerPickerCallBack() {
				@Override
				public void onTimeSelect(String time) {
					// time is year-month text: a month part of 03 parses to 3 and is compared with
					// Calendar.MONTH + 1, and the year part is compared with the current year.
					if (Integer.valueOf(time.split("-")[1]) == now.get(Calendar.MONTH) + 1 && Integer.valueOf(time.split("-")[0]) == now.get(Calendar.YEAR)) {
						// For the current month the range ends at today, built as time + "-" + day
						// of month. The day is not zero-padded, so the 7th gives "-7".
						// replaceFirst strips leading zeros, so 03 is shown as 3月.
						dateSelectText.setText(time.split("-")[1].replaceFirst("^0*", "") + "月" + getString(R.string.this_month) + "\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(time + "-" + now.get(Calendar.DAY_OF_MONTH))) + "~"
								+ time + "-" + now.get(Calendar.DAY_OF_MONTH));
						// The stored copy omits the this_month suffix; month_btn adds it back
						// through its substring test.
						dateSelectType.setMonth(time.split("-")[1].replaceFirst("^0*", "") + "月" + "\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(time + "-" + now.get(Calendar.DAY_OF_MONTH))) + "~"
								+ time + "-" + now.get(Calendar.DAY_OF_MONTH));
					} else {
						// Any other month spans its first to last day, both derived from day 01 of
						// the chosen month.
						dateSelectText.setText(time.split("-")[1].replaceFirst("^0*", "") + "月" + "\n"
								+ DateUtils.getfirstDate(DateUtils.getStringToDate(time + "-01"))
								+ "~" + DateUtils.getLastDate(DateUtils.getStringToDate(time + "-01")));
						dateSelectType.setMonth(time.split("-")[1].replaceFirst("^0*", "") + "月" + "\n" +
								DateUtils.getfirstDate(DateUtils.getStringToDate(time + "-01"))
								+ "~" + DateUtils.getLastDate(DateUtils.getStringToDate(time + "-01")));
					}
					// 类型是按规格或者是按品牌
					if (listTypeText.getText().toString().equals("按规格")) {
						// Same reload rule as the list-type selector: detail mode also resets the
						// profit column and header for the grouping.
						if (detailedBtn.isChecked()) {
							requestReportSmokeList(true);
							liRunText.setVisibility(View.VISIBLE);
							typeText.setText(getString(R.string.gui_ge));
						} else if (chartBtn.isChecked()) {
							requestChartSmokeList(true);
						}
					} else {
						// 按品牌隐藏利润
						if (detailedBtn.isChecked()) {
							liRunText.setVisibility(View.GONE);
							typeText.setText(getString(R.string.pin_pai));
							requestReportBrandList(true);
						} else if (chartBtn.isChecked()) {
							requestChartBrandList(true);
						}
					}
				}

				@Override
				public void onPickerDismiss() {
					dateSelectImg.setBackgroundResource(R.drawable.date_hide_img);
				}
			}, new DateUtils.OnCurrentTimeListener() {
				@Override
				public void onSjMonth() {
					// Resets both the stored and shown month to the current month, ending today.
					// This path writes no this_month suffix.
					dateSelectType.setMonth((now.get(Calendar.MONTH) + 1) + "月" + "\n" + DateUtils.getfirstDate(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")) + "~" + DateUtils.getDate1(System.currentTimeMillis()));
					dateSelectText.setText((now.get(Calendar.MONTH) + 1) + "月" + "\n" + DateUtils.getfirstDate(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")) + "~" + DateUtils.getDate1(System.currentTimeMillis()));
					if (listTypeText.getText().toString().equals("按规格")) {
						if (detailedBtn.isChecked()) {
							requestReportSmokeList(true);
							liRunText.setVisibility(View.VISIBLE);
							typeText.setText(getString(R.string.gui_ge));
						} else if (chartBtn.isChecked()) {
							requestChartSmokeList(true);
						}
					} else {
						// 按品牌隐藏利润
						if (detailedBtn.isChecked()) {
							liRunText.setVisibility(View.GONE);
							typeText.setText(getString(R.string.pin_pai));
							requestReportBrandList(true);
						} else if (chartBtn.isChecked()) {
							requestChartBrandList(true);
						}
					}
				}

				// In the month picker only onSjMonth acts; the other five callbacks are empty.
				@Override
				public void onSjYear() {

				}

				@Override
				public void onChToday() {

				}

				@Override
				public void onChMonth() {

				}

				@Override
				public void onKcToday() {

				}

				@Override
				public void onKcMonth() {

				}
			});
		}
		// A separate check from the month case; because the flags are exclusive, only one picker
		// opens per click.
		if (year) {
			// 当下拉选框为年份的时候
			type = MyTimePickerView.Type.YEAR;
			// The year picker uses the yyyy pattern and starts from the first day of the shown
			// range.
			sign = "yyyy";
			String[] monthNum = dateSelectText.getText().toString().split("\n");
			String[] monthDate = monthNum[1].split("~");
			String yIndex = DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0]));
			DateUtils.alertTimerPicker(getActivity(), type, YPSJ_POSITION_YEAR, sign, yIndex, new DateUtils.TimerPickerCallBack() {
				@Override
				public void onTimeSelect(String time) {
					// time is a plain year; Integer.valueOf throws NumberFormatException if it is
					// not numeric.
					if (Integer.valueOf(time) == now.get(Calendar.YEAR)) {
						// The current year ends at getDateTime2 of now and gets the this_year
						// suffix; other years run from their start to their end.
						dateSelectText.setText(time + "年" + getString(R.string.this_year) + "\n" + DateUtils.getCurrentYearStartTime(DateUtils.getStringToDate1(time)) + "~" + DateUtils.getDateTime2(System.currentTimeMillis()));
						dateSelectType.setYear(time + "年" + "\n" + DateUtils.getCurrentYearStartTime(DateUtils.getStringToDate1(time)) + "~" + DateUtils.getDateTime2(System.currentTimeMillis()));
					} else {
						dateSelectText.setText(time + "年" + "\n" + DateUtils.getCurrentYearStartTime(DateUtils.getStringToDate1(time)) + "~" + DateUtils.getCurrentYearEndTime(DateUtils.getStringToDate1(time)));
						dateSelectType.setYear(time + "年" + "\n" + DateUtils.getCurrentYearStartTime(DateUtils.getStringToDate1(time)) + "~" + DateUtils.getCurrentYearEndTime(DateUtils.getStringToDate1(time)));
					}
					if (listTypeText.getText().toString().equals("按规格")) {
						if (detailedBtn.isChecked()) {
							requestReportSmokeList(true);
							liRunText.setVisibility(View.VISIBLE);
							typeText.setText(getString(R.string.gui_ge));
						} else if (chartBtn.isChecked()) {
							requestChartSmokeList(true);
						}
					} else {
						// 按品牌隐藏利润
						if (detailedBtn.isChecked()) {
							liRunText.setVisibility(View.GONE);
							typeText.setText(getString(R.string.pin_pai));
							requestReportBrandList(true);
						} else if (chartBtn.isChecked()) {
							requestChartBrandList(true);
						}
					}
				}

				@Override
				public void onPickerDismiss() {
					dateSelectImg.setBackgroundResource(R.drawable.date_hide_img);
				}
			}, new DateUtils.OnCurrentTimeListener() {
				// In the year picker only onSjYear acts; the other callbacks are empty.
				@Override
				public void onSjMonth() {

				}

				@Override
				public void onSjYear() {
					// This stores the current year range, from the year start up to now, into the
					// year slot.
					dateSelectType.setYear(now.get(Calendar.YEAR) + "年" + "\n" + DateUtils.getCurrentYearStartTime(DateUtils.getStringToDate1(now.get(Calendar.YEAR) + "")) + "~" + DateUtils.getDateTime2(System.currentTimeMillis()));
					// The shown label matches the stored one, with no this_year suffix.
					dateSelectText.setText(now.get(Calendar.YEAR) + "年" + "\n" + DateUtils.getCurrentYearStartTime(DateUtils.getStringToDate1(now.get(Calendar.YEAR) + "")) + "~" + DateUtils.getDateTime2(System.currentTimeMillis()));
					if (listTypeText.getText().toString().equals("按规格")) {
						if (detailedBtn.isChecked()) {
							requestReportSmokeList(true);
							liRunText.setVisibility(View.VISIBLE);
							typeText.setText(getString(R.string.gui_ge));
						} else if (chartBtn.isChecked()) {
							requestChartSmokeList(true);
						}
					} else {
						// 按品牌隐藏利润
						if (detailedBtn.isChecked()) {
							liRunText.setVisibility(View.GONE);
							typeText.setText(getString(R.string.pin_pai));
							requestReportBrandList(true);
						} else if (chartBtn.isChecked()) {
							requestChartBrandList(true);
						}
					}
				}

				@Override
				public void onChToday() {

				}

				@Override
				public void onChMonth() {

				}

				@Override
				public void onKcToday() {

				}

				@Override
				public void onKcMonth() {

				}
			});
		}
	}

	/**
	 * Builds a fresh pie footer from chartList: a header with the pie view and group title, then
	 * an inner list of slices. type 1 titles it by spec and type 2 by brand.
	 */
	private void addPieView(int type) {
		// 添加listView的头和脚
		// 设置listview头
		piefootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pietest, null);
		View listViewHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pietest_listview_head, null);
		listViewForScrollView = (ListViewForScrollView) piefootView.findViewById(R.id.fragment_pietest_lv);
		PieView pieViews = (PieView) listViewHeadView.findViewById(R.id.fragment_pietest_listview_head_pv);
		TextView typeText = (TextView) listViewHeadView.findViewById(R.id.type_text);
		if (type == 1) {
			typeText.setText(getString(R.string.gui_ge));
		}
		if (type == 2) {
			typeText.setText(getString(R.string.pin_pai));
		}
		ArrayList<PieData> pieArrayList = new ArrayList<PieData>();
		pieArrayList.clear();
		// 第一个代表前面图标,第二个代表后面的颜色,第三个代表占比
		// 第四个代表金额,第五个代表名称

		int[] pieDrawable = {R.drawable.pie5, R.drawable.pie1, R.drawable.pie2, R.drawable.pie3, R.drawable.pie4, R.drawable.pie6};
		// Six drawables and six colours, taken by each entry's index, so this loop relies on
		// chartList holding no more than six entries.
		int[] pieColor = {getActivity().getResources().getColor(R.color.color1),
				getActivity().getResources().getColor(R.color.color2),
				getActivity().getResources().getColor(R.color.color3),
				getActivity().getResources().getColor(R.color.color4),
				getActivity().getResources().getColor(R.color.color5),
				getActivity().getResources().getColor(R.color.color6)};
		for (int i = 0; i < chartList.size(); i++) {
			// Each slice takes its icon, colour, rate converted through DateUtils.getNum, total
			// money and the entity's brandName as its label.
			PieData pie = new PieData(pieDrawable[i], pieColor[i], DateUtils.getNum(chartList.get(i).rate), chartList.get(i).totalMoney, chartList.get(i).brandName);
			pieArrayList.add(pie);
		}

		D.loge("pieArrayList", pieArrayList.toString());
		// The same slice list feeds both the pie view and the adapter below.
		pieViews.SetPie(pieArrayList);

		PieTestAdapter adpter = new PieTestAdapter(getActivity(), R.layout.list_item_pietest_listview, pieArrayList);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listViewForScrollView.addHeaderView(listViewHeadView);

		listViewForScrollView.setAdapter(adpter);
		// The footer goes on the outer list; the caller sets the outer adapter right after this
		// returns.
		listView.addFooterView(piefootView);

	}


}
