package com.veltanex.nanyang.merchants.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ChooseClerkListAdapter;
import com.veltanex.nanyang.merchants.network.response.ClerkSenderListEntity;

import java.util.List;

/**
 * The shop's people who can deliver an order, one to pick (the current sender is checked); the
 * opener handles the confirm click and reads the choice.
 */
public class SelectClerkPopupWindow extends PopupWindow {

	public TextView tvConfirm;
	private ChooseClerkListAdapter adapter;

	public SelectClerkPopupWindow(Context context, View.OnClickListener confirmListener,
			List<ClerkSenderListEntity.ResultBean.ClerkUser> userList, List<Boolean> selectedList) {
		super(LayoutInflater.from(context).inflate(R.layout.pop_select_clerk, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets touches outside the window and the back key dismiss it on
		// older Android versions.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// userList and selectedList go to the adapter as given. selectedList marks rows by the
		// same index as userList.
		adapter = new ChooseClerkListAdapter(context, userList, selectedList);
		((ListView) getContentView().findViewById(R.id.lv_select_clerk)).setAdapter(adapter);
		tvConfirm = (TextView) getContentView().findViewById(R.id.tv_select_clerk_confirm);
		// The click is only forwarded. The opener reads the choice and dismisses the popup.
		tvConfirm.setOnClickListener(confirmListener);
	}

	/** The picked row, or -1 when none is picked. */
	public int getSelectItemPosition() {
		return adapter.getSelectPos();
	}

	/** Whether the picked row is the sender the order already had. */
	public boolean getIsChosenTheSameClerk() {
		return adapter.getIsChosenTheSameClerk();
	}
}
