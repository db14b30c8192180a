/*
 * A dialog-style screen with three choices. Verify clears MainFragmentActivity.isloginBind, opens
 * UserBindInfoActivity and finishes. Log out blanks the stored user id, name and password,
 * finishes, posts "event_exit" on the default EventBus and moves to login. Close only finishes.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.BaseHttpActivity;
import com.veltanex.nanyang.merchants.activity.MainFragmentActivity;
import com.veltanex.nanyang.merchants.activity.UserBindInfoActivity;

import de.greenrobot.event.EventBus;

public class ShowActivity extends BaseHttpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_dialog);
        getIntent().getExtras();
        TextView exitLogin = (TextView) findViewById(R.id.exit_login);
        TextView mVerify = (TextView) findViewById(R.id.verify_text);
        TextView CloseShow = (TextView) findViewById(R.id.close_show);
        // setFlags replaces the paint's flags, leaving underline as the only one set.
        exitLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is cleared before the bind screen starts, so that screen sees it
                // reset.
                MainFragmentActivity.isloginBind = false;
                Intent bindIntent = new Intent(getActivity(), UserBindInfoActivity.class);
                UiUtils.startActivity(getActivity(), bindIntent);
                getActivity().finish();
            }
        });
        exitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");
                // finish only schedules the activity's destruction, so the event post and
                // moveToLogin still run afterwards in this handler.
                getActivity().finish();
                EventBus.getDefault().post("event_exit");
                moveToLogin();
            }
        });
        CloseShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().finish();
    }
}
