/*
 * Shows the store's time-limited discount promotions in a list and lets the merchant open one for
 * editing or start adding a new one. On every resume it posts a GET_DISCOUNT_SETTINGS request.
 * onHttpSuccess then replaces promotionList with the returned entries and refreshes the inner
 * adapter. The adapter reads promotionList each time it is called, so the new list appears after
 * notifyDataSetChanged. The add button checks the size of the last loaded list before opening
 * goods selection.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.PromotionResultEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限时优惠配置页面
 *
 */
public class DiscountTimeLimitedActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Holds the entries from the latest response. Each reply replaces it rather than changing it
     * in place, and it is read by the adapter, the item click handler and the add limit check.
     */
    private List<PromotionResultEntity.ResultBean> promotionList = new ArrayList<>();
    private TimeLimitedDiscountListAdapter adapter;
    private ListView lvTimeLimitedDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timelimited_discount_layout);
        setActionBarTitle("限时优惠配置");
        setActionBarRightText("新增");
        findViewById(R.id.action_bar_rigth_text).setOnClickListener(this);
        lvTimeLimitedDiscount =(ListView) findViewById(R.id.lv_timeLimited_discount);
        adapter=new TimeLimitedDiscountListAdapter();
        lvTimeLimitedDiscount.setAdapter(adapter);

        // Passes the tapped promotion to AddTimeLimitedDiscountActivity as a serializable extra;
        // the position indexes promotionList directly, matching the adapter rows.
        lvTimeLimitedDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it=new Intent(mContext, AddTimeLimitedDiscountActivity.class);
                it.putExtra("TIME_LIMITED_DISCOUNT_ADD_ENTITY_PASS_TAG",(Serializable) promotionList.get(position));
                startActivity(it);
            }
        });
    }

    @Override
    protected void onResume() {
        // Requesting here rather than in onCreate reloads the list whenever the screen returns to
        // the foreground, such as after an add or edit screen finishes, so the count used by the
        // add limit stays current.
        super.onResume();
        request();
    }

    private void request(){
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("promotionType", "2");
        requestHttpPost(Protocol.ProtocolType.GET_DISCOUNT_SETTINGS, requestMap, PromotionResultEntity.class);
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
            //新增
            case R.id.action_bar_rigth_text:
                //最多配置四条
                if(promotionList.size()>=4){
                    // Reached with four or more loaded entries; the crouton explains the limit and
                    // nothing is opened.
                    UiUtils.showCrouton(mContext,"最多配置不超过4个限时优惠，请等待活动到期或删除现有优惠");
                    return;
                }

                Intent it=new Intent(mContext,GoodsManagmentNewActivity.class);
                it.putExtra("type","select");
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Other protocol types that reach this callback are left to the base class.
        if (urlType.equals(Protocol.ProtocolType.GET_DISCOUNT_SETTINGS)) {
            PromotionResultEntity result= (PromotionResultEntity) responseObj;
            promotionList =new ArrayList<>();
            // The fresh ArrayList on the line above is replaced by the list from the response
            // object whenever the server sends one.
            if (result.result != null) {
                promotionList = result.result;
            }
            //更新数据
            adapter.notifyDataSetChanged();
            //判断文字是否需要显示
            if(promotionList.size()==0){
                // The empty-state text is shown only when the list has no entries; otherwise it is
                // hidden but still takes up its layout space.
                findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.tv_no_data).setVisibility(View.INVISIBLE);
            }
        }
    }


    //限时优惠列表适配器
    private class TimeLimitedDiscountListAdapter extends BaseAdapter {
        private ImageLoader imLoader = ImageLoader.getInstance();
        /**
         * Shared by every row: the yan drawable is shown while loading, for an empty URI and on
         * failure, and decoded bitmaps use RGB_565 and are cached in memory and on disk.
         */
        DisplayImageOptions optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        @Override
        public int getCount() {
            // The row count follows the outer promotionList field, so reassigning that field in
            // onHttpSuccess is seen here.
            return promotionList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated and its views are looked up once, with the Holder stored as
            // the view tag; recycled rows reuse that Holder and skip findViewById.
            if(convertView==null){
                holder = new Holder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.item_timelimited_diacount_layout,null);
                holder.ivGoodPic=(ImageView) convertView.findViewById(R.id.iv_good_pic);
                holder.tvGoodName=(TextView) convertView.findViewById(R.id.tv_discount_good_name);
                holder.tvPriceNow=(TextView) convertView.findViewById(R.id.tv_price_now);
                holder.tvPricePre=(TextView) convertView.findViewById(R.id.tv_price_pre);
                holder.tvEndTime=(TextView) convertView.findViewById(R.id.tv_good_end_time);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }
            PromotionResultEntity.ResultBean entity=promotionList.get(position);
            // URLs that already start with http are loaded as they are; any other value is
            // prefixed with PIC_HOST and PIC_URL_JOINT.
            if(entity.url!=null&&entity.url.startsWith("http")){
                ImageLoader.getInstance().displayImage(entity.url,
                        holder.ivGoodPic,optionsThumbNail);
            }else {
                ImageLoader.getInstance().displayImage(Protocol.PIC_HOST
                                + Protocol.ProtocolType.PIC_URL_JOINT + entity.url,
                        holder.ivGoodPic, optionsThumbNail);
            }
            holder.tvGoodName.setText(entity.name);

            String priceStr=("¥"+entity.reducePrice);
            SpannableStringBuilder builder=new SpannableStringBuilder(priceStr);
            // The current price is drawn at 80 percent size from the decimal point to the end. For
            // a reducePrice of 12.50 the text is ¥12.50 and the dot is at index 3, so the span
            // covers ".50" (indices 3 to 6).
            RelativeSizeSpan sizeSpan1=new RelativeSizeSpan((float)0.8);
            builder.setSpan(sizeSpan1,priceStr.indexOf("."),priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvPriceNow.setText(builder);

            SpannableString spannableString = new SpannableString("¥"+entity.originalPrice);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // Starting at index 1 leaves the ¥ sign unstruck and crosses out only the original
            // price digits; for "¥20.00" indices 1 to 6 are struck.
            spannableString.setSpan(strikethroughSpan, 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvPricePre.setText(spannableString);

            holder.tvEndTime.setText("截止日期"+entity.expireDate);
            return convertView;
        }
        class Holder{
            ImageView ivGoodPic;
            TextView tvGoodName;
            TextView tvPriceNow;
            TextView tvPricePre;
            TextView tvEndTime;

        }
    }
}
