/*
 * Shows rebate records, one CouponDetailsEntity.CouponDetail.BackRecord per row, each with an
 * avatar drawable, a user name and a formatted time. Rows are read from the list reference kept by
 * the constructor rather than from the base class field.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.CouponDetailsEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

/** 返利详情 */
public class CouponDetailsAdapter<T> extends BaseCommonAdapter<T> {

  /**
   * Kept from the constructor argument. bindView indexes into this reference.
   */
  private List<T> records;
  private Context context;

  public CouponDetailsAdapter(Context context, int layoutId, List<T> record) {
    super(context, layoutId, record);
    this.records = record;
    this.context = context;
  }

  public CouponDetailsAdapter(Context context, List<T> record) {
    super(context, R.layout.list_item_coupon_detail, record);
    this.records = record;
    this.context = context;
  }

  // 排除null，和空字符串
  String filterNullString(String str) {
    // Maps null, empty and the literal text "null" in any letter case to an empty string, and
    // returns any other text unchanged. For example, "NULL" becomes "".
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

    viewHolder.recordIcon = (ImageView) view.findViewById(R.id.detail_icon);
    viewHolder.recordName = (TextView) view.findViewById(R.id.detail_name);
    viewHolder.recordTime = (TextView) view.findViewById(R.id.detail_time);

    return viewHolder;
  }

  @Override
  protected void bindView(Object holdObj, int position, View convertView) {
    CouponDetailsEntity.CouponDetail.BackRecord record =
        (CouponDetailsEntity.CouponDetail.BackRecord) records.get(position);
    // In the line below, headerPic 1 selects the base id itself and headerPic 4 selects the id
    // three past it.
    ViewHolder viewHolder = (ViewHolder) holdObj;

    // headerPic is a 1-based offset into consecutive avatar drawable ids
    viewHolder.recordIcon.setImageResource(record.headerPic - 1 + 2130837690);
    viewHolder.recordName.setText(record.userName);
    // Appending "" gives setText a String built from whatever getDateTime4 returns for userTime.
    viewHolder.recordTime.setText(DateUtils.getDateTime4(record.userTime) + "");
  }


  class ViewHolder {
    ImageView recordIcon;
    TextView recordName;
    TextView recordTime;
  }

}
