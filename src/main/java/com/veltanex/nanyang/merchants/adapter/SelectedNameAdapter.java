/*
 * Shows one row per selected product name, each with a delete icon. BaseCommonAdapter builds a
 * holder through createViewHolder and then fills it in bindView, which reads the name from the
 * list given to the constructor. Tapping the delete icon hands that row's entry to the
 * DeleteCallBack set through setCallBack. The adapter does not remove anything from the list
 * itself, so removal and refresh are up to the callback.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;

import java.util.List;

public class SelectedNameAdapter<T> extends BaseCommonAdapter<T> {

    private List<T> result;
    /**
     * Optional; while it is null, taps on the delete icon do nothing.
     */
    public DeleteCallBack callBack;

    public void setCallBack(DeleteCallBack callBack){
        this.callBack=callBack;
    }

    /**
     * This constructor, like the two-argument one, sets the list bindView reads.
     */
    public SelectedNameAdapter(Context context, int itemLayoutRes, List<T> datas) {
        super(context, itemLayoutRes, datas);
        result = datas;
    }

    public SelectedNameAdapter(Context context, List<T> datas) {
        super(context, R.layout.smoke_name_items, datas);
        result = datas;
    }

    @Override
    protected Object createViewHolder(View convertView,Object object) {

        ViewHolder holder = new ViewHolder();
        holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
        holder.nameText = (TextView) convertView.findViewById(R.id.smoke_name_text);
        return holder;
    }

    @Override
    protected void bindView(Object viewHolder, int position, View convertView) {
        // Every element is cast to SmokeEntity.Smokes whatever T is, so the list must hold only
        // that type; any other element throws ClassCastException here.
        final SmokeEntity.Smokes smokeName = (SmokeEntity.Smokes) result.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nameText.setText(smokeName.productName);
        // A new listener is set on every bind, so a recycled row view reports the entry it shows
        // now and not the one it showed before.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null){
                    callBack.deleteItem(smokeName);
                }
            }
        });
    }

    public class ViewHolder  {
        public TextView nameText;
        public ImageView deleteImg;
    }

    public interface DeleteCallBack {
        void deleteItem(SmokeEntity.Smokes smokesName);
    }
}
