/*
 * Lets the user pick goods from a shelf and returns them to the calling screen. On start it
 * requests the store's category tree and shows subcategories in the left list. A tap on a
 * subcategory asks for that category's goods, which fill the right list. A tap on a goods row adds
 * or removes it from the chosen list. The save button puts that list in the result intent and
 * closes the screen; the details button opens a popup over the same chosen list.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyAdapterList;
import com.veltanex.nanyang.merchants.bean.Fenlei;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.fragment.ShipmentEditPop;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.pop.GoodsChosenContentPopupwindow;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******************************************************
 * 选择货架 商品
 */
public class SelectGoodsCommodityActivity extends BaseHttpActivity implements View.OnClickListener {
    /**Tag*/
    public static final String FROM_TAG = "SelectGoodsCommodityActivity_TAG";
    /**标题*/
    private TextView tv_center;//标题
    /**货架管理*/
    private TextView manager;//货架管理
    /** 二级分类 */
    private ListView expandableListView;//二级分类
    /**商品列表*/
    private ListView lv;
    private MyExpandableListView adapter;
    private String smokeId;
    private String user_id;
    private String storeId;
    /**
     * Parent category groups from the category response, in server order.
     */
    private List<Fenlei.ResultBean.ParentBean> list1 = new ArrayList<Fenlei.ResultBean.ParentBean>();
    /**
     * Subcategory lists, one per parent group, kept at the same index as the group in list1.
     */
    private List<List<Fenlei.ResultBean.ParentBean.CategorysBean>> list2 = new ArrayList<List<Fenlei.ResultBean.ParentBean.CategorysBean>>();
    private String heAmount, money, amount;
    private String tiaoAmount, smokeId1, goodsName1, heAmount1, amount1, money1, heMoney1;
    private String heMoney;
    private String goodsName;
    private ArrayList<String> stringList = new ArrayList<String>();
    /**
     * Goods of the most recently tapped subcategory; each goods response replaces its contents.
     */
    private List<GoodsPutaway.ResultBean> list = new ArrayList<GoodsPutaway.ResultBean>();
    ShipmentEditPop shipmentEditPop = new ShipmentEditPop();
    private TextView baocun;
    public MyAdapterList myAdapterList;
    /**
     * Goods the user has picked, matched by id. The goods adapter and the details popup are given
     * this same list.
     */
    private List<GoodsPutaway.ResultBean> chosenList = new ArrayList<>();
    private TextView sum_text;
    private GoodsChosenContentPopupwindow menuWindow;
    private boolean first = true;
    private LinearLayout shangjiaText;
    private int size;
    private TextView details_text;
    private View dialogView;
    private View yanpinId;
    private View feiyanpinId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_commodity);

        setActionBarTitle("选择货架商品");

        // Views must be found before the listeners and adapters are attached. initView also
        // creates the category adapter that the category response refreshes.
        initView();
        initData();
        initAdapter();
        onclick();
    }


    private void initAdapter() {
        myAdapterList = new MyAdapterList(this, list, chosenList);
        lv.setAdapter(myAdapterList);
    }

    private void initData() {
        requestNetWork();
    }

    private void onclick() {
        manager.setOnClickListener(this);
        details_text.setOnClickListener(this);
        baocun.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row is treated as already chosen when any chosen entry has the same id.
                boolean isAdd = true;
                for (int i = 0; i < chosenList.size(); i++) {
                    if (list.get(position).getId().equals(chosenList.get(i).getId())) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    chosenList.add(list.get(position));
                }else{
                    // remove() matches by the object's equals, not by the id compared above.
                    chosenList.remove(list.get(position));
                }
                myAdapterList.notifyDataSetChanged();
                // The counter shows the number of distinct chosen goods.
                sum_text.setText("已选择"+chosenList.size()+"种规格");
            }
        });
    }

    private void initView() {
        expandableListView = (ListView) findViewById(R.id.elv_common_number);
        manager = (TextView) findViewById(R.id.action_bar_rigth_text);
        tv_center = (TextView) findViewById(R.id.action_bar_title);
        lv = (ListView) findViewById(R.id.shangpinListView);
        TextView tv = (TextView) findViewById(R.id.no_data_hint_goods_shelf_select);
        lv.setEmptyView(tv);
        baocun = (TextView) findViewById(R.id.ruku_text);
        details_text = (TextView) findViewById(R.id.details_text);

        sum_text = (TextView) findViewById(R.id.sum_text);
        sum_text.setText("已选择0种规格");
        details_text.setOnClickListener(this);
        String role = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "");
        // Clerks get no shelf-management entry; INVISIBLE keeps its space in the action bar.
        if (role.equals("clerk")) {
            manager.setVisibility(View.INVISIBLE);
        } else {
            manager.setVisibility(View.VISIBLE);
            manager.setText("货架管理");
        }
        adapter = new MyExpandableListView(this, list2);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each option in this dialog opens another screen and then finishes this one, so the
            // current selection is not returned.
            case R.id.shangjia:
                //选择添加烟品或非烟品
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
                yanpinId = dialogView.findViewById(R.id.addyanpin);
                feiyanpinId = dialogView.findViewById(R.id.addfeiyanpin);
                builder.setView(dialogView);
                yanpinId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SmokeTypeActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        intent.putExtra("key_title", "烟品库");
                        UiUtils.startActivity(getActivity(), intent);
                        finish();
                    }
                });
                feiyanpinId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(getActivity(), PutawayGoodsActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                });
                //显示下窗口界面
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.details_text:
                //展示已选择商品的明细
                menuWindow = new GoodsChosenContentPopupwindow(this, chosenList, sum_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chosenList.clear();
                        myAdapterList.notifyDataSetChanged();
                        menuWindow.dismiss();
                        sum_text.setText("已选0种规格");
                    }
                });
                View BtnParent = findViewById(R.id.foot_layout);
                int[] location = new int[2];
                BtnParent.getLocationOnScreen(location);
                // The popup's top edge is set one third of the screen width above the footer's top
                // on screen.
                menuWindow.showAtLocation(BtnParent, Gravity.NO_GRAVITY, 0, location[1] - SystemInfo.getScreenWidth(this) / 3);
                break;
            case R.id.ruku_text:
                // The incoming intent is reused as the result. Request code 11 tells the caller
                // that the chosen goods sit under "chosenGoods".
                Intent intent4 = getIntent();
                Bundle bundle = new Bundle();
                // chosenList is an ArrayList, so the cast to Serializable holds.
                bundle.putSerializable("chosenGoods", (Serializable) chosenList);
                intent4.putExtras(bundle);
                setResult(11, intent4);
                finish();//将已经选择的商品返回到上级Intent
                break;
            case R.id.action_bar_rigth_text:
                Intent intent3 = new Intent(this, GoodsManagmentNewActivity.class);
                startActivity(intent3);
                break;

        }
    }

    /**
     * Asks for goods in one category; pageNum is sent as a decimal string. The response comes back
     * through onHttpSuccess as GoodsPutaway.
     */
    private void requestNetWorkItem(String storeId, String categoryId, String goodsType, int pageNum) {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("storeId", storeId);
        reqParams.put("categoryId", categoryId);
        reqParams.put("goodsType", goodsType);
        reqParams.put("pageNum", "" + pageNum);
        requestHttpPost(Protocol.ProtocolType.SPLB, reqParams, GoodsPutaway.class);
    }

    /**
     * Asks for the store's category tree. The Fenlei response is handled in onHttpSuccess.
     */
    private void requestNetWork() {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("storeId", storeId);
        requestHttpPost(Protocol.ProtocolType.FLGL, reqParams, Fenlei.class);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Responses are routed by their type, not by urlType.
        if (responseObj instanceof Fenlei) {
            Fenlei result = (Fenlei) responseObj;
            // The stored store id takes priority; the id in the response is used only as the
            // default.
            storeId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, result.getResult().getStoreId());
            if (result.success == 1) {
                // Groups and their subcategory lists are appended without clearing, so a second
                // category response would add to both lists.
                list1.addAll(result.getResult().getParent());
                for (int f = 0; f < result.getResult().getParent().size(); f++) {
                    List<Fenlei.ResultBean.ParentBean.CategorysBean> categorys = result.getResult().getParent().get(f).getCategorys();
                    list2.add(categorys);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (responseObj instanceof GoodsPutaway) {
            GoodsPutaway goodsput = (GoodsPutaway) responseObj;
            // The goods list is replaced only when success equals 1; otherwise the previous goods
            // stay on screen.
            if (goodsput.getSuccess() == 1) {
                List<GoodsPutaway.ResultBean> result = goodsput.getResult();
                list.clear();
                list.addAll(result);
                myAdapterList.notifyDataSetChanged();
            }
        }
    }

    /**
     * Collects every subcategory name from every group into stringList, in group order and then
     * list order, skipping null group lists.
     */
    private void bianli() {
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                List<Fenlei.ResultBean.ParentBean.CategorysBean> categorysBeens = list2.get(i);
                if (categorysBeens != null && list2.size() > 0) {
                    for (int f = 0; f < categorysBeens.size(); f++) {
                        Fenlei.ResultBean.ParentBean.CategorysBean categorysBean = categorysBeens.get(f);
                        String categoryName = categorysBean.getCategoryName();
                        stringList.add(categoryName);

                    }
                }
            }
        }
    }

    /***二级分类适配器*/
    class MyExpandableListView extends BaseAdapter {
        private Context context;
        private List<List<Fenlei.ResultBean.ParentBean.CategorysBean>> list2;
        /**
         * Position of the highlighted row, or -1 before the first tap.
         */
        int old = -1;
        /**
         * Highlight flag per row position; setSelectedItem keeps only one of them true.
         */
        SparseBooleanArray selected;

        public MyExpandableListView(Context context, List<List<Fenlei.ResultBean.ParentBean.CategorysBean>> list2) {
            this.context = context;
            this.list2 = list2;
            selected = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            // Only the group at index 1 is listed. With zero or one group the list is empty; with
            // three groups the row count is the size of list2.get(1).
            if (list2.size() == 0) {
                return 0;
            } else if (list2.size() > 1) {
                return list2.get(1).size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified by position alone; getItem returns the position, not a category.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildHolder holder;
            // Standard view-holder reuse: a recycled row keeps its holder in the tag, so the child
            // views are looked up once per inflated row.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child, null);
                holder.childName = (TextView) convertView.findViewById(R.id.tv_child);
                holder.container = convertView.findViewById(R.id.fenlei);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.childName.setText(list2.get(1).get(position).getCategoryName());
            // A new listener is set on each bind, so a recycled row always acts on its current
            // position.
            holder.childName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fenlei.ResultBean.ParentBean.CategorysBean categorysBean = list2.get(1).get(position);

                    // The tapped category, its store and the user id are written to the "SortSave"
                    // preferences with commit(), which writes synchronously.
                    SharedPreferences sortSave = getSharedPreferences("SortSave", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sortSave.edit();
                    edit.putString("categoryId", "" + categorysBean.getId());
                    edit.putString("storeId", "" + categorysBean.getStoreId());
                    edit.putString("userId", "" + user_id);
                    edit.commit();

                    // The highlight is moved and the list redrawn before the goods request is
                    // sent.
                    adapter.setSelectedItem(position);
                    adapter.notifyDataSetChanged();

                    // Always asks for page 0 of the tapped category, using that category's own
                    // store id and goods type.
                    requestNetWorkItem("" + categorysBean.getStoreId(), categorysBean.getId(), categorysBean.getGoodsType(), 0);
                }
            });

            // The background is set in both branches so a recycled row never keeps an old
            // highlight.
            if (selected.get(position)) {
                holder.container.setBackgroundResource(R.drawable.bg_rebate);
            } else {
                holder.container.setBackgroundResource(android.R.color.white);
            }

            return convertView;
        }

        /**
         * Clears the flag for the previous position and sets it for the new one. After taps on 2
         * and then 5, position 2 is false, 5 is true, and old is 5.
         */
        public void setSelectedItem(int selected) {
            if (old != -1) {
                this.selected.put(old, false);
            }
            this.selected.put(selected, true);
            old = selected;
        }

    }


    static class GroupHolder {
        public TextView groupName;
    }

    /**
     * Cached child views of one subcategory row: the name text and the container whose background
     * shows the highlight.
     */
    static class ChildHolder {
        public TextView childName;
        public View container;
    }

}
