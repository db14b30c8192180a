/*
 * Lists merchants to pick from, one MerchantsEntity.Merchants per row. Each row shows the name, a
 * star-level image, the phone and address each prefixed by a label string, and a distance view
 * whose visibility depends on the merchant's distribution value.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.MerchantsEntity;

import java.util.List;

/**
 * 选择商户
 * 
 */
public class MerchantsAdapter<T> extends BaseCommonAdapter<T> {

  public MerchantsAdapter(Context context, int layoutId, List<T> array) {
    super(context, layoutId, array);
  }

  public MerchantsAdapter(Context context, List<T> list) {
    super(context, R.layout.list_item_select_merchants, list);
  }

  @Override
  protected Object createViewHolder(View view, Object object) {
    ViewHolder viewHolder = new ViewHolder();

    viewHolder.stage = (ImageView) view.findViewById(R.id.iv_comments_stage);
    viewHolder.name = (TextView) view.findViewById(R.id.tv_join_shop_name);
    viewHolder.distance = (TextView) view.findViewById(R.id.tv_join_shop_distance);

    viewHolder.phone = (TextView) view.findViewById(R.id.tv_comments_phone);

    viewHolder.addres = (TextView) view.findViewById(R.id.tv_comments_addres);

    return viewHolder;
  }

  @Override
  protected void bindView(Object holdObj, int position, View convertView) {
    MerchantsEntity.Merchants stage = (MerchantsEntity.Merchants) mListDatas.get(position);
    ViewHolder viewHolder = (ViewHolder) holdObj;

    viewHolder.name.setText(stage.name);
    // A distribution of 1 removes the distance view with GONE, and any other value shows it. Both
    // branches run, so a reused holder is reset.
    if (stage.distribution == 1) {
      viewHolder.distance.setVisibility(View.GONE);
    } else {
      viewHolder.distance.setVisibility(View.VISIBLE);
    }
    // A storelevel of 1 to 4 picks the matching star image. Every other value, including 0,
    // negatives and values above 5, falls to the five-star image, so storelevel 0 shows five
    // stars.
    switch (stage.storelevel) {
      case 1:
        viewHolder.stage.setBackgroundResource(R.drawable.iv_xinglevel_1);
        break;
      case 2:
        viewHolder.stage.setBackgroundResource(R.drawable.iv_xinglevel_2);
        break;
      case 3:
        viewHolder.stage.setBackgroundResource(R.drawable.iv_xinglevel_3);
        break;
      case 4:
        viewHolder.stage.setBackgroundResource(R.drawable.iv_xinglevel_4);
        break;
      default:// 5 个星
        viewHolder.stage.setBackgroundResource(R.drawable.iv_xinglevel_5);
        break;
    }

    // Each line is the label resource text directly followed by the value, with no separator added
    // here.
    viewHolder.phone.setText(mContext.getString(R.string.select_shop_phone) + stage.phone);
    viewHolder.addres.setText(mContext.getString(R.string.select_shop_addres) + stage.address);
  }


  class ViewHolder {

    TextView addres;
    TextView phone;

    TextView name;
    TextView distance;

    ImageView stage;
  }

}
