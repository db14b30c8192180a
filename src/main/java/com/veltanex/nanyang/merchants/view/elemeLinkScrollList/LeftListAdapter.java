/*
 * Feeds an ExpandableListView with category groups and their child categories, and marks the
 * expanded groups and the last tapped child with indicator views. Tapping a child records it
 * through setSelectedItem, which redraws the list. The tap then turns the (group, child) pair into
 * one flat index by summing the child counts of all earlier groups. That index goes to the
 * GoodsListScrollListener, so another list can scroll to the matching place. Selection state lives
 * in parentPosition, old and the selected array, and getCurrentPosition hands the pair to callers.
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

public class LeftListAdapter extends BaseExpandableListAdapter{
    private List<GoodsPutaway.ResultBean.CategorysBean> categorysBeanList=new ArrayList<>();
    /**
     * Keys are child positions only, not group positions, so a true entry alone does not identify
     * a row; getChildView also compares parentPosition.
     */
    SparseBooleanArray selected=new SparseBooleanArray();
    /**
     * Child position of the current selection, or -1 before any tap; setSelectedItem uses it to
     * clear the previous entry.
     */
    int old=-1;  //上一个 id
    int parentPosition = -1; //上一次点击的Group position
    private Activity context;
    private GoodsListScrollListener listener;
    public LeftListAdapter(Activity context, List<GoodsPutaway.ResultBean.CategorysBean> categorysList, List<Boolean> boolList) {
        this.categorysBeanList=categorysList;
        this.context=context;
    }
    /**
     * Returns {group, child} of the current selection; both are -1 until setSelectedItem has run.
     */
    public int[] getCurrentPosition(){
        int[] result = new int[]{parentPosition,old};
        return result;
    }
    @Override
    public int getGroupCount() {
        return categorysBeanList==null?0:categorysBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when the list is null or empty, otherwise the group's child count; the inner size
        // check returns the same value either way.
        return categorysBeanList==null?0:categorysBeanList.size()==0?0:categorysBeanList.get(groupPosition).childCategorys.size()==0?0:categorysBeanList.get(groupPosition).childCategorys.size();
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder=null;
        if(convertView==null){
            holder=new GroupHolder();
            convertView=context.getLayoutInflater().inflate(R.layout.item_group,null);
            holder.groupName=(TextView)convertView.findViewById(R.id.tv_group);
            holder.viewIndicator = convertView.findViewById(R.id.view_indicator);
            convertView.setTag(holder);
        }else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupName.setText(categorysBeanList.get(groupPosition).categoryName);
        // The group indicator follows the expansion state, not the child selection.
        if(isExpanded){
            holder.viewIndicator.setVisibility(View.VISIBLE);
        }else{
            holder.viewIndicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder=null;
        if(convertView==null){
            holder=new ChildHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_child,null);
            holder.childName=(TextView)convertView.findViewById(R.id.tv_child);
            holder.indic = convertView.findViewById(R.id.view_text_indi);
            holder.container = convertView.findViewById(R.id.fenlei);
            convertView.setTag(holder);
        }else{
            holder=(ChildHolder) convertView.getTag();
        }
        holder.childName.setText(categorysBeanList.get(groupPosition).childCategorys.get(childPosition).categoryName);
        // A new listener is set on each bind so that a recycled row reports its current group and
        // child, not the ones it was first created for.
        holder.childName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UiUtils.isFastDoubleClick()){
                    setSelectedItem(groupPosition,childPosition);
                    int postion = 0;
                    Log.i("goodsListScroll",""+categorysBeanList.get(groupPosition).childCategorys.size()*groupPosition+childPosition);
                    // The flat index is the sum of the child counts of earlier groups plus the
                    // child position: with groups of 3, 2 and 4 children, tapping group 2 child 1
                    // gives 3 + 2 + 1 = 6.
                    for(int i=0;i<groupPosition;i++){
                        postion+=categorysBeanList.get(i).childCategorys.size();
                    }
                    postion+=childPosition;
                    // setGoodsListScrollListener must have been called before the first tap
                    // reaches this line.
                    listener.goodsListScrollTo(postion);
                }

            }
        });
        //设置被选中的Item
        if(selected.get(childPosition)&&parentPosition==groupPosition){
            // Both checks are needed because keys hold only child positions; without the group
            // check, the same child index in every group would show the indicator.
            holder.indic.setVisibility(View.VISIBLE);
        }else{
            holder.indic.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /**
     * Moves the selection by clearing the previous child's flag, setting the new one and recording
     * its group. For example, after (0, 2), calling (1, 1) sets entry 2 false and entry 1 true,
     * with parentPosition 1 and old 1. notifyDataSetChanged makes the visible rows redraw their
     * indicators.
     */
    public void setSelectedItem(int groupPosition,int selected) {
        this.parentPosition=groupPosition;
        if(old!=-1)
            this.selected.put(old, false);
        this.selected.put(selected, true);
        old=selected;
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder{
        public TextView groupName;
        public View viewIndicator;
    }
    class ChildHolder{
        public TextView childName;
        public View indic;
        public View container;
    }


    public  void setGoodsListScrollListener(GoodsListScrollListener listScrollListener){
        this.listener =  listScrollListener;
    }
    /**
     * Receives the flat child index computed on a tap.
     */
    public  interface GoodsListScrollListener{
        public void goodsListScrollTo(int position);
    }
}
