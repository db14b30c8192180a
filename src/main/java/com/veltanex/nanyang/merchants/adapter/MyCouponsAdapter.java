/*
 * Shows the user's coupons, one MyCouponsEntity.MyCoupon per row, as a card with a name header, a
 * middle strip, a count line formatted from pushNum and backNum, and an end date. Rows are read
 * from the list reference kept at construction. colorType selects the header and middle
 * backgrounds.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.MyCouponsEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

/** 优惠券 */
public class MyCouponsAdapter<T> extends BaseCommonAdapter<T> {

  /**
   * Kept from the constructor argument. bindView reads rows through this reference.
   */
  private List<T> myCoupons;
  private Context context;

  public MyCouponsAdapter(Context context, List<T> myCoupon) {
    super(context, R.layout.list_item_my_coupons, myCoupon);
    myCoupons = myCoupon;
    this.context = context;
  }

  // 排除null，和空字符串
  String filterNullString(String str) {
    // Returns "" for null, empty or "null" in any letter case, and otherwise returns the input
    // unchanged.
    if (TextUtils.isEmpty(str)) {// ==null
      str = "";
    } else if (str.equalsIgnoreCase("null")) {
      str = "";
    }
    return str;
  }

  @Override
  protected Object createViewHolder(View view, Object object) {
    ViewHolder viewHolder = new ViewHolder();

    viewHolder.couponsName = (TextView) view.findViewById(R.id.coupons_name);
    viewHolder.couponsMid = (ImageView) view.findViewById(R.id.coupons_mid);
    viewHolder.couponsBackNum = (TextView) view.findViewById(R.id.coupons_backnum);
    viewHolder.couponsTime = (TextView) view.findViewById(R.id.coupons_time);
    return viewHolder;
  }

  @Override
  protected void bindView(Object holdObj, int position, View convertView) {
    MyCouponsEntity.MyCoupon myCoupon = (MyCouponsEntity.MyCoupon) myCoupons.get(position);
    ViewHolder viewHolder = (ViewHolder) holdObj;

    viewHolder.couponsName.setText(myCoupon.name);
    // The placeholders in coupons_back_num must accept pushNum and backNum in that order. A
    // missing placeholder or one of the wrong type makes String.format throw.
    viewHolder.couponsBackNum.setText(String.format(
        mContext.getString(R.string.coupons_back_num), myCoupon.pushNum, myCoupon.backNum));
    // Long.valueOf turns endTime into a Long, DateUtils.getDateTime1 formats it, and the result
    // fills the coupons_time format.
    viewHolder.couponsTime.setText(String.format(mContext.getString(R.string.coupons_time),
        DateUtils.getDateTime1(Long.valueOf(myCoupon.endTime))));

    // colorType 1, 2 and 3 each pick a matching head and mid drawable pair. Any other value leaves
    // both backgrounds as they already are.
    if (myCoupon.colorType == 1) {
      viewHolder.couponsName.setBackgroundResource(R.drawable.card_head1);
      viewHolder.couponsMid.setBackgroundResource(R.drawable.card_mid1);
    }
    if (myCoupon.colorType == 2) {
      viewHolder.couponsName.setBackgroundResource(R.drawable.card_head2);
      viewHolder.couponsMid.setBackgroundResource(R.drawable.card_mid2);
    }
    if (myCoupon.colorType == 3) {
      viewHolder.couponsName.setBackgroundResource(R.drawable.card_head3);
      viewHolder.couponsMid.setBackgroundResource(R.drawable.card_mid3);
    }
  }


  /**
   * Holds the name header, middle strip, count line and end-time views of one card.
   */
  class ViewHolder {
    TextView couponsName;
    ImageView couponsMid;
    TextView couponsBackNum;
    TextView couponsTime;
  }

}
