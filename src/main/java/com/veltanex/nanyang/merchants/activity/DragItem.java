package com.veltanex.nanyang.merchants.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.veltanex.nanyang.merchants.adapter.RvAdapter;

import java.util.Collections;

/**
 * Drag-to-sort of the category rows: a long press picks a row up, moving it swaps it through the
 * adapter's list, and dropping it tells the adapter the drag ended.
 */
public class DragItem extends ItemTouchHelper.Callback {
	private final RvAdapter adapter;

	public DragItem(RvAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Only up and down drags are allowed. Swipe flags are 0, so onSwiped is never called.
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int from = viewHolder.getAdapterPosition();
		int to = target.getAdapterPosition();
		// Each onMove swaps one step. A long drag is a chain of swaps, which keeps the other rows
		// in order.
		Collections.swap(adapter.getDataList(), from, to);
		adapter.notifyItemMoved(from, to);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		super.onSelectedChanged(viewHolder, actionState);
		// onMoveStart fires when a row is picked up; clearView fires once it is released, and
		// calls onMoveEnd.
		if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
			adapter.onMoveStart();
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		adapter.onMoveEnd();
	}
}
