/*
 * Shows shipment records for a chosen day, week or month in a pull-to-refresh list, with a summary
 * line giving type count and total price. Three radio buttons set one of the day, month and year
 * flags: the month flag drives the week view and the year flag drives the month view. Each mode's
 * picker writes its choice into dateSelectType and into the date label. requestGetOutTList turns
 * that selection into a startTime/endTime pair and posts GET_OUT_TALLY_LIST. onHttpSuccess fills
 * two lists from one response, and the list-type picker only chooses which list gets an adapter,
 * so no new request is made. EventBus string events and onResume trigger reloads.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.veltanex.nanyang.merchants.activity.AccountingActivity;
import com.veltanex.nanyang.merchants.adapter.ShipmentAdapter;
import com.veltanex.nanyang.merchants.adapter.ShipmentOrderAdapter;
import com.veltanex.nanyang.merchants.adapter.WeekAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetailDto;
import com.veltanex.nanyang.merchants.network.response.DateSelectType;
import com.veltanex.nanyang.merchants.network.response.ShipmentEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.tools.WeekUtil;
import com.veltanex.nanyang.merchants.view.PickerScrollView;
import com.lvfq.pickerview.MyTimePickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @describe 出库
 */
public class ShipmentFragment extends BaseRefreshListFragment implements View.OnClickListener {
    /**
     * Tag passed to the day picker. It is also passed to the week wheel and compared in
     * onThisWeekClick, where only this value resets the week to the current one.
     */
    public static final String CH_POSITION_DAY = "ch_day";
    /**
     * Tag passed to the year-month picker used in the month view.
     */
    public static final String CH_POSITION_MONTH = "ch_month";
    /**
     * EventBus string that makes onEvent reload the list.
     */
    public static final String SHIPMENT_REFRESH = "shipment_refresh";
    private View view;
    private TextView zhongshuText;
    private TextView shouRuText;
    /**
     * Keeps each mode's last pick, so switching modes restores the label instead of resetting it.
     * The week and month values have the form "label\nfirst~last", which requestGetOutTList and
     * onClick split apart again.
     */
    private DateSelectType dateSelectType;
    private RadioButton dayText;
    private RadioButton dayText1;

