/*
 * Shows the records for one brand over a date range as a list, with a summary line above it. The
 * date range, brand id, title and date label all come from intent extras. A request is made on
 * create and again on each pull-from-start refresh. A successful response rebuilds the list and
 * the summary. A rejected response empties the list, shows zero totals and passes the error to
 * UiUtils.updateAndLogin.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.SmokerDataAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.SmokeBillEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmokeDateBrandDetailActivity extends BaseRefreshListActivity {
    /**
     * Intent extra keys. START_TIME, END_TIME and BRAND_ID are sent as request parameters, while
     * M_DATE and ACTION_TITLE are only displayed.
     */
    public static final String M_DATE = "date";
    public static final String START_TIME="start_time";
    public static final String END_TIME="end_time";
    public static final String BRAND_ID="brandId";
    public static final String ACTION_TITLE="action_title";
    private TextView zongShuText,dateText;
    private SmokeBillEntity.SmokeBill smokeBill;
    /**
     * When page is 1, the next successful response replaces the list instead of appending to it.
     */
    int page = 1;
    private List<SmokeBillEntity.SmokeBill.Records> recordsList = new ArrayList<>();
    /**
     * Formats the total money to one decimal, so "12.34" is shown as "12.3".
     */
    DecimalFormat format = new DecimalFormat("0.0");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_brand_detail);
        setActionBarTitle(getIntent().getStringExtra(ACTION_TITLE));
        initPullRefreshListView();
        setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
        requestChartSmokeList(true);
        zongShuText = (TextView) findViewById(R.id.zongshou_text);
        dateText = (TextView)findViewById(R.id.date_text);
        // Line breaks in the date label are removed so it shows on one line.
        dateText.setText(getIntent().getStringExtra(M_DATE).replace("\n",""));
    }

    @Override
    protected void requestRefresh() {
        // Resets to the first page so the response clears the old records before adding the new
        // ones.
        page = 1;
        requestChartSmokeList(true);
    }
    /**
     * 向服务器请求单一品牌的详细信息
     */
    private void requestChartSmokeList(boolean isShowProgress) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("startDate", getIntent().getStringExtra(START_TIME));
        requestParams.put("endDate", getIntent().getStringExtra(END_TIME));
        requestParams.put("brandId", getIntent().getStringExtra(BRAND_ID));
        requestHttpPost(Protocol.ProtocolType.GET_BILL_REPORT_SMOKE, requestParams, SmokeBillEntity.class);
        setProgressShown(isShowProgress);
    }
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.GET_BILL_REPORT_SMOKE) {
            SmokeBillEntity entity = (SmokeBillEntity) responseObj;
            if (entity.success == 1) {
                smokeBill = entity.result;
                if (page == 1) {
                    recordsList.clear();
                }
                // Remembers the old count before appending. If records were already shown, the
                // list jumps to the first new one: 20 old plus 10 new selects position 20.
                int size = recordsList.size();
                recordsList.addAll(smokeBill.records);
                if (size > 0) {
                    setListSelection(size);
                }
                // A new adapter is created on every update rather than refreshing an existing one.
                refreshListView(recordsList);
                // The summary joins record count, strip total, box total and money total. The
                // money string goes through BigDecimal and the one-decimal format.
                zongShuText.setText(String.format(getString(R.string.tally_sum_text), entity.result.record_count) + "," +
                        String.format(getString(R.string.total_strip), entity.result.tiao_amount) + String.format(getString(R.string.total_box), entity.result.he_amount) + "," +
                        String.format(getString(R.string.sum_money), format.format(new BigDecimal(entity.result.sum_money))));
            }else {
                // A rejected response clears stale rows so they are not shown alongside the zero
                // totals.
                if (recordsList != null && recordsList.size() > 0){
                    recordsList.clear();
                    refreshListView(recordsList);
                }
                zongShuText.setText(String.format(getString(R.string.tally_sum_text), "0") + "," +
                        String.format(getString(R.string.total_strip), "0") + String.format(getString(R.string.total_box), "0") + "," +
                        String.format(getString(R.string.sum_money),"0"));
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String errorMsg) {
        super.onHttpFailure(url, errorMsg);
        // On a transport failure the current list is left as is; only the empty hint is
        // re-evaluated.
        showNoDataHint1();
    }
    /**
     * 更新listview的数据
     */
    private void refreshListView(List<SmokeBillEntity.SmokeBill.Records> record) {
        // Checks the recordsList field, not the parameter. The two are the same list in every call
        // made here.
        showNoDataHint1();
        SmokerDataAdapter<SmokeBillEntity.SmokeBill.Records> smokerDataAdapter = new SmokerDataAdapter<SmokeBillEntity.SmokeBill.Records>(getActivity(), record);
        listView.setAdapter(smokerDataAdapter);
    }
    //没信息时在listview视图上有个提示文字
    private void showNoDataHint1() {
        // Shows the no-data hint for an empty list and hides that layout otherwise.
        if (recordsList != null && recordsList.size() <= 0) {
            showNoDatasHint(getString(R.string.list_no_data));
        } else {
            setNoDatasLayoutVisibility(View.GONE);
        }
    }

}
