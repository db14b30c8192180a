/*
 * Shows the activity center list. onCreate posts one ACTIVITY_CENTER request with no parameters,
 * and a successful reply is stored in resultList and bound to the ListView through the inner
 * ActListAdapter. Tapping a row copies that entry's name, URLs, share text, content, title,
 * permission and needUser flag into an intent for LunBoXiangQing. When the server reports failure,
 * its message (or a generic one when empty) is shown and the list is swapped for the no-data text.
 * The click listener and the adapter both read the list set from the reply.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.LunBoXiangQing;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ActivityCenterResultBean;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动集合页面
 *
 */
public class EventActivity extends BaseHttpActivity {

    private TextView tv_center;
    private ListView lvAct;
	/**
	 * Shared by the click listener and the adapter; stays null until a successful reply, and until
	 * then the list has no rows to tap.
	 */
	private List<ActivityCenterResultBean.ResultBean> resultList;
	/**
	 * Shown in place of the list when the request reports failure.
	 */
	private TextView tvNoData; //无数据时提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);
        tv_center = (TextView)findViewById(R.id.action_bar_title);
        tv_center.setText("活动中心");
		lvAct = (ListView)findViewById(R.id.lv_activity);
		tvNoData = (TextView)findViewById(R.id.tv_no_data);

		// 创建存放参数的map
		Map<String, String> reqParamsCancel = new HashMap<String, String>();

		// 设置网络请求
		requestHttpPost(Protocol.ProtocolType.ACTIVITY_CENTER, reqParamsCancel,
				ActivityCenterResultBean.class);
		// 显示progress弹框
		setProgressShown(true);
        lvAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes resultList directly; this matches the adapter because both use
                // the same list in the same order.
                Intent intent = new Intent(mContext,LunBoXiangQing.class);
				intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_NAME, resultList.get(position).name);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_URL, resultList.get(position).descUrl);
				intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_RU, resultList.get(position).ru);
				intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_SHAREURL, resultList.get(position).shareUrl);
				intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_CONTENT, resultList.get(position).content);
				intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_TITLE, resultList.get(position).title);
				intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_PERMISSION, resultList.get(position).permission);
				intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_NEEDUSER, resultList.get(position).needUser);
                UiUtils.startActivity((Activity) mContext, intent);
            }
        });

		
    }
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		// 对请求的接口进行判断
		if (urlType.equals(Protocol.ProtocolType.ACTIVITY_CENTER)) {
			ActivityCenterResultBean entity = (ActivityCenterResultBean) responseObj;
			if(entity.success == 1){//查询成功
				// A new adapter is built on each successful reply rather than updating an existing
				// one.
				resultList = entity.result;
				lvAct.setAdapter(new ActListAdapter(mContext, resultList));
			}else{
				// Falls back to a generic message when the server sends none.
				if(!TextUtils.isEmpty(entity.message)){
					UiUtils.showCrouton(mContext, entity.message);
				}else{
					UiUtils.showCrouton(mContext, "发生错误");
				}
				// On failure the list is hidden and the no-data text shown in its place.
				lvAct.setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Binds each entry to a row with a picture, name and date range, keeping its own reference to
	 * the list it was given.
	 */
	private class ActListAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<ActivityCenterResultBean.ResultBean> resultList;
		private LayoutInflater inflater;
		private final DisplayImageOptions imageOptions;

		public ActListAdapter(Context context,	List<ActivityCenterResultBean.ResultBean> resultList) {
			this.mContext = context;
			this.resultList = resultList;
			this.inflater = LayoutInflater.from(context);
			// One option set is reused for every row: the same placeholder drawable appears while
			// loading, for an empty URL and on failure; RGB_565 and IN_SAMPLE_INT reduce bitmap
			// memory, and images are cached on disk and in memory.
			this.imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.yan)
					.showImageForEmptyUri(R.drawable.yan)
					.showImageOnFail(R.drawable.yan)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheOnDisk(true).cacheInMemory(true).build();
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return resultList == null ? 0 : resultList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index, not the bean; the click listener looks entries up in
			// resultList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycles rows: child views are looked up once per inflated row and kept in a
			// ViewHolder stored as the row's tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_activity_center_layout, parent, false);
				holder = new ViewHolder();
			    holder.imageView = (ImageView) convertView.findViewById(R.id.iv_activity_pic);
			    holder.name = (TextView) convertView.findViewById(R.id.tv_act_name);
			    holder.time = (TextView) convertView.findViewById(R.id.tv_act_time);
			    convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			ActivityCenterResultBean.ResultBean entity = resultList.get(position);

			// Visibility is set in both branches because a recycled row may carry the other state
			// from a previous entry.
			if(TextUtils.isEmpty(entity.name)){
				holder.name.setVisibility(View.GONE);
			}else{
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(entity.name);
			}

			// A zero start or end time is treated as open-ended and shown as long-term valid
			// instead of a date range.
			if(entity.endTime == 0 || entity.startTime == 0){
				holder.time.setText("活动时间："+"长期有效");
			}else{
				try {
					// Made visible again because an earlier format failure on this recycled row
					// may have left it invisible.
					holder.time.setVisibility(View.VISIBLE);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// Both times are taken as milliseconds since the epoch, as java.util.Date
					// expects, and formatted as yyyy-MM-dd.
					Date dateEnd = new Date(entity.endTime);
					Date dateStart = new Date(entity.startTime);
					holder.time.setText("活动时间："+sdf.format(dateStart)+"至"+sdf.format(dateEnd));
				}catch (Exception e){
					e.printStackTrace();
					// If formatting throws, the time view is hidden rather than showing a partial
					// text.
					holder.time.setVisibility(View.INVISIBLE);
				}
			}


			// Loads asynchronously into the row; a missing URL gets the placeholder from
			// imageOptions.
			ImageLoader.getInstance().displayImage(entity.imageUrl,
					holder.imageView, imageOptions);
			return convertView;
		}
		
		class ViewHolder {
			  public ImageView imageView;
			  public TextView name,time;
			 }
		
	}
	
	
	
}
