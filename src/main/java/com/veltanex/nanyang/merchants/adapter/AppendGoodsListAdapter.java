/*
 * RecyclerView adapter for a list of SmokeEntity.Smokes order lines. Each row shows the product
 * name and editable price, box money, tiao amount and he amount. The adapter never changes mList.
 * The add, minus and delete buttons pass the row position, and for amounts the current parsed
 * value, to the OnCityClickListener set through setOnCityClickListener. Nothing happens when no
 * listener is set. Empty amounts are shown as "0" and passed as 0.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;

import java.util.ArrayList;

/**
 * @describe app烟  二级经销商补单布局
 */

public class AppendGoodsListAdapter extends RecyclerView.Adapter<AppendGoodsListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to these objects appear after it
     * notifies the adapter.
     */
    private ArrayList<SmokeEntity.Smokes> mList;

    public AppendGoodsListAdapter(ArrayList<SmokeEntity.Smokes> mList) {

        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row takes layout params from
        // the RecyclerView while the RecyclerView itself attaches the view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_goods_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The listeners below capture i when the row is bound, so the position they report is the
        // one from the most recent bind.
        viewHolder.add_goods_list_name.setText(mList.get(i).getProductName());
        viewHolder.add_goods_list_money.setText(mList.get(i).getPrice());
        viewHolder.add_goods_list_hemoney.setText(mList.get(i).getHeMoney());
        // TextUtils.isEmpty treats both null and "" as empty, so a line with no tiao amount shows
        // "0".
        viewHolder.add_goods_list_amount.setText(TextUtils.isEmpty(mList.get(i).getTiaoAmount()) ? "0" : mList.get(i).getTiaoAmount());
        viewHolder.add_goods_list_heamount.setText(TextUtils.isEmpty(mList.get(i).getHeAmount()) ? "0" : mList.get(i).getHeAmount());

        viewHolder.add_goods_list_amount_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // The current amount is passed, not a new one, and working out the change is
                    // left to the listener. "3" is passed as 3 and an empty value as 0. Any
                    // non-empty value must be an integer string, or Integer.parseInt throws
                    // NumberFormatException.
                    onCityClickListener.minusTiao(i, TextUtils.isEmpty(mList.get(i).getTiaoAmount()) ? 0 : Integer.parseInt(mList.get(i).getTiaoAmount()));
                }
            }
        });

        viewHolder.add_goods_list_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onCityClickListener != null) {
                }
            }
        });

        viewHolder.add_goods_list_amount_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // Same parsing as for minus. For example, "5" gives addTiao(i, 5), and the
                    // listener decides the new count.
                    onCityClickListener.addTiao(i, TextUtils.isEmpty(mList.get(i).getTiaoAmount()) ? 0 : Integer.parseInt(mList.get(i).getTiaoAmount()));
                }
            }
        });
        viewHolder.add_goods_list_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onCityClickListener != null) {
                }
            }
        });
        viewHolder.add_goods_list_heamount_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // The he amount follows the same rule as tiao: empty becomes 0, otherwise it
                    // must parse as an integer.
                    onCityClickListener.minusHe(i, TextUtils.isEmpty(mList.get(i).getHeAmount()) ? 0 : Integer.parseInt(mList.get(i).getHeAmount()));
                }
            }
        });

        viewHolder.add_goods_list_heamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onCityClickListener != null) {
                }
            }
        });

        viewHolder.add_goods_list_heamount_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // This passes the current he amount, for example addHe(i, 0) when the field is
                    // empty.
                    onCityClickListener.addHe(i, TextUtils.isEmpty(mList.get(i).getHeAmount()) ? 0 : Integer.parseInt(mList.get(i).getHeAmount()));
                }
            }
        });

        viewHolder.add_goods_list_hemoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onCityClickListener != null) {
                }
            }
        });


        viewHolder.imageDlete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    // Only the position is passed. Removing the item from the list and notifying
                    // the RecyclerView is up to the listener.
                    onCityClickListener.delete(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // mList must be non-null, because its size is read directly.
        return mList.size();
    }

    /**
     * Looks up every view of a row once when the row is created, so onBindViewHolder only sets
     * text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView add_goods_list_name;
        private TextView add_goods_list_amount_minus;
        private EditText add_goods_list_amount;
        private TextView add_goods_list_amount_add;
        private TextView add_goods_list_heamount_minus;
        private EditText add_goods_list_heamount;
        private TextView add_goods_list_heamount_add;
        private EditText add_goods_list_money;
        private EditText add_goods_list_hemoney;
        private ImageView imageDlete;


        public ViewHolder(View itemView) {
            super(itemView);
            add_goods_list_name = (TextView) itemView.findViewById(R.id.add_goods_list_name);
            add_goods_list_amount_minus = (TextView) itemView.findViewById(R.id.add_goods_list_amount_minus);
            add_goods_list_amount = (EditText) itemView.findViewById(R.id.add_goods_list_amount);
            add_goods_list_amount_add = (TextView) itemView.findViewById(R.id.add_goods_list_amount_add);
            add_goods_list_heamount_minus = (TextView) itemView.findViewById(R.id.add_goods_list_heamount_minus);
            add_goods_list_heamount = (EditText) itemView.findViewById(R.id.add_goods_list_heamount);
            add_goods_list_heamount_add = (TextView) itemView.findViewById(R.id.add_goods_list_heamount_add);
            add_goods_list_money = (EditText) itemView.findViewById(R.id.add_goods_list_money);
            add_goods_list_hemoney = (EditText) itemView.findViewById(R.id.add_goods_list_hemoney);
            imageDlete = (ImageView) itemView.findViewById(R.id.delete);

        }
    }


    /**
     * Receives row actions by position. For the add and minus calls, amount is the value currently
     * stored in the item, with empty treated as 0.
     */
    public interface OnCityClickListener {

        void reviseTiao(int position, String amount);

        void addTiao(int position, int amount);

        void minusTiao(int position, int amount);

        void reviseTiaoMoney(int position, String money);

        void reviseHe(int position, String amount);

        void addHe(int position, int amount);

        void minusHe(int position, int amount);

        void reviseHeMoney(int position, String money);

        void delete(int position);

    }


    private OnCityClickListener onCityClickListener;

    /**
     * Passing null turns every button in the list into a no-op.
     */
    public void setOnCityClickListener(OnCityClickListener onItemClickListener) {
        this.onCityClickListener = onItemClickListener;
    }
}
