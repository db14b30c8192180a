/*
 * Fetches one activity's detail by its "activity_id" extra and fills a header above an expandable
 * prize list. onCreate inflates the header, adds it to the list and then posts the request.
 * onHttpSuccess fills the header's picture, time range and scheme lines. It then hands the prizes
 * to ProDetailsAdapter2 inside a map under the key "prizes".
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ProDetailsAdapter2;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity2;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Detail of a recommended activity that is not a buy activity (RecommendFragment, actType != 1):
 * picture, time, schemes and the prize list of ProDetailsEntity2.
 */
public class ProDetailsActivity2 extends BaseHttpActivity {
    private ExpandableListView groupListView;
    private ImageView logo;
    private TextView timer;
    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_details);
        setActionBarTitle(getString(R.string.pro_details_title));
        groupListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        View headerView = LinearLayout.inflate(this, R.layout.view_header_pro_details, null);
        logo = (ImageView) headerView.findViewById(R.id.iv_item_logo);
        timer = (TextView) headerView.findViewById(R.id.iv_item_timer);
        info = (TextView) headerView.findViewById(R.id.tv_pro_details_info);
        // The header is added before any adapter is set, because older ListView versions require
        // addHeaderView to come first.
        groupListView.addHeaderView(headerView);
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("activityId", getIntent().getStringExtra("activity_id"));
        reqParams.put("client", "1");
        requestHttpPost(Protocol.ProtocolType.RECOMMEND_BUY_ACTIVITYDETAIL, reqParams, ProDetailsEntity2.class);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        ProDetailsEntity2 entity = (ProDetailsEntity2) responseObj;
        // Any status other than 1 shows the server's message, or a generic network error when that
        // message is empty, and leaves the screen as it was.
        if (entity.success != 1) {
            UiUtils.showCrouton(this, TextUtils.isEmpty(entity.message) ? getString(R.string.common_network_error) : entity.message, Style.ALERT);
            return;
        }
        // A successful reply without a result leaves the header and the list empty.
        if (entity.result == null)
            return;
        ProDetailsEntity2.ProDetails result = entity.result;
        // When the name is empty, the generic detail title set in onCreate stays.
        if (!TextUtils.isEmpty(result.name))
            setActionBarTitle(result.name);
        ImageLoader.getInstance().displayImage(result.pic, logo);
        // The text reads as label, start, separator and end, with each date formatted by
        // DateUtils.getDateTime1.
        timer.setText(getString(R.string.pro_details_activity_timer) + DateUtils.getDateTime1(result.startTime)
                + getString(R.string.pro_details_timer_fengefu) + DateUtils.getDateTime1(result.endTime));
        String infos = "";
        // Each scheme becomes its own line, and a newline follows even the last one: the schemes
        // "a" and "b" give "a\nb\n". Null schemes give empty text.
        if (result.schemes != null)
            for (String s : result.schemes)
                infos += s + "\n";
        info.setText(infos);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("prizes", result.prizeInfos);
        groupListView.setAdapter(new ProDetailsAdapter2(this, map));
    }
}
