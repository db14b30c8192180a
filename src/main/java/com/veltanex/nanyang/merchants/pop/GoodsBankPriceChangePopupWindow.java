/*
 * Builds a focusable popup that fills the screen from the price-change layout and fills its name
 * and price labels. The cancel button only dismisses it. The confirm button dismisses it first and
 * then hands the trimmed input to the listener. The input box gets a MoneyTextWatcher, and the
 * listener receives whatever text the box holds.
 */
package com.veltanex.nanyang.merchants.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.utils.MoneyTextWatcher;

/**
 * Asks for a new price of a goods-library item: shows its name and current price (the price
 * changed on this device, else the library's); confirming hands the typed price to the listener.
 */
public class GoodsBankPriceChangePopupWindow extends PopupWindow {

	/**
	 * Gets the typed price with outer spaces removed. It can be an empty string when nothing was
	 * typed.
	 */
	public interface PopClosedListener {
		void onPopClosed(String text);
	}

	public GoodsBankPriceChangePopupWindow(Context context, String price, String priceCache, String goodsName, int position,
			final PopClosedListener listener) {
		// The last argument makes the popup focusable, which lets the EditText inside it take
		// keyboard input.
		super(LayoutInflater.from(context).inflate(R.layout.pop_goods_bank_price_change, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		View view = getContentView();
		((TextView) view.findViewById(R.id.tv_pop_goods_name)).setText(goodsName);
		((TextView) view.findViewById(R.id.tv_pop_goods_price)).setText("¥" + (TextUtils.isEmpty(priceCache) ? price : priceCache));
		// Declared final so both click handlers below can read it.
		final EditText etPrice = (EditText) view.findViewById(R.id.et_pop_goods_price);
		etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
		view.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.tv_pop_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the listener runs, so the listener works with the
				// popup already gone.
				dismiss();
				listener.onPopClosed(etPrice.getText().toString().trim());
			}
		});
	}
}
