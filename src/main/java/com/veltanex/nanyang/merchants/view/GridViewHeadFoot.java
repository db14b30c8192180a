package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items. Each header takes a whole row: its first cell holds
 * the header at the grid's full width and the other cells of the row are empty spacers as tall as
 * the header.
 */
public class GridViewHeadFoot extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private HeaderAdapter mHeaderAdapter;
    private int mColumns;

    public GridViewHeadFoot(Context context) {
        super(context);
    }

    public GridViewHeadFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a view above the items, in a row of its own. */
    public void addHeaderView(View v) {
        // The wrapper makes the first cell take the grid's full width. mHeaders keeps the wrapper,
        // not v.
        FullWidthLayout row = new FullWidthLayout(getContext());
        row.addView(v);
        mHeaders.add(row);
        // A header added after setAdapter needs a refresh before its row of cells appears.
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the grid. Any other adapter is wrapped so the header rows come first.
        mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of columns is known only once the grid has been measured.
        if (getNumColumns() > 0 && getNumColumns() != mColumns) {
            // Header cells are a multiple of the column count, so a new count moves every item's
            // position.
            mColumns = getNumColumns();
            if (mHeaderAdapter != null) {
                mHeaderAdapter.notifyDataSetChanged();
            }
        }
    }

    private int columns() {
        // Before the first measure the count is unknown. One column keeps positions valid and
        // avoids dividing by zero.
        return mColumns > 0 ? mColumns : 1;
    }

    /** A header's cell: as wide as the grid's content, not as a column. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewHeadFoot grid = GridViewHeadFoot.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            // The width is 0 until the grid has been measured, and the given spec is kept then.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell beside a header, as tall as that header. */
    private static class Spacer extends View {
        private final View mHeader;

        Spacer(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the header's height from its last measure; the header sits in the first cell of
            // the same row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /** The items of the wrapped adapter after one row of cells for each header. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // Example: 2 headers in a 3-column grid take positions 0 to 5, so item 0 is at
            // position 6.
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and spacer cells can't be clicked.
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header and spacer views are kept out of recycling, so they are never handed back as
            // convertView.
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // Example: with 3 columns, position 4 is header 1, column 1, so it gets a spacer.
                View header = mHeaders.get(position / columns());
                if (position % columns() == 0) {
                    return header;
                }
                return new Spacer(getContext(), header);
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
