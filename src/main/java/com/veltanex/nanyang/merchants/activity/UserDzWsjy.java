/*
 * An Android screen in a merchant registration flow where the user picks a shop-area band and a
 * business-hours type, enters a fixed start and end time, and saves them to the server. onCreate
 * reads the caller's earlier choices from the intent, initView binds the views, and initRegister
 * wires clicks and restores those choices. onClick then updates the selection state, and tapping a
 * time field opens a shared TimePickerDialog whose confirmation arrives in positiveListener. The
 * submit button runs requset, which validates and posts; onHttpSuccess finishes the screen on
 * success. The public static fields hold the chosen values for the whole process, so they outlive
 * any one instance of this screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 营业情况
 * 注册页面：用户登记——营业情况
 */
public class UserDzWsjy extends BaseHttpActivity implements View.OnClickListener, TimePickerDialog.TimePickerDialogInterface {
    /**
     * Area choice indicators: the selected one shows wanc2 and the others wanc1, in both
     * initRegister and onClick.
     */
    ImageView mImg30;//营业面积：30平米以下
    ImageView mImg50;//营业面积：30平米--50平米
    ImageView mImg70;//营业面积：50平米--70平米
    ImageView mImg90;//营业面积：70平米--以上

    TextView mAllday;//24小时营业
    TextView mGuding;//固定时间段
    TextView mHide;//不对外营业

    private TextView gudingEtLeft;
    private TextView gudingEtRight;

    private Button mBtn;

    /**
     * Static, so a new instance starts from the last value chosen anywhere in the process unless
     * pos1 from the intent replaces it. It is sent as businessArea.
     */
    public static String area = "30平以下";//经营面积
    /**
     * Sent as sendType, and it decides whether requset runs the fixed-hours checks.
     */
    public static String runTimeType = "24Send";//营业类型， 24小时营业-24Send ， 固定时间段-fixedSend， 不对外营业-noSend
    /**
     * Set to true after a successful save when the TYPE extra is "0". Nothing in this class resets
     * it.
     */
    public static boolean areaTrue;

    private TimePickerDialog mTimePickerDialog;
    /**
     * Only used to seed the two time fields in initView; this class never writes them.
     */
    public static String runStart = "00:00";//营业开始时间
    public static String endStart = "00:00";//营业结束时间

    /**
     * Holds the trimmed field text at each submit. It is written before the post, so it changes
     * even if the save later fails.
     */
    public static String LeftStr = "00:00";//左边营业开始时间
    public static String RightStr = "00:00";//右边营业结束时间

    /**
     * pos1 is the area index, 1 to 4. pos2 is the hours type: 1 for 24 hours, 2 for fixed, 3 for
     * closed. Both are returned to the caller by showDialoga.
     */
    int pos1;
    int pos2;

