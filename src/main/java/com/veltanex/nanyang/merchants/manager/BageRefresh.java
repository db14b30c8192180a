/*
 * Refreshes the app icon badge with the unread count fetched from the server. refresh posts an
 * empty parameter map to GET_LOGO_READCOUNT and parses the reply with Gson into LogoReadCount.
 * Success code 1 passes result.appCount to BadgeUtil. Code -5 shows a two-button dialog asking the
 * user to bind a store, and its right button opens UserShyBingCust. Other codes do nothing. The
 * context given to the constructor is used for the badge, the dialog and starting the activity.
 */
package com.veltanex.nanyang.merchants.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.activity.UserShyBingCust;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.LogoReadCount;
import com.veltanex.nanyang.merchants.tools.BadgeUtil;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 刷新应用图标的角标数
 */

public class   BageRefresh {

    /**
     * Used later inside the response callback, so it has to be able to show a dialog and start an
     * activity when the reply arrives.
     */
    Context context;

    private void BageRefresh() {
    }

    public BageRefresh(Context context) {
        this.context = context;

    }

    public void refresh() {

        HashMap<String, String> requestParams = new HashMap<>();
        // The catch covers only errors raised while sending; onSuccess runs later when the reply
        // comes, so parse errors there are not caught here.
        try {
            AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GET_LOGO_READCOUNT, requestParams, new TextHttpResponseHandler() {


                @Override
                public void onSuccess(int i, Header[] headers, String responseString) {
                    super.onSuccess(i, headers, responseString);
                    Gson gson = new Gson();
                    LogoReadCount entity = gson.fromJson(responseString, LogoReadCount.class);

                    if (entity.success == 1) {
                        Log.i("rednum_teapot", "Logo===>>>" + entity.result.appCount);
                        BadgeUtil.setBadgeCount(context, entity.result.appCount);

                    } else if (entity.success == -5) {

                        // The dialog is shown first and its button actions are then registered
                        // through UiUtils.setCallback; the left button does nothing.
                        UiUtils.showDialogTwoBtnCallBack(context, "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
                        UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
                            @Override
                            public void leftClickListener() {

                            }

                            @Override
                            public void rightClickListener() {
                                Intent intent = new Intent(context, UserShyBingCust.class);
                                // The value 1001 is passed under UserShyBingCust.TYPE for the
                                // opened activity to read.
                                intent.putExtra(UserShyBingCust.TYPE, 1001);
                                context.startActivity(intent);
                            }
                        };
                        UiUtils.setCallback(callback);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
