/*
 * Shows a store's categories in a drag-sortable list and sends the new order to the server after
 * each drag. onResume calls requestNetWork() to fetch the categories, and onHttpSuccess turns the
 * Fenlei reply into cateList, building the adapter on the first load and only refreshing it later.
 * A finished drag calls the list overload of requestNetWork, which sends each category ID with its
 * 1-based position. A WebView reply, from either a sort save or a delete, shows its message and
 * fetches the list again. The "新增" action opens EstablishCategoryActivity to add a category.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.OnMyDragListener;
import com.veltanex.nanyang.merchants.adapter.RvAdapter;
import com.veltanex.nanyang.merchants.bean.BaoCun;
import com.veltanex.nanyang.merchants.bean.FenLeiDeleteBean;
import com.veltanex.nanyang.merchants.bean.Fenlei;
import com.veltanex.nanyang.merchants.bean.WebView;
import com.veltanex.nanyang.merchants.bean.XiuGaiBean;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassManageActivity extends BaseHttpActivity implements View.OnClickListener {
    private RecyclerView rv;
    private TextView tv_center;
    private TextView add;
    /**
     * One inner list per parent group from the latest Fenlei reply; it is cleared at the start of
     * every Fenlei reply and refilled on success.
     */
    private List<List<Fenlei.ResultBean.ParentBean.CategorysBean>> categoryList = new ArrayList<>();
    /**
     * Backs the adapter. It is cleared and refilled in place, never reassigned, so the reference
     * passed to RvAdapter in initAdapter stays the one being updated.
     */
    private List<Fenlei.ResultBean.ParentBean.CategorysBean> cateList = new ArrayList<>();
    private RvAdapter adapter;
    private String store_Id;
    private String text;
    private String categoryId;
    private String categoryName;
    private String categoryId1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manage);
        Intent intent = getIntent();
        initView();
        initClick();
    }

    //商家增删改查，数据查找接口
    private void requestNetWork() {
        // Only the store ID is sent, read from preferences with "" as the fallback; the reply
        // comes back to onHttpSuccess as a Fenlei.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("storeId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
        requestHttpPost(Protocol.ProtocolType.FLGL, reqParams, Fenlei.class);
        setProgressShown(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not in onCreate, refreshes the list every time the user returns, for
        // example after adding a category in EstablishCategoryActivity.
        requestNetWork();
    }

    private void initClick() {
        add.setOnClickListener(this);
    }

    //初始化适配器，通过ItemTouchHelper使拖拽起作用
    private void initAdapter() {
        // Runs only on the first successful Fenlei reply, while adapter is still null, so the
        // layout manager and ItemTouchHelper are attached once.
        adapter = new RvAdapter(rv, cateList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        // DragItem wraps the adapter, and attaching it to rv is what turns long-press drags into
        // row moves.
        ItemTouchHelper helper = new ItemTouchHelper(new DragItem(adapter));
        helper.attachToRecyclerView(rv);
        adapter.setOnDragEndListener(new OnMyDragListener() {
            @Override
            public void onDragEnd(List<Fenlei.ResultBean.ParentBean.CategorysBean> categoryList) {
                // The loop only logs. The list passed in is already in the post-drag order, and
                // that order becomes the sort numbers.
                for (int i = 0; i < categoryList.size(); i++) {
                    Log.i("paixuxux", "paixu"+categoryList.get(i).getCategoryName() + "***" + categoryList.get(i).getId());
                }
                requestNetWork(categoryList);
            }
        });
    }

    //商家增删改查，数据删除接口
    public void  requestDeleteNetWork(String categoryId) {
        // The reply is parsed as WebView, so onHttpSuccess handles a delete just like a sort save:
        // it shows the message and refetches.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("categoryId", categoryId);
        requestHttpPost(Protocol.ProtocolType.FYSC, reqParams, WebView.class);
    }
    //初始化view
    private void initView() {
        add = (TextView) findViewById(R.id.action_bar_rigth_text);
        tv_center = (TextView) findViewById(R.id.action_bar_title);
        add.setText("新增");
        add.setVisibility(View.VISIBLE);
        tv_center.setText("分类管理");
        rv = (RecyclerView) findViewById(R.id.rv);


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_bar_rigth_text:
                Intent intent=new Intent(this, EstablishCategoryActivity.class);
                intent.putExtra("type","add");
                // Request code 1000 gets no handling in onActivityResult, which only forwards to
                // super; the refresh after adding comes from onResume.
                startActivityForResult(intent,1000);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 商家增删改查，分类排序接口
 * @param list
     */
    private void requestNetWork(List<Fenlei.ResultBean.ParentBean.CategorysBean> list) {
        // categorys=[{"categoryId: "1","sort": "1"},{"categoryId: "1","sort": "2"}]
        JSONArray SortResultJa = new JSONArray();
        // If makeSortData throws, the trace is printed and the empty array created above is sent
        // as categorys.
        try {
            SortResultJa = makeSortData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
      store_Id =  PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, "");
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("storeId",store_Id);
        // goodsType is always "2" for this sort request.
        reqParams.put("goodsType","2");
        reqParams.put("categorys", SortResultJa.toString());
        Log.i("paixuxux",SortResultJa.toString());
        requestHttpPost(Protocol.ProtocolType.FYBC, reqParams, WebView.class);
        setProgressShown(true);
    }

    //通过拖拽之后的数组，再进行排序索引和商品ID的存储数组
    private JSONArray makeSortData(List<Fenlei.ResultBean.ParentBean.CategorysBean> list) throws JSONException {
        JSONArray jaResult = new JSONArray();
        // Each entry pairs a category ID with its 1-based position as a string. For a list [A, B],
        // A gets "sort" "1" and B gets "sort" "2".
        for (int i = 0; i < list.size(); i++) {
            JSONObject jo = new JSONObject();
            jo.put("categoryId", list.get(i).getId());
            jo.put("sort", "" + (i + 1));
            jaResult.put(jo);
        }
        return jaResult;
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Both FYBC (sort) and FYSC (delete) are parsed as WebView, so after either one the result
        // text is shown and the list is reloaded.
        if (responseObj instanceof WebView) {
            WebView result = (WebView) responseObj;
            UiUtils.showCrouton(getActivity(), result.getResult());
            requestNetWork();

        } else if (responseObj instanceof BaoCun) {
            BaoCun result = (BaoCun) responseObj;
            // On success the object is round-tripped through toString and Gson, and the loop
            // leaves categoryId holding the ID of the last entry in categorys.
            if (result.success == 1) {
                String s = responseObj.toString();
                Gson gson=new Gson();
                BaoCun baoCun = gson.fromJson(s, BaoCun.class);
                List<BaoCun.CategorysBean> categorys = baoCun.getCategorys();
                for (int i = 0; i < categorys.size(); i++) {
                   categoryId= categorys.get(i).getCategoryId();


                }

            }

        }else if (responseObj instanceof FenLeiDeleteBean) {
            FenLeiDeleteBean delete = (FenLeiDeleteBean) responseObj;
            delete.getResult();
        }else if (responseObj instanceof XiuGaiBean) {
            XiuGaiBean bean=(XiuGaiBean)responseObj;
        }

        else if (responseObj instanceof Fenlei) {
            Fenlei result = (Fenlei) responseObj;
            // Cleared before the success check, so a failed reply still empties categoryList.
            categoryList.clear();
            if (result.success == 1) {
                // Collects every parent group's category list in reply order.
                for (int f = 0; f < result.getResult().getParent().size(); f++) {
                    List<Fenlei.ResultBean.ParentBean.CategorysBean> categorys = result.getResult().getParent().get(f).getCategorys();
                    categoryList.add(categorys);
                }
                // Only the second group is displayed, without its first entry. Because list is the
                // reply's own list, remove(0) changes it directly. Groups [[P], [X, Y, Z]] display
                // as Y, Z.
                List<Fenlei.ResultBean.ParentBean.CategorysBean> list = categoryList.get(1);
                list.remove(0);
                // An empty second group hides the RecyclerView entirely.
                if (list.size()==0){
                    rv.setVisibility(View.GONE);

                }else {
                    rv.setVisibility(View.VISIBLE);
                }
                cateList.clear();
                cateList.addAll(list);
                if (adapter == null) {
                    initAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }

            }else{
                // Any success value other than 1 is passed on with the server message to
                // UiUtils.updateAndLogin.
                UiUtils.updateAndLogin(result.success, result.message, getActivity());

            }
        }

    }
}
