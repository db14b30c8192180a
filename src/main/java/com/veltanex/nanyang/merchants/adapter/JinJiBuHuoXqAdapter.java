/*
 * Binds product rows with a name, a price and an editable amount, plus increase and decrease
 * buttons. Each button reads the current text of the EditText, steps it, writes the new value back
 * to the field and to the product's amount, and moves the cursor to the end. Stepping up stops
 * once the value reaches 999. Stepping down stops at 0.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.product;

import java.util.List;

public class JinJiBuHuoXqAdapter extends BaseCommonAdapter {

    private Context mContext;
    private List list;

    public JinJiBuHuoXqAdapter(Context context, int layoutId, List array) {
        super(context, layoutId, array);
        mContext = context;
        list = array;
    }

    @Override
    protected Object createViewHolder(View view, Object data) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) view.findViewById(R.id.jjbh_xq_list_item_name);
        viewHolder.price = (TextView) view.findViewById(R.id.jjbh_xq_list_item_price);
        viewHolder.num = (EditText) view.findViewById(R.id.jjbh_xq_list_item_num);
        viewHolder.jia = (ImageView) view.findViewById(R.id.jjbh_xq_list_item_jia);
        viewHolder.jian = (ImageView) view.findViewById(R.id.jjbh_xq_list_item_jian);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The listeners below capture this reference along with the holder, so each one changes
        // the record bound at this moment.
        product entitiy = (product)list.get(position);
        viewHolder.name.setText(entitiy.prodName);
        viewHolder.price.setText(entitiy.prodPrice);
        viewHolder.num.setText(entitiy.amount);
        // The listeners read the EditText, not the bean; stepped values are written back to the
        // list item, but typed values are not and are lost when the row is rebound.
        viewHolder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or whitespace-only field counts as 0. Text that is not an integer, or
                // that is outside the int range, throws NumberFormatException.
                int num = 0;
                if(!TextUtils.isEmpty(viewHolder.num.getText().toString().trim())){
                    num = Integer.parseInt(viewHolder.num.getText().toString().trim());
                }
                // This acts as the upper stop for stepping, so 998 becomes 999 and further taps at
                // 999 do nothing.
                if(num!=999){
                    num++;
                    viewHolder.num.setText(num+"");
                    entitiy.amount = num+"";
                    // setText leaves the cursor at the start, so it is moved to the end of the new
                    // text.
                    viewHolder.num.setSelection(viewHolder.num.getText().toString().length());
                }
            }
        });
        viewHolder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = 0;
                if(!TextUtils.isEmpty(viewHolder.num.getText().toString().trim())){
                    num = Integer.parseInt(viewHolder.num.getText().toString().trim());
                }
                // Values other than 0 are decreased by one, so 1 becomes 0.
                if(num!=0){
                    num--;
                    viewHolder.num.setText(num+"");
                    entitiy.amount = num+"";
                    viewHolder.num.setSelection(viewHolder.num.getText().toString().length());
                }else{
                    // At 0 the field is rewritten as "0". This also turns an empty field into "0"
                    // and stores "0" in the record.
                    viewHolder.num.setText("0");
                    entitiy.amount = "0";
                    viewHolder.num.setSelection(viewHolder.num.getText().toString().length());
                }

            }
        });
    }

    class ViewHolder {
        TextView name;
        TextView price;
        EditText num;
        ImageView jia;
        ImageView jian;
    }
}
