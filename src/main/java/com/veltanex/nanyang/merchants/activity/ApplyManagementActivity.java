/*
 * Shows the list of applications for the logged-in user and lets each row be approved or rejected.
 * onCreate binds the ListView, sends the SQGL list request, then attaches LvAdapter to the field
 * list. The inherited requestHttpPost sends the requests, and onHttpSuccess handles both reply
 * types by their protocol type. An SQGL reply fills list and redraws it. A row tap sends a CLSQ
 * request, and its reply shows the server message and then reloads the whole list.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.LvAdapter;
import com.veltanex.nanyang.merchants.bean.ChuLiShouHuoYuanShenQing;
import com.veltanex.nanyang.merchants.bean.ShengQinGuanLi;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**申请管理的界面
 */
public class ApplyManagementActivity extends BaseHttpActivity {

    /**
     * Bound in initView; its visibility is set from whether the last reload returned any rows.
     */
    private ListView lv;
    /**
     * Rows for the adapter. It is cleared before each SQGL request and refilled from the reply, so
     * reloads never stack duplicates.
     */
    private List<ShengQinGuanLi.ResultBean> list = new ArrayList<>();
    private LvAdapter adapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_management);
        setActionBarTitle("申请管理");
        initView();
        requestNetWork();
        // The adapter is created after the first request has been sent, so requestNetWork's null
        // check skips the redraw on this first call.
        initAdapter();
    }

    private void initAdapter() {
        adapter = new LvAdapter(this,list);
        lv.setAdapter(adapter);
        // The callback's position indexes list, and value is sent unchanged as the status. Only
        // "1" and "2" send a request; any other value is ignored. For example, tapping "2" on row
        // 1 posts list.get(1).getApplyId() with status "2".
        adapter.setOnClick(new LvAdapter.onClick() {
            @Override
            public void setonClick(int postion, String value) {

                if (value.equals("1")){
                    requestNetWork2(list.get(postion).getApplyId(),"1");

                }else if (value.equals("2")){


                    requestNetWork2(list.get(postion).getApplyId(),"2");
                }

            }
        });


    }

    private void initView() {
        lv = (ListView) findViewById(R.id.listviewa);

    }
      //请求申请管理的网络请求
    private void requestNetWork() {
        // Clearing first makes the reload replace the rows instead of appending to them. The
        // redraw keeps the ListView from showing rows that are no longer in list.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The user id is read from preferences again on every call, so it follows the currently
        // stored login.
        userId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("userid",userId);
        requestHttpPost(Protocol.ProtocolType.SQGL, reqParams, ShengQinGuanLi.class);
    }

    //请求处理申请的网络请求
private void requestNetWork2(String applyId, String status) {

    // The applyId comes from the tapped row, and status is the tapped value.
    Map<String, String> reqParams = new HashMap<>();
    reqParams.put("applyId",applyId);
    reqParams.put("status",status);
    requestHttpPost(Protocol.ProtocolType.CLSQ, reqParams, ChuLiShouHuoYuanShenQing.class);
    setProgressShown(true);

}
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // The reply type tells the two requests apart, because both share this one callback.
        if (urlType==Protocol.ProtocolType.SQGL){
            ShengQinGuanLi guanLi= (ShengQinGuanLi) responseObj;
             List<ShengQinGuanLi.ResultBean> result = guanLi.getResult();
            // Rows are appended, which relies on requestNetWork having cleared list first. For
            // example, three rows already shown plus a reload that returns two rows leaves two
            // rows, not five.
            list.addAll(result);
            if (list.size()==0){
                lv.setVisibility(View.GONE);
            } else {
                lv.setVisibility(View.VISIBLE);
            }
             // This uses the adapter set in initAdapter, so it needs onCreate to have finished
             // before this reply is handled.
             adapter.notifyDataSetChanged();


        }else if (urlType==Protocol.ProtocolType.CLSQ){
            ChuLiShouHuoYuanShenQing clsq= (ChuLiShouHuoYuanShenQing) responseObj;
           String result= clsq.getMessage();
            UiUtils.showCrouton(getActivity(),result);
            // The full reload redraws the list with the new status, and it takes away rows the
            // server no longer returns.
            requestNetWork();

        }
    }
}
