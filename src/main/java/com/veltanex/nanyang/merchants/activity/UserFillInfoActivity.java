/*
 * Collects a merchant's business area and business hours, posts them to the server, and then moves
 * on to the location screen. Taps reach onClick. For each field it builds a dropdown popup under
 * that field, then attaches the item listener that writes the choice into the field's label and
 * into mBusinessArea or mBusinessTime. The start/end row is shown only for the fixed-time choice,
 * and time picker dialogs fill its two labels. On submit the visible texts are checked and a fixed
 * range is validated before the request goes out; a successful reply shows the returned integral
 * and opens UserCustomerLocation. An EventBus string event closes the screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.SaveRegistUserInfoEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 填写资料
 */
public class UserFillInfoActivity extends BaseHttpFragmentActivity implements View.OnClickListener {

    /**
     * Message.what value that mCancelExitHandler reacts to.
     */
    private static final int MSG_EXIT = 1;
    private TextView medCustmerName, mtvFillArea, mtvFillTime, mtvFillSubmit, mStartTime, mEndTime, mtvFillPass;
    /**
     * mBusinessArea and mBusinessTime hold the values actually sent. They stay null until a popup
     * item is picked, but submit is blocked before then because the labels still show their prompt
     * texts.
     */
    private String CustomerName, FillArea, FillTime, mBusinessArea, mBusinessTime;
    private LinearLayout mFixedTime;
    /**
     * listView backs the hours popup and listArea backs the area popup; each is replaced every
     * time its popup is built.
     */
    private ListView listView, listArea;
    /**
     * Shared by both popups, so it always refers to the most recently built one, and that is the
     * one the item listeners dismiss.
     */
    private PopupWindow popupWindow;
    private MyAdapter adapter;
    //存放数据
    private ArrayList list = new ArrayList();
    /**
     * Hours options; a tapped popup index i maps to element i. init appends to this list and to
     * the area list, so it runs only once, from onCreate.
     */
    private ArrayList listtime = new ArrayList();
    private boolean isShow;
    public static String STORENAME = "storeName";
    /**
     * mHour and mMinute are two-digit strings shared by both time pickers. mStart and mEnd keep
     * the same time without the colon (e.g. 0900), while the request is built from the label
     * texts.
     */
    private String mHour, mMinute, mStart, mEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fill_info);
        // Registered so onEvent receives the exit event; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        leftBackActionBarEvent(null);
        setActionBarTitle(getString(R.string.user_fill_info));
        medCustmerName = (TextView) findViewById(R.id.user_fill_custname);
        mtvFillArea = (TextView) findViewById(R.id.user_fill_info_area);
        mtvFillTime = (TextView) findViewById(R.id.user_fill_info_time);
        mFixedTime = (LinearLayout) findViewById(R.id.fixed_time);
        mStartTime = (TextView) findViewById(R.id.fixed_start_time);
        mEndTime = (TextView) findViewById(R.id.fixed_end_time);
        mtvFillSubmit = (TextView) findViewById(R.id.user_fill_info_submit);
        mtvFillPass = (TextView) findViewById(R.id.user_file_pass);
        // Underlines the skip link's text.
        mtvFillPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mtvFillArea.setOnClickListener(this);
        mtvFillTime.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mtvFillSubmit.setOnClickListener(this);
        mtvFillPass.setOnClickListener(this);

        // Runs after the views are bound, because it writes into them.
        init();
    }

    private void init() {
        // Prefills the name from the stored CUSTOMER_NAME setting, or leaves it blank when that
        // setting is empty.
        if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.CUSTOMER_NAME, ""))) {
            medCustmerName.setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.CUSTOMER_NAME, ""));
        } else {
            medCustmerName.setText("");
        }

        // These prompt texts double as the "nothing chosen" markers that requsetFillCustomerInfo
        // compares against, so both places must use identical strings.
        mtvFillArea.setText("选择营业面积");
        mtvFillTime.setText("选择营业时间");

        String str[] = new String[]{"30平以下", "30-50平", "50-70平", "70平以上"};
        for (int i = 0; i < str.length; i++) {
            list.add(str[i]);
        }
        // The hours listener maps the tapped index into this list, and only the fixed-time entry
        // reveals the start/end row.
        final String strtime[] = new String[]{"24小时营业", "固定时间", "手动开关"};
        for (int i = 0; i < strtime.length; i++) {
            listtime.add(strtime[i]);
        }
        // Default fixed range. Submit sends the label texts, so 09:00@21:00 goes out unless a
        // picker changes them.
        mStartTime.setText("09:00");
        mEndTime.setText("21:00");
    }

    /**
     * AreaPop must run first, because this reads the listArea and popupWindow it sets; onClick
     * calls them in that order.
     */
    private void initview(View v, final TextView textvew) {
        //给ListView设置点击事件
        listArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //显示所点击的item文本内容
                textvew.setText("" + list.get(i));
                // The chosen label is copied into mBusinessArea as-is. A label outside these four
                // would leave the earlier value in place.
                if (textvew.getText().toString().equals("30平以下")) {
                    mBusinessArea = "30平以下";
                }
                if (textvew.getText().toString().equals("30-50平")) {
                    mBusinessArea = "30-50平";
                }
                if (textvew.getText().toString().equals("50-70平")) {
                    mBusinessArea = "50-70平";
                }
                if (textvew.getText().toString().equals("70平以上")) {
                    mBusinessArea = "70平以上";
                }
                popupWindow.dismiss();
            }
        });
    }

    private void poptime(View v, final TextView textvew) {
        //给ListView设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //显示所点击的item文本内容
                textvew.setText("" + listtime.get(i));
                // The fixed-time choice shows the start/end row and resets mStart and mEnd to 0900
                // and 2100 without touching the labels. The other two choices hide the row. The
                // codes sent are GD, SD and 24H.
                if (textvew.getText().toString().equals("固定时间")) {
                    mFixedTime.setVisibility(View.VISIBLE);
                    mStart = "0900";
                    mEnd = "2100";
                    mBusinessTime = "GD";
                }
                if (textvew.getText().toString().equals("手动开关")) {
                    mFixedTime.setVisibility(View.GONE);
                    mBusinessTime = "SD";
                }
                if (textvew.getText().toString().equals("24小时营业")) {
                    mFixedTime.setVisibility(View.GONE);
                    mBusinessTime = "24H";
                }
                popupWindow.dismiss();
            }
        });
    }

    //营业面积弹框
    @SuppressLint("ResourceAsColor")
    private void AreaPop() {
        // A fresh view, adapter and popup are built on every tap, so nothing carries over from an
        // earlier popup.
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
        adapter = new MyAdapter(UserFillInfoActivity.this, list);
        listArea = (ListView) view.findViewById(R.id.listView);
        listArea.setAdapter(adapter);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(R.color.common_grey));
        popupWindow.setFocusable(true);
        // Being focusable and outside-touchable lets a tap outside the list close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Uses the anchor's width so the list lines up under the field.
        popupWindow.setWidth(mtvFillArea.getWidth());
        popupWindow.showAsDropDown(mtvFillArea);
    }

    //营业时间弹框
    @SuppressLint("ResourceAsColor")
    private void TimePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
        adapter = new MyAdapter(UserFillInfoActivity.this, listtime);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(R.color.common_grey));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setWidth(mtvFillTime.getWidth());
        popupWindow.showAsDropDown(mtvFillTime);
    }

    /**
     * 资料填写请求
     */
    private void requsetFillCustomerInfo() {
        if (getActivity() == null) {
            return;
        }
        FillArea = mtvFillArea.getText().toString();
        FillTime = mtvFillTime.getText().toString();
        // Both labels must be non-empty and differ from their prompts. A failure in either check
        // shows the same crouton, and nothing is sent.
        if (!TextUtils.isEmpty(FillArea) && !FillArea.equals("选择营业面积")) {
            if (!TextUtils.isEmpty(FillTime) && !FillTime.equals("选择营业时间")) {
                //起始时间与结束时间比较
                if (FillTime.equals("固定时间")) {
                    // Both HH:mm labels parse onto the same day, so they compare by milliseconds:
                    // 09:00 to 21:00 passes, while an overnight range such as 21:00 to 09:00, or
                    // two equal times, shows a toast and returns.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    try {
                        Date date1 = dateFormat.parse(mStartTime.getText().toString());
                        Date date2 = dateFormat.parse(mEndTime.getText().toString());
                        if (date2.getTime() < date1.getTime()) {
                            Toast.makeText(this, getString(R.string.start_end_time), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (date2.getTime() == date1.getTime()) {
                                Toast.makeText(this, "开始时间与结束时间相同", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("businessArea", mBusinessArea);
                reqParams.put("businessTime", mBusinessTime);
                if (FillTime.equals("固定时间")) {
                    // For example, 09:00 and 21:00 are sent as 09:00@21:00; any other hours choice
                    // sends an empty timeScope.
                    reqParams.put("timeScope", mStartTime.getText().toString() + "@" + mEndTime.getText().toString());
                } else {
                    reqParams.put("timeScope", "");
                }
                // The reply arrives in onHttpSuccess tagged with this same protocol type.
                requestHttpPost(Protocol.ProtocolType.SAVEREGISTUSER_INFO, reqParams, SaveRegistUserInfoEntity.class);
                // 显示加载框
                setProgressShown(true);
            } else {
                UiUtils.showCrouton(getActivity(), "您还没有完成填写上述信息哦");
            }
        } else {
            UiUtils.showCrouton(getActivity(), "您还没有完成填写上述信息哦");
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() == null) {
            return;
        }
        if (urlType.equals(Protocol.ProtocolType.SAVEREGISTUSER_INFO)) {
            SaveRegistUserInfoEntity entity = (SaveRegistUserInfoEntity) responseObj;
            // success == 1 means the data was saved: the returned integral text is shown and the
            // location screen is started.
            if (entity.success == 1) {
                UiUtils.showCrouton(getActivity(), entity.result.integral);
                Intent intent = new Intent(getActivity(), UserCustomerLocation.class);
                UiUtils.startActivity(getActivity(), intent);
            } else {
                String msg = entity.message;
                // Falls back to the generic network error text when the server gives no message.
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
    }

	/*
     *
	 * 开始时间选择界面
	 * 
	 */

    private void StartTime() {
        // The picker opens at the current clock time, not at the label's current value.
        Calendar cal = Calendar.getInstance();
        final Calendar c = cal;
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                //设置你的时间
                c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                // Pads to two digits: hour 8 and minute 5 become 08 and 05, so the label reads
                // 08:05 and mStart becomes 0805.
                if (hourOfDay > 9) {
                    mHour = hourOfDay + "";
                } else {
                    mHour = "0" + hourOfDay;
                }
                if (minute > 9) {
                    mMinute = minute + "";
                } else {
                    mMinute = "0" + minute;
                }
                mStart = mHour + mMinute;
                mStartTime.setText(mHour + ":" + mMinute);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();

    }

	/*
     *结束时间选择界面
	* 
	*/

    private void EndTime() {
        Calendar cal = Calendar.getInstance();
        final Calendar c = cal;
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                // Same padding as the start picker; for example 21:30 gives mEnd 2130 and label
                // 21:30.
                if (hourOfDay > 9) {
                    mHour = hourOfDay + "";
                } else {
                    mHour = "0" + hourOfDay;
                }
                if (minute > 9) {
                    mMinute = minute + "";
                } else {
                    mMinute = "0" + minute;
                }
                mEnd = mHour + mMinute;
                mEndTime.setText(mHour + ":" + mMinute);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    /**
     * Empty override, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Each popup case builds the popup first and then attaches its item listener, since the
        // listener method reads the list view and popup just built.
        switch (v.getId()) {
            case R.id.user_fill_info_area:
                //营业面积
                AreaPop();
                initview(v, mtvFillArea);
                break;
            case R.id.user_fill_info_time:
                //营业时间
                TimePop();
                poptime(v, mtvFillTime);
                break;
            case R.id.fixed_start_time:
                StartTime();
                break;
            case R.id.fixed_end_time:
                EndTime();
                break;
            case R.id.user_fill_info_submit:
                //请求填写客户信息
                requsetFillCustomerInfo();
                break;
            case R.id.user_file_pass:
                //跳转到地址信息界面
                Intent intent = new Intent(getActivity(), UserCustomerLocation.class);
                UiUtils.startActivity(getActivity(), intent);
                EventBus.getDefault().post("event_exit");
                finish();
                break;
            default:
                break;
        }
    }

    private boolean mToExitYcard = false;

    @SuppressWarnings("unused")
    public void onEvent(String event) {
        // Any other string event is ignored.
        if (event.equals("event_exit")) {
            getActivity().finish();
        }
    }

    private Toast mExitToast;
    /**
     * Clears mToExitYcard when a MSG_EXIT message arrives.
     */
    private Handler mCancelExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == MSG_EXIT) {
                mToExitYcard = false;
            }
        }
    };

}
