/*
 * Shows a list of shopping addresses, one row per ShoppingAddress, through the BaseCommonAdapter
 * hooks. createViewHolder looks up the row views once, and bindView fills them for a position and
 * attaches the button actions. The edit button opens GeneralSubActivity hosting
 * ShoppingAddressAddFragment under an edit-address title. The delete button shows a two-button
 * confirmation dialog.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.ShoppingAddressAddFragment;
import com.veltanex.nanyang.merchants.network.response.ShoppingAddress;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

public class ShoppingAddressAdapter extends BaseCommonAdapter {
	private Context mContext;
	/**
	 * Same list reference handed to the base adapter, so bindView's position indexes the rows the
	 * base adapter counts; every element must be a ShoppingAddress.
	 */
	private List list;
	public ShoppingAddressAdapter(Context context, int layoutId, List datas) {
		super(context, layoutId, datas);
		mContext = context;
		list = datas;
		
	}

	/**
	 * Holds the row's three text fields and three action layouts so that bindView does not repeat
	 * findViewById on reused rows.
	 */
	static class ViewHolder{
		TextView name,phone,address;
		LinearLayout moren,bianji,detele;
		
	}

	@Override
	protected Object createViewHolder(View view, Object object) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = (TextView) view.findViewById(R.id.shopping_address_list_item_name);
		viewHolder.phone = (TextView) view.findViewById(R.id.shopping_address_list_item_phone);
		viewHolder.address = (TextView) view.findViewById(R.id.shopping_address_list_item_address);
		viewHolder.moren = (LinearLayout) view.findViewById(R.id.shopping_address_list_item_moren);
		viewHolder.bianji = (LinearLayout) view.findViewById(R.id.shopping_address_list_item_bianji);
		viewHolder.detele = (LinearLayout) view.findViewById(R.id.shopping_address_list_item_delete);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// The cast throws ClassCastException if the list holds anything other than a
		// ShoppingAddress.
		final ShoppingAddress shoppingAddress = (ShoppingAddress) list.get(position);
		viewHolder.name.setText(shoppingAddress.name);
		viewHolder.phone.setText(shoppingAddress.phone);
		viewHolder.address.setText(shoppingAddress.address);
		viewHolder.bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Context must be an Activity, since it is cast for UiUtils.startActivity; the
				// title and the fragment class name travel in the key_title and key_class extras.
				Intent intent = new Intent(mContext, GeneralSubActivity.class);
				intent.putExtra("key_title", mContext.getResources().getString(R.string.fragment_shopping_address_bj_address));
				intent.putExtra("key_class", ShoppingAddressAddFragment.class.getName());
				UiUtils.startActivity(((Activity)mContext),intent);
			}
		});
		viewHolder.detele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt and both button labels come from string resources; the listener given
				// as the last argument is handed to UiUtils.showTwoDialog2 together with them.
				UiUtils.showTwoDialog2(mContext, mContext.getString(R.string.fragment_shopping_address_delete_dialog), mContext.getString(R.string.fragment_shopping_address_delete_dialog_yes), mContext.getString(R.string.fragment_shopping_address_delete_dialog_no), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		});
	}
}
