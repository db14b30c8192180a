/*
 * Lets a merchant edit a store's opening-hours settings and send them to the server. initView
 * loads the current settings from the launching Intent's extras into string fields and sets the
 * three mode indicators and two on/off switches to match. onClick then changes those fields as the
 * user taps rows, switches and time fields. Tapping a time field records which side is being
 * edited in select1/select2 and opens the shared TimePickerDialog, and positiveListener writes the
 * chosen time back to that field. Saving validates fixed-hours input, posts every field through
 * requestHttpPost, and onHttpSuccess shows the server's message and closes the screen on success.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as the click listener for every interactive view and as the callback target of
 * TimePickerDialog, so all form state lives in the fields below.
 */
public class ShopHoursActivity extends BaseHttpActivity implements
        View.OnClickListener, TimePickerDialog.TimePickerDialogInterface {

    private TextView allDayImg, gudingImg, hideImg, gudingEtLeft, gudingEtRight;
    /**
     * Intent extra keys read by initView; the caller also supplies an "id" extra, which
     * requestNetwork sends as storeId.
     */
    public static final String RUNTIMETYPE = "runTimeType";
    public static final String RUNSTART = "runStart";
    public static final String ENDSTART = "endstart";
    public static final String ISRUN = "isRun";
    public static final String ISTRANSGOODS = "isTransGoods";

    /**
     * Form state, sent to the server as-is: isRun and isTransGoods are "0" or "1", and runTimeType
     * is "24H", "GD" or "SD". initView overwrites these defaults from Intent extras, so
     * runTimeType, runStart, endStart and isRun become null when the caller omits them.
     */
    private String isRun = "0", runTimeType = "24H",  isTransGoods = "0", runStart = "00:00", endStart = "00:00";

    private ImageView bgdIv, peisongIv;
    /**
     * Says which time field the open picker belongs to; onClick sets at most one of them true and
     * positiveListener clears it.
     */
    private boolean select1, select2;
    private TimePickerDialog mTimePickerDialog;
    private int hour;
    private int minute;
    private String time1, time2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shophours);
        // The dialog gets this activity as its host, and it calls back through positiveListener
        // and negativeListener.
        mTimePickerDialog = new TimePickerDialog(this);
        initView();
    }

    private void initView() {
        setActionBarTitle("营业时间");
        allDayImg = (TextView) findViewById(R.id.allday_img);
        gudingImg = (TextView) findViewById(R.id.guding_img);
        gudingEtLeft = (TextView) findViewById(R.id.guding_et_left);
        gudingEtLeft.setOnClickListener(this);
        gudingEtRight = (TextView) findViewById(R.id.guding_et_right);
        gudingEtRight.setOnClickListener(this);
        findViewById(R.id.allday_ll).setOnClickListener(this);
        findViewById(R.id.guding_ll).setOnClickListener(this);
        findViewById(R.id.hide_ll).setOnClickListener(this);
        hideImg = (TextView) findViewById(R.id.hide_img);
        bgdIv = (ImageView) findViewById(R.id.bgd_img);
        bgdIv.setOnClickListener(this);
        findViewById(R.id.fragment_shophours_save).setOnClickListener(this);
        peisongIv = (ImageView) findViewById(R.id.shophours__peisong_img);
        peisongIv.setOnClickListener(this);
        allDayImg.setOnClickListener(this);
        gudingImg.setOnClickListener(this);
        hideImg.setOnClickListener(this);
        gudingEtLeft.setOnClickListener(this);
        gudingEtRight.setOnClickListener(this);
        // The business switch starts disabled whatever mode was loaded; only tapping the hide_ll
        // row in onClick enables it.
        bgdIv.setEnabled(false);
        runTimeType = getActivity().getIntent().getStringExtra(RUNTIMETYPE);
        runStart = getActivity().getIntent().getStringExtra(RUNSTART);
        endStart = getActivity().getIntent().getStringExtra(ENDSTART);
        isRun = getActivity().getIntent().getStringExtra(ISRUN);
        // Only isTransGoods falls back to "0" when its extra is missing or empty; the other fields
        // take whatever the Intent holds.
        if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra(ISTRANSGOODS))) {
            isTransGoods = "0";
        } else {
            isTransGoods = getActivity().getIntent().getStringExtra(ISTRANSGOODS);
        }
        // The chosen mode gets wanc2 and the other two get wanc1, the same pairing onClick uses. A
        // runTimeType outside the three values leaves all three backgrounds as the layout set
        // them.
        if (TextUtils.equals(runTimeType, "24H")) {
            allDayImg.setBackgroundResource(R.drawable.wanc2);
            gudingImg.setBackgroundResource(R.drawable.wanc1);
            hideImg.setBackgroundResource(R.drawable.wanc1);
        }
        if (TextUtils.equals(runTimeType, "GD")) {
            allDayImg.setBackgroundResource(R.drawable.wanc1);
            gudingImg.setBackgroundResource(R.drawable.wanc2);
            hideImg.setBackgroundResource(R.drawable.wanc1);
        }
        if (TextUtils.equals(runTimeType, "SD")) {
            allDayImg.setBackgroundResource(R.drawable.wanc1);
            gudingImg.setBackgroundResource(R.drawable.wanc1);
            hideImg.setBackgroundResource(R.drawable.wanc2);
        }
        gudingEtLeft.setText(runStart);
        gudingEtRight.setText(endStart);
        // An isRun value other than "0" or "1", including null, leaves the switch image as the
        // layout set it.
        if (TextUtils.equals("1", isRun)) {
            bgdIv.setImageResource(R.drawable.open);
        }
        if (TextUtils.equals("0", isRun)) {
            bgdIv.setImageResource(R.drawable.close);
        }
        if (TextUtils.equals("1", isTransGoods)) {
            peisongIv.setImageResource(R.drawable.open);
        }
        if (TextUtils.equals("0", isTransGoods)) {
            peisongIv.setImageResource(R.drawable.close);
        }
    }


    /**
     * Validates only in "GD" mode; "24H" and "SD" go straight to building the parameters.
     */
    private void requestNetwork() {
        if (TextUtils.equals("GD", runTimeType)) {
            // The checks run in this order so that an empty pair gets its own message before the
            // single-side messages.
            if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim()) && TextUtils.isEmpty(gudingEtRight
                    .getText().toString().trim())) {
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
            //进行比较
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date date1 = null;
            try {
                date1 = format.parse(gudingEtLeft.getText().toString());
                Date date2 = format.parse(gudingEtRight.getText().toString());
                if (date2.getTime() < date1.getTime()) {
                    Toast.makeText(ShopHoursActivity.this,
                            getString(R.string.start_end_time), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (date2.getTime() == date1.getTime()) {
                    Toast.makeText(ShopHoursActivity.this,
                            "开始时间与结束时间相同", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Empty time fields are sent as "00:00", so every mode sends both runStart and runEnd.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("storeId", getIntent().getStringExtra("id"));
        requestParams.put("isTransGoods", isTransGoods);
        requestParams.put("isRun", isRun);
        requestParams.put("runTimeType", runTimeType);
        if (TextUtils.isEmpty(gudingEtLeft.getText().toString().trim())) {
            requestParams.put("runStart", "00:00");
        } else {
            requestParams.put("runStart", gudingEtLeft.getText().toString().trim());
        }
        if (TextUtils.isEmpty(gudingEtRight.getText().toString().trim())) {
            requestParams.put("runEnd", "00:00");
        } else {
            requestParams.put("runEnd", gudingEtRight.getText().toString().trim());
        }
        requestHttpPost(Protocol.ProtocolType.CHANGEBESNESTIMETIME, requestParams,
                BaseEntity.class);
        // The progress indicator is shown after the request is sent; the reply arrives in
        // onHttpSuccess.
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        // When success is 1, the server's message is shown and the screen closes after the
        // crouton. Any other code is passed with the message to UiUtils.updateAndLogin, but only
        // while getActivity() is non-null.
        if (urlType == Protocol.ProtocolType.CHANGEBESNESTIMETIME) {
            BaseEntity response = (BaseEntity) responseObj;
            if (response.success==1) {
                UiUtils.showCrouton(getActivity(),response.message);
                finishAfterCrouton();
            } else {
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(response.success, response.message, getActivity());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choosing 24H or GD resets isRun to "0" and disables the switch. Choosing SD also
            // resets it but enables the switch, so after any mode change isRun can become "1"
            // again only in SD mode.
            case R.id.allday_ll:
                allDayImg.setBackgroundResource(R.drawable.wanc2);
                gudingImg.setBackgroundResource(R.drawable.wanc1);
                hideImg.setBackgroundResource(R.drawable.wanc1);
                runTimeType = "24H";
                bgdIv.setImageResource(R.drawable.close);
                isRun = "0";//先恢复成false，在未修改
                bgdIv.setEnabled(false);
                break;
            case R.id.guding_ll:
                allDayImg.setBackgroundResource(R.drawable.wanc1);
                gudingImg.setBackgroundResource(R.drawable.wanc2);
                hideImg.setBackgroundResource(R.drawable.wanc1);
                runTimeType = "GD";
                bgdIv.setImageResource(R.drawable.close);
                isRun = "0";//先恢复成false，在未修改
                bgdIv.setEnabled(false);
                break;

            // Tapping a time field highlights the GD row but does not set runTimeType; only
            // guding_ll does that. Existing text is split on ':' to seed the picker, so "08:30"
            // opens at 8 and 30, and empty text passes -1, -1.
            case R.id.guding_et_left:
                allDayImg.setBackgroundResource(R.drawable.wanc1);
                gudingImg.setBackgroundResource(R.drawable.wanc2);
                hideImg.setBackgroundResource(R.drawable.wanc1);
                if (gudingEtLeft.getText().toString().length() > 0) {
                    mTimePickerDialog.showTimePickerDialog(Integer.valueOf(gudingEtLeft.getText().toString().split(":")[0]), Integer.valueOf(gudingEtLeft
                            .getText().toString().split(":")[1]));
                } else {
                    mTimePickerDialog.showTimePickerDialog(-1, -1);
                }
                // The flag tells positiveListener which TextView receives the picked time.
                select1 = true;
                select2 = false;
                break;

            case R.id.guding_et_right:
                allDayImg.setBackgroundResource(R.drawable.wanc1);
                gudingImg.setBackgroundResource(R.drawable.wanc2);
                hideImg.setBackgroundResource(R.drawable.wanc1);
                if (gudingEtRight.getText().toString().length() > 0) {
                    mTimePickerDialog.showTimePickerDialog(Integer.valueOf(gudingEtRight.getText().toString().split(":")[0]), Integer.valueOf(gudingEtRight
                            .getText().toString().split(":")[1]));
                } else {
                    mTimePickerDialog.showTimePickerDialog(-1, -1);
                }
                select2 = true;
                select1 = false;
                break;

            case R.id.hide_ll:
                allDayImg.setBackgroundResource(R.drawable.wanc1);
                gudingImg.setBackgroundResource(R.drawable.wanc1);
                hideImg.setBackgroundResource(R.drawable.wanc2);
                runTimeType = "SD";
                bgdIv.setImageResource(R.drawable.close);
                isRun = "0";//先恢复成false，在未修改
                bgdIv.setEnabled(true);
                break;

            // An empty or "0" value becomes "1", and "1" becomes "0"; any other value stays
            // unchanged. This is reachable only while bgdIv is enabled.
            case R.id.bgd_img:
                if (TextUtils.isEmpty(isRun) || TextUtils.equals("0", isRun)) {
                    bgdIv.setImageResource(R.drawable.open);
                    isRun = "1";
                } else if (TextUtils.equals("1", isRun)) {
                    bgdIv.setImageResource(R.drawable.close);
                    isRun = "0";
                }
                break;
            // Uses the same toggle rule for isTransGoods; this switch is never disabled.
            case R.id.shophours__peisong_img:
                if (TextUtils.isEmpty(isTransGoods) || TextUtils.equals("0", isTransGoods)) {
                    peisongIv.setImageResource(R.drawable.open);
                    isTransGoods = "1";
                } else if (TextUtils.equals("1", isTransGoods)) {
                    peisongIv.setImageResource(R.drawable.close);
                    isTransGoods = "0";
                }
                break;
            case R.id.fragment_shophours_save:
                requestNetwork();
                break;

            default:
                break;

        }
    }

    /**
     * Shared between changeTime and its listeners. dateStr holds the picker's latest value.
     */
    private AlertDialog dialog;
    private String dateStr;

    /**
     * Shows a standalone AlertDialog with a 24-hour TimePicker set to the current time, and writes
     * the confirmed time into tv. The change listener stores the time unpadded, for example "9:5",
     * and the confirm handler parses and reformats it to "09:05" before dismissing.
     */
    private void changeTime(final TextView tv) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The custom layout is set on the window after show(), and the findViewById calls below
        // look inside that layout.
        dialog.getWindow().setContentView(R.layout.only_time_dialog);
        // Clearing these flags lets the dialog window take focus and receive soft-keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The current time is formatted as HH:mm and then split at the colon, so "14:07" gives
        // hour 14 and minute 7.
        dateStr = sdf.format(c.getTime());
        ((TimePicker) dialog.getWindow().findViewById(R.id.only_time_dialog_picker)).setIs24HourView(true);
        ((TimePicker) dialog.getWindow().findViewById(R.id.only_time_dialog_picker)).setCurrentHour(Integer.parseInt(dateStr.substring(0, dateStr.indexOf(":"))));
        ((TimePicker) dialog.getWindow().findViewById(R.id.only_time_dialog_picker))
                .setCurrentMinute(Integer.parseInt(dateStr.substring(dateStr.indexOf(":") + 1,
                        dateStr.length())));
        ((TimePicker) dialog.getWindow().findViewById(R.id.only_time_dialog_picker)).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                dateStr = hourOfDay + ":" + minute;
            }
        });
        dialog.getWindow().findViewById(R.id.only_time_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
                Date d = null;
                try {
                    d = df.parse(dateStr);
                    tv.setText(df.format(d));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the picker's hour and minute and writes them unpadded, so 8 and 5 become "8:5". The
     * split in onClick and the lenient parse in requestNetwork both accept that form. Only the
     * flagged field is updated, and its flag is cleared so a later confirm cannot overwrite it.
     */
    @Override
    public void positiveListener() {
        int hour = mTimePickerDialog.getHour();
        int minute = mTimePickerDialog.getMinute();
        if (select1) {
            select1=false;
            gudingEtLeft.setText(hour + ":" + minute);
        }
        if (select2) {
            select2=false;
            gudingEtRight.setText(hour + ":" + minute);
        }
    }

    /**
     * Cancelling leaves the field text and the select flags as they were; the next tap on a time
     * field resets both flags.
     */
    @Override
    public void negativeListener() {

    }

}
