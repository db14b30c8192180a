/*
 * Shows a list of ActivityBean banners as images and, when one is tapped, opens either a login
 * screen or a web page for that activity. The constructor builds one set of image display options
 * that every row shares. createViewHolder finds the row's ImageView, and bindView casts that
 * holder back, loads the image from jpgLink and attaches the click handler. In practice the
 * element type T must be ActivityBean, because bindView casts every item to it.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.SeckillWebView;
import com.veltanex.nanyang.merchants.activity.UserAllLoginActivity;
import com.veltanex.nanyang.merchants.network.response.ActivityBean;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * @describe activity布局
 */

public class ActivityAdapter<T> extends BaseCommonAdapter<T> {
    /**
     * The same list that is handed to the base class, so bindView can read the item at a given
     * position directly.
     */
    private List<T> result;
    /**
     * Must be an Activity, because the click handler casts it to Activity before starting the next
     * screen.
     */
    private Context mContext;

    public ActivityAdapter(Context context, List<T> list) {
        super(context, R.layout.activity_items, list);
        result = list;
        mContext = context;

        // One drawable covers the loading, empty-URI and failure states. RGB_565 stores two bytes
        // per pixel instead of four. Caching in memory and on disk means rows that scroll back
        // into view do not fetch their images again.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan) // resource or drawable
                .showImageForEmptyUri(R.drawable.yan) // resource or drawable
                .showImageOnFail(R.drawable.yan) // resource or drawable
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .cacheInMemory(true).build();

    }

    DisplayImageOptions imageOptions;

    @Override
    protected Object createViewHolder(View contentView, Object obj) {
        ViewHolder holder = new ViewHolder();
        holder.imageView = (ImageView) contentView.findViewById(R.id.activity_img);
        return holder;
    }

    @Override
    protected void bindView(Object obj, int position, View contentView) {
        final ActivityBean activityBean = (ActivityBean) result.get(position);
        final ViewHolder holder = (ViewHolder) obj;
        // The shared options are reused here, so each rebind of a recycled row shows the
        // placeholder until this row's own image arrives.
        ImageLoader.getInstance().displayImage(activityBean.jpgLink,
                holder.imageView, imageOptions);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // maxRight must not be null, since equals is called on it. Only the exact value
                // "UNCLICK" leads to UserAllLoginActivity, and any other value opens the web view.
                if (activityBean.maxRight.equals("UNCLICK")) {
                    Intent intent = new Intent(mContext, UserAllLoginActivity.class);
                    UiUtils.startActivity((Activity) mContext, intent);
                } else {
                    Intent intent = new Intent(mContext, SeckillWebView.class);
                    intent.putExtra("title_name", activityBean.modelName);
                    // The user id is read from preferences and defaults to empty. For example,
                    // urlLink "/act" with a stored id of 42 gives "/act?id=42&system=android", and
                    // with no stored id it gives "/act?id=&system=android".
                    String url = activityBean.urlLink + "?id=" + PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.USER_ID, "") + "&system=android";
                    intent.putExtra("webview_url", url);
                    UiUtils.startActivity((Activity) mContext, intent);
                }

            }
        });


    }

    private class ViewHolder {
        public ImageView imageView;
    }
}
