/*
 * Lists the store's promotions of type 1, fetched from GET_DISCOUNT_SETTINGS on every onResume.
 * Tapping a row opens AddReachLessDiscountActivity with that entry under "passEntity". The "新增"
 * action opens the same screen empty, but only while fewer than 4 entries are loaded. The inner
 * adapter reads the discountList field on every call, so each reply replaces the field and then
 * calls notifyDataSetChanged.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.DiscountResultEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 满减优惠配置页面
 */
public class DiscountReachLessActivity extends BaseHttpActivity implements View.OnClickListener {
    private ListView lvManjian;
    private ManjianDiscountListAdapter adapter;
    /**
     * Replaced, not refilled, on every reply; this works because the adapter reads the field
     * directly instead of holding its own copy.
     */
    private List<DiscountResultEntity.ResultBean> discountList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_less_discount_layout);
        setActionBarTitle("满减配置");
        setActionBarRightText("新增");
        findViewById(R.id.action_bar_rigth_text).setOnClickListener(this);
        lvManjian = (ListView) findViewById(R.id.lv_discount_manjian);
        adapter = new ManjianDiscountListAdapter();
        lvManjian.setAdapter(adapter);
        lvManjian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AddReachLessDiscountActivity.class);
                // position indexes discountList directly, since getCount is its size and getItem
                // only returns the position.
                intent.putExtra("passEntity", (Serializable) discountList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on resume shows any changes made in AddReachLessDiscountActivity when the
        // user returns.
        request();
    }

    private void request() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("promotionType", "1");//      （1：满减，2：限时优惠）
        requestHttpPost(Protocol.ProtocolType.GET_DISCOUNT_SETTINGS, requestMap, DiscountResultEntity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_rigth_text:
                // The cap uses the list from the last fetch. With 4 entries loaded, the message is
                // shown and nothing opens; with 3, the add screen opens.
                if (discountList.size() >= 4) {
                    UiUtils.showCrouton(mContext, "最多配置不超过4个满减活动，请等待活动到期或删除现有活动");
                    return;
                }
                Intent intent = new Intent(mContext, AddReachLessDiscountActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Only GET_DISCOUNT_SETTINGS replies are handled; any other type passes through untouched.
        if (urlType.equals(Protocol.ProtocolType.GET_DISCOUNT_SETTINGS)) {
            DiscountResultEntity result = (DiscountResultEntity) responseObj;
            // A null result becomes an empty list, so the size check below shows tv_no_data
            // instead of throwing.
            discountList = new ArrayList<>();
            if (result.result != null) {
                discountList = result.result;
            }
            adapter.notifyDataSetChanged();
            if (discountList.size() == 0) {
                findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the empty-state view's layout space.
                findViewById(R.id.tv_no_data).setVisibility(View.INVISIBLE);
            }
        }
    }

    private class ManjianDiscountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return discountList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity; callers index discountList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when there is no recycled view; the Holder stored as the
            // tag saves repeated findViewById calls.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_manjian_list_item_layout, null);
                holder.tvManjianContent = (TextView) convertView.findViewById(R.id.tv_discount_manjian_content);
                holder.tvManjianEndDate = (TextView) convertView.findViewById(R.id.tv_discount_manjian_end_date);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            DiscountResultEntity.ResultBean entity = discountList.get(position);
            holder.tvManjianContent.setText(entity.name);
            // The end date is prefixed with "截止日期" and printed as the server sent it.
            holder.tvManjianEndDate.setText("截止日期" + entity.expireDate);
            return convertView;
        }

        class Holder {
            TextView tvManjianContent, tvManjianEndDate;
        }
    }
}
