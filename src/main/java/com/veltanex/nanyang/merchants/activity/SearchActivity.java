/*
 * A product search screen that keeps a list of products the user has checked, which arrives in the
 * intent as "mSmokesList" and is sent back over EventBus. onCreate loads that list and the search
 * history saved in preferences. Searching saves the term and posts a request, and onHttpSuccess
 * puts the results in resultSmokeList. refreshListView then marks results already selected and
 * wires the adapter callback that adds or removes selections. The footer shows the selected count,
 * opens or closes ShipmentEditPop with the current selection, and the save button posts the
 * selection and finishes. The mSmokesList instance is shared between the adapter callback, the
 * footer count, the fragment's arguments and every posted EventMsg.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OldListAdapter;
import com.veltanex.nanyang.merchants.adapter.SmokeDetailsAdapter;
import com.veltanex.nanyang.merchants.adapter.SmokeDetailsAdapter.SmokeCheckCallBack;
import com.veltanex.nanyang.merchants.fragment.ShipmentEditPop;
import com.veltanex.nanyang.merchants.fragment.ShipmentEditPop.CloseCallback;
import com.veltanex.nanyang.merchants.fragment.ShipmentEditPop.NameListCallback;
import com.veltanex.nanyang.merchants.fragment.SmokeDetailsFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity.Smokes;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseHttpFragmentActivity implements OnClickListener {
    private ListView listView;
    private InputMethodManager inputMethodManager;
    private EditText searchEditText;
    /**
     * Collects every non-null result list with addAll and is never cleared, so it grows across
     * searches; only showNoDataHint reads it.
     */
    private List<SmokeEntity.Smokes> smokesList = new ArrayList<SmokeEntity.Smokes>();
    private GridView historyGridView;
    private LinearLayout historyLayout;
    private OldListAdapter<String> historyAdapter;
    /**
     * Saved search terms, most recent first; getOldList replaces this field with the stored list.
     */
    private List<String> historyList = new ArrayList<String>();
    private SmokeDetailsAdapter<Smokes> smokeDetailsAdapter;
    private View historyLineView;
    private TextView noData;
    private ImageView deleteHistoryImg;
    private TextView searchActionText;
    /**
     * The current selection. onCreate replaces it with the intent extra, and every count label and
     * posted event reads this one instance.
     */
    private List<Smokes> mSmokesList = new ArrayList<SmokeEntity.Smokes>();
    public LinearLayout footLayout;
    public TextView details_text, saveText;
    public TextView sum_text;
    /**
     * Optional listener told of the selection after each check change; it stays null unless
     * setCallBack is called.
     */
    private CallBack mCallBack;
    FragmentManager fm;
    /**
     * One fragment instance is reused, and isAdded() tells whether it is currently shown.
     */
    ShipmentEditPop shipmentEditPop = new ShipmentEditPop();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        fm = getSupportFragmentManager();
        // The intent must carry extras with "mSmokesList", because the size() calls in
        // initFootView and onClick use this list without a null check.
        mSmokesList = getIntent().getExtras().getParcelableArrayList("mSmokesList");
        showSearchBackImg();
        initView();
        // This runs after mSmokesList is loaded because it formats the initial selected count from
        // it.
        initFootView();
        // This is the same view as searchActionText (R.id.search_head_text), and searchSureClick
        // reads its text to choose between searching and closing.
        tvSousuo = (TextView) findViewById(R.id.search_head_text);
    }

    private TextView tvSousuo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_text:
                // The details button toggles: a second tap removes the fragment, and it only opens
                // when at least one product is selected.
                if (shipmentEditPop.isAdded()) {
                    hideNameFragment();
                } else {
                    if (mSmokesList.size() > 0)
                        showNameFragment();
                }
                break;
            case R.id.ruku_text:
                // The "from_tag" extra chooses which event name the selection goes out under, and
                // both branches then post "event_finish_smoke" with the same list.
                if ("shangjia".equals(getIntent().getStringExtra("from_tag"))) {
                    EventBus.getDefault().post(new EventMsg("SmokeTypeActivity_manage", mSmokesList));
                    EventBus.getDefault().post(new EventMsg("event_finish_smoke", mSmokesList));
                } else {
                    EventBus.getDefault().post(new EventMsg("SmokeTypeActivity", mSmokesList));
                    EventBus.getDefault().post(new EventMsg("event_finish_smoke", mSmokesList));
                }
                finish();
                break;

        }
    }

    private void showNameFragment() {
        // The arguments carry the selection under "mSmokesList", the same key the intent used, so
        // the fragment sees the list this activity keeps updating.
        if (shipmentEditPop != null && (!shipmentEditPop.isAdded())) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.smoke_name_fragment, shipmentEditPop);
            ft.commitAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("mSmokesList", (ArrayList<? extends Parcelable>) mSmokesList);
            shipmentEditPop.setArguments(bundle);
        }
    }

    /**
     * Removes the fragment with no isAdded check of its own; the back handlers check first, but
     * the fragment callbacks call it directly.
     */
    public void hideNameFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(shipmentEditPop);
        ft.commitAllowingStateLoss();
    }

    public interface CallBack {
        void getSmokesList(List<SmokeEntity.Smokes> mSmokesList);
    }

    /**
     * Registers the listener that smokeCheck notifies with the whole selection after each check or
     * uncheck.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    private void initFootView() {
        footLayout = (LinearLayout) findViewById(R.id.foot_layout);
        saveText = (TextView) findViewById(R.id.ruku_text);
        details_text = (TextView) findViewById(R.id.details_text);
        sum_text = (TextView) findViewById(R.id.sum_text);
        // The footer is hidden whenever the "library" extra is non-empty, and the same extra goes
        // to the results adapter.
        if (TextUtils.isEmpty(getIntent().getStringExtra("library"))) {
            footLayout.setVisibility(View.VISIBLE);
        } else {
            footLayout.setVisibility(View.GONE);
        }
        // The count is passed as a string into the select_sum_text format; with 3 products
        // selected the argument is "3".
        sum_text.setText(String.format(getString(R.string.select_sum_text), "" + mSmokesList.size()));
        details_text.setOnClickListener(SearchActivity.this);
        saveText.setOnClickListener(SearchActivity.this);
        // Callbacks from ShipmentEditPop that keep this screen in step with edits made in the
        // fragment.
        NameListCallback nameListCallback = new NameListCallback() {
            @Override
            public void clearList() {
                // The selection is emptied before refreshListView runs, so its marking loop finds
                // nothing to re-check and every row shows unchecked.
                mSmokesList.clear();
                EventBus.getDefault().post("clear");
                for (int i = 0; i < resultSmokeList.size(); i++) {
                    resultSmokeList.get(i).isCheck = false;
                }
                refreshListView();
                hideNameFragment();
                sum_text.setText(String.format(getString(R.string.select_sum_text), "" + mSmokesList.size()));
            }

            @Override
            public void removePosition(String position) {
                // No entry is removed here; the method reads the list size as it now stands,
                // closes the fragment when that size reaches 0 and posts the position string on
                // EventBus.
                if (mSmokesList.size() == 0) {
                    hideNameFragment();
                }
                sum_text.setText(String.format(getString(R.string.select_sum_text), "" + mSmokesList.size()));
                EventBus.getDefault().post(position);
            }
        };
        shipmentEditPop.setCallBack(nameListCallback);
        // The fragment's own close action goes through the same removal path as the details
        // toggle.
        shipmentEditPop.setCloseCallback(new CloseCallback() {
            @Override
            public void close() {
                hideNameFragment();
            }
        });
    }

    private void initView() {
        Context context = getApplicationContext();
        inputMethodManager = (InputMethodManager) getSystemService(BaseHttpFragmentActivity.INPUT_METHOD_SERVICE);
        historyGridView = (GridView) findViewById(R.id.history_gird);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        historyLineView = (View) findViewById(R.id.history_line_view);
        noData = (TextView) findViewById(R.id.no_data_hint);
        searchEditText = (EditText) findViewById(R.id.search_edit);
        searchActionText = (TextView) findViewById(R.id.search_head_text);
        searchEditText.addTextChangedListener(textWatcher);
        listView = (ListView) findViewById(R.id.search_smoke_list_view);
        deleteHistoryImg = (ImageView) findViewById(R.id.history_img);
        deleteHistoryImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noData.setVisibility(View.GONE);
                // The confirmation dialog is only offered when there is history to delete.
                if (historyList.size() > 0) {
                    showDelDialog2(getActivity(), getString(R.string.clear_history_info), getString(R.string.clear), getString(R.string.qx));
                }

            }
        });
        getOldList();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Emptying the search box reloads the stored history and shows it again; other edits
        // trigger nothing until the search button is pressed.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                getOldList();
            }
        }
    };

    public void showDelDialog2(Context context, String message, String btn1, String btn2) {
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();//创建AlertDialog对象
        // The window content is set after show(), so the lookups below find the buttons and text
        // of alert_common_dialog2.
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog2);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // historyAdapter exists here because the dialog is only offered when history was
                // non-empty, and getOldList then built the adapter through refreshGridView.
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                // The stored history is removed as well, so the next getOldList also finds
                // nothing.
                PreferenceSettings.remove(SearchActivity.this, PreferenceSettings.SettingsField.HISTORY);
                historyLayout.setVisibility(View.VISIBLE);
                historyLineView.setVisibility(View.VISIBLE);
                historyGridView.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                builder.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // Only the two buttons can close the dialog.
        builder.setCancelable(false);
    }

    private void getOldList() {
        historyList = PreferenceSettings.getArrayString(this, PreferenceSettings.SettingsField.HISTORY, null);
        // With stored terms the grid shows; with none, the history header stays visible but the
        // grid, the no-data hint and the results list are hidden.
        if (historyList.size() > 0) {
            refreshGridView(historyList);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyLineView.setVisibility(View.VISIBLE);
            historyGridView.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the new history with productName first, drops any earlier copy of it, and keeps at
     * most 10 entries, then writes it to preferences without updating historyList. For example,
     * [a,b,c] plus "b" gives [b,a,c], and a full list of ten plus a new "x" drops index 9, giving
     * [x, first nine].
     */
    private void setOldList(String productName) {
        List<String> stringList = new ArrayList<String>();
        if (historyList.size() > 0) {
            if (historyList.size() > 0 && historyList.size() <= 9) {
                stringList.add(productName);
                for (int i = 0; i < historyList.size(); i++) {
                    if (!TextUtils.equals(productName, historyList.get(i))) {
                        stringList.add(historyList.get(i));
                    }
                }
            } else if (historyList.size() == 10) {
                boolean isHave = false;
                for (int i = 0; i < historyList.size(); i++) {
                    if (TextUtils.equals(productName, historyList.get(i))) {
                        isHave = true;
                    }
                }
                // With a full list, a term already present is only moved to the front, so the
                // length stays 10.
                if (isHave) {
                    stringList.add(productName);
                    for (int i = 0; i < historyList.size(); i++) {
                        if (!TextUtils.equals(productName, historyList.get(i))) {
                            stringList.add(historyList.get(i));
                        }
                    }
                } else {
                    stringList.add(productName);
                    // This shortens the historyList field itself as well as the copy being built.
                    historyList.remove(9);
                    for (int i = 0; i < historyList.size(); i++) {
                        stringList.add(historyList.get(i));
                    }
                }
            }
        } else {
            stringList.add(productName);
        }
        PreferenceSettings.setArrayString(this, PreferenceSettings.SettingsField.HISTORY, stringList);
    }

    private void requestNetwork(String productName) {
        // The history views are hidden and the results list shown before the request, so the list
        // stays visible while the progress indicator runs.
        historyLayout.setVisibility(View.GONE);
        historyLineView.setVisibility(View.GONE);
        historyGridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        setOldList(productName);
        /*通过productName获取商品列表*/
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("productName", productName);
        // The response comes back in onHttpSuccess as a SmokeEntity under the GETSEARCHPRODUCT
        // type.
        requestHttpPost(ProtocolType.GETSEARCHPRODUCT, reqParams, SmokeEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);

        /*商品搜索*/
        if (urlType.equals(ProtocolType.GETSEARCHPRODUCT)) {
            SmokeEntity smokeEntity = (SmokeEntity) responseObj;
            if (smokeEntity.success == 1) {
                if (smokeEntity.result != null) {
                    // The keyboard is hidden only when the server returned a list.
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    smokesList.addAll(smokeEntity.result);
                }
                // resultSmokeList takes the result, or an empty list when the server sends none,
                // so refreshListView and clearList always have a list to work on.
                resultSmokeList = smokeEntity.result != null ? smokeEntity.result : new ArrayList<SmokeEntity.Smokes>();
                // Measures how long refreshListView takes, in milliseconds, for the log line
                // below.
                long start = System.currentTimeMillis();
                refreshListView();
                long end = System.currentTimeMillis();
                Log.i("jijijijijiiji", "运行时间：" + (end - start) + "毫秒");
                // After results arrive, the head button switches to "取消", so pressing it next
                // closes the screen instead of searching again.
                tvSousuo.setText("取消");
            } else {
                UiUtils.updateAndLogin(smokeEntity.success, smokeEntity.message, getActivity());
            }
        }
    }

    /**
     * The latest search results; their isCheck flags are what the adapter shows as checked.
     */
    private List<SmokeEntity.Smokes> resultSmokeList = new ArrayList<SmokeEntity.Smokes>();

    /**
     * Rebuilds the results list: it compares every selected productId with every result and sets
     * isCheck on matches. For example, selected ids [7] against results [5,7] checks only the
     * second row.
     */
    private void refreshListView() {
        showNoDataHint();
        historyLayout.setVisibility(View.GONE);
        historyLineView.setVisibility(View.GONE);
        historyGridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        for (int n = 0; n < mSmokesList.size(); n++) {
            for (int i = 0; i < resultSmokeList.size(); i++) {
                // A selected item with a null productId ends the whole method here, before a new
                // adapter is set, so the previous adapter stays in place.
                if (mSmokesList.get(n).productId == null) {
                    return;
                }
                if (mSmokesList.get(n).productId.equals(resultSmokeList.get(i).productId)) {
                    resultSmokeList.get(i).isCheck = true;
                }
            }
        }
        // A new adapter is built on each refresh and given the "library" extra, so the listener
        // below is attached to this new adapter every time.
        smokeDetailsAdapter = new SmokeDetailsAdapter<SmokeEntity.Smokes>(getActivity(), resultSmokeList, getIntent().getStringExtra("library"));
        listView.setAdapter(smokeDetailsAdapter);
        new SmokeDetailsFragment.CallBack() {
            @Override
            public void getSmokesList(List<Smokes> mSmokesList) {

                sum_text.setText(String.format(getString(R.string.select_sum_text), "" + mSmokesList.size()));

            }
        };
        SmokeCheckCallBack smokeCheckCallBack = new SmokeCheckCallBack() {

            @Override
            public void smokeCheck(Smokes smokes) {
                // A checked row is appended to the selection, and an unchecked row is removed from
                // it by matching productId; the count label is updated either way.
                if (smokes.isCheck) {
                    mSmokesList.add(smokes);
                    sum_text.setText(String.format(getString(R.string.select_sum_text), "" + mSmokesList.size()));
                } else {
                    for (int i = 0; i < mSmokesList.size(); i++) {
                        if (smokes.productId.equals(mSmokesList.get(i).productId)) {
                            mSmokesList.remove(i);
                            sum_text.setText(String.format(getString(R.string.select_sum_text), "" + mSmokesList.size()));
                        }
                    }
                }

                // The whole shared selection list is handed to the listener after every change.
                if (mCallBack != null) {
                    mCallBack.getSmokesList(mSmokesList);
                }
            }

            @Override
            public void SmokeDetailCheckCallBack(Smokes smokes) {

                /*跳转到h5页面*/
                Intent intentgoods = new Intent(getActivity(), WebViewGoods.class);
                // Opening details passes the product id to WebViewGoods and asks it to show the
                // page.
                intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_SMOKEID, smokes.productId);
                intentgoods.putExtra(WebViewGoods.ISSHOW, "show");

                //拼接H5商品库URL
                String userId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
                // The URL is the GETH5PRODUCTDETAIL base with the stored user id (empty if none is
                // stored) and the product id appended, e.g. base + "userId=12&smokeId=34".
                String result = Protocol.generateUrl(ProtocolType.GETH5PRODUCTDETAIL);
                result += "userId=" + userId + "&smokeId=" + smokes.productId;
                D.loge("TAG", "商品库详情H5接口===》" + result);

                intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_URL, result);
                UiUtils.startActivity(getActivity(), intentgoods);

            }
        };
        smokeDetailsAdapter.setSmokeCheckCallBack(smokeCheckCallBack);
    }

    /**
     * The parameter shadows the field, so a tap reads from the list the grid was built with.
     */
    private void refreshGridView(final List<String> historyList) {
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyLineView.setVisibility(View.VISIBLE);
            historyGridView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            historyAdapter = new OldListAdapter<String>(this, historyList);
            historyGridView.setAdapter(historyAdapter);
            historyGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A history tap fills the box, puts the cursor at the end and searches at
                    // once, which also moves that term to the front of the stored history.
                    searchEditText.setText(historyList.get(position));
                    searchEditText.setSelection(searchEditText.getText().toString().length());
                    requestNetwork(searchEditText.getText().toString());
                }
            });
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyLineView.setVisibility(View.VISIBLE);
            historyGridView.setVisibility(View.GONE);
            // Unlike getOldList's empty branch, this one shows the no-data hint.
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void searchSureClick() {
        super.searchSureClick();
        if (tvSousuo.getText().toString().equals("搜索")) {
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                requestNetwork(searchEditText.getText().toString());
            }
        } else if (tvSousuo.getText().toString().equals("取消")) {
            finish();
        }
    }

    @Override
    protected void searchBackImgClick() {
        // The selection is posted back before the fragment is removed and the screen closes, so
        // the receiver gets the list as it stands at exit.
        dataBack();
        if (shipmentEditPop.isAdded()) {
            hideNameFragment();
        }
        super.actionBarBackPressed();
        finish();
    }

    private void dataBack() {
        // Sends the current selection under the "FROM_SEARCH_DATA" event name used by both back
        // paths.
        EventBus.getDefault().post(new EventMsg("FROM_SEARCH_DATA", mSmokesList));
    }

    private void showNoDataHint() {
        // The hint shows only while smokesList is empty. Because that list only grows, the hint
        // stays hidden once any search has returned items, and the history grid is hidden in both
        // branches.
        if (smokesList != null && smokesList.size() <= 0) {
            noData.setVisibility(View.VISIBLE);
            historyGridView.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            historyGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        dataBack();
        if (shipmentEditPop.isAdded()) {
            hideNameFragment();
        }
        super.onBackPressed();

    }
}
