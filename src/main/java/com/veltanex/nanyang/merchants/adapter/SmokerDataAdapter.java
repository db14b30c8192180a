/*
 * Lists per-product sales records. Each row shows the product name, a strip/box quantity line,
 * per-strip money and total money. Quantities are rounded to whole numbers and money values to one
 * decimal place through BigDecimal and DecimalFormat. The quantity line uses the same branching as
 * SmokeDateBrandAdapter.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SmokeBillEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SmokerDataAdapter<T> extends BaseCommonAdapter<T> {
    private List<T> result;
    private Context mContext;
    private String mDate;

    /**
     * Only forwards to the base adapter; result and mContext stay null here.
     */
    public SmokerDataAdapter(Context context, int layoutId, List<T> result) {
        super(context, layoutId, result);
    }

    /**
     * Uses the fixed smoker_data_items layout and keeps the list and context for bindView.
     */
    public SmokerDataAdapter(Context context, List<T> result) {
        super(context, R.layout.smoker_data_items, result);
        this.result = result;
        this.mContext = context;
    }

    @Override
    protected Object createViewHolder(View root, Object object) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameText = (TextView) root.findViewById(R.id.name_text);
        viewHolder.numText = (TextView) root.findViewById(R.id.num_text);
        viewHolder.profitText = (TextView) root.findViewById(R.id.profit_text);
        viewHolder.totalProfitText = (TextView) root.findViewById(R.id.total_profit_text);
        viewHolder.itemsLayout = (LinearLayout) root.findViewById(R.id.items_layout);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View convertView) {
        // Each element must be a SmokeBillEntity.SmokeBill.Records, or the cast throws.
        final SmokeBillEntity.SmokeBill.Records shipment = (SmokeBillEntity.SmokeBill.Records) result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Pattern "0" rounds half-even to an integer, so "1.5" gives "2" and "0.2" gives "0"; the
        // equals("0") tests rely on this output.
        DecimalFormat myformat = new DecimalFormat("0");

        // When both counts round to zero, numText is cleared.
        if (shipment.tiaoAmount != null && !TextUtils.isEmpty(shipment.tiaoAmount) && shipment.heAmount != null && !TextUtils.isEmpty(shipment.heAmount)) {
            // Example: tiaoAmount "0.2" and heAmount "5" give "0" and "5", so the else branch
            // shows only the box text.
            if (!myformat.format(new BigDecimal(shipment.tiaoAmount)).equals("0") && !myformat.format(new BigDecimal(shipment.heAmount)).equals("0")) {
                viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip), myformat.format(new BigDecimal(shipment.tiaoAmount))) + String.format(mContext.getString(R.string.total_box), myformat.format(new BigDecimal(shipment.heAmount))));
            } else {
                if (!myformat.format(new BigDecimal(shipment.tiaoAmount)).equals("0")) {
                    viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip), myformat.format(new BigDecimal(shipment.tiaoAmount))));
                } else if (!myformat.format(new BigDecimal(shipment.heAmount)).equals("0")) {
                    viewHolder.numText.setText(String.format(mContext.getString(R.string.total_box), myformat.format(new BigDecimal(shipment.heAmount))));
                } else {
                    viewHolder.numText.setText("");
                }
            }
        } else if (shipment.heAmount != null && !TextUtils.isEmpty(shipment.heAmount)) {
            // Reached only when heAmount is set and tiaoAmount is null or empty; the box count is
            // shown even when it rounds to 0.
            if (shipment.tiaoAmount == null || TextUtils.isEmpty(shipment.tiaoAmount)) {
                viewHolder.numText.setText(String.format(mContext.getString(R.string.total_box), myformat.format(new BigDecimal(shipment.heAmount))));
            }
        } else if (!TextUtils.isEmpty(shipment.tiaoAmount)) {
            // Strip amount alone; TextUtils.isEmpty also treats null as empty.
            viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip), myformat.format(new BigDecimal(shipment.tiaoAmount))));
        }
        viewHolder.nameText.setText(shipment.smokeName);

        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        // oneTiaoMoney and totalMoney must be numeric strings, because new BigDecimal throws on
        // null or other text. Example: "25" gives "25.0", and "7.25" gives "7.2" under half-even
        // rounding.
        String re = decimalFormat.format(new BigDecimal(shipment.oneTiaoMoney));
        viewHolder.profitText.setText(String.format(mContext.getString(R.string.element_text), re));

        String totalMoney = shipment.totalMoney;
        String formatString2 = decimalFormat.format(new BigDecimal(totalMoney));
        viewHolder.totalProfitText.setText(String.format(mContext.getString(R.string.element_text), formatString2));
    }


    public class ViewHolder {
        public TextView nameText;
        public TextView numText;
        public TextView timeText;
        public TextView profitText;
        public TextView totalProfitText;
        public LinearLayout itemsLayout;
    }

}
