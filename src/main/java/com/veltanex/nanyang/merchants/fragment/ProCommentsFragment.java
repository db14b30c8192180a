/*
 * Shows every comment for one activity. bindClickEvent reads the activity id and the isin flag
 * from the arguments. It then either redraws a list kept from an earlier load and refreshes it
 * quietly, or requests with the progress indicator. Each RECOMMEND_REMARKINACTIVITY reply replaces
 * the list and builds a new adapter, and a RESULT_OK for REQ_COMMENDS reloads it without a
 * spinner.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ProCommentsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ProCommentsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看所有评论fragment
 * 
 */
public class ProCommentsFragment extends BaseHttpFragment
{
    ListView listView;
    public static int REQ_COMMENDS;
    public static final String KEY_PRO_COMMENTS_ISIN = "isin";
    /**
     * Held by the fragment instance, so it survives view recreation and lets bindClickEvent show
     * cached comments at once.
     */
    private List<ProCommentsEntity.ProComments> result = new ArrayList<ProCommentsEntity.ProComments>();
    private String activityId;
    private int isin;
    TextView noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pro_comments, null);
        listView = (ListView) view.findViewById(R.id.lv_comment);
        noData = (TextView) view.findViewById(R.id.no_data_hint);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_COMMENDS && resultCode == Activity.RESULT_OK)
        {
            // Reloads silently after the launched screen reports RESULT_OK, so the list picks up
            // any changes without a spinner.
            requestNetwork(false);
        }
    }

    @Override
    protected void bindClickEvent()
    {
        super.bindClickEvent();
        activityId = getArguments().getString("activity_id");
        isin = getArguments().getInt(KEY_PRO_COMMENTS_ISIN);
        // With cached data, the old list appears immediately while a fresh copy loads without the
        // progress indicator.
        if (result != null && result.size() > 0)
        {
            refreshListView(result);
            requestNetwork(false);
        }
        else
        {
            requestNetwork(true);
        }
    }

    private void requestNetwork(boolean progress)
    {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("activityId", activityId);
        requestHttpPost(Protocol.ProtocolType.RECOMMEND_REMARKINACTIVITY, requestParams, ProCommentsEntity.class);
        setProgressShown(progress);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
    {
        super.onHttpSuccess(urlType, responseObj);

        ProCommentsEntity entity = (ProCommentsEntity) responseObj;
        if (entity.success == 1)
        {
            // 每次请求返回完整的评论列表，先清空旧数据
            result.clear();
            result.addAll(entity.result);
            refreshListView(result);
        }
        else
        {
            String msg = entity.message;
            if (TextUtils.isEmpty(msg))
            {
                msg = getString(R.string.common_network_error);
            }
        }
    }

    private void refreshListView(List<ProCommentsEntity.ProComments> result)
    {
        // Guarded because replies can arrive after detaching, when getActivity() is null.
        if (getActivity() == null || !isAdded())
        {
            return;
        }
        showNoDataHint();
        // A new adapter is built on each refresh, with isin and activityId passed to it alongside
        // the list.
        ProCommentsAdapter<ProCommentsEntity.ProComments> adapter = new ProCommentsAdapter<ProCommentsEntity.ProComments>(getActivity(), result, isin, activityId);
        listView.setAdapter(adapter);
    }

    private void showNoDataHint()
    {
        // Checks the field rather than the parameter; each caller here passes that same field, so
        // the two agree. An empty list shows the list_no_data text.
        if (result != null && result.size() <= 0)
        {
            noData.setText(getString(R.string.list_no_data));
            noData.setVisibility(View.VISIBLE);
        }
        else
        {
            noData.setVisibility(View.GONE);
        }
    }
}
