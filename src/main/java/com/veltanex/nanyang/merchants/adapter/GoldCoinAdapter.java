/*
 * Shows gold-coin tasks, each with a name, a reward, a description and an image. Its action button
 * leads either to a questionnaire callback or to a product web page that can award gold. The
 * two-argument constructor stores the list and builds the image options that bindView uses, and
 * createViewHolder resolves the row views. Every tap is gated by the LJB_LIMIT preference: UNCLICK
 * opens ShowActivity, ONLYREAD does nothing, and any other value proceeds. The owner is told about
 * taps and new gold totals through the optional QuestionnaireCallBack.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.SeckillWebView;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.FetchDaysGoldEntity;
import com.veltanex.nanyang.merchants.network.response.GetGoldListEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.ShowActivity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 金币兑换列表
 *
 */

public class GoldCoinAdapter<T> extends BaseCommonAdapter<T> {
    private List<T> results;
    /**
     * Optional: every use checks it for null, so leaving it unset only suppresses the
     * notifications.
     */
    private QuestionnaireCallBack callBack;

    public void setCallBack(QuestionnaireCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * questionnaireClick receives the product id of a tapped activity row. getTotalGoldNum
     * receives the user's new gold total, as a string, after the web page reports an award.
     */
    public interface QuestionnaireCallBack {
        void questionnaireClick(String pId);
        void getTotalGoldNum(String goldNum);
    }

    public GoldCoinAdapter(Context context, int layoutResId, List<T> list) {
        super(context, layoutResId, list);
    }

    public GoldCoinAdapter(Context context, List<T> list) {
        super(context, R.layout.gold_coin_items, list);
        results = list;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. Integer subsampling
        // shrinks large images further, and the decoded images are cached on disk only, not in
        // memory.
        optionsThumbNail = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_default) // 占位图片
                .showImageForEmptyUri(R.drawable.image_default) // 地址为空时显示的图片
                .showImageOnFail(R.drawable.image_default) // 加载失败时显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 缩放类型
                .displayer(new SimpleBitmapDisplayer()) // 显示方式
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true).build();
    }

    /**
     * Used by bindView for every image; only the two-argument constructor assigns it.
     */
    DisplayImageOptions optionsThumbNail;

    @Override
    protected void bindView(Object holder, int position, View itemView) {
        // Every element must be a GetGoldListEntity.GetGoldList, otherwise the cast fails at bind
        // time.
        final GetGoldListEntity.GetGoldList joinProductsList = (GetGoldListEntity.GetGoldList) results.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.recommendName.setText(joinProductsList.getProdName());
        // Status "0" shows the reward as plain text. Status "1" turns the text red and shows the
        // received label, a plus sign, the reward and the gold unit, so a reward of 10 reads as
        // label+10 followed by the unit. Any other status leaves goldCount as it was.
        if (joinProductsList.getJoinStatus().equals("0")) {
            viewHolder.goldCount.setText(joinProductsList.getJoinGold() + mContext.getString(R.string.gold_text));
        } else if (joinProductsList.getJoinStatus().equals("1")) {
            viewHolder.goldCount.setTextColor(mContext.getResources().getColor(R.color.common_red));
            viewHolder.goldCount.setText(mContext.getString(R.string.receive_gold_text) + "+" + joinProductsList.getJoinGold() + mContext.getString(R.string.gold_text));
        }
        viewHolder.describeText.setText(joinProductsList.getProdDesc());
        ImageLoader uil = ImageLoader.getInstance();
        // ImageLoader loads jpgPath into catImage in the background, using the options built in
        // the constructor.
        uil.displayImage(joinProductsList.getJpgPath(), viewHolder.catImage,optionsThumbNail);

        // Activity rows start a questionnaire; all other rows open the product web page.
        if (joinProductsList.isActivity()) {
            viewHolder.understandText.setText(mContext.getString(R.string.start_answer_sheet));
            viewHolder.understandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LJB_LIMIT is read again on every tap, so a change to the preference takes
                    // effect without rebinding the list.
                    if (PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.LJB_LIMIT, "").equals("UNCLICK")) {
                        Intent intent = new Intent(mContext, ShowActivity.class);
                        // The cast requires the adapter's context to be an Activity; any other
                        // Context throws ClassCastException here.
                        UiUtils.startActivity((Activity) mContext, intent);
                    } else if (!PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.LJB_LIMIT, "").equals("ONLYREAD")) {
                        if(callBack != null){
                            callBack.questionnaireClick(joinProductsList.getProdId());
                        }
                    }
                }
            });
        } else {
            viewHolder.understandText.setText(mContext.getString(R.string.immediately_understand));
            viewHolder.understandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.LJB_LIMIT, "").equals("UNCLICK")) {
                        Intent intent = new Intent(mContext, ShowActivity.class);
                        UiUtils.startActivity((Activity) mContext, intent);
                    } else if (!PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.LJB_LIMIT, "").equals("ONLYREAD")) {
                        Intent intent = new Intent(mContext, SeckillWebView.class);
                        intent.putExtra("title_name", joinProductsList.getProdName());
                        // The URL is DEFAULT_HOST, then the PRODUCT_INFO path, then a query made
                        // of the stored USER_ID and this product's id. For example, user u1 and
                        // product p2 give "?userId=u1&prodId=p2".
                        intent.putExtra("webview_url", Protocol.DEFAULT_HOST + Protocol.ProtocolType.PRODUCT_INFO + "?userId=" + PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.USER_ID, "") + "&prodId=" + joinProductsList.getProdId());
                        intent.putExtra("p_id", joinProductsList.getProdId());
                        UiUtils.startActivity((Activity) mContext, intent);
                        // The award callback is registered on SeckillWebView after the page is
                        // started. When it fires, it shows a dialog with the task message and the
                        // gold amount, marks this row's reward as received in red, and forwards
                        // myGoldNum to the owner's callback.
                        SeckillWebView.setCallBack(new SeckillWebView.OnSuccessCallBack() {
                            @Override
                            public void getGold(FetchDaysGoldEntity fetchDaysGold) {
                                UiUtils.showOneDialog(mContext, mContext.getString(R.string.task_name_alert) + "\"" + fetchDaysGold.message + "\"!", UiUtils.getImageText(mContext, fetchDaysGold.result.goldNum), onClickListener);
                                viewHolder.goldCount.setTextColor(mContext.getResources().getColor(R.color.common_red));
                                viewHolder.goldCount.setText(mContext.getString(R.string.receive_gold_text) + "+" + joinProductsList.getJoinGold() + mContext.getString(R.string.gold_text));
                                if(callBack != null){
                                    callBack.getTotalGoldNum(fetchDaysGold.result.myGoldNum);
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Passed to showOneDialog as its listener. Its body is empty, so a click on that dialog
     * triggers no further action from this adapter.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Resolves the five row views that bindView fills.
     */
    @Override
    protected Object createViewHolder(View itemView, Object realContentView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.recommendName = (TextView) itemView.findViewById(R.id.recommend_name);
        viewHolder.goldCount = (TextView) itemView.findViewById(R.id.gold_count);
        viewHolder.describeText = (TextView) itemView.findViewById(R.id.describe_text);
        viewHolder.understandText = (TextView) itemView.findViewById(R.id.understand_text);
        viewHolder.catImage = (ImageView) itemView.findViewById(R.id.cat_icon);
        return viewHolder;
    }

    public class ViewHolder {
        public TextView recommendName;
        public TextView goldCount;
        public TextView describeText;
        public TextView understandText;
        public ImageView catImage;
    }
}
