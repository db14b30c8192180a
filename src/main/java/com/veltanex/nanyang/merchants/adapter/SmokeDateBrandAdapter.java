/*
 * Lists per-brand sales records for a report period. Each row shows the brand name, a strip/box
 * quantity line and total money, and tapping it opens SmokeDateBrandDetailActivity. The
 * constructor that takes start time, end time and date keeps them so the click can forward them
 * along with the brand id and name. Quantities are rounded to whole numbers and money to one
 * decimal place through BigDecimal and DecimalFormat.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.SmokeDateBrandDetailActivity;
import com.veltanex.nanyang.merchants.network.response.ReportBrandEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SmokeDateBrandAdapter<T> extends BaseCommonAdapter<T> {
    private Context mContext;
    private List<T> result;
    private String mDate;
    private String startTime;
    private String endTime;

    /**
     * Only forwards to the base adapter; mContext, result, mDate and both time fields stay null
     * here.
     */
    public SmokeDateBrandAdapter(Context context, int layoutId, List<T> result) {
        super(context, layoutId, result);
    }

    /**
     * Uses the fixed smoker_date_brand_items layout; the list is kept for bindView, and the three
     * strings are passed unchanged to the detail screen.
     */
    public SmokeDateBrandAdapter(Context context, List<T> result, String startTime, String endTime, String date) {
        super(context, R.layout.smoker_date_brand_items, result);
        this.result = result;
        this.mDate = date;
        this.mContext = context;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected Object createViewHolder(View root, Object object) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameText = (TextView) root.findViewById(R.id.name_text);
        viewHolder.numText = (TextView) root.findViewById(R.id.num_text);
        viewHolder.totalProfitText = (TextView) root.findViewById(R.id.total_profit_text);
        viewHolder.itemsLayout = (LinearLayout) root.findViewById(R.id.items_layout);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {
        // Each element must be a ReportBrandEntity.ReportBrand.BrandRecords, or the cast throws.
        final ReportBrandEntity.ReportBrand.BrandRecords shipment = (ReportBrandEntity.ReportBrand.BrandRecords) result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.nameText.setText(shipment.brandName);
        // Pattern "0" rounds to an integer with DecimalFormat's default half-even mode, so "2.5"
        // gives "2", "3.5" gives "4" and "0.4" gives "0"; the equals("0") tests below compare
        // against this output.
        DecimalFormat myformat = new DecimalFormat("0");
        // Strips and boxes are both shown only when both round to non-zero; if both round to zero,
        // numText is cleared.
        if (shipment.tiaoAmount != null && !TextUtils.isEmpty(shipment.tiaoAmount) && shipment.heAmount != null && !TextUtils.isEmpty(shipment.heAmount)) {
            // Example: tiaoAmount "3" and heAmount "0.4" format as "3" and "0", so this test fails
            // and the else branch shows only the strip text.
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
            // Reached when heAmount is set and tiaoAmount is null or empty; the box count is shown
            // without the zero test, so "0.3" appears as 0.
            if (shipment.tiaoAmount == null || TextUtils.isEmpty(shipment.tiaoAmount)) {
                viewHolder.numText.setText(String.format(mContext.getString(R.string.total_box), myformat.format(new BigDecimal(shipment.heAmount))));
            }
        } else if (!TextUtils.isEmpty(shipment.tiaoAmount)) {
            // TextUtils.isEmpty also treats null as empty, so this branch means only the strip
            // amount is present; here too there is no zero test.
            viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip), myformat.format(new BigDecimal(shipment.tiaoAmount))));
        } else {
            viewHolder.numText.setText("");
        }

        // The listener is replaced on each bind, so a recycled row opens the brand it currently
        // shows, with the adapter's start time, end time and date.
        viewHolder.itemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SmokeDateBrandDetailActivity.class);
                intent.putExtra("start_time", startTime);
                intent.putExtra("action_title",shipment.brandName);
                intent.putExtra("end_time",endTime);
                intent.putExtra("brandId",shipment.brandId);
                intent.putExtra("date",mDate);
                UiUtils.startActivity(((Activity)mContext),intent);
            }
        });

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String totalMoney = shipment.totalMoney;
        // totalMoney must be a numeric string, because new BigDecimal throws on null or
        // non-numeric text. Example: "12.34" gives "12.3", which is then inserted into the
        // element_text format.
        String formatString2 = decimalFormat.format(new BigDecimal(totalMoney));
        viewHolder.totalProfitText.setText(String.format(mContext.getString(R.string.element_text), formatString2));
    }


    public class ViewHolder {
        public TextView nameText;
        public TextView numText;
        public TextView timeText;
        public TextView totalProfitText;
        public LinearLayout itemsLayout;
    }

}
