/*
 * Lets a merchant pick a shop-area bracket and a delivery-hours mode, then saves both to the
 * server. onCreate builds the views and then calls initRegister, which wires the clicks and
 * preselects options from the Intent extras. Clicks update the static area and runTimeType values
 * and swap the wanc1/wanc2 drawables so only the chosen option is highlighted. The two time fields
 * open a TimePickerDialog, and its confirm callback writes zero-padded HH:mm into the field the
 * select flags point to. Submitting runs requset, which checks the choices and posts
 * SAVEREGISTUSER_INFO; onHttpSuccess then picks the next screen from the TYPE extra.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserDzWsjyInfo extends BaseHttpActivity implements View.OnClickListener, TimePickerDialog.TimePickerDialogInterface {

    /**
     * Intent extra keys read in initRegister: the hours mode, the fixed start and end times, and
     * the area bracket.
     */
    public static final String TIME = "time";
    public static final String STARTTIME = "start_time";
    public static final String ENDTIME = "end_time";
    public static final String AREA = "area";
    ImageView mImg30, mImg50, mImg70, mImg90;
    TextView mAllday,mGuding,mHide;
    private TextView gudingEtLeft;
    private TextView gudingEtRight;
    private Button mBtn;
    /**
     * Record which time field opened the picker, so positiveListener knows which field gets the
     * chosen time; each field click sets one flag and clears the other.
     */
    private boolean select1, select2;
    private TimePickerDialog mTimePickerDialog;

    /**
     * Static, so it outlives this activity instance; it is set to true only after a successful
     * save that was started with TYPE "0".
     */
    public static boolean areaTrue = false;
    /**
     * Static defaults shared by every instance: area and runTimeType hold the current selection
     * sent by requset, and LeftStr and RightStr keep the last submitted start and end text.
     */
    public static String area = "30平以下", runTimeType = "24Send", runStart = "00:00", endStart = "00:00", LeftStr = "00:00", RightStr = "00:00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dz_wsjy);
        setActionBarTitle("完善经营信息");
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
        // Shows the static defaults first; initRegister overwrites them when the Intent asks for
        // fixed hours.
        gudingEtLeft.setText(runStart);
        gudingEtRight.setText(endStart);
        // Built here, before initRegister, because the time-field click handlers call it.
        mTimePickerDialog =new TimePickerDialog(getActivity());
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

        // equals is called directly on the extras, so the starting Intent must carry both AREA and
        // TIME. An AREA value that matches none of the four brackets changes no image and keeps
        // the previous static area.
        if (getIntent().getStringExtra(AREA).equals("30平以下")) {
            mImg30.setImageResource(R.drawable.wanc2);
            mImg50.setImageResource(R.drawable.wanc1);
            mImg70.setImageResource(R.drawable.wanc1);
            mImg90.setImageResource(R.drawable.wanc1);
            area="30平以下";
        } else if (getIntent().getStringExtra(AREA).equals("30-50平")) {
            mImg30.setImageResource(R.drawable.wanc1);
            mImg50.setImageResource(R.drawable.wanc2);
            mImg70.setImageResource(R.drawable.wanc1);
            mImg90.setImageResource(R.drawable.wanc1);
            area="30-50平";
        } else if (getIntent().getStringExtra(AREA).equals("50-70平")) {
            mImg30.setImageResource(R.drawable.wanc1);
            mImg50.setImageResource(R.drawable.wanc1);
            mImg70.setImageResource(R.drawable.wanc2);
            mImg90.setImageResource(R.drawable.wanc1);
            area="50-70平";

        } else if (getIntent().getStringExtra(AREA).equals("70平以上")) {
            mImg30.setImageResource(R.drawable.wanc1);
            mImg50.setImageResource(R.drawable.wanc1);
            mImg70.setImageResource(R.drawable.wanc1);
            mImg90.setImageResource(R.drawable.wanc2);
            area="70平以上";

        }

        // Same pattern for the hours mode: one of three backgrounds becomes wanc2 and runTimeType
        // copies the matched value.
        if (getIntent().getStringExtra(TIME).equals("24Send")) {
            mAllday.setBackgroundResource(R.drawable.wanc2);
            mGuding.setBackgroundResource(R.drawable.wanc1);
            mHide.setBackgroundResource(R.drawable.wanc1);
            runTimeType="24Send";
        } else if (getIntent().getStringExtra(TIME).equals("fixedSend")) {
            mAllday.setBackgroundResource(R.drawable.wanc1);
            mGuding.setBackgroundResource(R.drawable.wanc2);
            mHide.setBackgroundResource(R.drawable.wanc1);
            // Only the fixed mode fills the time fields, taking them from STARTTIME and ENDTIME;
            // the other modes keep the runStart and endStart text.
            gudingEtLeft.setText(getIntent().getStringExtra(STARTTIME));
            gudingEtRight.setText(getIntent().getStringExtra(ENDTIME));
            runTimeType="fixedSend";
        } else if (getIntent().getStringExtra(TIME).equals("noSend")) {
            mAllday.setBackgroundResource(R.drawable.wanc1);
            mGuding.setBackgroundResource(R.drawable.wanc1);
            mHide.setBackgroundResource(R.drawable.wanc2);
            runTimeType="noSend";
        }
    }
    private void requset() {
        if (getActivity() == null) {
            return;
        }
        // Ranges such as "30-50平" skip the number check. Any other value must start with an
        // integer before the R.string.shop_area_ping marker. For example, if the marker starts at
        // index 2, the prefix "70" parses to 70 and passes, while a prefix of 0 is rejected.
        if (TextUtils.isEmpty(area)){
            UiUtils.showCrouton(this,"请输入面积");
            return;
        }else if ( (!(area.contains("-")))){
            if (Integer.valueOf(area.substring(0,area.indexOf(getString(R.string.shop_area_ping)))) <= 0) {
                UiUtils.showCrouton(this, "面积不能为零");
                return ;
            }
        }
        // Hour checks run only for the fixed mode: the two fields must not be empty, and the end
        // must be later than the start.
        if (TextUtils.equals("fixedSend", runTimeType)) {
            if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim()) && TextUtils.isEmpty(gudingEtRight.getText().toString().trim())) {
                UiUtils.showCrouton(getActivity(), getString(R.string.shop_hours_guding_time_empty));
                return;
            } else if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim())) {
                UiUtils.showCrouton(getActivity(), getString(R.string.shop_hours_guding_time_empty1));
                return;
            } else if (TextUtils.isEmpty(gudingEtRight.getText().toString().trim())) {
                UiUtils.showCrouton(getActivity(), getString(R.string.shop_hours_guding_time_empty2));
                return;
            }else{
                // Both times parse against the same epoch day, so comparing their millisecond
                // values orders them by clock time. For example, 22:00 to 08:00 is rejected, which
                // means a range cannot run past midnight.
                SimpleDateFormat f=new SimpleDateFormat("HH:mm");
                Date d1 =null;
                Date d2 =null;
                try {
                    d1 = f.parse(gudingEtLeft.getText().toString());
                    d2 =f.parse(gudingEtRight.getText().toString());
                    if (d2.getTime()<d1.getTime()){
                        Toast.makeText(getActivity(), getString(R.string.start_end_time) , Toast.LENGTH_SHORT).show();
                        return;
                    }else if(d2.getTime()==d1.getTime()){
                        Toast.makeText(getActivity(), "开始时间与结束时间相同" , Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("storeId",
                PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
        reqParams.put("businessArea", area);

        reqParams.put("sendType", runTimeType);
        // An empty field is sent as "00:00". Because of this, the 24Send and noSend modes still
        // send start and end values.
        if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim())) {
            reqParams.put("sendStartTime", "00:00");
        } else {
            reqParams.put("sendStartTime", gudingEtLeft.getText().toString().trim());
        }
        LeftStr=gudingEtLeft.getText().toString().trim();

        if (TextUtils.isEmpty(gudingEtRight.getText().toString().trim())) {
            reqParams.put("sendEndTime", "00:00");
        } else {
            reqParams.put("sendEndTime", gudingEtRight.getText().toString().trim());
        }
        // Joins the raw trimmed texts with "@", for example "08:00@22:00". Empty fields are not
        // defaulted here, so two blanks give "@".
        reqParams.put("sendTimeScope", gudingEtLeft.getText().toString().trim()+"@"+
                gudingEtRight.getText().toString().trim());
        RightStr=gudingEtRight.getText().toString().trim();
        // The POST is issued and the progress indicator is shown. The reply comes back through
        // onHttpSuccess, keyed by this protocol type.
        requestHttpPost(Protocol.ProtocolType.SAVEREGISTUSER_INFO, reqParams, BaseEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);

        if (getActivity() == null) {
            return;
        }

        // Only replies to the save request are handled here; other types are left to the base
        // class.
        if (urlType.equals(Protocol.ProtocolType.SAVEREGISTUSER_INFO)) {

            BaseEntity response = (BaseEntity) responseObj;

            // success == 1 means the save worked. The server message is preferred, with "保存成功"
            // used when it is empty.
            if (response.success == 1) {

                String msg = TextUtils.isEmpty(response.message) ? "保存成功" : response.message;

                UiUtils.showCrouton(mContext,msg);

                // TYPE decides where to go after the save. "0" marks areaTrue and closes once the
                // crouton is done. "3" opens MainFragmentActivity with value "login" and posts
                // "home_check" on EventBus. Any other value just finishes.
                if (getIntent().getStringExtra(UserDzWanshan.TYPE).equals("0")) {
                    areaTrue=true;
                    finishAfterCrouton();
                }else if (getIntent().getStringExtra(UserDzWanshan.TYPE).equals("3")) {
                    Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                    intent.putExtra("value","login");
                    UiUtils.startActivity(getActivity(),intent);
                    EventBus.getDefault().post("home_check");
                    finish();

                }else{
                    finish();
                }

            } else {

                // On failure, the server message is shown, or the common network-error string when
                // it is empty.
                String msg = response.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_area_30_img:
                // Area taps store the text of a string resource rather than the literals that
                // initRegister matches against.
                area= getString(R.string.shop_area_30);
                mImg30.setImageResource(R.drawable.wanc2);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc1);
                break;

            case R.id.shop_area_50_img:
                area=getString(R.string.shop_area_50);
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc2);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc1);
                break;

            case R.id.shop_area_70_img:
                area=getString(R.string.shop_area_70);
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc2);
                mImg90.setImageResource(R.drawable.wanc1);
                break;

            case R.id.shop_area_90_img:
                area=getString(R.string.shop_area_90);
                mImg30.setImageResource(R.drawable.wanc1);
                mImg50.setImageResource(R.drawable.wanc1);
                mImg70.setImageResource(R.drawable.wanc1);
                mImg90.setImageResource(R.drawable.wanc2);
                break;
            case R.id.allday_img:
                runTimeType="24Send";
                mAllday.setBackgroundResource(R.drawable.wanc2);
                mGuding.setBackgroundResource(R.drawable.wanc1);
                mHide.setBackgroundResource(R.drawable.wanc1);
                break;
            case R.id.guding_img:
                runTimeType="fixedSend";
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc2);
                mHide.setBackgroundResource(R.drawable.wanc1);
                break;
            // Tapping a time field highlights the fixed option, but it does not change
            // runTimeType; only guding_img sets "fixedSend".
            case R.id.guding_et_left:
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc2);
                mHide.setBackgroundResource(R.drawable.wanc1);
                if ( gudingEtLeft.getText().toString().length()  > 0 ) {
                    // Existing text such as "09:30" is split on ":" to preselect 9 and 30. An
                    // empty field passes -1 and -1 to the picker instead.
                    mTimePickerDialog.showTimePickerDialog( Integer.valueOf(gudingEtLeft.getText().toString().split(":")[0] ), Integer.valueOf(gudingEtLeft.getText().toString().split(":")[1] ) );
                }else {
                    mTimePickerDialog.showTimePickerDialog(-1 , -1);
                }
                select1 = true;
                select2 = false;
                break;
            case R.id.guding_et_right:
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc2);
                mHide.setBackgroundResource(R.drawable.wanc1);
                if ( gudingEtRight.getText().toString().length()  > 0 ) {
                    mTimePickerDialog.showTimePickerDialog( Integer.valueOf(gudingEtRight.getText().toString().split(":")[0] ), Integer.valueOf(gudingEtRight.getText().toString().split(":")[1] ) );
                }else {
                    mTimePickerDialog.showTimePickerDialog(-1 , -1);
                }
                select2 = true;
                select1 = false;
                break;
            case R.id.hide_img:
                runTimeType="noSend";
                mAllday.setBackgroundResource(R.drawable.wanc1);
                mGuding.setBackgroundResource(R.drawable.wanc1);
                mHide.setBackgroundResource(R.drawable.wanc2);
                break;
            case R.id.wsjy_submit:
                requset();
                break;
            default:
                break;
        }
    }

    @Override
    public void positiveListener() {
        // Called when the picker is confirmed. Single digits get a leading zero, so hour 7 and
        // minute 5 become "07:05", which is the HH:mm form that requset parses.
        int hour = mTimePickerDialog.getHour();
        int minute = mTimePickerDialog.getMinute();
        String hourString;
        String minuteString;
        if ( hour < 10 ) {
            hourString = "0" + hour;
        } else {
            hourString = String.valueOf( hour );
        }
        if ( minute < 10 ) {
            minuteString = "0" + minute;
        } else {
            minuteString = String.valueOf( minute );
        }
        // Only the flagged field is written, and its flag is cleared so that a later confirm
        // cannot overwrite it.
        if ( select1 ) {
            select1 = false;
            gudingEtLeft.setText( hourString + ":" + minuteString );
        }
        if ( select2 ) {
            select2 = false;
            gudingEtRight.setText( hourString + ":" + minuteString );
        }
    }

    @Override
    public void negativeListener() {

    }
}
