/*
 * Shows event messages as rows with a description and a remote image, and opens MessageWebView
 * when a row is tapped, passing the notice URL, the remark as title and the description. The class
 * plugs into BaseCommonAdapter through createViewHolder and bindView. List elements must be
 * GetDetailMsgEntity.GetDetailMsg because bindView casts them, and the context must be an Activity
 * for the tap to work.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.MessageWebView;
import com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MessageEventAdapter<T> extends BaseCommonAdapter<T> {

	private Context context;
	private List<T> mList;

	/**
	 * Lets the caller supply the row layout, which must contain the three ids that
	 * createViewHolder looks up.
	 */
	public MessageEventAdapter(Context context, int layoutId, List<T> mList) {
		super(context, layoutId, mList);
		this.mList=mList;
		this.context = context;
		
	}

	public MessageEventAdapter(Context context, List<T> mList) {
		super(context, R.layout.message_event_item_layout, mList);
		this.mList=mList;
		this.context = context;
	}

	@Override
	protected Object createViewHolder(View view,Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mMessageEventLl = (LinearLayout) view.findViewById(R.id.message_event_ll);
		viewHolder.mTitle = (TextView) view.findViewById(R.id.message_event_title);
		viewHolder.mImage = (ImageView) view.findViewById(R.id.message_event_img);
		// Also stores the holder as the view's tag.
		view.setTag(viewHolder);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder,int position,View view) {
		final GetDetailMsgEntity.GetDetailMsg mlist =  (com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity.GetDetailMsg) mList.get(position);
		ViewHolder viewHolder = (ViewHolder)holder;
		// A null or empty description is written back into the item itself as "", and that value
		// is then used both for the row text and for the intent extra.
		if (TextUtils.isEmpty(mlist.getNoticeDesc())) {
			mlist.setNoticeDesc("");
		}
		viewHolder.mTitle.setText(mlist.getNoticeDesc());
		// Rebuilt on every bind: image_default covers loading, an empty URI and failure, and the
		// bitmap is subsampled, decoded as RGB_565 and cached on disk but not in memory.
		DisplayImageOptions optionsThumbNail = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_default)
		.showImageForEmptyUri(R.drawable.image_default)
		.showImageOnFail(R.drawable.image_default)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new SimpleBitmapDisplayer())
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		// imgPath is read as a field, not through a getter.
		ImageLoader.getInstance().displayImage(mlist.imgPath,viewHolder.mImage, optionsThumbNail);
		viewHolder.mMessageEventLl.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Values are read from the captured item at tap time; the context is cast to
				// Activity, so an adapter built with any other context throws ClassCastException
				// here.
				Intent intent = new Intent(context,MessageWebView.class);
				intent.putExtra(MessageWebView.KEY_WEBVIEW_URL,mlist.getNoticeUrl());
				intent.putExtra(MessageWebView.KEY_WEBVIEW_TITLE, mlist.getRemark());
				intent.putExtra(MessageWebView.KEY_WEBVIEW_CONTENT, mlist.getNoticeDesc());
				UiUtils.startActivity((Activity) context, intent);
			}
		});
		
	}
	
	class ViewHolder{
		public LinearLayout mMessageEventLl;
		public ImageView mImage;
		public TextView mTitle;

	}
	
}