    private RadioButton monthText;
    private RadioButton yearText;
    private TextView rememberText;
    private LinearLayout footLayout;
    private LinearLayout selectTypeLayout;
    private LinearLayout dateSelectLayout;
    private LinearLayout listTypeLayout;
    private LinearLayout list_head_layout;
    private TextView dateSelectText;
    private TextView dateSelectImg;
    private TextView listTypeText;
    private TextView listTypeImg;
    private List<String> mPickersList;
    private OrderTypePopFragment orderTypePopFragment;
    private PickerScrollView pickerscrlllview;
    /**
     * 判断年周月日按钮的状态
     */
    private boolean year = false;
    /**
     * The month flag means the week view and the year flag means the month view. After initView
     * and every mode click, exactly one of the three flags is true.
     */
    private boolean month = false;
    private boolean day = false;
    private String startTime;
    /**
     * Captured once when the fragment is constructed and not updated in this code. Month, year and
     * day-of-month comparisons read this, while other date values read System.currentTimeMillis()
     * at call time.
     */
    Calendar now = Calendar.getInstance();
    /**
     * Set by the "account_change_tag" event so that the next onResume reloads the list once more
     * and then clears the flag.
     */
    private boolean isNeedCheckAndLoad = false;
    private String endTime;
    private ShipmentEntity.Shipment shipment;
    /**
     * Options for the list-type wheel. The first entry selects the specification list and the
     * second selects the bill list.
     */
    private String[] name;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. The view is kept in a field because showSpinWindow anchors
        // its popup to it.
        view = inflater.inflate(R.layout.fragment_shipment, null);
        initPullRefreshListView(view);
        this.setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Paired with the unregister in onDestroyView. Until then, onEvent receives posted
        // strings.
        EventBus.getDefault().register(this);
        dateSelectType = new DateSelectType();
        // Day and today start equal, which is what later makes the label show the today suffix.
        dateSelectType.setDay(DateUtils.getDate1(System.currentTimeMillis()));
        dateSelectType.setToday(DateUtils.getDate1(System.currentTimeMillis()));
        dateSelectType.setThisMonth(DateUtils.getDateMonth(System.currentTimeMillis()));
        // The week label is built from the week-of-year number of today's date, and the range runs
        // from the first to the last day of this week. It is stored as "label\nfirst~last" so the
        // week button can split it on the newline.
        String weekNum = String.valueOf(WeekUtil.getWeekOfYear(DateUtils.getStringToDateTime(DateUtils.getDate1(System.currentTimeMillis()))));
        String firstDate = DateUtils.dateToString(WeekUtil.getFirstDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
        String lastDate = DateUtils.dateToString(WeekUtil.getLastDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
        dateSelectType.setWeek(String.format(getString(R.string.week_num), weekNum) + "\n" + firstDate + "~" + lastDate);
        dateSelectType.setThisWeek(String.format(getString(R.string.week_num), weekNum));
        String first = DateUtils.getfirstDate(DateUtils.getStringToDate(DateUtils.getDate1(System.currentTimeMillis()) + ""));
        // The month entry starts as the current month number plus "月", followed by the first of
        // this month through today. It is not the full month, so the month label ends at the
        // present day.
        dateSelectType.setMonth((int) (now.get(Calendar.MONTH) + 1) + "月\n" + first + "~" + DateUtils.getDate1(System.currentTimeMillis()));
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ShipmentFragment", "onResume");
        // The flag is only set by onEvent, so an ordinary resume does not reload.
        if (isNeedCheckAndLoad) {
            requestRefresh();
            isNeedCheckAndLoad = false;
        }
    }

    /**
     * Packs the week list under the "weeklist" key that weekHandler reads back, so the list
     * reaches the field through the handler's thread.
     */
    private void sendMessager(ArrayList<WeekAdapter> weekList) {
        Message msg = weekHandler.obtainMessage();
        Bundle b = new Bundle();  // 存放数据

        b.putParcelableArrayList("weeklist", weekList);
        msg.setData(b);
        weekHandler.sendMessage(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView reads getView(), which only returns the inflated layout after onCreateView has
        // returned. That is why the views are bound here and not in onCreateView.
        super.onViewCreated(view, savedInstanceState);
        initView();
        requestGetOutTList(true);

    }

    @Override
    protected void requestRefresh() {
        // The page is reset to 1 so onHttpSuccess clears both lists before adding the response,
        // instead of appending to the old rows.
        page = 1;
        requestGetOutTList(true);
    }

    private void initView() {
        // If getView() is null, no fields are bound, and later calls that use them, such as
        // requestGetOutTList reading dateSelectText, would fail.
        View view = getView();
        if (view != null) {
            list_head_layout = (LinearLayout) view.findViewById(R.id.list_head_layout);
            footLayout = (LinearLayout) view.findViewById(R.id.foot_layout);
            zhongshuText = (TextView) view.findViewById(R.id.zongshou_text);
            shouRuText = (TextView) view.findViewById(R.id.shouru_text);
            rememberText = (TextView) view.findViewById(R.id.remember_text);
            dayText = (RadioButton) view.findViewById(R.id.day_btn);
            dayText1 = (RadioButton) view.findViewById(R.id.day_btn1);
            monthText = (RadioButton) view.findViewById(R.id.month_btn);
            yearText = (RadioButton) view.findViewById(R.id.year_btn);
            selectTypeLayout = (LinearLayout) view.findViewById(R.id.select_type_layout);
            dateSelectLayout = (LinearLayout) view.findViewById(R.id.date_select_layout);
            listTypeLayout = (LinearLayout) view.findViewById(R.id.list_type_Layout);
            dateSelectText = (TextView) view.findViewById(R.id.date_select_text);
            dateSelectImg = (TextView) view.findViewById(R.id.date_select_img);
            listTypeText = (TextView) view.findViewById(R.id.list_type_text);
            listTypeImg = (TextView) view.findViewById(R.id.list_type_img);
            // The starting label is today's date plus the today suffix, matching the day mode that
            // is checked just below.
            dateSelectText.setText(DateUtils.getDate1(System.currentTimeMillis()) + getString(R.string.today));
            // The second day button is hidden, leaving three visible mode buttons.
            dayText1.setVisibility(View.GONE);
            dayText.setChecked(true);
            day = true;
            // The month button is relabelled for the week view and the year button for the month
            // view. This matches how the flags are used in requestGetOutTList and datePickerType.
            dayText.setText("日出货");
            monthText.setText("周出货");
            yearText.setText("月出货");
            monthText.setOnClickListener(this);
            dayText.setOnClickListener(this);
            yearText.setOnClickListener(this);
            dateSelectLayout.setOnClickListener(this);
            listTypeLayout.setOnClickListener(this);
            rememberText.setOnClickListener(this);
        }
    }

    private void requestGetOutTList(boolean progress) {
        String[] dateSelect;
        // Month view: the label is split into its heading and its "first~last" range. startTime
        // becomes the first day of the range start's month. endTime is the day after the date that
        // DateUtils.getLastDate derives from the range end, giving an exclusive upper bound.
        if (year) {
            dateSelect = dateSelectText.getText().toString().split("\n");
            String[] monthDate = dateSelect[1].split("~");
            startTime = (DateUtils.getfirstDate(DateUtils.getStringToDate(monthDate[0])));
            endTime = DateUtils.getNextDate(DateUtils.getStringToDate(DateUtils.getLastDate(DateUtils.getStringToDate(monthDate[1]))));
        }
        // Week view: the range after the newline is used as is. A "this week" suffix in the
        // heading is dropped by the split. endTime is the day after the range end, so the last day
        // is included.
        if (month) {
            dateSelect = dateSelectText.getText().toString().split("\n");
            String[] date = dateSelect[1].split("~");
            String nextDate = DateUtils.getNextDate(DateUtils.getStringToDate(date[1]));
            startTime = date[0];
            endTime = nextDate;
        }

        // Day mode takes the bare yyyy-MM-dd date kept in dateSelectType, so a "today" suffix
        // shown in the label never reaches startTime or endTime.
        if (day) {
            startTime = dateSelectType.getDay() + " 00:00:00";
            endTime = DateUtils.getNextDate(DateUtils.getStringToDate(dateSelectType.getDay())) + " 00:00:00";

        }
        // Whichever mode ran, the last computed times are sent. If no flag were set, the previous
        // startTime and endTime would be reused.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);

        requestHttpPost(Protocol.ProtocolType.GET_OUT_TALLY_LIST, requestParams, ShipmentEntity.class);
        // The progress indicator is shown after the request is queued. All callers in this class
        // pass true.
        setProgressShown(progress);
    }

    /**
     * 接收消息刷新出货列表
     *
     * @param eventData
     */
    public void onEvent(String eventData) {

        // Three event strings all trigger a reload. Only "account_change_tag" also schedules a
        // second reload for the next onResume.
        if (eventData.equals("account_refresh")) {
            requestGetOutTList(true);
        }
        if (eventData.equals(SHIPMENT_REFRESH)) {
            requestGetOutTList(true);
        }
        if (eventData.equals("account_change_tag")) {
            requestGetOutTList(true);
            isNeedCheckAndLoad = true;
            Log.i("TabUserBookkeepFragment", "Shipmentrefresh");
        }
    }


    /**
     * Bill rows from the last response. They are kept even while the specification list is shown,
     * so switching list type needs no new request.
     */
    private List<CacheSaleMainDetailDto> cacheSaleDetailList = new ArrayList<CacheSaleMainDetailDto>();
    /**
     * Specification rows from the last response. This is the default list and the one whose count
     * decides the empty hint on failure.
     */
    private List<ShipmentEntity.Shipment.Specifications> specificationsList = new ArrayList<ShipmentEntity.Shipment.Specifications>();
    /**
     * Page counter. When it is 1, onHttpSuccess replaces both lists; for any other value it
     * appends to them.
     */
    private int page = 1;

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.GET_OUT_TALLY_LIST) {
            ShipmentEntity shipmentEntity = (ShipmentEntity) responseObj;
            // Any success value other than 1 is passed with the server message to
            // UiUtils.updateAndLogin, and the current lists are left untouched.
            if (shipmentEntity.success == 1) {
                shipment = shipmentEntity.result;
                // The result is stored before this check, but views are only touched while the
                // fragment is still attached.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (page == 1) {
                    specificationsList.clear();
                    cacheSaleDetailList.clear();
                }
                // offset is the row count before appending. For example, with 20 rows kept from an
                // earlier page, the list jumps to position 20, the first new row. After a page-1
                // clear it is 0 and no jump happens.
                int offset = specificationsList.size();
                specificationsList.addAll(shipment.specificationsDtos);
                cacheSaleDetailList.addAll(shipment.cacheSaleMainDtos);
                if (offset > 0) {
                    setListSelection(offset);
                }
                // The summary joins two formatted string resources, one for type count and one for
                // total price, separated by a comma.
                zhongshuText.setText(String.format(getString(R.string.typeCount), shipment.getTypeCount()) + "," + String.format(getString(R.string.totalPrice), shipment.getTotalPrice()));

                // The list-type label decides which list gets the adapter. Both lists are still
                // filled, so a later switch can show the other one directly.
                if (listTypeText.getText().toString().equals("按规格")) {

                    refreshListView(specificationsList);

                } else {
                    refreshOrderListView(cacheSaleDetailList);
                }
            } else {
                UiUtils.updateAndLogin(shipmentEntity.success, shipmentEntity.message, getActivity());
            }
        }
    }

    /**
     * 订单类别
     */
    private String selectTest;

    ArrayList<WeekAdapter> weekList;

    /**
     * Builds the week list on a background thread and hands it to the main thread through
     * sendMessager and weekHandler.
     */
    public class WeekTask extends AsyncTask<String, String, List<WeekAdapter>> {

        @Override
        protected List<WeekAdapter> doInBackground(String... params) {
            // Covers every year from 2015 through the current year.
            weekList = WeekUtil.getWeekList(2015, Integer.valueOf(DateUtils.getDateYear(System.currentTimeMillis())));
            return weekList;
        }

        @Override
        protected void onPostExecute(List<WeekAdapter> weekAdapters) {
            super.onPostExecute(weekAdapters);
            sendMessager((ArrayList<WeekAdapter>) weekAdapters);
        }
    }

    /**
     * Replaces the weekList field with the copy read from the message bundle under the "weeklist"
     * key.
     */
    Handler weekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            weekList = b.getParcelableArrayList("weeklist");

        }
    };

    /**
     * Bottom popup for choosing the list type. The choice swaps the header row and the adapter but
     * does not send a request.
     */
    private void showSpinWindow(List<String> pickersList) {

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The popup is sized to the full width of the default display.
        int width = wm.getDefaultDisplay().getWidth();
        orderTypePopFragment = new OrderTypePopFragment(getActivity(), pickersList);


        OrderTypePopFragment.IOnItemSelectListener iOnItemSelectListener1 = new OrderTypePopFragment.IOnItemSelectListener() {
            @Override
            public void onItemClick(String text) {
                listTypeText.setText(text);
                listTypeText.setTextColor(getResources().getColor(R.color.comment_text_color));
                // Only the specification view has a header row, so the header is shown for the
                // first option and hidden for the other.
                if (text.equals("按规格")) {
                    list_head_layout.setVisibility(View.VISIBLE);
                    refreshListView(specificationsList);
                } else {
                    list_head_layout.setVisibility(View.GONE);
                    refreshOrderListView(cacheSaleDetailList);
                }
            }

            @Override
            public void onCancelClick() {
                listTypeText.setTextColor(getResources().getColor(R.color.comment_text_color));
            }
        };
        orderTypePopFragment.setItemListener(iOnItemSelectListener1);

        orderTypePopFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listTypeText.setTextColor(getResources().getColor(R.color.comment_text_color));
            }
        });

        orderTypePopFragment.setWidth(width);
        // Anchored at the bottom of the fragment's root view saved in onCreateView.
        orderTypePopFragment.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        orderTypePopFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listTypeImg.setBackgroundResource(R.drawable.date_hide_img);
            }
        });

    }

    /**
     * A new adapter is created on each call, and the empty hint is refreshed first from the
     * specification list's current size.
     */
    private void refreshListView(List<ShipmentEntity.Shipment.Specifications> specificationsList) {
        showNoDataHint1();
        ShipmentAdapter<ShipmentEntity.Shipment.Specifications> adapter = new ShipmentAdapter<ShipmentEntity.Shipment.Specifications>(getActivity(), specificationsList);
        listView.setAdapter(adapter);
    }

    /**
     * Same as refreshListView but for the bill rows, with the empty hint based on the bill list.
     */
    private void refreshOrderListView(List<CacheSaleMainDetailDto> cacheSaleDetailList) {
        showNoDataHint();
        ShipmentOrderAdapter<CacheSaleMainDetailDto> adapter = new ShipmentOrderAdapter<CacheSaleMainDetailDto>(getActivity(), cacheSaleDetailList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Day view. Only this mode shows the accounting link. The label regains the today
            // suffix only when the stored day equals today.
            case R.id.day_btn:
                year = false;
                month = false;
                day = true;
                rememberText.setVisibility(View.VISIBLE);
                if (listTypeText.getText().toString().equals("按规格")) {
                    list_head_layout.setVisibility(View.VISIBLE);
                } else {
                    list_head_layout.setVisibility(View.GONE);
                }
                if (TextUtils.equals(dateSelectType.getToday(), dateSelectType.getDay())) {
                    dateSelectText.setText(dateSelectType.getDay() + getString(R.string.today));
                } else {
                    dateSelectText.setText(dateSelectType.getDay());
                }
                requestGetOutTList(true);
                break;
            // Week view. The stored week is split into heading and range. The "this week" suffix
            // is added when the heading matches the current week's heading saved in onCreateView,
            // and then the list is reloaded.
            case R.id.month_btn:
                year = false;
                month = true;
                day = false;
                rememberText.setVisibility(View.GONE);
                if (listTypeText.getText().toString().equals("按规格")) {
                    list_head_layout.setVisibility(View.VISIBLE);
                } else {
                    list_head_layout.setVisibility(View.GONE);
                }
                String[] weekNum = dateSelectType.getWeek().split("\n");
                if (TextUtils.equals(weekNum[0], dateSelectType.getThisWeek())) {
                    dateSelectText.setText(weekNum[0].trim() + getString(R.string.this_week) + "\n" + weekNum[1].trim());
                } else {
                    dateSelectText.setText(weekNum[0].trim() + "\n" + weekNum[1].trim());
                }
                requestGetOutTList(true);
                break;
            // Month view. The suffix test checks whether the stored month text contains this
            // month's value. The stored text is split only to insert the suffix between heading
            // and range.
            case R.id.year_btn:
                year = true;
                month = false;
                day = false;
                rememberText.setVisibility(View.GONE);
                if (listTypeText.getText().toString().equals("按规格")) {
                    list_head_layout.setVisibility(View.VISIBLE);
                } else {
                    list_head_layout.setVisibility(View.GONE);
                }
                String[] month = dateSelectType.getMonth().split("\n");
                if (dateSelectType.getMonth().contains(dateSelectType.getThisMonth())) {
                    dateSelectText.setText(month[0] + getString(R.string.this_month) + "\n" + month[1]);
                } else {
                    dateSelectText.setText(dateSelectType.getMonth());
                }
                requestGetOutTList(true);
                break;
            // Opens the picker for the active mode. The indicator goes back to the hidden image in
            // each picker's dismiss callback.
            case R.id.date_select_layout:
                dateSelectImg.setBackgroundResource(R.drawable.date_show_img);
                datePickerType();

                break;
            // A new option list is built on each open. The callback changes only which list is
            // shown, so no request is made here.
            case R.id.list_type_Layout:

                mPickersList = new ArrayList<>();
                listTypeImg.setBackgroundResource(R.drawable.date_show_img);
                name = new String[]{"按规格", "按账单"};
                Collections.addAll(mPickersList, name);
                DateUtils.alertBottomWheelOption(getActivity(), (ArrayList<String>) mPickersList, new DateUtils.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        selectTest = mPickersList.get(postion);
                        listTypeText.setText(selectTest);
                        listTypeText.setTextColor(getResources().getColor(R.color.comment_text_color));
                        if (selectTest.equals("按规格")) {
                            list_head_layout.setVisibility(View.VISIBLE);
                            refreshListView(specificationsList);
                        } else {
                            list_head_layout.setVisibility(View.GONE);
                            refreshOrderListView(cacheSaleDetailList);
                        }
                    }

                    @Override
                    public void onPopDismiss() {
                        listTypeImg.setBackgroundResource(R.drawable.date_hide_img);

                    }
                }, 0);

                break;
            // Passes the current label text, including any today suffix, as the "date" extra of
            // the accounting screen.
            case R.id.remember_text:
                Intent intent = new Intent(getActivity(), AccountingActivity.class);
                intent.putExtra("key_title", getString(R.string.accounting_tv));
                intent.putExtra("date", dateSelectText.getText().toString());
                UiUtils.startActivity(getActivity(), intent);
                break;
        }
    }

    private void datePickerType() {

        // Day picker. It is seeded with the label text, which may carry the today suffix. A pick
        // is stored in dateSelectType first, so requestGetOutTList reads the bare date, not the
        // label.
        if (day) {
            DateUtils.alertTimerPicker(getActivity(), MyTimePickerView.Type.YEAR_MONTH_DAY, CH_POSITION_DAY, "yyyy-MM-dd", dateSelectText.getText().toString(), new DateUtils.TimerPickerCallBack() {
                @Override
                public void onTimeSelect(String date) {
                    dateSelectType.setDay(date);
                    if (TextUtils.equals(dateSelectType.getToday(), dateSelectType.getDay())) {
                        dateSelectText.setText(dateSelectType.getDay() + getString(R.string.today));
                    } else {
                        dateSelectText.setText(dateSelectType.getDay());
                    }
                    requestGetOutTList(true);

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
                    // The current-day shortcut resets the day to today and always adds the today
                    // suffix.
                    dateSelectType.setDay(DateUtils.getDate1(System.currentTimeMillis()));
                    dateSelectText.setText(dateSelectType.getDay() + getString(R.string.today));
                    requestGetOutTList(true);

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

        if (month) {

            // Week wheel spanning the years 1900 through the year held in now. The chosen item
            // arrives as "heading range" separated by a space and is stored in the newline form
            // that the week button splits.
            DateUtils.alertBottomWeeksWheelOption(getActivity(), 1900, now.get(Calendar.YEAR), new DateUtils.OnWheekItemClick() {
                @Override
                public void onItemClick(View view, String msg) {
                    String[] weekNum = msg.split(" ");
                    dateSelectType.setWeek(weekNum[0].trim() + "\n" + weekNum[1].trim());
                    if (TextUtils.equals(weekNum[0], dateSelectType.getThisWeek())) {
                        dateSelectText.setText(weekNum[0].trim() + getString(R.string.this_week) + "\n" + weekNum[1].trim());
                    } else {
                        dateSelectText.setText(weekNum[0].trim() + "\n" + weekNum[1].trim());
                    }
                    requestGetOutTList(true);
                }

                @Override
                public void onPickerDismiss() {
                    dateSelectImg.setBackgroundResource(R.drawable.date_hide_img);
                }

                @Override
                public void onThisWeekClick(String position) {
                    // Only the tag passed as the last argument of this call triggers the reset.
                    // The current week is rebuilt exactly as in onCreateView and is always
                    // labelled this week.
                    if (position.equals(CH_POSITION_DAY)) {
                        String weekNum = String.valueOf(WeekUtil.getWeekOfYear(DateUtils.getStringToDateTime(DateUtils.getDate1(System.currentTimeMillis()))));
                        String firstDate = DateUtils.dateToString(WeekUtil.getFirstDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
                        String lastDate = DateUtils.dateToString(WeekUtil.getLastDayOfWeek(DateUtils.longToDate(System.currentTimeMillis(), "yyyy-MM-dd")), "yyyy-MM-dd");
                        dateSelectType.setWeek(String.format(getString(R.string.week_num), weekNum) + "\n" + firstDate + "~" + lastDate);
                        String[] weekNumS = dateSelectType.getWeek().split("\n");
                        dateSelectText.setText(weekNumS[0].trim() + getString(R.string.this_week) + "\n" + weekNumS[1].trim());
                        requestGetOutTList(true);
                    }
                }
            }, CH_POSITION_DAY);
        }
        if (year) {
            String[] dateNumber;
            // The month picker is seeded with the first day of the month at the start of the
            // label's range.
            dateNumber = dateSelectText.getText().toString().split("\n");
            String time = DateUtils.getfirstDate(DateUtils.getStringToDate(dateNumber[1].split("~")[0]));
            DateUtils.alertTimerPicker(getActivity(), MyTimePickerView.Type.YEAR_MONTH, CH_POSITION_MONTH, "yyyy-MM", time, new DateUtils.TimerPickerCallBack() {
                @Override
                public void onTimeSelect(String date) {
                    // The picked "yyyy-MM" value is split into year and month. replaceFirst("^0*",
                    // "") strips leading zeros for the heading, so month "07" shows as "7月".
                    String[] a = date.split("-");
                    if (Integer.valueOf(a[1]) == (now.get(Calendar.MONTH) + 1) && Integer.valueOf(a[0]) == now.get(Calendar.YEAR)) {
                        // The day appended to the picked month is today's day of month, which
                        // always exists in the current month.
                        dateSelectText.setText(a[1].replaceFirst("^0*", "") + "月" + getString(R.string.this_month) + "\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-" + now.get(Calendar.DAY_OF_MONTH))) + "~" + date + "-" + now.get(Calendar.DAY_OF_MONTH));
                        dateSelectType.setMonth(a[1].replaceFirst("^0*", "") + "月\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-" + now.get(Calendar.DAY_OF_MONTH))) + "~" + date + "-" + now.get(Calendar.DAY_OF_MONTH));
                    } else {
                        // A month other than the current one gets its full range, from the first
                        // to the date DateUtils.getLastDate returns for that month, with no
                        // suffix.
                        dateSelectText.setText(a[1].replaceFirst("^0*", "") + "月\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-01")) + "~" + DateUtils.getLastDate(DateUtils.getStringToDate(date + "-01")));
                        dateSelectType.setMonth(a[1].replaceFirst("^0*", "") + "月\n" + DateUtils.getfirstDate(DateUtils.getStringToDate(date + "-01")) + "~" + DateUtils.getLastDate(DateUtils.getStringToDate(date + "-01")));
                    }
                    requestGetOutTList(true);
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

                }

                @Override
                public void onChMonth() {
                    // The current-month shortcut restores this month's range from the first of the
                    // month to today, as set up in onCreateView, then reloads.
                    dateSelectType.setMonth(((int) (now.get(Calendar.MONTH) + 1)) + "月\n" + DateUtils.getfirstDate(DateUtils.longToDate(System
                                    .currentTimeMillis(),
                            "yyyy-MM-dd")) + "~" + DateUtils
                            .getDate1(System
                                    .currentTimeMillis()));
                    dateSelectText.setText(((int) (now.get(Calendar.MONTH) + 1)) + "月\n" + DateUtils.getfirstDate(DateUtils.longToDate(System
                                    .currentTimeMillis(),
                            "yyyy-MM-dd")) + "~" +
                            DateUtils.getDate1(System.currentTimeMillis()));
                    requestGetOutTList(true);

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


    private void showNoDataHint() {

        // A null list skips the hint and hides the empty layout. Any size of 0 or less shows the
        // no-data text.
        if (cacheSaleDetailList != null && cacheSaleDetailList.size() <= 0) {
            showNoDatasHint(getString(R.string.list_no_data));
        } else {
            setNoDatasLayoutVisibility(View.GONE);

        }
    }

    private void showNoDataHint1() {
        // Same rule as showNoDataHint, applied to the specification list.
        if (specificationsList != null && specificationsList.size() <= 0) {
            showNoDatasHint(getString(R.string.list_no_data));

        } else {
            setNoDatasLayoutVisibility(View.GONE);

        }
    }


    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
        // On failure the hint follows the specification list, whichever list type is showing.
        showNoDataHint1();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in onCreateView, so events posted after the view is gone do not
        // reach onEvent.
        EventBus.getDefault().unregister(this);
    }


}
