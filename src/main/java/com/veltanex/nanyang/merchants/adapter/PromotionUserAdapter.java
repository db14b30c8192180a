/*
 * Binds promotion users to list rows through the base adapter's holder pair: createViewHolder
 * collects a row's views and bindView fills them from the item at that position. Each item is cast
 * to PromotionUserEntity.PromotionUser, so the list must hold only that type despite the generic
 * T. Tapping a row's session icon opens SesstionDetailActivity for that user.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.SesstionDetailActivity;
import com.veltanex.nanyang.merchants.network.response.PromotionUserEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

public class PromotionUserAdapter<T> extends BaseCommonAdapter<T> {
	private Context context;
	private List<T> users;
	private static final String TAG = "PromotionUserAdapter";
	
	public PromotionUserAdapter(Context context, int layoutId, List<T> user) {
		super(context, layoutId, user);
		users = user;
		this.context = context;
	}
	public PromotionUserAdapter(Context context, List<T> user) {
		super(context, R.layout.list_item_promotion_user, user);
		users = user;
		this.context = context;
	}
	
	/**
	 * Turns null, empty and any letter-case form of the text "null" into an empty string. Any
	 * other text is returned unchanged.
	 */
	String filterNullString(String rawString){
		if (TextUtils.isEmpty(rawString)){
			rawString = "";
		} else if (rawString.equalsIgnoreCase("null")){
			rawString = "";
		}
		return rawString;
	}
	@Override
	protected Object createViewHolder(View view, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.userName = (TextView)view.findViewById(R.id.user_name);
		viewHolder.userTime = (TextView)view.findViewById(R.id.user_time);
		viewHolder.userSession = (ImageView)view.findViewById(R.id.user_session);
		viewHolder.userHeadImg = (ImageView)view.findViewById(R.id.user_head_img);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, final View view) {
		final PromotionUserEntity.PromotionUser user = (PromotionUserEntity.PromotionUser)users.get(position);
		ViewHolder viewHolder = (ViewHolder)holder;
		
		viewHolder.userName.setText(user.userName);
		// inTime is formatted by DateUtils.getDateTime2 and put into the act_user_time format
		// string.
		viewHolder.userTime.setText(String.format(mContext.getString(R.string.act_user_time), DateUtils.getDateTime2(user.inTime)));
		// headerPic is 1-based; the head drawables have consecutive resource ids
		viewHolder.userHeadImg.setImageResource(2130837690 + user.headerPic - 1);
		
		// The listener is set again on each bind, so a reused row's icon opens the user it
		// currently shows.
		bindItemClickEvent(viewHolder.userSession, user.loginName, user.userName, user.headerPic);
		return;
	}
	
	class ViewHolder{
		TextView userName;
		TextView userTime;
		ImageView userSession;
		ImageView userHeadImg;
	}
	
	
	private void bindItemClickEvent(View view, final String loginName, final String title, final int headerPic){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SesstionDetailActivity.class);
				Log.v(TAG, "loginName = " + loginName);
				// loginName is sent under the "userId" key, and the display name under
				// "login_name".
				intent.putExtra("userId", loginName);
				intent.putExtra("login_name", title);
				mContext.startActivity(intent);
			}
		});
	}
}
