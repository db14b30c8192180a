/*
 * Binds a list of goods to ListView rows, inflating an item_goodsaway row only when no recycled
 * row is passed in and keeping the looked-up views in a ViewHolder stored as the row's tag.
 * getView decides each row's look in layers. It first sets a default edit-shape background, then a
 * light-red one if the goods id appears in the chosen list, then a red or transparent row
 * background depending on the single position stored by setSelectItem. Text shows code, name,
 * price and stock, and the thumbnail goes through the shared ImageLoader with placeholder images.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyAdapterList extends BaseAdapter {
    private Context context;
    private List<GoodsPutaway.ResultBean> list;
    /**
     * Goods already picked. Any row whose id matches an entry here gets the light-red background.
     * A null or empty list simply skips that check.
     */
    private List<GoodsPutaway.ResultBean> chosenList;
    private  ImageLoader imLoader;
    /**
     * Built once in the constructor and shared by every row. The same drawable is shown while
     * loading, for an empty URI and on failure, and decoded images are cached in memory and on
     * disk.
     */
    private final DisplayImageOptions optionsThumbNail;

    /**
     * Only stores the index. A row's highlight changes when that row is next bound in getView, not
     * at the moment of this call.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    //当前选择项
    private int selectItem = -1;

    public MyAdapterList(Context context, List<GoodsPutaway.ResultBean> list ,List<GoodsPutaway.ResultBean> chosenList) {
        this.context = context;
        this.list = list;
        this.chosenList = chosenList;

        // Shared library singleton, used by every row to load thumbnails.
        imLoader = ImageLoader.getInstance();
//加载图片时的配置项
        optionsThumbNail = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan)
                .showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated and its views are looked up once. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goodsaway,
                    null);
            vh.bianhao = (TextView) convertView.findViewById(R.id.bianhao);
            vh.kucun = (TextView) convertView.findViewById(R.id.kucun);
            vh.mingzi = (TextView) convertView.findViewById(R.id.mingzi);
            vh.danjia = (TextView) convertView.findViewById(R.id.danjia);
            vh.imagea = (ImageView) convertView.findViewById(R.id.imagea);
            vh.viewById = (LinearLayout) convertView.findViewById(R.id.lay);
            vh.mNoData= ((TextView)convertView.findViewById(R.id.mNoData));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final  GoodsPutaway.ResultBean good = list.get(position);
        // View.setBackground exists from API 16. Older devices take the resource-id setter with
        // the same drawable. The default is applied on every bind so a recycled row does not keep
        // the light-red background of a chosen item shown earlier.
        if(Build.VERSION.SDK_INT>=16){
            vh.viewById.setBackground(context.getResources().getDrawable(R.drawable.shape_edit));
        }else{
            vh.viewById.setBackgroundResource(R.drawable.shape_edit);
        }
        if(chosenList != null && chosenList.size()>0){
            for(int i=0;i<chosenList.size();i++){
                // Ids are compared with equals. The loop keeps going after a match, so duplicates
                // in chosenList only repeat the same background call.
                if(good.getId().equals(chosenList.get(i).getId())){
                    vh.viewById.setBackgroundResource(R.drawable.shape_light_red);
                }
            }
        }

        // At most one row is highlighted. The initial -1 matches no position because positions
        // start at 0.
        if (selectItem == position) {
            vh.viewById.setSelected(true);
            vh.viewById.setPressed(true);
            convertView.setBackgroundColor(Color.RED);
        } else {
            vh.viewById.setSelected(false);
            vh.viewById.setPressed(false);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        if(list.size()==0){
            vh.mNoData.setVisibility(View.VISIBLE);
            vh.viewById.setVisibility(View.GONE);
        }else {
            vh.mNoData.setVisibility(View.GONE);
            vh.viewById.setVisibility(View.VISIBLE);

            vh.bianhao.setText(list.get(position).getGoodsCode());
            String heAmount = good.getHeAmount();
            String money = good.getMoney();
            Integer hamount = Integer.getInteger(heAmount);
            Integer amount2 = Integer.getInteger(money);
            if(hamount == null && amount2 == null){
               Integer num = Integer.valueOf(0);
               amount2 = Integer.valueOf(0);
            }

            vh.mingzi.setText(list.get(position).getGoodsName());
            // The placeholder is set before loading, so a recycled row does not show the previous
            // item's picture while the new one loads.
            vh.imagea.setImageResource(R.drawable.tupian);
            // Goods of type "1" show two price units and a two-part stock. For example, money "20"
            // and heMoney "2" give "单价:20元/条    2元/盒". Their image path is passed to the loader
            // as-is.
            if("1".equals(list.get(position).getGoodsType())){
                vh.danjia.setText("单价:"+list.get(position).getMoney()+"元/条    "+list.get(position).getHeMoney()+"元/盒");
                vh.kucun.setText("库存:"+(list.get(position).getAmount())+"条"+list.get(position).getHeAmount()+"盒");

                imLoader.displayImage(list.get(position).getImgPath(), vh.imagea, optionsThumbNail);

            }else {
                vh.danjia.setText("单价:"+list.get(position).getMoney()+"元/件");
                vh.kucun.setText("库存:"+list.get(position).getAmount()+"件");
                // Other goods show one per-件 price and stock. Their image path is relative, so
                // PIC_HOST and PIC_URL_JOINT are prefixed before loading.
                imLoader.displayImage(Protocol.PIC_HOST + Protocol.ProtocolType.PIC_URL_JOINT+list.get(position).getImgPath(), vh.imagea, optionsThumbNail);
            }
        }


        return convertView;
    }

}
