/*
 * Serves an expandable list of categories, where each group is a category and its children are
 * sub-categories. Tapping a child records it as the selection through setSelectedItem, redraws the
 * list so only that child shows its indicator, and passes the listener a flat index that counts
 * children across all groups. That index lets a second list scroll to the matching section.
 * getCuurentPos exposes the stored group and child pair.
 */
package com.veltanex.nanyang.merchants.view.elemeLinkScrollList;

import android.app.Activity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ColaLeftListAdapter extends BaseExpandableListAdapter {
    /**
     * Replaced by the caller's list in the constructor, so later changes to that list show up
     * after a redraw.
     */
    private List<GoodsPutaway.ResultBean.CategorysBean> categorysBeanList = new ArrayList<>();
    private Activity context;
    /**
     * Keyed only by child position, not by group. parentPosition is what tells which group the
     * flag belongs to.
     */
    SparseBooleanArray selected = new SparseBooleanArray();
    /**
     * Child index of the current selection, or -1 before any tap; setSelectedItem uses it to clear
     * the previous flag.
     */
    int old = -1;
    /**
     * Group of the current selection, or -1 before any tap.
     */
    int parentPosition = -1;

    public ColaLeftListAdapter(Activity context, List<GoodsPutaway.ResultBean.CategorysBean> categorysList, List<Boolean> boolList) {
        this.categorysBeanList = categorysList;
        this.context = context;
    }

    /**
     * Returns {group, child}, which is {-1, -1} until a child has been selected.
     */
    public int[] getCuurentPos() {
        Log.i("getCuurentPos", "parent==>" + parentPosition + "  *  child==>" + old);
        return new int[]{parentPosition, old};
    }

    @Override
    public int getGroupCount() {
        return categorysBeanList == null ? 0 : categorysBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount, this calls size on the list directly, so it expects a non-null
        // list.
        return categorysBeanList.size() == 0 ? 0 : categorysBeanList.get(groupPosition).childCategorys.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categorysBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categorysBeanList.get(groupPosition).childCategorys.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reuses the holder stored in the tag of a recycled view. The indicator uses INVISIBLE rather
     * than GONE when collapsed, so the row keeps its layout.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.item_group, null);

            holder.groupName = (TextView) convertView.findViewById(R.id.tv_group);
            holder.viewIndicator = convertView.findViewById(R.id.view_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupName.setText(categorysBeanList.get(groupPosition).categoryName);
        if(isExpanded){
            holder.viewIndicator.setVisibility(View.VISIBLE);
        }else {
            holder.viewIndicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child, null);
            holder.childName = (TextView) convertView.findViewById(R.id.tv_child);
            holder.indic = convertView.findViewById(R.id.view_text_indi);
            holder.container = convertView.findViewById(R.id.fenlei);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // A listener is set again on each bind because recycled views change position; the click
        // captures this bind's group and child.
        holder.childName.setText(categorysBeanList.get(groupPosition).childCategorys.get(childPosition).categoryName);
        holder.childName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast double tap is ignored, so one tap triggers one selection and one scroll.
                if (!UiUtils.isFastDoubleClick()) {
                    setSelectedItem(groupPosition, childPosition);
                    Log.i("goodsListScroll",""+groupPosition*categorysBeanList.get(groupPosition).childCategorys.size()+childPosition);
                    // Flat index = the child counts of all earlier groups + childPosition. With
                    // groups of 3 and 2 children, tapping group 1, child 1 gives 3 + 1 = 4.
                    int postion=0;
                    for (int i = 0; i < groupPosition; i++) {
                        postion+=categorysBeanList.get(i).childCategorys.size();
                    }
                    postion+=childPosition;
                    // The listener is called without a null check, so it must be set before any
                    // child can be tapped.
                    listener.goodsListScrollTo(postion);
                }
            }
        });
        // Both tests are needed because the same child index can exist in several groups.
        if (selected.get(childPosition) && parentPosition == groupPosition) {
            holder.indic.setVisibility(View.VISIBLE);
        } else {
            holder.indic.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Clears the flag of the previous child, sets the new one, records the group, then redraws.
     * Selecting (0,2) and then (1,0) clears index 2, sets index 0 and sets parentPosition to 1.
     */
    public void setSelectedItem(int groupPosition,int selected) {
        this.parentPosition = groupPosition;
            if (old != -1) {
            this.selected.put(old, false);
        }
        this.selected.put(selected, true);
        old = selected;
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }



    /**
     * Caches the group row's views in the view tag so recycled rows skip findViewById.
     */
    class GroupHolder {
        public TextView groupName;
        public View viewIndicator;
    }

    /**
     * Caches the child row's views; container is looked up but is not read in getChildView.
     */
    class ChildHolder {
        public TextView childName;
        public View indic;
        public View container;

    }

    private ColaLeftListAdapter.GoodsListScrollListener listener;

    public void setGoodsListScrollListener(ColaLeftListAdapter.GoodsListScrollListener listScrollListener) {
        this.listener = listScrollListener;
    }

    /**
     * 商品列表滚动监听
     */
    public interface GoodsListScrollListener {
        void goodsListScrollTo(int position);
    }

}
