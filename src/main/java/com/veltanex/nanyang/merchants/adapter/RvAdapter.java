/*
 * Binds product categories into swipe-to-reveal rows, each a horizontal scroller with the content
 * stretched to screen width and edit and delete buttons beside it. The action icon toggles a row
 * open or shut, and releasing a drag snaps it to either end; a non-null scroller tag marks a row
 * opened by the icon. Edit starts the category editor for a result. Delete confirms, calls the
 * hosting ClassManageActivity with the category id, then drops the row locally. onMoveEnd reports
 * the list order to OnMyDragListener.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.ClassManageActivity;
import com.veltanex.nanyang.merchants.activity.EstablishCategoryActivity;
import com.veltanex.nanyang.merchants.bean.Fenlei;
import com.veltanex.nanyang.merchants.view.CustomHScrollView;

import java.util.ArrayList;
import java.util.List;

public class RvAdapter extends RecyclerView.Adapter<RvAdapter.ViewHolder> {

	private List<Fenlei.ResultBean.ParentBean.CategorysBean> categoryList = new ArrayList<>();
	private RecyclerView rv;
	private Context context;
	private OnMyDragListener listener;

	public RvAdapter(RecyclerView rv, List<Fenlei.ResultBean.ParentBean.CategorysBean> list, Context context) {
		this.context = context;
		this.categoryList = list;
		this.rv = rv;
	}

	/**
	 * Returns the live list, not a copy, so callers see and share every removal or reorder made on
	 * it.
	 */
	public List<Fenlei.ResultBean.ParentBean.CategorysBean> getDataList() {
		return categoryList;
	}

	@Override
	public RvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draggridview, parent, false);
		return new ViewHolder(view);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		ViewGroup.LayoutParams params = holder.llContent.getLayoutParams();
		//设置item宽度屏幕一样大
		int screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		params.width = screenW;
		holder.llContent.setLayoutParams(params);
		holder.title.setText(categoryList.get(position).getCategoryName());
		//每次重置为没打开
		holder.hsc.scrollTo(0, 0);
		holder.hsc.setTag(null);

		holder.ivAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open offset is twice the edit button's width, e.g. a 120 px button opens the
				// row to scrollX 240. The listener itself is stored as the non-null "open" marker.
				int btnDelW = holder.tvEdit.getWidth() * 2;
				if (holder.hsc.getTag() == null) {
					holder.hsc.smoothScrollTo(btnDelW, 0);
					holder.hsc.setTag(this);
				} else {
					holder.hsc.smoothScrollTo(0, 0);
					holder.hsc.setTag(null);
				}
			}
		});
		//滚动的事件监听
		holder.hsc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//按下之前如果是已经打开的状态则关闭
						if (holder.hsc.getTag() != null) {
							//关闭所有
							RvAdapter.this.closeAllSlideMenu();
						}
						break;
					case MotionEvent.ACTION_UP:
						//每次触摸抬起时布局滑动到0或者2*btnDelW
						int slideDistance = holder.hsc.getScrollX();
						int btnDelW = holder.tvEdit.getWidth() * 2;
						// Release snaps to the nearer end: with btnDelW 240 the halfway mark is
						// 120, so scrollX 130 snaps open to 240 and 100 snaps back to 0.
						if (slideDistance >= (btnDelW / 2)) {
							//滚出删除按钮的宽度
							holder.hsc.scrollTo(btnDelW, 0);
						} else {
							holder.hsc.scrollTo(0, 0);
						}
						break;

				}
				//根据返回值确定是不是要分发事件
				return false;
			}
		});

		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs via startActivityForResult with request code 1001, so the result goes to
				// the hosting Activity's onActivityResult, not to this adapter.
				Intent intent = new Intent(context, EstablishCategoryActivity.class);
				intent.putExtra("type", "edit");
				intent.putExtra("content", categoryList.get(position).getCategoryName());
				intent.putExtra("categoryId", categoryList.get(position).getId());
				intent.putExtra("pos", position);
				((Activity) context).startActivityForResult(intent, 1001);
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_clerk_unbind_shop, null);
				View queren = dialogView.findViewById(R.id.queren);
				View quxiao = dialogView.findViewById(R.id.quxiao);
				TextView content = ((TextView) dialogView.findViewById(R.id.tv_dialog_content));
				content.setText("删除该分类，该分类下的商品将会移到未分类，是否删除?");
				dialog.setView(dialogView);
				queren.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ClassManageActivity) context).requestDeleteNetWork(categoryList.get(position).getId());
						// The delete call is made first, then the row is removed at once without
						// waiting for any result. The context must be a ClassManageActivity for
						// the cast.
						onItemDissmiss(position);
						dialog.dismiss();
					}
				});
				quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	private void closeAllSlideMenu() {
	}

	@Override
	public int getItemCount() {
		return categoryList.size();
	}

	/**
	 * The listener is not null-checked, so setOnDragEndListener must be called before any move
	 * ends.
	 */
	public void onMoveEnd() {
		Log.i("RvAdapter", "moveEnd");
		listener.onDragEnd(categoryList);
	}

	public void onMoveStart() {
		Log.i("RvAdapter", "moveStart");
	}

	public void setOnDragEndListener(OnMyDragListener listener) {
		this.listener = listener;
	}


	/**
	 * A full notifyDataSetChanged follows because listeners hold the position from their bind.
	 * After removing item 2 of 5, the rows that were 3 and 4 must be rebound so they use positions
	 * 2 and 3.
	 */
	public void onItemDissmiss(int position) {
		categoryList.remove(position);
		notifyItemRemoved(position);
		notifyDataSetChanged();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		CustomHScrollView hsc;
		TextView tvEdit;
		TextView tvDelete;
		LinearLayout llContent;
		ImageView ivAction;

		public ViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.item_text);
			hsc = (CustomHScrollView) itemView.findViewById(R.id.hsc_container);
			tvEdit = (TextView) itemView.findViewById(R.id.btn_edit);
			tvDelete = (TextView) itemView.findViewById(R.id.btn_delete);
			llContent = (LinearLayout) itemView.findViewById(R.id.ll_content_container);
			ivAction = (ImageView) itemView.findViewById(R.id.iv_item_action);
		}
	}

}
