package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.elemeLinkScrollList.LeftListAdapter;
import com.veltanex.nanyang.merchants.view.elemeLinkScrollList.MainSectionedAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货架管理: the shop's shelf goods by category, the categories on the left and one section of goods
 * per child category on the right. A tap on a goods opens its detail, or, with the extra
 * type="select" (a new time-limited discount), the discount form for it. From here the shop puts
 * goods on the shelf and manages its categories.
 */
public class GoodsManagmentNewActivity extends BaseHttpActivity implements View.OnClickListener {

	private boolean isSelectMode;
	private ExpandableListView classListView;
	private ListView goodsListView;
	private LeftListAdapter leftAdapter;
	private MainSectionedAdapter goodsAdapter;

	/**
	 * categorysList has one entry per parent category. goodsList and headerNamesList have one
	 * entry per child category, in the same order. The adapters hold these same lists, so loads
	 * clear and refill them instead of replacing them.
	 */
	private List<GoodsPutaway.ResultBean.CategorysBean> categorysList = new ArrayList<>();
	private List<List<GoodsManageResponseResult.CategoryWithGoods.ResultBean>> goodsList = new ArrayList<>();
	private List<String> headerNamesList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_managment_new);
		// Select mode also hides the bottom bar with the category and put-away buttons.
		isSelectMode = "select".equals(getIntent().getStringExtra("type"));
		setActionBarTitle(isSelectMode ? "选择商品" : "货架管理");
		classListView = (ExpandableListView) findViewById(R.id.elv_goods_category);
		goodsListView = (ListView) findViewById(R.id.lv_shelf_goods);
		findViewById(R.id.tv_class_manage).setOnClickListener(this);
		findViewById(R.id.tv_goods_putaway).setOnClickListener(this);
		findViewById(R.id.ll_shelf_bottom).setVisibility(isSelectMode ? View.GONE : View.VISIBLE);

		leftAdapter = new LeftListAdapter(this, categorysList, null);
		leftAdapter.setGoodsListScrollListener(new LeftListAdapter.GoodsListScrollListener() {
			@Override
			public void goodsListScrollTo(int position) {
				// The header of child category n comes after the rows of the n categories before it.
				int row = 0;
				for (int i = 0; i < position; i++) {
					row += goodsList.get(i).size() + 1;
				}
				// Child sections of 3 and 5 goods put position 2 at row (3+1)+(5+1) = 10.
				goodsListView.setSelection(row);
			}
		});
		classListView.setGroupIndicator(null);
		classListView.setAdapter(leftAdapter);
		goodsAdapter = new MainSectionedAdapter(this, categorysList, categorysList, goodsList, headerNamesList, isSelectMode);
		goodsListView.setAdapter(goodsAdapter);

		// Registered until onDestroy, so events also arrive while another screen is on top.
		EventBus.getDefault().register(this);
	}

	/** The shelf reloads each time it comes back, e.g. from the category screen. */
	@Override
	protected void onResume() {
		super.onResume();
		// A "refresh" that arrives while paused reloads once then, and again here.
		requestShelf();
	}

	private void requestShelf() {
		requestHttpPost(Protocol.ProtocolType.GET_GOODS_CATEGORY, new HashMap<String, String>(), GoodsManageResponseResult.class);
		setProgressShown(true);
	}

	/** Goods saved or deleted elsewhere reload the shelf; a saved discount ends the selection. */
	public void onEvent(String event) {
		if ("refresh".equals(event) || "DELETE_REFRESH".equals(event)) {
			requestShelf();
		} else if ("addDiscountOk".equals(event) && isSelectMode) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_class_manage:
				UiUtils.startActivity(this, new Intent(this, ClassManageActivity.class));
				break;
			case R.id.tv_goods_putaway:
				UiUtils.startActivity(this, new Intent(this, PutawayGoodsColaActivity.class));
				break;
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (responseObj instanceof GoodsManageResponseResult) {
			GoodsManageResponseResult response = (GoodsManageResponseResult) responseObj;
			// On failure the previous lists stay on screen.
			if (response.success != 1) {
				UiUtils.updateAndLogin(response.success, response.message, this);
				return;
			}
			categorysList.clear();
			goodsList.clear();
			headerNamesList.clear();
			for (GoodsManageResponseResult.ParentCategory parent : response.result) {
				List<GoodsPutaway.ResultBean.CategorysBean.ChildCategory> children = new ArrayList<>();
				for (GoodsManageResponseResult.CategoryWithGoods child : parent.childCategorys) {
					children.add(new GoodsPutaway.ResultBean.CategorysBean.ChildCategory(child.categoryName, child.id));
					// Null goods become an empty list, so the section still has a header and
					// counts as one row when scrolling.
					goodsList.add(child.goods == null ? new ArrayList<GoodsManageResponseResult.CategoryWithGoods.ResultBean>() : child.goods);
					headerNamesList.add(child.categoryName);
				}
				categorysList.add(new GoodsPutaway.ResultBean.CategorysBean(parent.categoryName, parent.id, children));
			}
			leftAdapter.notifyDataSetChanged();
			goodsAdapter.notifyDataSetChanged();
			// Every group is expanded after each load, so all child categories show.
			for (int i = 0; i < categorysList.size(); i++) {
				classListView.expandGroup(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
