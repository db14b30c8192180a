/*
 * Lays out forum sections as a two-column grid inside a list, so each list row carries two section
 * tiles. The list and mContext come from BaseCommonAdapter. createViewHolder finds the left and
 * right tile views, and bindView fills them for row p from items 2p and 2p+1, casting each to
 * BBSEntity.BBSObj. Tile icons load through Universal Image Loader with the options built in the
 * list-only constructor. Tapping a tile opens ForumThreadsActivity for that tile's section.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.ForumThreadsActivity;
import com.veltanex.nanyang.merchants.network.response.BBSEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 九问主页
 * 
 */
public class BBSAdapter<T> extends BaseCommonAdapter<T> {

  /**
   * 图片配置
   */
  private DisplayImageOptions imageOptions;

  public BBSAdapter(Context context, int layoutId, List<T> array) {
    super(context, layoutId, array);
  }

  public BBSAdapter(Context context, List<T> array) {
    super(context, R.layout.list_item_bbs, array);
    // The launcher icon shows while loading, for an empty URI and on failure. RGB_565 and
    // in-sample scaling make decoded bitmaps smaller, and loaded images are cached both in memory
    // and on disk.
    imageOptions =
        new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
            .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisk(true).cacheInMemory(true).build();
  }

  @Override
  public int getCount() {
    // Half the item count, rounded up: 4 items give 2 rows, 5 items give 3 rows (the last with
    // only a left tile), and a null list gives 0 rows.
    return mListDatas == null ? 0 : mListDatas.size() % 2 == 0 ? mListDatas.size() / 2 : mListDatas
        .size() / 2 + 1;
  }

  @Override
  protected Object createViewHolder(View view, Object object) {
    ViewHolder viewHolder = new ViewHolder();

    viewHolder.leftView = view.findViewById(R.id.left_layout);
    viewHolder.leftIcon = (ImageView) view.findViewById(R.id.left_topic_icon);
    viewHolder.leftSubject = (TextView) view.findViewById(R.id.left_topic_subject);
    viewHolder.leftLast = (TextView) view.findViewById(R.id.left_topic_last);

    viewHolder.rightView = view.findViewById(R.id.right_layout);
    viewHolder.rightIcon = (ImageView) view.findViewById(R.id.right_topic_icon);
    viewHolder.rightSubject = (TextView) view.findViewById(R.id.right_topic_subject);
    viewHolder.rightLast = (TextView) view.findViewById(R.id.right_topic_last);

    return viewHolder;
  }

  @Override
  protected void bindView(Object holdObj, int position, View convertView) {
    // Row p takes items 2p and 2p+1, so p = 2 uses indexes 4 and 5. The left index is always in
    // range because getCount rounds up, but on the last row of an odd-sized list the right index
    // passes the end.
    BBSEntity.BBSObj leftItem = (BBSEntity.BBSObj) mListDatas.get(position * 2);
    BBSEntity.BBSObj rightItem = null;
    if (position * 2 + 1 < mListDatas.size()) {
      rightItem = (BBSEntity.BBSObj) mListDatas.get(position * 2 + 1);
    }

    ViewHolder viewHolder = (ViewHolder) holdObj;

    // INVISIBLE rather than GONE keeps the right half's space, so a lone left tile keeps the width
    // it has in full rows. Both branches set visibility because a holder may be bound again for
    // another row.
    if (rightItem == null) {
      viewHolder.rightView.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.rightView.setVisibility(View.VISIBLE);
    }

    // 图片路径
    ImageLoader.getInstance().displayImage(leftItem.pic, viewHolder.leftIcon, imageOptions);
    viewHolder.leftSubject.setText(leftItem.title);

    // Builds, for example, "<theme label>12    <today label>3" from the section's total and
    // today's thread counts.
    String leftInfo =
        mContext.getString(R.string.thread_theme) + leftItem.titleNum + "    "
            + mContext.getString(R.string.thread_today) + leftItem.currTitleNum;

    viewHolder.leftLast.setText(leftInfo);
    // The listener is replaced on every bind, so the tile opens the section it now shows rather
    // than one from an earlier binding.
    bindItemClickEvent(viewHolder.leftView, leftItem.title, leftItem.sectionId);

    if (rightItem != null) {
      // 图片路径
      ImageLoader.getInstance().displayImage(rightItem.pic, viewHolder.rightIcon, imageOptions);

      String rightInfo =
          mContext.getString(R.string.thread_theme) + rightItem.titleNum + "    "
              + mContext.getString(R.string.thread_today) + rightItem.currTitleNum;

      viewHolder.rightSubject.setText(rightItem.title);
      viewHolder.rightLast.setText(rightInfo);
      bindItemClickEvent(viewHolder.rightView, rightItem.title, rightItem.sectionId);
    }
  }


  /**
   * Holds one row's two tile roots, icons, subjects and count lines.
   */
  class ViewHolder {

    View leftView;
    ImageView leftIcon;
    TextView leftSubject;
    TextView leftLast;

    View rightView;
    ImageView rightIcon;
    TextView rightSubject;
    TextView rightLast;
  }

  /**
   * Gives the tile a listener that starts ForumThreadsActivity with the title as activity_title,
   * the id as the long section_id and forum_type set to false.
   */
  private void bindItemClickEvent(View view, final String title, final long fid) {
    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(mContext, ForumThreadsActivity.class);
        intent.putExtra("activity_title", title);
        intent.putExtra("section_id", fid);
        intent.putExtra("forum_type", false);
        mContext.startActivity(intent);
      }
    });
  }

}
