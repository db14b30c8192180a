/*
 * Shows the store's delivery task list and lets the user start a delivery from it. The list is
 * fetched with GET_SEND_LIST through the base class and handled in onHttpSuccess. refreshReddot
 * issues its own GET_SEND_LIST call to publish the unread count as a RedNumEvent. The fragment is
 * registered on EventBus from onCreateView to onDestroy and reacts to two String events. After a
 * START_DELIVERY response it posts REFRESH itself, which comes back to onEvent and reloads the
 * list. A stored user name of "tourist" skips both requests.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.UserShyBingCust;
import com.veltanex.nanyang.merchants.adapter.DeliverAllListAdapter;
import com.veltanex.nanyang.merchants.bean.RedNumEvent;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.SendListEntity;
import com.veltanex.nanyang.merchants.network.response.StoreInfo;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 配送所有
 */

public class DeliverAllFragment extends BaseRefreshListFragment implements View.OnClickListener,
        DeliverAllListAdapter.onStartDeliver{

    private View view;
    private int page = 1;

    /**
     * Rows gathered across responses; the adapter is created over this same list, so in-place
     * changes appear after notifyDataSetChanged.
     */
    private List<SendListEntity.ResultBean.SendEntity> contentList = new ArrayList<>();
    /**
     * EventBus payloads matched by equals in onEvent; they are public, so any class can post them.
     */
    public static final String REFRESH = "DeliverAllFragment_refresh";
    public static final String REFRESH_REDDOT = "DeliverAllFragment_refresh_reddot";
    private DeliverAllListAdapter<SendListEntity.ResultBean.SendEntity> adapter;

    private boolean isPrepare;
    private boolean isLoadFinish = false;   //是否下载完成 true 是 false 否
    /**
     * Follows setUserVisibleHint and decides whether a red-dot event also reloads the list.
     */
    private boolean isVisable = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deliver_all_layout, null);
        initPullRefreshListView(view);
        EventBus.getDefault().register(this);
        // Only pull-down refresh is enabled; there is no load-more gesture.
        setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);  //下拉刷新
        return view;
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        requestList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
    刷新列表数据
     */
    public void onEvent(String event) {
        // REFRESH always reloads the list. REFRESH_REDDOT always refetches the count, but reloads
        // the list only while the fragment is visible to the user.
        if (event.equals(REFRESH)) {
            Log.i("LazyLoadFragment","DeliverDoneFragment refresh");
            requestRefresh();
        } else if (event.equals(REFRESH_REDDOT)) {
            refreshReddot();
            if (isVisable) {
                requestRefresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisable = true;
        } else {
            isVisable = false;
        }
    }

    /**
     * 请求发货提醒红点
     */
    private void refreshReddot() {
        // The empty default means a missing name counts as non-tourist, and the request is still
        // sent.
        String name = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
        if (name.equals("tourist")) {  //游客
        } else {
            //不是游客
            HashMap<String, String> requestParams = new HashMap<>();
            try {
                // The response goes to this inline handler, not to onHttpSuccess, so it never
                // touches the list. On success 1, readCount is parsed as an int and posted with
                // the "Main_DELIVER_REDDOT" tag. Other codes are ignored.
                AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GET_SEND_LIST, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        Gson gson = new Gson();
                        SendListEntity entity = gson.fromJson(responseBody, SendListEntity.class);
                        if (entity.success == 1) {
                            Log.i("rednum_teapot", "deliver===>>>" + entity.result.redNum.toString());
                            EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(entity.result.redNum.readCount), "Main_DELIVER_REDDOT"));
                        } else if (entity.success == -5) {

                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while issuing the request are printed and not rethrown.
                e.printStackTrace();
            }
        }
    }
    private void loadData() {
        Log.i("LazyLoadFragment","DeliverDoneFragment===》loadData");
        requestList(true);
    }

    @Override
    protected void getDataFromServer() {

    }
    private void requestList(boolean progress) {
        // Same tourist check as refreshReddot; the request carries only the fixed orderStatus
        // filter and no page parameters.
        String name = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
        if (name.equals("tourist")) {  //游客
        } else {
            //不是游客
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("orderStatus", "SENDOOOO");
            requestHttpPost(Protocol.ProtocolType.GET_SEND_LIST, requestParams, SendListEntity.class);
            setProgressShown(progress);
        }
    }

    @Override
    protected void requestRefresh() {
        // Resetting page to 1 makes onHttpSuccess replace the rows instead of appending to them.
        page = 1;
        requestList(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        // Dispatches by urlType, because both the list load and the start-delivery action return
        // here.
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.GET_SEND_LIST) {
            SendListEntity entity = (SendListEntity) responseObj;
            if(entity.success == 1){
                if (getActivity() != null && isAdded()) {
                    // 执行刷新UI操作

                    if (page == 1) contentList.clear();
                    // offset is the row count kept before appending. Whenever page is 1 the list
                    // was just cleared, so offset is 0 and no scroll happens.
                    int offset = contentList.size();
                    // A null orderList leaves the cleared list empty, which shows the no-tasks
                    // hint.
                    if (entity.result.orderList != null) {
                        contentList.addAll(entity.result.orderList);
                    }
                    refreshDQListView(contentList);
                    if (offset > 0) setListSelection(offset);
                }
                // The red dot is refreshed after every successful list load, even when the
                // fragment is detached.
                refreshReddot();
            } else {  //获取配送任务列表失败

                // Failure codes are passed with their message to UiUtils.updateAndLogin.
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        } else if (urlType == Protocol.ProtocolType.START_DELIVERY) {
            //开始配送完成后
            StoreInfo entity = (StoreInfo) responseObj;
            //通知刷新数据
            EventBus.getDefault().post(REFRESH);

            // REFRESH is posted before the code is checked, so the list reloads on every outcome.
            // The adapter's popup is then closed if it is showing.
            if (adapter.popWindowCode != null && adapter.popWindowCode.isShowing()) {
                adapter.popWindowCode.dismiss();
            }
            // Code 1 shows a crouton and -5 opens a two-button bind-store dialog. Any other code
            // shows the server message, or "操作失败" when the message is empty.
            if (entity.success == 1) {
                //开始配送
                UiUtils.showCrouton(getContext(), "开始配送");
            } else if (entity.success == -5) {
                //您还没有绑定店铺，请前往绑定店铺

                UiUtils.showDialogTwoBtnCallBack(getContext(), "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");

                // The left button does nothing; the right button opens UserShyBingCust with TYPE
                // set to 1001.
                UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener() {
                        Intent intent = new Intent(getContext(), UserShyBingCust.class);
                        intent.putExtra(UserShyBingCust.TYPE, 1001);
                        getContext().startActivity(intent);
                    }
                };
                UiUtils.setCallback(callback);  //回调
            } else {
                String s = entity.message;
                if(TextUtils.isEmpty(entity.message))
                    s = "操作失败";
                UiUtils.showCrouton(getContext(), s);
            }


        }

    }


    private void refreshDQListView(List<SendListEntity.ResultBean.SendEntity> stockCrrents) {
        showNoDataHint2();
        // The adapter is created once over stockCrrents, which here is always contentList; later
        // calls only notify it.
        if (adapter == null) {
            adapter = new DeliverAllListAdapter<>(getActivity(), stockCrrents);
            listView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
        // The start-deliver callback is set again on each refresh.
        adapter.setOnStartDeliverCallback(this);
    }

    private void showNoDataHint2() {
        // A null list takes the else branch and hides the hint.
        if (contentList != null && contentList.size() <= 0) {
            showNoDatasHint("暂无配送任务");
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 点击开始配送按钮
     * @param orderId
     */
    @Override
    public void startDeliverCallBack(String orderId, View view) {
        // Called by the adapter with the tapped order's id; the response comes back to
        // onHttpSuccess as START_DELIVERY.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        //根据订单id发起请求数据
        requestHttpPost(Protocol.ProtocolType.START_DELIVERY, reqParams, StoreInfo.class);
        setProgressShown(true);
    }
}
