/*
 * Shows catalogue products with image, name, price and stock, in one of two modes chosen by isLib.
 * When isLib is empty, rows carry a check image, and tapping a row or the image toggles the
 * product's isCheck flag and reports it through smokeCheck. When isLib is set, the image is hidden
 * and a row tap goes to SmokeDetailCheckCallBack. Selection lives on the SmokeEntity.Smokes
 * objects, so bindView redraws the check image from isCheck on every bind. Only products with
 * positive stock get a row listener.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SmokeDetailsAdapter<T> extends BaseCommonAdapter<T> {
    private Context mContext;
    private List<T> result;
    /**
     * Null or empty selects check mode; any other value selects detail mode.
     */
    private String isLib;
    public class ViewHolder {
        public ImageView imgView;
        public ImageView checkImg;
        public TextView smokeName;
        public TextView smokePrice;
        public TextView smokeKucun;
        public LinearLayout itemsLayout;
    }

    /**
     * Implemented by the host; smokeCheck receives the product after its isCheck flag has already
     * been flipped, so the new state is read from the object.
     */
    public interface SmokeCheckCallBack {
        public void smokeCheck(SmokeEntity.Smokes smokes);
        public void SmokeDetailCheckCallBack(SmokeEntity.Smokes smokes);
    }

    public void setSmokeCheckCallBack(SmokeCheckCallBack callBack) {
        this.smokeCheckCallBack = callBack;
    }

    /**
     * Optional; every call site checks it for null, so clicks still toggle selection when no
     * callback is set.
     */
    private SmokeCheckCallBack smokeCheckCallBack;

    private DisplayImageOptions imageOptions;

    /**
     * Only forwards to the base adapter; mContext, result, isLib and imageOptions stay null here.
     */
    public SmokeDetailsAdapter(Context context, int layoutId, List<T> result) {
        super(context, layoutId, result);
    }

    public SmokeDetailsAdapter(Context context, List<T> result, String isLib) {
        super(context, R.layout.smoke_details_items, result);
        this.mContext = context;
        this.result = result;
        this.isLib = isLib;
        // Shows the yan drawable while loading, for an empty URI and on failure. RGB_565 stores
        // two bytes per pixel instead of four, IN_SAMPLE_INT downsamples by integer factors, and
        // results are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).cacheInMemory(true).build();
    }

    @Override
    protected Object createViewHolder(View root, Object object) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imgView = (ImageView) root.findViewById(R.id.cat_icon);
        viewHolder.checkImg = (ImageView) root.findViewById(R.id.check_img);
        viewHolder.smokeName = (TextView) root.findViewById(R.id.smoke_name);
        viewHolder.smokePrice = (TextView) root.findViewById(R.id.smoke_price);
        viewHolder.smokeKucun = (TextView) root.findViewById(R.id.smoke_kucun);
        viewHolder.itemsLayout = (LinearLayout) root.findViewById(R.id.items_list_layout);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Each element must be a SmokeEntity.Smokes; the same object is captured by the listeners
        // below, so their changes to isCheck persist in the list.
        final SmokeEntity.Smokes smokes = (SmokeEntity.Smokes) result.get(position);
        ImageLoader.getInstance().displayImage(smokes.imagePath,viewHolder.imgView,imageOptions);
        viewHolder.smokeName.setText(smokes.productName);
        // stock must be an integer string, because Integer.valueOf throws NumberFormatException on
        // text such as "" or "2.5". Example: "3" enables the row, while "0" or "-1" greys it out.
        if (Integer.valueOf(smokes.stock) > 0) {
            // Rows with zero or negative stock get no click listener and a grey background; a
            // listener left on a recycled view is cleared.
            viewHolder.itemsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
            viewHolder.itemsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is rebuilt on each bind, so smokes and viewHolder always refer
                    // to the row this view currently shows.
                    if (TextUtils.isEmpty(isLib)) {
                        if (smokes.isCheck) {
                            smokes.isCheck = false;
                            viewHolder.checkImg.setImageResource(R.drawable.cb_answer_no_img);
                            if (smokeCheckCallBack != null) {
                                smokeCheckCallBack.smokeCheck(smokes);
                            }
                        } else {
                            smokes.isCheck = true;
                            viewHolder.checkImg.setImageResource(R.drawable.cb_answer_img);
                            if (smokeCheckCallBack != null) {
                                smokeCheckCallBack.smokeCheck(smokes);
                            }
                        }
                    }else{
                        if (smokeCheckCallBack != null) {
                            smokeCheckCallBack.SmokeDetailCheckCallBack(smokes);
                        }
                    }
                }
            });
        } else {
            viewHolder.itemsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_color));
            viewHolder.itemsLayout.setOnClickListener(null);
        }
        // When tradePrice is empty, the fixed no-quote text is drawn through UiUtils.textSpanColor
        // with common_black; otherwise the text is price placed between two unit strings.
        if (TextUtils.isEmpty(smokes.tradePrice)) {
            UiUtils.textSpanColor(viewHolder.smokePrice,"暂无报价",R.color.common_black,4);
        } else {
            viewHolder.smokePrice.setText(mContext.getString(R.string.fragment_smokedetail_danwei1) + smokes.price + mContext.getString(R.string.fragment_smokedetail_danwei));
        }
        // The raw stock string is shown between the two stock resource strings, without the
        // integer parsing used above.
        viewHolder.smokeKucun.setText(mContext.getString(R.string.fragment_smokedetail_kucun) + smokes.stock + mContext.getString(R.string.fragment_smokedetail_kucun_));
        // The check image is visible only in check mode.
        if (TextUtils.isEmpty(isLib)) {
            viewHolder.checkImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkImg.setVisibility(View.GONE);
        }
        // Must run on every bind, or a recycled view keeps the previous row's check image.
        if (smokes.isCheck) {
            viewHolder.checkImg.setImageResource(R.drawable.cb_answer_img);
        } else {
            viewHolder.checkImg.setImageResource(R.drawable.cb_answer_no_img);
        }

        // Set on every row regardless of stock, so in check mode an out-of-stock product can still
        // be toggled through the image; it repeats the row's toggle and its smokeCheck call.
        viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smokes.isCheck) {
                    smokes.isCheck = false;
                    viewHolder.checkImg.setImageResource(R.drawable.cb_answer_no_img);
                    if (smokeCheckCallBack != null) {
                        smokeCheckCallBack.smokeCheck(smokes);
                    }
                } else {
                    smokes.isCheck = true;
                    viewHolder.checkImg.setImageResource(R.drawable.cb_answer_img);
                    if (smokeCheckCallBack != null) {
                        smokeCheckCallBack.smokeCheck(smokes);
                    }
                }
            }
        });
    }
}
