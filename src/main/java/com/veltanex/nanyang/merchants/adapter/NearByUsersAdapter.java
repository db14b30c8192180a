/*
 * Shows a ranked list of NearByUsersEntity.NearByUser records. Each row has the user name, hero
 * name, gold integral with one decimal place and a rank badge. The first ten positions get a
 * per-position badge background with no text. Later positions share one badge and show their rank
 * number. The userDistance field holds the gold integral text.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.NearByUsersEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 附近用户列表适配器
 * 
 * @param <T>
 */
public class NearByUsersAdapter<T> extends BaseCommonAdapter<T> {

	public NearByUsersAdapter(Context context, int layoutItemId, List<T> array) {
		super(context, layoutItemId, array);
	}

	public NearByUsersAdapter(Context context, List<T> array) {
		super(context, R.layout.list_item_nearby, array);
	}

	@Override
	protected Object createViewHolder(View convertView, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.userDistance = (TextView) convertView.findViewById(R.id.gold_integral);
		viewHolder.userLevel = (TextView) convertView.findViewById(R.id.user_level);
		viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
		viewHolder.userImg = (TextView) convertView.findViewById(R.id.user_img);

		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView) {
		ViewHolder viewHolder = (ViewHolder) holder;
		NearByUsersEntity.NearByUser item = (NearByUsersEntity.NearByUser) mListDatas.get(position);

		viewHolder.userName.setText(item.userName);
		viewHolder.userLevel.setText(item.heroName);
		
		// The pattern "#####0.0" keeps at least one integer digit and exactly one decimal. For
		// example, 1234.56 becomes "1234.6" and 0.04 becomes "0.0".
		DecimalFormat myformat = new DecimalFormat( "#####0.0" );
		String str = myformat.format(item.goldIntegral);
		viewHolder.userDistance.setText(mContext.getString(R.string.gold_integral1) + str);
		// position is 0-based, so position 10 is the eleventh row and shows the text "11".
		if (position > 9) {
			viewHolder.userImg.setBackgroundResource(R.drawable.level11);
			viewHolder.userImg.setText((position + 1) +"");
		} else {
			// top ranks use consecutive drawable resource ids
			viewHolder.userImg.setBackgroundResource(2130837756 + position);
			viewHolder.userImg.setText("");
			System.out.println(item.headerPic - 1);
		}
	}

	static class ViewHolder {
		TextView userLevel;
		TextView userName;
		TextView userDistance;
		TextView userImg;
	}
}
