/*
 * Binds a list of ShengQinGuanLi.ResultBean requests to item_sqgl rows, showing clerk name,
 * creation time and content, and choosing from each item's status string which action buttons or
 * result label appear. Rows are recycled through a ViewHolder stored as the view's tag, so every
 * bind first resets visibility, color and label before the status branch changes them. Each of the
 * two action buttons opens a confirmation dialog. Confirming updates the row's views at once and
 * reports the position and new status ("2" or "1") through the listener registered with
 * setOnClick.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.ShengQinGuanLi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LvAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount and every bind read the caller's list directly.
     */
    private List<ShengQinGuanLi.ResultBean> list;
    private Context context;


    public LvAdapter(Context context, List<ShengQinGuanLi.ResultBean> list) {
        this.context = context;
        this.list = list;
        // The same drawable stands in while loading, for an empty URI and on failure; images are
        // subsampled by an integer factor, decoded as RGB_565 and cached in memory and on disk.
        optionsThumbNail = optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan)
                .showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the ResultBean stored at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null convertView means a new row: item_sqgl is inflated and its child views are cached
        // in a fresh ViewHolder, while a recycled row still shows the previous item's values until
        // the code below overwrites them.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout parameters declared on the item's root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sqgl, null);

            holder.img = (ImageView) convertView.findViewById(R.id.img_icon);



            holder.name = (TextView) convertView.findViewById(R.id.names_Text);
            holder.shijian = (TextView) convertView.findViewById(R.id.sj_Text);
            holder.content = (TextView) convertView.findViewById(R.id.content_text);
            holder.jujue = (TextView) convertView.findViewById(R.id.jujue_Text);
            holder.jieshou = (TextView) convertView.findViewById(R.id.JieShou_Text);
            holder.yijujue = (TextView) convertView.findViewById(R.id.yijujue_Text);
            holder.yijieshou = (TextView) convertView.findViewById(R.id.yijieshou_Text);
            // Captures the layout's own accepted label once per inflated row so that each later
            // bind can put it back after status "3" has replaced it.
            holder.yijieshou.setTag(holder.yijieshou.getText());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(list.get(position).getContent());
        holder.shijian.setText(list.get(position).getCreateTime());
        holder.name.setText(list.get(position).getClerkName());

        // Status must be non-null, since every branch calls equals on it.
        String status = list.get(position).getStatus();
        Log.i("getView", "status==>" + status);
        // Default for pending and unrecognised statuses: both buttons shown and both result labels
        // INVISIBLE, so the labels still take their space; without this reset a recycled row would
        // keep the last item's state.
        holder.jujue.setVisibility(View.VISIBLE);
        holder.jieshou.setVisibility(View.VISIBLE);
        holder.yijujue.setVisibility(View.INVISIBLE);
        holder.yijieshou.setVisibility(View.INVISIBLE);

        // Restores the accepted color and label each bind since status "3" overwrites them on the same view.
        holder.yijieshou.setTextColor(Color.parseColor("#ff669900"));
        holder.yijieshou.setText((CharSequence) holder.yijieshou.getTag());

//        0 待处理   1 已同意  2拒绝 3已取消

        if (status.equals("1")) {
            // Accepted ("1"): only the accepted label remains visible, and the other three views
            // are GONE so they take no space.
            holder.jujue.setVisibility(View.GONE);
            holder.jieshou.setVisibility(View.GONE);
            holder.yijujue.setVisibility(View.GONE);
            holder.yijieshou.setVisibility(View.VISIBLE);
        } else if (status.equals("2")) {
            // Refused ("2"): for example, an item with status "2" ends with jujue, jieshou and
            // yijieshou GONE and only yijujue VISIBLE.
            holder.jujue.setVisibility(View.GONE);
            holder.jieshou.setVisibility(View.GONE);
            holder.yijieshou.setVisibility(View.GONE);
            holder.yijujue.setVisibility(View.VISIBLE);

        } else if (status.equals("3")) {

            // Cancelled ("3") reuses the accepted label view, shown in dark text and with its
            // click listener removed.
            holder.jujue.setVisibility(View.GONE);
            holder.jieshou.setVisibility(View.GONE);
            holder.yijujue.setVisibility(View.GONE);
            holder.yijieshou.setVisibility(View.VISIBLE);
            // The text set here is reset to the layout's label at the start of each bind.
            holder.yijieshou.setText("已取消");
            holder.yijieshou.setTextColor(Color.parseColor("#111111"));
            holder.yijieshou.setOnClickListener(null);
        } else if (status.equals("0")) {

        }


        //拒绝按钮监听
        holder.jujue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog from dialog_clerk_unbind_shop; because the
                // listeners are set again on every bind, the captured position and holder belong
                // to the item now shown in this row.
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_clerk_unbind_shop, null);
                TextView tvContent = inflate.findViewById(R.id.tv_dialog_content);

                View queren = inflate.findViewById(R.id.queren);
                View quxiao = inflate.findViewById(R.id.quxiao);


                tvContent.setText("是否拒绝添加请求？");


                dialog.setView(inflate);
                queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Changes the row on screen at once; the next bind redraws it from the
                        // item's status, so the buttons reappear if that status is still "0".
                        holder.jujue.setVisibility(View.GONE);
                        holder.jieshou.setVisibility(View.GONE);
                        holder.yijujue.setVisibility(View.VISIBLE);

                        // setOnClick must have been called before a confirmation is tapped,
                        // because the field is used here directly; "2" is the refused code that
                        // getView reads.
                        onClick.setonClick(position, "2");
                        dialog.dismiss();
                    }
                });

                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog; the row and the callback are left
                        // untouched.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


//接受按钮监听
        holder.jieshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_clerk_unbind_shop, null);
                TextView tvContent = inflate.findViewById(R.id.tv_dialog_content);

                View queren = inflate.findViewById(R.id.queren);
                View quxiao = inflate.findViewById(R.id.quxiao);


                tvContent.setText("是否接受添加请求？");

                dialog.setView(inflate);
                queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Shows the accepted label without waiting for the data, mirroring the
                        // refuse path with the other label.
                        holder.jujue.setVisibility(View.GONE);
                        holder.jieshou.setVisibility(View.GONE);
                        holder.yijieshou.setVisibility(View.VISIBLE);

                        // Reports the accepted code "1" through the same listener that the refuse
                        // path uses.
                        onClick.setonClick(position, "1");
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


        return convertView;
    }

    /**
     * Caches one row's child views so that rebinding does not repeat findViewById; getView creates
     * one per inflated row.
     */
    public static class ViewHolder {
        public ImageView img;
        TextView textview;
        TextView name;
        TextView shijian;
        TextView content;
        TextView jujue;
        TextView jieshou;
        TextView yijujue;
        TextView yijieshou;
    }

    private DisplayImageOptions optionsThumbNail;


    /**
     * Set through setOnClick and called from both confirmation dialogs.
     */
    public onClick onClick;

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    /**
     * The status passed is "1" when a request is accepted and "2" when it is refused, the same
     * codes getView branches on.
     */
    public interface onClick {
        void setonClick(int position , String status);
    }
}
