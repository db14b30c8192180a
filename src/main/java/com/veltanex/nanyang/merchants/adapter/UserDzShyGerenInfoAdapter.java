/*
 * Lists GetClerkInfomics activity entries with a time stamp, styled text and a delete control
 * inside a horizontal scroll view. The constructor reads the stored user role once;
 * createViewHolder sizes each row's content to the screen, and bindView builds a SpannableString
 * from the entry's style records, wires delete to the CallBack, and for clerks blocks scrolling of
 * the row. setCallBack must be called before any delete is tapped, because the listener calls
 * mCallBack without a null check.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetClerkInfoEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

public class UserDzShyGerenInfoAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    private CallBack mCallBack;
    private boolean isBoss;
    /**
     * Shared by all rows and rebuilt on every bind, so it only ever holds the text of the most
     * recently bound entry.
     */
    SpannableString sp;

    public UserDzShyGerenInfoAdapter(Context context, List<T> array) {
        super(context, R.layout.dz_shy_geren_info_items, array);
        result = array;
        mContext = context;
        // Only the exact role "clerk" clears isBoss; any other stored value, including the ""
        // default, counts as boss, and the role is not read again later.
        if (PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
            isBoss = false;
        } else {
            isBoss = true;
        }
    }

    @Override
    protected Object createViewHolder(View contentView, Object viewHolderclass) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.scrollView = (HorizontalScrollView) contentView.findViewById(R.id.shopping_car_sv);
        viewHolder.layout = (android.widget.LinearLayout) contentView.findViewById(R.id.shopping_car_layout);
        // The width is screen width minus 10 density-scaled pixels, truncated to int: a 1080 px
        // screen at density 3 gives 1080 - 30 = 1050 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (UiUtils.getScreenWidth(mContext) - 10 * UiUtils.getDesity(mContext)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.layout.setLayoutParams(layoutParams);
        viewHolder.delete = (TextView) contentView.findViewById(R.id.list_item_shop_car_delete);
        viewHolder.timeText = (TextView) contentView.findViewById(R.id.time_text);
        viewHolder.contentText = (TextView) contentView.findViewById(R.id.content_text);
        return viewHolder;
    }

    @Override
    protected void bindView(Object viewHolderclass, final int position, View convertView) {
        final ViewHolder viewHolder = (ViewHolder) viewHolderclass;
        final GetClerkInfoEntity.GetClerkInfo.GetClerkInfomics getClerkInfomics = (GetClerkInfoEntity.GetClerkInfo.GetClerkInfomics) result.get(position);
        viewHolder.timeText.setText(getClerkInfomics.createTime);
        sp = new SpannableString(getClerkInfomics.dynamicInfo);
        if (getClerkInfomics.dynamicStyleDtos.size() > 0) {
            // For each style record, startPos is parsed as an integer and the span ends at
            // startPos plus str.length(), end exclusive, so startPos "4" with str "abc" colours
            // characters 4 to 6. The range must lie inside dynamicInfo or setSpan throws
            // IndexOutOfBoundsException, and fontColor must be a string Color.parseColor accepts.
            for (int i = 0; i < getClerkInfomics.dynamicStyleDtos.size(); i++) {
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(getClerkInfomics.dynamicStyleDtos.get(i).fontColor))
                        , Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos)
                        , Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos) + getClerkInfomics.dynamicStyleDtos.get(i).str.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // isBold equal to 1 makes the same range bold; any other number sets normal
                // weight, and a non-numeric value throws NumberFormatException.
                if (Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).isBold) == 1) {
                    sp.setSpan(new StyleSpan(Typeface.BOLD)
                            , Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos)
                            , Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos) + getClerkInfomics.dynamicStyleDtos.get(i).str.length()
                            , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    sp.setSpan(new StyleSpan(Typeface.NORMAL)
                            , Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos)
                            , Integer.valueOf(getClerkInfomics.dynamicStyleDtos.get(i).startPos) + getClerkInfomics.dynamicStyleDtos.get(i).str.length()
                            , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            viewHolder.contentText.setText(sp);
        } else {
            // Without style records the text goes through UiUtils.textSpanColor with the
            // common_black colour, and only when dynamicInfo is non-empty.
            if (!TextUtils.isEmpty(getClerkInfomics.dynamicInfo)) {
                UiUtils.textSpanColor(viewHolder.contentText, getClerkInfomics.dynamicInfo, mContext.getResources().getColor(R.color.common_black), 0);
            }
        }
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and entry are those captured at bind time, and the row's scroll
                // view is handed over together with the entry id.
                mCallBack.delete(position, getClerkInfomics.id, viewHolder.scrollView);
            }
        });

        // The touch handler returns true, consuming every touch on the scroll view; because isBoss
        // is fixed for the adapter's lifetime, every row is treated alike and the handler never
        // needs removing.
        if (isBoss == false) {//是店员，不允许滑动
            viewHolder.scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }


    private class ViewHolder {
        public TextView timeText, contentText;
        HorizontalScrollView scrollView;
        android.widget.LinearLayout layout;
        TextView delete;
    }

    public interface CallBack {
        void delete(int position, String id, HorizontalScrollView scrollView);
    }

}
