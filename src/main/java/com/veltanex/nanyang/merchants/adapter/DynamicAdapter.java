/*
 * Binds dynamic-info rows, each showing a time string and a content text. Style records from the
 * row tint and bold parts of the content text, each part starting at a given offset and as long as
 * the record's str text. When a row has no style records, the whole text is rendered through
 * UiUtils.textSpanColor in the common black colour.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.DynamicEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

public class DynamicAdapter<T> extends BaseCommonAdapter<T> {

	private List<T> result;
	private Context mContext;
	/**
	 * Rebuilt on every bind, so it only ever holds the text of the row bound last.
	 */
	SpannableString sp;

	public DynamicAdapter(Context context, List<T> mData) {
		super(context, R.layout.dz_shy_dongtai_info_items, mData);
		this.result = mData;
		this.mContext = context;
	}

	@Override
	protected Object createViewHolder(View view, Object bean) {
		ViewHolder mHolder = new ViewHolder();
		mHolder.timeText = (TextView) view.findViewById(R.id.time_text);
		mHolder.contentText = (TextView) view.findViewById(R.id.content_text);
		return mHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView) {
		ViewHolder mHolder = (ViewHolder) holder;
		DynamicEntity.GetClerkInfomics getClerkInfomics = (DynamicEntity.GetClerkInfomics) result
				.get(position);
		mHolder.timeText.setText(getClerkInfomics.createTime);
		
		// dynamicStyleDtos must be non-null. startPos and isBold are numeric strings parsed with
		// Integer.valueOf, and fontColor must be a format Color.parseColor accepts.
		sp = new SpannableString(getClerkInfomics.dynamicInfo);
		if (getClerkInfomics.dynamicStyleDtos.size()>0) {
			for (int i = 0; i < getClerkInfomics.dynamicStyleDtos.size(); i++) {
				// The range runs from startPos to startPos plus str.length(). For startPos "3" and
				// str "abc", the span covers characters 3 to 5, and an end beyond the text length
				// makes setSpan throw.
				sp.setSpan(new ForegroundColorSpan(Color.parseColor(getClerkInfomics.dynamicStyleDtos.get(i).fontColor)),
						Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos),
						Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos)
								+ getClerkInfomics.dynamicStyleDtos.get(i).str.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// isBold 1 applies a bold span over the same range; any other number applies a
				// normal-style span.
				if (Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).isBold)==1) {
					sp.setSpan(new StyleSpan(Typeface.BOLD),
							Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos),
							Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos)
									+ getClerkInfomics.dynamicStyleDtos.get(i).str.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}else {
					sp.setSpan(new StyleSpan(Typeface.NORMAL),
							Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos),
							Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos)
									+ getClerkInfomics.dynamicStyleDtos.get(i).str.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				
			}
			mHolder.contentText.setText(sp);
		}else {
			// An empty text with no style records leaves contentText with whatever it last showed.
			if (!TextUtils.isEmpty(getClerkInfomics.dynamicInfo)) {
				UiUtils.textSpanColor(mHolder.contentText,getClerkInfomics.dynamicInfo, mContext.getResources().getColor(R.color.common_black),0);
			}
		}
	}

	private class ViewHolder {
		// 时间
		public TextView timeText;
		// 内容
		public TextView contentText;
	}

}