    /**
     * Caller-supplied times. requset replaces them with the field text only when pos2 is 2.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dz_wsjy);

        setActionBarTitle("完善经营信息");

        // A missing choice2 defaults to -2, which matches no case in initRegister. The backgrounds
        // and time fields then keep what initView set, whereas an explicit -1 resets all three
        // backgrounds.
        pos1 = getIntent().getIntExtra("choice1", -1);
        pos2 = getIntent().getIntExtra("choice2", -2);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        // initRegister uses the views that initView binds, so this order is required.
        initView();
        initRegister();
    }

    private void initView() {
        mImg30 = (ImageView) findViewById(R.id.shop_area_30_img);
        mImg50 = (ImageView) findViewById(R.id.shop_area_50_img);
        mImg70 = (ImageView) findViewById(R.id.shop_area_70_img);
        mImg90 = (ImageView) findViewById(R.id.shop_area_90_img);

        mAllday = (TextView) findViewById(R.id.allday_img);
        mGuding = (TextView) findViewById(R.id.guding_img);

        gudingEtLeft = (TextView) findViewById(R.id.guding_et_left);
        gudingEtRight = (TextView) findViewById(R.id.guding_et_right);

        mHide = (TextView) findViewById(R.id.hide_img);

        mBtn = (Button) findViewById(R.id.wsjy_submit);

        gudingEtLeft.setText(runStart);
        gudingEtRight.setText(endStart);

        // One dialog serves both time fields. Its result comes back through positiveListener, and
        // the select1/select2 flags route it to a field.
        mTimePickerDialog = new TimePickerDialog(getActivity());
    }

    private void initRegister() {
        mImg30.setOnClickListener(this);
        mImg50.setOnClickListener(this);
        mImg70.setOnClickListener(this);
        mImg90.setOnClickListener(this);

        mAllday.setOnClickListener(this);
        gudingEtLeft.setOnClickListener(this);
        gudingEtRight.setOnClickListener(this);
        mGuding.setOnClickListener(this);
        mHide.setOnClickListener(this);

        mBtn.setOnClickListener(this);

        // Clears every area indicator first, so a pos1 outside 1 to 4 shows none selected while
        // the static area keeps its previous value.
        mImg30.setImageResource(R.drawable.wanc1);
        mImg50.setImageResource(R.drawable.wanc1);
        mImg70.setImageResource(R.drawable.wanc1);
        mImg90.setImageResource(R.drawable.wanc1);

        // Restores the area chosen earlier. These literal values differ from the string resources
        // that onClick writes into area.
        switch (pos1) {
            case 1:
                mImg30.setImageResource(R.drawable.wanc2);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc1);
                area = "30平以下";
                break;
            case 2:
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc2);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc1);
                area = "30-50平";
                break;
            case 3:
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc2);
                mImg90.setImageResource(R.drawable.wanc1);
                area = "50-70平";
                break;
            case 4:
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc2);
                area = "70平以上";
                break;
        }
        // Every matched case writes the intent's startTime and endTime into both fields, whatever
        // the hours type. A missing extra leaves that field empty.
        switch (pos2) {
            case 2:
                runTimeType = "fixedSend";
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc2);
                mHide.setBackgroundResource(R.drawable.wanc1);
                gudingEtLeft.setText(getIntent().getStringExtra("startTime"));
                gudingEtRight.setText(getIntent().getStringExtra("endTime"));
                break;
            case 3:
                runTimeType = "noSend";
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc1);
                mHide.setBackgroundResource(R.drawable.wanc2);
                gudingEtLeft.setText(getIntent().getStringExtra("startTime"));
                gudingEtRight.setText(getIntent().getStringExtra("endTime"));
                break;
            case 1:
                runTimeType = "24Send";
                mAllday.setBackgroundResource(R.drawable.wanc2);
                mGuding.setBackgroundResource(R.drawable.wanc1);
                mHide.setBackgroundResource(R.drawable.wanc1);
                gudingEtLeft.setText(getIntent().getStringExtra("startTime"));
                gudingEtRight.setText(getIntent().getStringExtra("endTime"));
                break;
            case -1:
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc1);
                mHide.setBackgroundResource(R.drawable.wanc1);
                gudingEtLeft.setText(getIntent().getStringExtra("startTime"));
                gudingEtRight.setText(getIntent().getStringExtra("endTime"));
                break;
        }
    }

    /**
     * 提交经营信息
     * <b/>方法名：requset <b/>功能描述:保存营业面积与营业时间
     */
    private void requset() {
        // Skips submission when the host activity is gone.
        if (getActivity() == null)
            return;

        if (TextUtils.isEmpty(area)) {
            UiUtils.showCrouton(this, "请输入面积");
            return;
        } else if (!area.contains("-") && Integer.valueOf(area.substring(0, area.indexOf(getString(R.string.shop_area_ping)))).intValue() <= 0) {
            UiUtils.showCrouton(this, "面积不能为零");
            return;
        }
        // Fixed hours are checked in this order: both fields empty, then start empty, then end
        // empty. Each case shows its own message and stops.
        if (TextUtils.equals("fixedSend", runTimeType)) {
            if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim()) && TextUtils.isEmpty(gudingEtRight.getText().toString().trim())) {
                UiUtils.showCrouton(getActivity(), getString(R.string.shop_hours_guding_time_empty));
                return;
            }
            if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim())) {
                UiUtils.showCrouton(getActivity(), getString(R.string.shop_hours_guding_time_empty1));
                return;
            }
            if (TextUtils.isEmpty(gudingEtRight.getText().toString().trim())) {
                UiUtils.showCrouton(getActivity(), getString(R.string.shop_hours_guding_time_empty2));
                return;
            }
            // Keeps the chosen times for showDialoga only when fixed hours is the active choice.
            if (pos2 == 2) {
                startTime = gudingEtLeft.getText().toString();
                endTime = gudingEtRight.getText().toString();
            }
            // Both times parse onto the same base day, so comparing getTime compares time of day.
            // For example, 22:00 to 06:00 is rejected as ending before it starts, and 09:00 to
            // 09:00 is rejected as equal. A ParseException is only printed, and the submission
            // goes on.
            SimpleDateFormat schedule = new SimpleDateFormat("HH:mm");
            try {
                // These locals shadow the startTime and endTime fields.
                Date startTime = schedule.parse(gudingEtLeft.getText().toString());
                Date endTime = schedule.parse(gudingEtRight.getText().toString());
                if (endTime.getTime() < startTime.getTime()) {
                    Toast.makeText(getActivity(), getString(R.string.start_end_time), Toast.LENGTH_SHORT).show();
                    return;
                } else if (endTime.getTime() == startTime.getTime()) {
                    Toast.makeText(getActivity(), "开始时间与结束时间相同", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> reqParams = new HashMap<String, String>();

        // An empty string is sent when no store id is saved.
        String storeId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, "");

        reqParams.put("storeId", storeId);
        reqParams.put("businessArea", area);
        reqParams.put("sendType", runTimeType);
        // An empty field is sent as 00:00. For the 24-hour and closed types the field text is
        // still sent unchanged.
        if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim())) {
            reqParams.put("sendStartTime", "00:00");
        } else {
            reqParams.put("sendStartTime", gudingEtLeft.getText().toString().trim());
        }
        LeftStr = gudingEtLeft.getText().toString().trim();

        if (TextUtils.isEmpty(gudingEtRight.getText().toString().trim())) {
            reqParams.put("sendEndTime", "00:00");
        } else {
            reqParams.put("sendEndTime", gudingEtRight.getText().toString().trim());
        }

        // 营业时间字段 sendTimeScope，格式：开始时间@结束时间
        reqParams.put("sendTimeScope", gudingEtLeft.getText().toString().trim() + "@" + gudingEtRight.getText().toString().trim());

        RightStr = gudingEtRight.getText().toString().trim();

        // The reply is handled in onHttpSuccess. The progress indicator is shown once the request
        // has been issued.
        requestHttpPost(Protocol.ProtocolType.SAVEREGISTUSER_INFO, reqParams, BaseEntity.class);
        this.setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        // The base class handles the response first; this method then reacts only if the activity
        // still exists.
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() == null)
            return;

        if (urlType.equals(Protocol.ProtocolType.SAVEREGISTUSER_INFO)) {
            BaseEntity baseBean = (BaseEntity) responseObj;

            // Success is signalled by success == 1. The server message is shown when present,
            // otherwise a default text.
            if (baseBean.success == 1) {
                UiUtils.showCrouton(mContext, TextUtils.isEmpty(baseBean.message) ? "保存成功" : baseBean.message);
                // The caller must supply the UserDzWanshan.TYPE extra; without it this call throws
                // NullPointerException.
                if (getIntent().getStringExtra(UserDzWanshan.TYPE).equals("0")) {
                    areaTrue = true;
                }

                // Closes without setting a result. The saved values stay available through the
                // static fields.
                finish();
            } else {
                UiUtils.showCrouton(mContext, TextUtils.isEmpty(baseBean.message) ? "保存失败" : baseBean.message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Area taps store the resource text in area and record the index in pos1 for
            // showDialoga.
            case R.id.shop_area_30_img://30平米以下
                area = getString(R.string.shop_area_30);
                mImg30.setImageResource(R.drawable.wanc2);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc1);
                pos1 = 1;
                break;
            case R.id.shop_area_50_img://30-50
                area = getString(R.string.shop_area_50);
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc2);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc1);
                pos1 = 2;
                break;
            case R.id.shop_area_70_img://50-70
                area = getString(R.string.shop_area_70);
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc2);
                mImg90.setImageResource(R.drawable.wanc1);
                pos1 = 3;
                break;
            case R.id.shop_area_90_img://70平米以上
                area = getString(R.string.shop_area_90);
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc2);
                pos1 = 4;
                break;
            // Hours-type taps set runTimeType and pos2 and highlight only the chosen option.
            case R.id.allday_img:
                runTimeType = "24Send";
                mAllday.setBackgroundResource(R.drawable.wanc2);
                mGuding.setBackgroundResource(R.drawable.wanc1);
                mHide.setBackgroundResource(R.drawable.wanc1);
                pos2 = 1;
                break;
            case R.id.guding_img:
                runTimeType = "fixedSend";
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc2);
                mHide.setBackgroundResource(R.drawable.wanc1);
                pos2 = 2;
                break;
            // Tapping a time field highlights the fixed-hours option.
            case R.id.guding_et_left:
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc2);
                mHide.setBackgroundResource(R.drawable.wanc1);
                // The picker opens at the field's current HH:mm value, split on the colon. An
                // empty field passes -1, -1. Any non-empty text must contain a colon and two
                // integers, or this throws.
                if (gudingEtLeft.getText().toString().length() > 0) {
                    mTimePickerDialog.showTimePickerDialog(Integer.valueOf(gudingEtLeft.getText().toString().split(":")[0]), Integer.valueOf(gudingEtLeft.getText().toString().split(":")[1]));
                } else {
                    mTimePickerDialog.showTimePickerDialog(-1, -1);
                }
                // Marks which field the next positiveListener call writes to. Tapping one field
                // clears the other's flag, so a confirmation only writes the field tapped last.
                select1 = true;
                select2 = false;
                break;
            case R.id.guding_et_right:
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc2);
                mHide.setBackgroundResource(R.drawable.wanc1);
                if (gudingEtRight.getText().toString().length() > 0) {
                    mTimePickerDialog.showTimePickerDialog(Integer.valueOf(gudingEtRight.getText().toString().split(":")[0]), Integer.valueOf(gudingEtRight.getText().toString().split(":")[1]));
                } else {
                    mTimePickerDialog.showTimePickerDialog(-1, -1);
                }
                select2 = true;
                select1 = false;
                break;
            case R.id.hide_img:
                runTimeType = "noSend";
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc1);
                mHide.setBackgroundResource(R.drawable.wanc2);
                pos2 = 3;
                break;
            case R.id.wsjy_submit:
                requset();
                break;
        }
    }

    /**
     * Set in onClick and cleared by positiveListener once used. A second confirmation without a
     * new tap therefore writes nothing.
     */
    private boolean select1;
    private boolean select2;

    @Override
    public void positiveListener() {
        // Pads to two digits, so hour 7 and minute 5 become "07:05". This is the HH:mm form that
        // requset parses and onClick splits.
        int hour = mTimePickerDialog.getHour();
        int minute = mTimePickerDialog.getMinute();
        String hourString;
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = String.valueOf(hour);
        }
        String minuteString;
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = String.valueOf(minute);
        }
        // Each flag is cleared before writing, so a confirmation fills at most the one field that
        // was tapped.
        if (select1) {
            select1 = false;
            gudingEtLeft.setText(hourString + ":" + minuteString);
        }
        if (select2) {
            select2 = false;
            gudingEtRight.setText(hourString + ":" + minuteString);
        }
    }

    /**
     * Cancelling leaves both fields and the flags as they were.
     */
    @Override
    public void negativeListener() {
    }

    /**
     * Shows a modal notice with the message str and one confirm button. Confirming returns the
     * current choices to the caller with result code 1000 and closes the screen.
     */
    public void showDialoga(Context context, String str) {
        // The dialog is shown before its window content is swapped for the custom layout, and the
        // following findViewById calls search that layout.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_dialog);
        ((TextView) builder.findViewById(R.id.type_text)).setText("友情提示");
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(str);
        TextView btnCancel = (TextView) builder.findViewById(R.id.sure_btn);
        btnCancel.setText("确定");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Reuses the launching intent, so these values overwrite the extras the screen was
                // started with.
                Intent intent = getIntent();
                intent.putExtra("choice1", pos1);
                intent.putExtra("choice2", pos2);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                setResult(1000, intent);
                getActivity().finish();
            }
        });
        // Back and outside taps cannot dismiss it; only the button closes it.
        builder.setCancelable(false);
    }
}
