/*
 * Fills the home-page grid with one cell per menu entry. Each cell shows the entry's name, an icon
 * picked by matching that name, and a red dot controlled by the entry's mark field. getView builds
 * each cell from a fresh inflate and asks findPicResByName for the icon, so a new menu name only
 * gets an icon once its exact text is added to the switch.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetFirstPageEntity;

import java.util.List;

/**
 *  GridView 的适配器
 */
public class ButtonsAdapter extends BaseAdapter {
	private Activity mContext;
	private List<GetFirstPageEntity.GetFirstPage.Menus> listShow;

	public ButtonsAdapter(FragmentActivity activity, List<GetFirstPageEntity.GetFirstPage.Menus> listShow) {
		this.mContext = activity;
		this.listShow = listShow;
	}

	@Override
	public int getCount() {
		return listShow == null ? 0 : listShow.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Menus entry, so callers that want the data
		// must index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call with no parent, and the passed convertView is not
		// reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);

		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(listShow.get(position).modelName);

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_bg_icon);
		ivIcon.setImageResource(findPicResByName(listShow.get(position).modelName));

		if (listShow.get(position).mark == null) {
			// 默认为null

			convertView.findViewById(R.id.tv_fast_grid_reddot).setVisibility(View.INVISIBLE);

		} else if ("0".equals(listShow.get(position).mark)) {
			// 红点 0 为显示

			convertView.findViewById(R.id.tv_fast_grid_reddot).setVisibility(View.VISIBLE);
		} else {
			// 其他值不显示红点

			convertView.findViewById(R.id.tv_fast_grid_reddot).setVisibility(View.INVISIBLE);
		}
		return convertView;

	}

	/**
	 * 根据模块名称查找相应的图片资源id
	 */
	public int findPicResByName(String modelName) {
		// This stays 0 when the name matches no case, so setImageResource gets 0 and the icon
		// stays empty. Matching uses the exact Chinese text.
		int iconRes = 0;
		switch (modelName) {
			case "报缺货":
				iconRes = R.drawable.home_quehuo;
				break;
			case "每日记账":
				iconRes = R.drawable.home_jizhang;
				break;
			case "发卡券":
				iconRes = R.drawable.home_kaquan;
				break;
			case "签到领奖励":
				iconRes = R.drawable.qiandao;
				break;
			case "排行榜":
				iconRes = R.drawable.paihangbang;
				break;
			case "店员管理":
				iconRes = R.drawable.shouhuoyuanguanli;
				break;
			case "货架管理":
				iconRes = R.drawable.huojiaguanli;
				break;
			case "会员管理":
				iconRes = R.drawable.huiyuanguanli;
				break;
			case "店铺设置":
				iconRes = R.drawable.dianpushezhi;
				break;
			case "金币商城":
				iconRes = R.drawable.jinbishangcheng;
				break;
			case "活动中心":
				iconRes = R.drawable.hudongzhongxin;
				break;
			case "烟品大全":
				iconRes = R.drawable.yanpindaquan;
				break;
		}
		return iconRes;
	}
}
