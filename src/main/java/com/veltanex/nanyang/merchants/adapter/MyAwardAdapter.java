/*
 * Shows award recommendations as a three-column grid, one MyAwardEntity.MyAward.Recommend per
 * cell, each drawn as an avatar drawable and a user name. getCount divides the item count by
 * three, rounding up. bindView maps row p to items 3p, 3p+1 and 3p+2 and hides the center and
 * right cells when those items do not exist. The only constructor fixes the row layout to
 * list_item_my_award.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.MyAwardEntity;

import java.util.List;

public class MyAwardAdapter<T> extends BaseCommonAdapter<T> {

  Context context;

  public MyAwardAdapter(Context context, List<T> recommend) {
    super(context, R.layout.list_item_my_award, recommend);
    this.context = context;
  }

  // 排除null，和空字符串
  String filterNullString(String str) {
    // Turns null, empty and "null" in any letter case into "", and passes other text through
    // unchanged.
    if (TextUtils.isEmpty(str)) {// ==null
      str = "";
    } else if (str.equalsIgnoreCase("null")) {
      str = "";
    }
    return str;
  }

  @Override
  public int getCount() {
    // For example, 7 items give 3 rows holding 3, 3 and 1 items, 6 items give 2 rows, and a null
    // list gives 0.
    return mListDatas == null ? 0 : mListDatas.size() % 3 == 0 ? mListDatas.size() / 3 : mListDatas
        .size() / 3 + 1;
  }

  @Override
  protected Object createViewHolder(View view, Object object) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.leftLay = (LinearLayout) view.findViewById(R.id.left_layout);
    viewHolder.centerLay = (LinearLayout) view.findViewById(R.id.center_layout);
    viewHolder.rightLay = (LinearLayout) view.findViewById(R.id.right_layout);
    viewHolder.leftIcon = (ImageView) view.findViewById(R.id.left_topic_icon);
    viewHolder.centerIcon = (ImageView) view.findViewById(R.id.center_topic_icon);
    viewHolder.rightIcon = (ImageView) view.findViewById(R.id.right_topic_icon);
    viewHolder.leftName = (TextView) view.findViewById(R.id.left_topic_subject);
    viewHolder.centerName = (TextView) view.findViewById(R.id.center_topic_subject);
    viewHolder.rightName = (TextView) view.findViewById(R.id.right_topic_subject);
    return viewHolder;
  }

  @Override
  protected void bindView(Object holdObj, int position, View convertView) {
    ViewHolder viewHolder = (ViewHolder) holdObj;
    // Row p starts at index 3p, so p = 2 covers indexes 6, 7 and 8. The left index is always
    // within the list because getCount rounds up.
    MyAwardEntity.MyAward.Recommend leftItem =
        (MyAwardEntity.MyAward.Recommend) mListDatas.get(position * 3);
    MyAwardEntity.MyAward.Recommend centerItem = null;
    MyAwardEntity.MyAward.Recommend rightItem = null;
    // With 7 items, row 2 has index 6 but not 7 or 8, so the center and right items stay null.
    if (position * 3 + 1 < mListDatas.size()) {
      centerItem = (MyAwardEntity.MyAward.Recommend) mListDatas.get(position * 3 + 1);
    }
    if (position * 3 + 2 < mListDatas.size()) {
      rightItem = (MyAwardEntity.MyAward.Recommend) mListDatas.get(position * 3 + 2);
    }
    // headerPic is a 1-based offset into consecutive avatar drawable ids
    if (centerItem == null) {
      // INVISIBLE keeps an empty cell's space, so the filled cells stay in their columns. Each
      // branch sets visibility because a holder may be bound again for another row.
      viewHolder.centerLay.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.centerLay.setVisibility(View.VISIBLE);
      viewHolder.centerIcon.setImageResource(centerItem.headerPic - 1 + 2130837690);
      viewHolder.centerName.setText(centerItem.userName);
    }
    if (rightItem == null) {
      viewHolder.rightLay.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.rightLay.setVisibility(View.VISIBLE);
      viewHolder.rightIcon.setImageResource(rightItem.headerPic - 1 + 2130837690);
      viewHolder.rightName.setText(rightItem.userName);
    }

    // The left cell is filled on every row, since each row has at least one item. For example,
    // headerPic 2 gives the id one past the base.
    viewHolder.leftIcon.setImageResource(leftItem.headerPic - 1 + 2130837690);
    viewHolder.leftName.setText(leftItem.userName);
  }

  /**
   * Holds the three cell layouts, icons and name views of one row.
   */
  class ViewHolder {
    LinearLayout leftLay;
    LinearLayout centerLay;
    LinearLayout rightLay;

    ImageView leftIcon;
    ImageView centerIcon;
    ImageView rightIcon;

    TextView leftName;
    TextView centerName;
    TextView rightName;
  }

}
