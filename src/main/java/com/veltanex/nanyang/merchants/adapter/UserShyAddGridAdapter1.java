/*
 * Shows a RecyclerView grid of clerks followed by one extra "add" tile. getItemCount reports one
 * more than the clerk list, and onBindViewHolder uses that last index to draw the add tile wired
 * to the add callback, while every other index shows a clerk's user name wired to the item-click
 * callback. setList swaps in a new list and redraws the whole grid.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetClerkListEntity;

import java.util.ArrayList;
import java.util.List;

public class UserShyAddGridAdapter1 extends RecyclerView.Adapter<UserShyAddGridAdapter1.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Its size decides where the add tile sits; the constructor and setList replace it with the
     * caller's list, which must not be null since getItemCount reads its size.
     */
    private List<GetClerkListEntity.GetClerkList> recommends = new ArrayList<>();
    /**
     * Set through setOnItemClickListener; it must be set before any clerk tile is tapped, as the
     * click handler calls it directly.
     */
    protected OnItemClickListener mItemClickListener;
    private onAddPicClickListener mOnAddPicClickListener;
    public UserShyAddGridAdapter1(List<GetClerkListEntity.GetClerkList> list, Context mContext,onAddPicClickListener onAddPicClickListener) {
        this.context=mContext;
        mInflater=LayoutInflater.from(mContext);
        this.recommends= list;
        this.mOnAddPicClickListener= onAddPicClickListener;

    }
    /**
     * Keeps the caller's list by reference and redraws every tile, including the trailing add
     * tile.
     */
    public void setList(List<GetClerkListEntity.GetClerkList> list){
        recommends=list;
        this.notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.user_home_grid_dz_shyadd1, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // With 3 clerks the count is 4: positions 0 to 2 are clerks and position 3 is this add
        // tile.
        if(position==recommends.size()) {
            viewHolder.SmokeImg.setBackgroundResource(R.drawable.tinanjia);
            viewHolder.name.setText("添加");
        viewHolder.FrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add callback comes from the constructor, so it must be non-null before the
                // add tile is tapped.
                mOnAddPicClickListener.onAddPicClick();
            }
        });
        }else{
            viewHolder.SmokeImg.setBackgroundResource(R.drawable.shy_touxiang);
            viewHolder.name.setText(recommends.get(position).getUserName());

            viewHolder.FrameLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Reads the position at tap time instead of the bound one, so the index stays
                    // right if tiles moved after binding.
                    int position = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(position, v);
                }
            });
        }
    }
    @Override
    public int getItemCount() {

        // The extra slot is the add tile, so an empty list still yields one tile.
        return recommends.size()+1;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View itemView);
    }
    public interface onAddPicClickListener{
        void onAddPicClick();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView SmokeImg;
        TextView name;
        FrameLayout FrameLayout;
        public ViewHolder(View view) {
            super(view);
            FrameLayout = (FrameLayout) view.findViewById(R.id.framelayout_goods);
            SmokeImg = (ImageView) view.findViewById(R.id.smoke_img);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
