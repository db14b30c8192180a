/*
 * Loads the user's gold record when the view is created and shows the total plus a list of
 * entries. requestNetWork posts GET_GOLD_LIST with no parameters. onHttpSuccess writes goldNum
 * into the my_gold_count format string and hands goldList to a new GoldDetailAdapter on the list
 * view.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.GoldDetailAdapter;
import com.veltanex.nanyang.merchants.adapter.GoldDetailEntity;
import com.veltanex.nanyang.merchants.network.Protocol;

import java.util.HashMap;
import java.util.List;

public class GoldDetailFragment extends BaseHttpFragment {

    /**
     * Holds the entries from the latest reply; each successful reply replaces both this list and
     * the adapter.
     */
    private List<GoldDetailEntity.GoldDetail.GoldList> goldDetailList;
    private TextView myGoldCount;
    ListView detailsGoldListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold_detail, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Views are bound first, because the response handler writes into myGoldCount and the list
        // view.
        requestNetWork(true);
    }

    private void initView() {
        View view = getView();
        if (view != null) {
            detailsGoldListView = (ListView) view.findViewById(R.id.details_gold_list);
            myGoldCount = (TextView) view.findViewById(R.id.my_gold_count);
        }
    }


    private void requestNetWork(boolean showProgress) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.GET_GOLD_LIST, requestParams, GoldDetailEntity.class);
        setProgressShown(showProgress);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        GoldDetailEntity entity = (GoldDetailEntity) responseObj;
        if (entity.success == 1) {
            myGoldCount.setText(String.format(getString(R.string.my_gold_count), entity.result.goldNum));

            goldDetailList = entity.result.goldList;
            refreshListView(goldDetailList);
        }
    }

    @Override
    protected void getDataFromServer() {

    }

    /**
     * Builds a fresh adapter on each call rather than updating the existing one, so the list shows
     * exactly the entries passed in.
     */
    private void refreshListView(List<GoldDetailEntity.GoldDetail.GoldList> goldDetailList) {
        GoldDetailAdapter<GoldDetailEntity.GoldDetail.GoldList> adapter = new GoldDetailAdapter<>(getActivity(),
                goldDetailList);
        detailsGoldListView.setAdapter(adapter);
    }
}
