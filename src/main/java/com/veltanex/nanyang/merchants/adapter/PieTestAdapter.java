/*
 * Binds pie-chart legend rows. Each row shows a name with its slice's drawable on the left, a
 * sales amount in yuan and a percentage share. PieData items are read from the list given to the
 * constructor.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.PieData;

import java.util.List;

public class PieTestAdapter extends BaseCommonAdapter{



	private Context mContext;
	private List list;
	private Drawable drawable;

	public PieTestAdapter(Context context, int layoutId, List array) {

		super(context, layoutId, array);
		mContext = context;
		list = array;
	}

	@Override
	protected Object createViewHolder(View view, Object obj) {
		ViewHolder mHolder = new ViewHolder();
		mHolder.name = (TextView) view.findViewById(R.id.fragment_pietest_listview_head_name);
		mHolder.xsl = (TextView) view.findViewById(R.id.fragment_pietest_listview_head_xsl);
		mHolder.xszb = (TextView) view.findViewById(R.id.fragment_pietest_listview_head_zb);
		return mHolder;
	}

	@Override
	protected void bindView(Object obj, int position, View view) {

		PieData pieData = (PieData) list.get(position);
		ViewHolder mHolder = (ViewHolder) obj;
		mHolder.name.setText(pieData.PieString);
		// PieDrawable is a drawable resource id. Bounds must be set here because
		// setCompoundDrawables, unlike its WithIntrinsicBounds variant, does not size the
		// drawable.
		drawable = mContext.getResources().getDrawable(pieData.PieDrawable);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mHolder.name.setCompoundDrawables(drawable, null, null, null);
		// A null or empty PieXsl, or the string 0.0, shows 0元. Any other value is shown as given
		// plus 元; for example, 12.5 becomes 12.5元.
		if (pieData.PieXsl != null && !TextUtils.isEmpty(pieData.PieXsl)) {
			if(pieData.PieXsl.equals("0.0")){
				mHolder.xsl.setText("0元");
			}else {
				mHolder.xsl.setText(pieData.PieXsl + "元");
			}
		}else {
			mHolder.xsl.setText("0元");
		}
		// For example, PieValue 25 shows 25%.
		mHolder.xszb.setText(pieData.PieValue + "%");


	}

    class ViewHolder {
    	TextView name;
    	TextView xsl;
    	TextView xszb;
    }


}
