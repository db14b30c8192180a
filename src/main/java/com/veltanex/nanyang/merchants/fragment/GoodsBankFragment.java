/*
 * Shows a two-level goods category tree on the left, the goods of the chosen subcategory on the
 * right and a row of brand tags, and lets the user pick goods and edit their prices before
 * submitting them. On start a background thread reads the cached catalogue JSON and hands it to
 * mHandler on the main thread, which renders it and then requests fresh data. onHttpSuccess caches
 * the server response and renders it again, this time merging prices kept in a local JSON array.
 * goodsList, tagsList and headerNamesList are parallel lists indexed by a flattened subcategory
 * position. submitSelectedGoods collects the selected goods from every category, drops their
 * cached prices and posts them.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.BrandTagsListAdapter;
import com.veltanex.nanyang.merchants.adapter.GoodsBankRightListAdapter;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.listener.ColaOnItemClick;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.UploadEntity;
import com.veltanex.nanyang.merchants.pop.GoodsBankPriceChangePopupWindow;
import com.veltanex.nanyang.merchants.tools.ACache;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.elemeLinkScrollList.ColaLeftListAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBankFragment extends BaseHttpFragment {

    private ExpandableListView classListView;
    private GoodsBankRightListAdapter myAdapterList;
    private RecyclerView recView;
    private TextView tvSecondCateName;
    private BrandTagsListAdapter tagsAdapter;
    private RecyclerView recViewTags;
    private ColaLeftListAdapter adapter;
    private View view;

    private List<GoodsPutaway.ResultBean.CategorysBean> categorysList = new ArrayList<>();//新的左侧列表全部集合
    private List<GoodsPutaway.ResultBean.CategorysBean> adapterCategoryList = new ArrayList<>();//adapter左侧列表集合
    /**
     * One inner list per subcategory that has goods, in tree order. The flat index is the child
     * counts of all earlier groups plus the child position; with groups holding 2 and 3 such
     * subcategories, group 1 child 1 is index 2+1=3.
     */
    private List<List<GoodsManageResponseResult.CategoryWithGoods.ResultBean>> goodsList = new ArrayList<>();//新的右侧商品集合
    private List<String> headerNamesList = new ArrayList<>();//二级菜单 category name
    private List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> goodsListInAdapter = new ArrayList<>(); //给adapter准备的集合,右侧列表初始化集合
    /**
     * Parallel to goodsList and headerNamesList: entry k holds the brands of the k-th non-empty
     * subcategory.
     */
    private List<List<GoodsManageResponseResult.CategoryWithGoods.ResultBean.Brand>> tagsList = new ArrayList<>();//tags  brand 全部集合
    private List<GoodsManageResponseResult.CategoryWithGoods.ResultBean.Brand> tagsListInAdapter = new ArrayList<>();//给tagsAdapter 的集合
    /**
     * Selection flags for the brand tags, one per entry of tagsListInAdapter; the tags adapter
     * receives this same list, so it is cleared and refilled in place.
     */
    private List<Boolean> booleanList = new ArrayList<>();

    private TextView noData;
    private String filterStr = "";

    private int mfirstCatePos = 0; //一级菜单当前位置
    private int mSecendCatePos = 0;//二级菜单当前位置

    /**
     * Key of a JSON array of {"goodId", "price"} objects that holds prices edited by the user,
     * kept apart from the catalogue cache.
     */
    private static final String PRICE_LOCAL_CACHE = "PRICE_LOCAL_CACHE";//价格本地缓存

    public static final String GOODS_BANK_CACHE_KEY = "GOODS_BANK_CACHE_KEY"; //商品货架缓存key

    /**
     * Created as a field, so it is bound to the main thread's looper; it receives the cached
     * string from the loader thread in onViewCreated.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String cache = (String) msg.obj;
            // With no cache there is nothing to draw yet, but the network request below still
            // runs, so the screen fills once the server answers.
            if (!TextUtils.isEmpty(cache)) {
                GoodsManageResponseResult result = new Gson().fromJson(cache, GoodsManageResponseResult.class);
                loadData(result, false);
            }
            requestNetWork();
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_bank_layout, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initAdapter();
        // The spinner stays up until loadData or requestNetWork hides it.
        setProgressShown(true);

        //子线程读取本地缓存，再交给主线程处理

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Disk access runs off the main thread; the result is passed through a Message so
                // that views are touched only in mHandler.
                String cache = ACache.get(getActivity()).getAsString(GOODS_BANK_CACHE_KEY);
                Message msg = new Message();
                msg.obj = cache;
                mHandler.sendMessage(msg);//从本地读取缓存
            }
        }).start();

    }

    /**
     * Rebuilds every list from a response and selects the first non-empty subcategory.
     * isDataFromServer is true only for a fresh server response; only then are cached user prices
     * copied into priceCache.
     */
    private void loadData(GoodsManageResponseResult response, boolean isDataFromServer) {

        if (response.success == 1) {
            //简单粗暴的拿到一级名字集合
            List<GoodsManageResponseResult.ParentCategory> result = response.result;
            //图简单先做清空，后续再添加新的数据
            adapterCategoryList.clear();
            categorysList.clear();
            goodsList.clear();
            headerNamesList.clear();
            tagsList.clear();
            // Read once per load and reused for every good below; null when nothing has been
            // cached.
            JSONArray jsonArray = ACache.get(getActivity()).getAsJSONArray(PRICE_LOCAL_CACHE); //本地价格缓存
            for (GoodsManageResponseResult.ParentCategory parentCategory : result) {
                //全部整理到新集合
                List<GoodsPutaway.ResultBean.CategorysBean.ChildCategory> childCateList = new ArrayList<>();
                // categorysList receives every subcategory, including those without goods.
                for (GoodsManageResponseResult.CategoryWithGoods categoryWithGoods : parentCategory.childCategorys) {
                    childCateList.add(new GoodsPutaway.ResultBean.CategorysBean.ChildCategory(categoryWithGoods.categoryName, categoryWithGoods.id));

                }
                categorysList.add(new GoodsPutaway.ResultBean.CategorysBean(parentCategory.categoryName, parentCategory.id, childCateList));
                //根据商品条起来集合
                List<GoodsPutaway.ResultBean.CategorysBean.ChildCategory> childCateListTmp = new ArrayList<>();
                for (GoodsManageResponseResult.CategoryWithGoods categoryWithGoods : parentCategory.childCategorys) {
                    //判断二级分类有无商品（剔除没有商品的二级分类）
                    if (categoryWithGoods.goods == null || categoryWithGoods.goods.size() == 0) {
                        continue;
                    } else {
                        childCateListTmp.add(new GoodsPutaway.ResultBean.CategorysBean.ChildCategory(categoryWithGoods.categoryName, categoryWithGoods.id));
                        List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> innerList = new ArrayList<>();
                        if (categoryWithGoods.goods != null) {
                            if (isDataFromServer) {
                                List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> tempList = categoryWithGoods.goods;
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    Log.i("ACACHE_LOG", jsonArray.toString());
                                    try {
                                        for (int i = 0; i < tempList.size(); i++) {
                                            GoodsManageResponseResult.CategoryWithGoods.ResultBean tempEntity = tempList.get(i);
                                            boolean isNeedUpdate = false;
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject jo = (JSONObject) jsonArray.get(j);
                                                // Matches by good id; if the cache holds several
                                                // entries for one id, the last one's price is kept.
                                                if (TextUtils.equals(tempEntity.id, jo.getString("goodId"))) {
                                                    isNeedUpdate = true;
                                                    tempEntity.priceCache = jo.getString("price");
                                                }
                                            }
                                            if (isNeedUpdate) {
                                                tempList.set(i, tempEntity);
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                categoryWithGoods.goods = tempList;
                            }
                            innerList.addAll(categoryWithGoods.goods);
                        }
                        goodsList.add(innerList);
                        tagsList.add(categoryWithGoods.brands);
                        Log.i("brandsSize", "size==>" + categoryWithGoods.brands.size());
                        headerNamesList.add(categoryWithGoods.categoryName);
                    }
                }
                if (childCateListTmp.size() != 0)
                    adapterCategoryList.add(new GoodsPutaway.ResultBean.CategorysBean(parentCategory.categoryName, parentCategory.id, childCateListTmp));

            }
            //隐藏提示
            if (adapterCategoryList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }


            goodsListInAdapter.clear();

            // With no goods the right list, header and tags keep their previous contents.
            if (goodsList == null || goodsList.size() == 0) {

            } else {
                //得到所有数据后，默认选择第一个分类，进行
                goodsListInAdapter.addAll(goodsList.get(0));
                tvSecondCateName.setText(headerNamesList.get(0));

                myAdapterList.getItemCount();
                myAdapterList.notifyDataSetChanged();
                loadTags();
                adapter.notifyDataSetChanged();
                adapter.setSelectedItem(0, 0);
                classListView.expandGroup(0);
            }


        } else {
            // A failure uses the server message, or a generic error text when it is empty.
            if (TextUtils.isEmpty(response.message))
                UiUtils.showCrouton(getActivity(), "发生错误");
            else
                UiUtils.showCrouton(getActivity(), response.message);
        }
        // Runs for both success and failure, so the spinner never stays up after a load.
        setProgressShown(false);
    }

    /**
     * Refills the brand tags for the current group and child: a synthetic first tag for all
     * brands, then the subcategory's brands, with only the first tag marked as selected.
     */
    private void loadTags() {
        //清空二级集合，插入一条默认的全部品牌数据
        tagsListInAdapter.clear();
        booleanList.clear();
        GoodsManageResponseResult.CategoryWithGoods.ResultBean.Brand brand = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.Brand();
        //大，小，全部品牌标志
        brand.brandId = getFirstCatePos() + "," + getSecondCatePos() + "," + "all";
        brand.brandName = "全部品牌";
		tagsListInAdapter.add(brand);
        //根据TagsList来判断当前第几级tags是哪一个集合的
        int searchLenth = 0;
        // Turns the (group, child) pair into the flat index of tagsList by adding the child counts
        // of all earlier groups in the left adapter.
        for (int i = 0; i < getFirstCatePos(); i++) {
            searchLenth += adapter.getChildrenCount(i);
        }
		// Brands go in after index 0 so the all-brands tag stays first.
		tagsListInAdapter.addAll(1,tagsList.get(getSecondCatePos() + searchLenth));
        Log.i("tagsListInAdapter","size==>"+tagsListInAdapter.size());
        //默认选中第一个全部类型
        if (tagsListInAdapter.size() != 0) {
            for (int i = 0; i < tagsListInAdapter.size(); i++) {
                if (i == 0) {
                    booleanList.add(true);
                } else {
                    booleanList.add(false);
                }

            }
        }

        tagsAdapter.getItemCount();
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the catalogue request with no parameters; the answer arrives in onHttpSuccess.
     */
    private void requestNetWork() {

        Map<String, String> reqParams = new HashMap<>();

        requestHttpPost(Protocol.ProtocolType.GET_GOOD_BANK_CLASS, reqParams, GoodsManageResponseResult.class);

        setProgressShown(false);
    }

    private void initAdapter() {
        //初始化右侧列表 reclyerView 这里用了继承自reclyerView的Adapter
        myAdapterList = new GoodsBankRightListAdapter(getContext(), goodsListInAdapter);
        recView.setAdapter(myAdapterList);
        myAdapterList.setOnItemClickListener(new ColaOnItemClick() {
            @Override
            public void onClick(final GoodsManageResponseResult.CategoryWithGoods.ResultBean bean, final int position) {
                // Toggles the selection flag. goodsListInAdapter holds the same object references
                // as goodsList, so a flag set on those objects is what makeGoodEntity sees on
                // submit.
                if (bean.isSelected) {
                    bean.isSelected = false;
                } else {
                    bean.isSelected = true;
                }
                goodsListInAdapter.set(position, bean);
                myAdapterList.notifyDataSetChanged();
            }


            @Override
            public void ChangPriceClick(final int position, final GoodsManageResponseResult.CategoryWithGoods.ResultBean bean) {
                //点击改变价格
                GoodsBankPriceChangePopupWindow popupWindow = new GoodsBankPriceChangePopupWindow(getActivity(), bean.price, bean.priceCache, bean.goodsName,position, new GoodsBankPriceChangePopupWindow.PopClosedListener() {
                    @Override
                    public void onPopClosed(String trim) {

                        // Empty input and the zero spellings "0", "0.0" and "0.00" are ignored and
                        // leave the price unchanged; other values such as "0.000" are accepted.
                        if (TextUtils.isEmpty(trim) || "0".equals(trim) || "0.0".equals(trim) || "0.00".equals(trim)) {
                            return;
                        }

                        // The original price stays in price; the user's value goes to priceCache,
                        // which makeGoodEntity prefers when sending money.
                        bean.priceCache = trim;
                        //这里来做缓存处理,创建jo对象，然后进入缓存的array中去
                        JSONArray jsonArray = ACache.get(getActivity()).getAsJSONArray(PRICE_LOCAL_CACHE);
                        try {
                            // Updates the price of every entry whose goodId matches, or appends a
                            // new entry when none matches.
                            if (jsonArray != null && jsonArray.length() != 0) {
                                boolean isAdded = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = (JSONObject) jsonArray.get(i);
                                    if (TextUtils.equals(bean.id, jo.getString("goodId"))) {
                                        jo.put("price", trim);
                                        jsonArray.put(i, jo);
                                        isAdded = true;
                                    }
                                }
                                if (!isAdded) {
                                    JSONObject jo = new JSONObject();
                                    jo.put("goodId", bean.id);
                                    jo.put("price", trim);
                                    jsonArray.put(jo);
                                }

                            } else {
                                // First edit with no cache: starts a one-entry array.
                                jsonArray = new JSONArray();
                                JSONObject jo = new JSONObject();
                                jo.put("goodId", bean.id);
                                jo.put("price", trim);
                                jsonArray.put(jo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.showCrouton(getActivity(), "发生错误");
                        }

                        // The whole array is written back each time, replacing the stored one.
                        ACache.get(getActivity()).put(PRICE_LOCAL_CACHE, jsonArray);

                        //这里虽然缓存已经记录了，但是大的集合还是照样要记录的
                        goodsListInAdapter.set(position, bean);
                        myAdapterList.getItemCount();
                        myAdapterList.notifyDataSetChanged();
                        //要从新在同时记录一下,大集合也要记录一下
                        List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> list = goodsList.get(getFirstCatePos());
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(list.get(i).id, bean.id)) {
                                goodsList.get(getFirstCatePos()).set(i, bean);
                                break;
                            }
                        }
                    }
                });
                // Anchored to the fragment's root container at offset 0,0.
                popupWindow.showAtLocation((View) view.findViewById(R.id.fr_container), Gravity.NO_GRAVITY, 0, 0);
            }
        });


    }

    /**
     * Finds the views, sets up the two RecyclerViews and their adapters and wires the brand tag
     * and category click handlers; it must run before initAdapter and loadData, which use these
     * fields.
     */
    private void initView() {

        classListView = (ExpandableListView) view.findViewById(R.id.elv_common_number);
        recView = (RecyclerView) view.findViewById(R.id.rec_view_goods_bank_right_list);
        tvSecondCateName = (TextView) view.findViewById(R.id.textItem);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recView.setLayoutManager(llm);
        //tags的recyclerView
        recViewTags = (RecyclerView) view.findViewById(R.id.hscv_tag_container);
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity());
        llm1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recViewTags.setLayoutManager(llm1);
        tagsAdapter = new BrandTagsListAdapter(getActivity(), tagsListInAdapter, booleanList);
        recViewTags.setAdapter(tagsAdapter);
        tagsAdapter.setOnItemClickListener(new BrandTagsListAdapter.TagsOnItemClickListener() {
            @Override
            public void onItemClick(String brandId, String brandName, int tagsPosition) {

                // Rebuilds the flags so that only the tapped tag is selected.
                booleanList.clear();
                for (int i = 0; i < tagsListInAdapter.size(); i++) {
                    if (i == tagsPosition) {
                        //代表了改分类下面的item
                        booleanList.add(true);
                    } else {
                        booleanList.add(false);
                    }

                }
                tagsAdapter.notifyDataSetChanged();
                //更新右侧列表
                goodsListInAdapter.clear();
                // Works out the flat goodsList index for the current group and child, as loadTags
                // does for tagsList.
                int pos = 0;
                //根据当前的大小类的位置来填充右侧的数据集合，
                for (int i = 0; i < getFirstCatePos(); i++) {
                    pos += adapterCategoryList.get(i).childCategorys.size();
                }
                pos += getSecondCatePos();

                Log.i("possss", "****" + pos);
                List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> tempList = goodsList.get(pos);
                // The all-brands tag is recognised by its name and shows every good of the
                // subcategory; any other tag keeps only goods whose brand id matches, and goods
                // with no brand are left out.
                if (brandName.equals("全部品牌")) {
                    goodsListInAdapter.addAll(tempList);
                } else {
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).brand != null) {
                            Log.i("goodsListInAdapter", "***" + tempList.get(i).brand.brandName);
                            if (TextUtils.equals(brandId, tempList.get(i).brand.brandId)) {
                                goodsListInAdapter.add(tempList.get(i));
                            }
                        } else {
                            Log.i("goodsListInAdapter", "***null");
                        }
                    }
                }

                myAdapterList.getItemCount();
                myAdapterList.notifyDataSetChanged();

            }
        });

        noData = (TextView) view.findViewById(R.id.no_data_hint);

        // The left adapter reads adapterCategoryList, which holds only subcategories that have
        // goods, so its positions line up with the flat lists.
        adapter = new ColaLeftListAdapter(getActivity(), adapterCategoryList, null);
        adapter.setGoodsListScrollListener(new ColaLeftListAdapter.GoodsListScrollListener() {
            @Override
            public void goodsListScrollTo(int position) {
                // The position passed here is used as a flat index into goodsList.
                performLeftclick(position);
            }
        });
        classListView.setGroupIndicator(null);
        classListView.setAdapter(adapter);
        classListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true below stops the default toggle, so a tapped group is always
                // expanded and its first child selected.
                classListView.expandGroup(groupPosition, true);
                adapter.setSelectedItem(groupPosition, 0);
                //二级菜单切换比较麻烦需要进行一个求和
                int postion = 0;
                // Flat index of the group's first child: the sum of the child counts of all
                // earlier groups.
                for (int i = 0; i < groupPosition; i++) {
                    postion += adapterCategoryList.get(i).childCategorys.size();
                }
                performLeftclick(postion);
                return true;
            }
        });
        //当某一项被展开时。折叠掉其他的项，只留下一个展开项
        classListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group so that at most one stays expanded.
                int count = classListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        classListView.collapseGroup(i);
                    }
                }
            }
        });

    }




    /**
     * Shows the goods, header name and brand tags for one flat subcategory index, which must be
     * below goodsList.size().
     */
    private void performLeftclick(final int position) {
        mfirstCatePos = position;
        Log.i("performLeftclick", "position==>" + position);
        adapter.notifyDataSetChanged();

        int rightSection = 0;
        for (int i = 0; i < position; i++) {
            rightSection += goodsList.get(i).size() + 1;
        }
        //首先应该清空集合，然后把需要的集合填充进去,并处理二级菜单标签切换问题
        goodsListInAdapter.clear();
        //目前掌握所有的后面一级菜单信息，还有应该就是右侧商品的item
        goodsListInAdapter.addAll(goodsList.get(position));
        myAdapterList.getItemCount();
        myAdapterList.notifyDataSetChanged();
		//当前位置，应该是要显示在二级菜单的这里
        tvSecondCateName.setText(headerNamesList.get(position));
        loadTags();
    }


    /**
     * The left adapter reports -1 when nothing is selected; both getters map that to 0.
     */
    public int getFirstCatePos() {
        return adapter.getCuurentPos()[0] != -1 ? adapter.getCuurentPos()[0] : 0;
    }

    public int getSecondCatePos() {
        return adapter.getCuurentPos()[1] == -1 ? 0 : adapter.getCuurentPos()[1];
    }


    @Override
    protected void getDataFromServer() {

    }

    /**
     * Handles both requests: the catalogue response is cached and drawn, and the submit response
     * (SJSP) closes the screen on success.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (responseObj instanceof GoodsManageResponseResult) {
            final GoodsManageResponseResult response = (GoodsManageResponseResult) responseObj;
            //添加商品货架数据缓存
            ACache.get(getActivity()).put(GOODS_BANK_CACHE_KEY, new Gson().toJson(response));
            loadData(response, true);
        }
        if (Protocol.ProtocolType.SJSP.equals(urlType)) {
            UploadEntity entity = (UploadEntity) responseObj;
            String id = entity.id;
            // On success, listeners get a "refresh" event over EventBus and the hosting activity
            // is finished.
            if (entity.success == 1) {
                UiUtils.showCrouton(getActivity(), entity.message);
                //通知页面刷新数据
                EventBus.getDefault().post("refresh");
                //移除当前Activity
                getActivity().finish();

            } else {
                // On failure the message is shown and the result code goes to
                // UiUtils.updateAndLogin.
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(entity.message) ? "发生错误" : entity.message);
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }


    /**
     * Public entry point for submitting; does nothing besides the message in makeGoodEntity when
     * no good is selected.
     */
    public void submitSelectedGoods() {
        Gson gson = new Gson();
        List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> resultList = makeGoodEntity();
        if (resultList == null) return;
        // Cached prices of the goods being submitted are removed first, so edits do not carry over
        // to a later load.
        JSONArray jsonArray = ACache.get(getActivity()).getAsJSONArray(PRICE_LOCAL_CACHE);//提交前删除已选商品的本地价格缓存
        try {
            for (int i = 0; i < resultList.size(); i++) {
                //每个商品去循环一下，缓存中有该商品就移除对应的数据
                GoodsManageResponseResult.CategoryWithGoods.ResultBean temp = resultList.get(i);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jo = (JSONObject) jsonArray.get(j);
                    if (TextUtils.equals(jo.getString("goodId"), temp.id)) {
                        JSONArrayDelete(j, jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When nothing was cached, the call on the null array inside the loop throws, the catch
        // takes it, and an empty array is stored here instead.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        ACache.get(getActivity()).put(PRICE_LOCAL_CACHE, jsonArray);
        requestNetwork(gson.toJson(resultList));

    }

    /**
     * Collects every selected good across all subcategories, not only the visible one, and fills
     * its outgoing fields: money is the edited priceCache when set, otherwise price, and
     * categoryIds is the subcategory id.
     */
    private List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> makeGoodEntity() {
        List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> goodsEntityList = new ArrayList<>();

        for (int i = 0; i < goodsList.size(); i++) {
            for (int j = 0; j < goodsList.get(i).size(); j++) {
                if (goodsList.get(i).get(j).isSelected) {
                    GoodsManageResponseResult.CategoryWithGoods.ResultBean entity = goodsList.get(i).get(j);
                    if (TextUtils.isEmpty(entity.priceCache)) {
                        entity.money = entity.price;
                    } else {
                        entity.money = entity.priceCache;
                    }
                    entity.categoryIds = entity.subCategory.id;
                    goodsEntityList.add(entity);
                }
            }
        }

        // Null rather than an empty list tells submitSelectedGoods to stop; the user sees a
        // message.
        if (goodsEntityList.size() == 0) {
            UiUtils.showCrouton(getActivity(), "没有选中的商品");
            goodsEntityList = null;
        }
        return goodsEntityList;
    }


    /**
     * Posts the selected goods as JSON along with fixed type flags; the result comes back in
     * onHttpSuccess as SJSP.
     */
    private void requestNetwork(String goods) {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("goodsType", "2");
        reqParams.put("goods", goods);
        reqParams.put("type", "new");
        reqParams.put("isStock", "1");
        requestHttpPost(Protocol.ProtocolType.SJSP, reqParams, UploadEntity.class);
        setProgressShown(true);

    }


    //通过反射删除JSONArray中指定位置的元素
    public void JSONArrayDelete(int i, JSONArray ja) throws Exception {
        // Class of the JSONArray (ArrayList) field to reflect
        if (i >= 0) {
            // Reads the private list behind the JSONArray through reflection and removes the
            // element in place; a negative index or one past the end is ignored.
            Field valuesField = JSONArray.class.getDeclaredField("values");
            // Change value are private, so allow access
            valuesField.setAccessible(true);

            // Get a reference to the values object of the JSON Array
            List<Object> values = (List<Object>) valuesField.get(ja);
            // Make sure we are not out of bounds
            if (i < values.size()) {
                // Elements after index i move down by one.
                values.remove(i);
            }
        }


    }
}
