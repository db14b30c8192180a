/*
 * A full-screen popup that lets the user pick one string from a list with a PickerScrollView and
 * reports the choice to a listener. The constructor stores the context and list, then init
 * inflates the layout, sizes and focuses the window, and wires up the picker and both buttons.
 * Scrolling the picker updates selectText through pickerListener. The confirm button passes
 * selectText to onItemClick, cancel calls onCancelClick, and both then dismiss the popup.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.view.PickerScrollView;

import java.util.List;

public class OrderTypePopFragment extends PopupWindow
{
	private Context mContext;
	private PickerScrollView pickerscrlllview;
    /**
     * Stays null until onSelect runs, so confirming before any select event passes null to
     * onItemClick.
     */
    private String selectText;//选中的字符串
	private List<String> list;
	private IOnItemSelectListener mItemSelectListener;
	public OrderTypePopFragment(Context context, List<String> list) {
		super(context);
		this.mContext = context;
		this.list=list;
		init();
	}

	/**
	 * The listener is optional; both buttons check it for null and dismiss either way.
	 */
	public void setItemListener(IOnItemSelectListener mItemSelectListener) {
		this.mItemSelectListener = mItemSelectListener;
	}
	/**
	 * 初始化
	 */
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// Fully transparent background, so only the inflated layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		TextView btn_sure = (TextView) view.findViewById(R.id.btn_sure);
		pickerscrlllview = (PickerScrollView) view.findViewById(R.id.pickerscrlllview);

		// The listener is set before setData and setSelected(0), so any select callback those two
		// calls trigger reaches pickerListener.
		pickerscrlllview.setOnSelectListener(pickerListener);
		pickerscrlllview.setData(list);
		pickerscrlllview.setSelected(0);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  if (mItemSelectListener != null) {
					  mItemSelectListener.onItemClick(selectText);
				  }
				  dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemSelectListener != null) {
					mItemSelectListener.onCancelClick();
				}
				dismiss();
			}
		});
	}
	//监听器
	PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
		@Override
		public void onSelect(String pickers) {
			System.out.println(pickers);
			selectText=pickers;
		}
	};
	public interface IOnItemSelectListener {

		public void onItemClick(String text);
		public void onCancelClick();

	}
}
