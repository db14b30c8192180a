/*
 * Shows a share-success screen that reads two gold amounts from intent extras, then shows them in
 * a message and closes when share_get_gold is tapped.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.UiUtils;

/**
 * 分享成功时的显示
 */
public class ShareSuccessShowActivity extends BaseHttpActivity {

    /**
     * Extra keys that callers must use to pass the two gold values.
     */
    public static String GETGOLD = "getgold";
    public static String ALLGOLD = "allgold";

    private String getgold;
    private String allgold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_dialog_share_success);
        // A missing or empty extra becomes "", so the message never contains null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(GETGOLD))) {
            getgold = getIntent().getStringExtra(GETGOLD);
        }else {
            getgold = "";
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra(ALLGOLD))) {
            allgold = getIntent().getStringExtra(ALLGOLD);
        }else {
            allgold = "";
        }


        TextView ShareGetGold = (TextView) findViewById(R.id.share_get_gold);
        ShareGetGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.showCrouton(getActivity(),"恭喜您获得"+allgold+"金币，您的账户当前累计"+getgold+"金币");
                // The screen closes right after the message is shown.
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
