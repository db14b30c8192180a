/*
 * Shows the user's prize record list and lets them claim a prize from it. requestNetwork posts
 * GETLOTTERYDRAWLOG, and onHttpSuccess either binds the returned records to the list through the
 * inner PrizeRecordAdapter or shows the no-data hint. Each row's claim view either opens
 * PrizeRecordSubmitFragment inside GeneralSubActivity or posts RECEIVEPRIZE through
 * requestSubmitNetwork, depending on the record's goodsType. A successful RECEIVEPRIZE response
 * reloads the list so the row shows its new status, and a claimed "SW" row's status text opens
 * PrizeRecordDetailFragment.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.adapter.BaseCommonAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.PrizeRecordEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.List;

public class PrizeRecordFragment extends BaseHttpFragment{

    private View view;
    private ListView listView;
    private TextView noData;
    /**
     * Intent extra key that carries a prize record id to the submit and detail screens;
     * PrizeRecordSubmitFragment reads the same string as a literal, so the two must stay equal.
     */
    public static final String ID = "prizeRecord_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prize_record, null);
        // initView looks its children up inside the view inflated just above, so it must run after
        // the inflate.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches the list once the view exists; onResume below also fires on first display, so a
        // fetch is issued from both places then.
        requestNetwork();
  }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the screen comes back to the front, for example after returning
        // from the submit screen, so a claimed prize shows its updated status.
        requestNetwork();
    }
    private void initView() {
        listView = (ListView) view.findViewById(R.id.fragment_prize_record_lv);
        noData = (TextView) view.findViewById(R.id.fragment_prize_record_lv_no_data_hint);
    }

    /************************************ Get领奖记录请求 ****************************************/

    private void requestNetwork() {
        // The list request takes no parameters, so an empty map is sent each time.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestHttpPost(ProtocolType.GETLOTTERYDRAWLOG, requestParams, PrizeRecordEntity.class);
        setProgressShown(true);
    }

    /************************************ Post领奖请求 ****************************************/

    private void requestSubmitNetwork(String strId) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The server expects the record id under the key "id".
        requestParams.put("id", strId);
        requestHttpPost(ProtocolType.RECEIVEPRIZE, requestParams, PrizeRecordEntity.class);
        setProgressShown(true);
    }

    /**
     * Fetching on this screen goes through requestNetwork and requestSubmitNetwork instead, so
     * this hook does nothing.
     */
    @Override
    protected void getDataFromServer() {

    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {
        // Base handling runs first for every response; both branches below then cast responseObj
        // to PrizeRecordEntity, matching the class each request was posted with.
        super.onHttpSuccess(urlType, responseObj, rawString);

        /**********************领奖记录接口信息*************************/
        if (urlType == ProtocolType.GETLOTTERYDRAWLOG) {
            PrizeRecordEntity entity = (PrizeRecordEntity) responseObj;
            // A success code of 1 counts as OK; any other code goes with the message to
            // UiUtils.updateAndLogin, and only while the fragment still has an activity.
            if (entity.success == 1) {
                // A null or empty result hides the list and shows the hint; a non-empty one builds
                // a fresh adapter, so each reload replaces the whole list.
                if (entity.result != null && entity.result.size() > 0) {
                    noData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    PrizeRecordAdapter adapter = new PrizeRecordAdapter(getActivity(), R.layout.list_item_prize_record,entity.result);
                    listView.setAdapter(adapter);
                }else {
                    noData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                if(getActivity() != null )
                    UiUtils.updateAndLogin(entity.success,entity.message,getActivity());
            }
        }

        /**********************领奖接口信息*************************/
        if (urlType == ProtocolType.RECEIVEPRIZE) {
            PrizeRecordEntity entity = (PrizeRecordEntity) responseObj;
            if (entity.success == 1) {
                UiUtils.showCrouton(getActivity(), entity.message);
                // Reloading re-enters the GETLOTTERYDRAWLOG branch above, so the claimed row's
                // status is redrawn from the server.
                requestNetwork();
            } else {
                if(getActivity() != null )
                    UiUtils.updateAndLogin(entity.success,entity.message,getActivity());
            }
        }
    }

    /*********************************
     * ListView配置适配器数据绑定
     **************************************/
    public class PrizeRecordAdapter extends BaseCommonAdapter {

        /**
         * The same list object handed to the base adapter; bindView indexes it by position.
         */
        private List list;
        private Context mContext;
        /**
         * The fragment builds this adapter with getActivity(), which is why the click handlers can
         * later cast mContext to an Activity.
         */
        public PrizeRecordAdapter(Context context, int rid, List data) {
            super(context, rid, data);
            mContext = context;
            list = data;
        }

        @Override
        protected Object createViewHolder(View view, Object data) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.time = (TextView) view.findViewById(R.id.list_item_prize_record_time);
            viewHolder.from = (TextView) view.findViewById(R.id.list_item_prize_record_from);
            viewHolder.detail = (TextView) view.findViewById(R.id.list_item_prize_record_detail);
            viewHolder.status1 = (TextView) view.findViewById(R.id.list_item_prize_record_status1);
            viewHolder.status2 = (TextView) view.findViewById(R.id.list_item_prize_record_status2);
            return viewHolder;
        }

        @Override
        protected void bindView(Object holder, int position, View view) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final PrizeRecordEntity.PrizeRecord prizeRecord = (PrizeRecordEntity.PrizeRecord) list.get(position);
            viewHolder.time.setText(DateUtils.getDatePrizeRecord(prizeRecord.time));
            viewHolder.from.setText(prizeRecord.source);
            viewHolder.detail.setText(prizeRecord.name);

            // A status equal to the fragment_prize_record_status1 string shows the claim view
            // status1; any other status, null included, shows status2 with the status text
            // instead.
            if (TextUtils.equals(mContext.getString(R.string.fragment_prize_record_status1), prizeRecord.status)) {
                viewHolder.status1.setVisibility(View.VISIBLE);
                viewHolder.status2.setVisibility(View.GONE);
            }
            else{
                viewHolder.status1.setVisibility(View.GONE);
                viewHolder.status2.setVisibility(View.VISIBLE);
                if (TextUtils.equals(prizeRecord.goodsType, "SW")) {
                    // Both branches set the paint flags because a row view reused from another
                    // record keeps its previous paint; setFlags(0) clears every flag at once.
                    viewHolder.status2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                else {
                    viewHolder.status2.getPaint().setFlags(0);
                }
                viewHolder.status2.setText(prizeRecord.status);
            }

            /**************领奖*****************/

            viewHolder.status1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //实物领奖
                    if (TextUtils.equals(prizeRecord.goodsType, "SW")) {
                        Intent intentShopInfo = new Intent(mContext,GeneralSubActivity.class);
                        intentShopInfo.putExtra("key_title",mContext.getResources().getString(R.string.fragment_prize_record_submit_title));
                        intentShopInfo.putExtra("key_class",PrizeRecordSubmitFragment.class.getName());
                        intentShopInfo.putExtra(ID, prizeRecord.id);
                        // Forwards the host activity's own "id" extra, which the submit screen
                        // passes on to the address picker.
                        intentShopInfo.putExtra("id",PrizeRecordFragment.this.getActivity().getIntent().getStringExtra("id"));
                        UiUtils.startActivity((android.app.Activity) mContext, intentShopInfo);
                    }

                    //积分领奖
                    if (TextUtils.equals(prizeRecord.goodsType, "JF")) {
                        requestSubmitNetwork(prizeRecord.id);
                    }
                }
            });

            /**************实物领奖成功后查看详情*****************/
            viewHolder.status2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only "SW" records react to a tap on the status text; for others the listener
                    // is set but does nothing.
                    if (TextUtils.equals(prizeRecord.goodsType, "SW")) {
                        Intent intentShopInfo = new Intent(mContext,GeneralSubActivity.class);
                        intentShopInfo.putExtra("key_title",mContext.getResources().getString(R.string.tab_user_set_prize_detail));
                        intentShopInfo.putExtra("key_class",PrizeRecordDetailFragment.class.getName());
                        intentShopInfo.putExtra(ID, prizeRecord.id);
                        UiUtils.startActivity((android.app.Activity) mContext, intentShopInfo);
                    }
                }
            });
        }

        class ViewHolder {
            TextView time;
            TextView from;
            TextView detail;
            TextView status1;
            TextView status2;
        }
    }
}
