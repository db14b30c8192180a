/*
 * Fills each prize-record row with time, source and detail text, and shows one of three status
 * labels picked by the record's status code. createViewHolder looks up the row's views once per
 * row view. bindView then fills them from the record at that position and wires the labels.
 * Tapping the first or second label opens GeneralSubActivity with a title and the name of the
 * fragment class to show.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.PrizeRecordDetailFragment;
import com.veltanex.nanyang.merchants.fragment.PrizeRecordSubmitFragment;
import com.veltanex.nanyang.merchants.network.response.PrizeRecord;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

/**
 * Items are kept in a raw List and cast to PrizeRecord on bind, so every element must be a
 * PrizeRecord or binding throws ClassCastException.
 */
public class PrizeRecordAdapter extends BaseCommonAdapter {
	private Context mContext;
	/**
	 * Kept so bindView can index records by position.
	 */
	private List list;

	public PrizeRecordAdapter(Context context, int layoutId, List array) {
		super(context, layoutId, array);
		this.mContext = context;
		this.list = array;
	}

	@Override
	protected void bindView(Object holder, int positon, View view) {
		ViewHolder viewHolder = (ViewHolder) holder;
		PrizeRecord prizeRecord = (PrizeRecord) list.get(positon);
		viewHolder.time.setText(prizeRecord.time);
		viewHolder.from.setText(prizeRecord.from);
		viewHolder.detail.setText(prizeRecord.detail);

		// Status 1, 2 and 3 each show one label and hide the other two. Any other value changes no
		// visibility, so a reused row view keeps the labels its previous binding showed.
		switch (prizeRecord.status) {
			case 1:
				viewHolder.status1.setVisibility(View.VISIBLE);
				viewHolder.status2.setVisibility(View.GONE);
				viewHolder.status3.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.status1.setVisibility(View.GONE);
				viewHolder.status2.setVisibility(View.VISIBLE);
				viewHolder.status3.setVisibility(View.GONE);
				break;
			case 3:
				viewHolder.status1.setVisibility(View.GONE);
				viewHolder.status2.setVisibility(View.GONE);
				viewHolder.status3.setVisibility(View.VISIBLE);
				break;
		}

		// Listeners go on all three labels whatever the status, but only the visible one can be
		// tapped. The context must be an Activity, since it is cast for UiUtils.startActivity.
		viewHolder.status1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentShopInfo = new Intent(mContext, GeneralSubActivity.class);
				intentShopInfo.putExtra("key_title", mContext.getResources()
						.getString(R.string.fragment_prize_record_submit_title));
				intentShopInfo.putExtra("key_class", PrizeRecordSubmitFragment.class.getName());
				UiUtils.startActivity((Activity) mContext, intentShopInfo);
			}
		});

		viewHolder.status2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same launch as the first label, but with the prize-detail title and
				// PrizeRecordDetailFragment's class name.
				Intent intentShopInfo = new Intent(mContext, GeneralSubActivity.class);
				intentShopInfo.putExtra("key_title",
						mContext.getResources().getString(R.string.tab_user_set_prize_detail));
				intentShopInfo.putExtra("key_class", PrizeRecordDetailFragment.class.getName());
				UiUtils.startActivity((Activity) mContext, intentShopInfo);
			}
		});

		viewHolder.status3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	@Override
	protected Object createViewHolder(View view, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.time = (TextView) view.findViewById(R.id.list_item_prize_record_time);
		viewHolder.from = (TextView) view.findViewById(R.id.list_item_prize_record_from);
		viewHolder.detail = (TextView) view.findViewById(R.id.list_item_prize_record_detail);
		// All three status labels are looked up here so that bindView can switch between them.
		viewHolder.status1 = (TextView) view.findViewById(R.id.list_item_prize_record_status1);
		viewHolder.status2 = (TextView) view.findViewById(R.id.list_item_prize_record_status2);
		viewHolder.status3 = (TextView) view.findViewById(R.id.list_item_prize_record_status3);
		// 下划线 按钮特殊处理
		viewHolder.status2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		return viewHolder;
	}

	/**
	 * bindView casts the holder object it receives back to this type.
	 */
	class ViewHolder {
		TextView time;
		TextView from;
		TextView detail;
		TextView status1;
		TextView status2;
		TextView status3;
	}

}
