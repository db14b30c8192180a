/*
 * Shows a row of brand tags in a RecyclerView, each a TextView whose look follows a parallel list
 * of selection flags. The brand list and the flag list are read at the same position, so the flag
 * list needs an entry for each brand. Taps go to the registered listener with the brand's id, name
 * and position. The adapter never changes the flags itself, so the caller must update the list it
 * passed in and rebind for a new selection to show.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;

import java.util.ArrayList;
import java.util.List;

public class BrandTagsListAdapter extends RecyclerView.Adapter<BrandTagsListAdapter.TagsListViewHolder> {

    private Activity activity;
    private List<GoodsManageResponseResult.CategoryWithGoods.ResultBean.Brand> tagsList;
    private TagsOnItemClickListener listener;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads the same list
     * object the caller keeps changing.
     */
    private List<Boolean> booleanList = new ArrayList<>();

    public BrandTagsListAdapter(Activity activity, List<GoodsManageResponseResult.CategoryWithGoods.ResultBean.Brand> list, List<Boolean> booleanList) {
        this.activity = activity;
        this.tagsList = list;
        this.booleanList = booleanList;
    }

    public interface TagsOnItemClickListener{
        /**
         * The first argument receives the brand's id and the second its name.
         */
        public void onItemClick(String goodsBrank, String brankName, int position);
    }

    public void setOnItemClickListener(TagsOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TagsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_tags_list_item, parent, false);
        return new TagsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagsListViewHolder holder, final int position) {
        Log.i("onBindViewHolder", tagsList.get(position).brandName);
        holder.tvTag.setText(tagsList.get(position).brandName);

        // Selected tags get the select background with white text, the rest get the unselect
        // background with the comment text colour.
        if(booleanList.get(position)){
            holder.tvTag.setBackgroundResource(R.drawable.full_round_text_indicator_brand_select);
            holder.tvTag.setTextColor(activity.getResources().getColor(R.color.common_white));
        }else{
            holder.tvTag.setBackgroundResource(R.drawable.full_round_text_indicator_brand_unselect);
            holder.tvTag.setTextColor(activity.getResources().getColor(R.color.comment_text_color));
        }

        // The position is final so the handler can capture it. setOnItemClickListener must be
        // called before the first tap, because the handler calls listener directly.
        holder.tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(tagsList.get(position).brandId, tagsList.get(position).brandName, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagsList == null ? 0 : tagsList.size();
    }


    public class TagsListViewHolder extends RecyclerView.ViewHolder {
        TextView tvTag;
        public TagsListViewHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_goods_bank_tag_item);
        }
    }
}
