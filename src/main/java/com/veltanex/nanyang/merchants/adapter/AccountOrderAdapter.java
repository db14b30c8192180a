/*
 * Adapter for list rows that show a name, a price and an editable quantity with plus and minus
 * buttons. createViewHolder looks up each row's views once into a ViewHolder, and bindView gets
 * that holder and reads the row's item from the list passed to the two-argument constructor. The
 * quantity listeners share one count field.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.ShipmentEntity;

import java.util.List;

public class AccountOrderAdapter<T> extends BaseCommonAdapter<T> {

	private Context mContext;
	private List<T> result;
	/**
	 * Shared by every row's listeners, but each click first re-parses the row's text field, so a
	 * value left over from another row is never used.
	 */
	private int count = 0;

	public AccountOrderAdapter(Context context, int layoutId, List<T> array) {
		super(context, layoutId, array);
	}

	public AccountOrderAdapter(Context context, List<T> array) {
		super(context, R.layout.accout_order_items, array);
		result = array;
		mContext = context;
	}

	@Override
	protected Object createViewHolder(View convertView, Object data) {
		ViewHolder holder = new ViewHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
		holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
		holder.btnAdd = (TextView) convertView.findViewById(R.id.btn_add);
		holder.btnMinus = (TextView) convertView.findViewById(R.id.btn_minus);
		holder.edtCount = (EditText) convertView.findViewById(R.id.edt_count);
		return holder;
	}

	@Override
	protected void bindView(Object viewHolder, int position, View convertView) {
		final AccountOrderAdapter<T>.ViewHolder holder = (ViewHolder) viewHolder;
		// Every element of result must be a ShipmentEntity.Shipment, or this cast throws
		// ClassCastException.
		ShipmentEntity.Shipment record = (ShipmentEntity.Shipment) result.get(position);
	}

	// 计算数量
	private void updateProductCount(final AccountOrderAdapter<T>.ViewHolder holder, final int position) {
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank field is set to "0" first so parseInt has a number; blank then plus
				// gives 1.
				if (TextUtils.isEmpty(holder.edtCount.getText().toString().trim())) {
					holder.edtCount.setText("0");
				}
				count = Integer.parseInt(holder.edtCount.getText().toString().trim());
				// At 9999 a click leaves the text unchanged; 9998 becomes 9999.
				if (count == 9999) {

				} else {
					++count;
					holder.edtCount.setText("" + count);
					holder.edtCount.setSelection(("" + count).length()); // 设置光标的位置
				}
			}
		});
		holder.btnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(holder.edtCount.getText().toString().trim())) {
					holder.edtCount.setText("0");
				}
				count = Integer.parseInt(holder.edtCount.getText().toString().trim());
				// Zero is the floor: 3 becomes 2, while 0 stays 0 and is rewritten unchanged.
				if (count > 0) {
					--count;
				}
				holder.edtCount.setText("" + count);
				holder.edtCount.setSelection(("" + count).length()); // 设置光标的位置
			}
		});
	}

	private class ViewHolder {

		public TextView nameText, priceText;
		public TextView btnAdd, btnMinus;
		public EditText edtCount;

	}

}
