package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

/**
 * 登录身份选择: the user says whether he logs in as the shop owner or as a clerk, and
 * UserLoginActivity1 is opened with that role in its extra USER_TYPE ("1" owner, "0" clerk). This
 * screen closes once a login has gone through (the login posts "FINISH_SELF" or "home_check").
 */
public class UserAllLoginActivity extends BaseHttpActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_all_login);
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setActionBarTitle(getString(R.string.title_login));

        findViewById(R.id.login_owner).setOnClickListener(this);
        findViewById(R.id.login_clerk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two role buttons use this listener, so USER_TYPE is always set.
        Intent intent = new Intent(getActivity(), UserLoginActivity1.class);
        switch (v.getId()) {
            case R.id.login_owner:
                intent.putExtra(UserLoginActivity1.USER_TYPE, "1");
                break;
            case R.id.login_clerk:
                intent.putExtra(UserLoginActivity1.USER_TYPE, "0");
                break;
        }
        UiUtils.startActivity(getActivity(), intent);
    }

    public void onEvent(String event) {
        // Only these two String events close the screen; any other string is ignored.
        if (event.equals("FINISH_SELF") || event.equals(MainFragmentActivity.HOME_CHECK)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
