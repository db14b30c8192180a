/*
 * Shows a full-screen share chooser with buttons for a QQ friend, a WeChat friend and WeChat
 * moments; the constructor builds, animates and displays it at once. Each share button reports its
 * choice through the optional ShareCallback and then dismisses the window. Tapping the cancel
 * button or the root view dismisses it without a callback.
 */
package com.veltanex.nanyang.merchants.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

/**
 * 自定义popwindow 选择分享方式
 * 
 */
public class MyPopupWindowShare extends PopupWindow {
	private Activity mActivity;
	private ShareCallback callback;

	/**
	 * Can be set after construction, because the click listeners read this field only when a
	 * button is tapped.
	 */
	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	public static final int TAKE_PICTURE = 0;
	public static String path = "";

	public MyPopupWindowShare(Context mContext, final View parent,
			Activity activity, boolean isShow) {
		mActivity = activity;
		View view = View.inflate(mContext, R.layout.item_popupwindowshare, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		// 设置底部动画
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));

		// Matching the parent in both directions makes the root view cover the screen, so its
		// click listener catches taps around the panel.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// A background drawable is set so that touches outside the content and the back key can
		// dismiss the window.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		TextView bt1 = (TextView) view.findViewById(R.id.qq_session_btn);
		TextView bt2 = (TextView) view.findViewById(R.id.wechat_session_btn);
		TextView bt3 = (TextView) view.findViewById(R.id.wechat_timeline_btn); 

		// 根据isShow决定是否显示微信朋友圈
		if (isShow) {
			bt3.setVisibility(View.VISIBLE);
		} else {
			bt3.setVisibility(View.GONE);
		}

		TextView qx = (TextView) view.findViewById(R.id.share_qx);

		// 监听全屏
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// qq好友
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.qqShareClick();
				}
				dismiss();
			}
		});
		// 微信好友
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.wechatSessionClick();
				}
				dismiss();
			}
		});

		// 微信朋友圈
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (callback != null) {
					callback.wechatTimelineClick();
				}
				dismiss();
			}
		});
		// 取消
		qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Implemented by the caller to start the chosen share; one method is called per tap, before
	 * the window is dismissed.
	 */
	public interface ShareCallback {
		void qqShareClick();
		void wechatSessionClick();
		void wechatTimelineClick();
	}
}
