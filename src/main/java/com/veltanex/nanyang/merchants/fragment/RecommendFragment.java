/*
 * Builds the recommendation screen: a list whose header holds an auto-rotating banner pager and
 * two entry buttons, followed by recommended activities. bindClickEvent adds the header, shows any
 * cached list response, then requests fresh data. Both the list request and the banner request end
 * in onHttpSuccess, which uses urlType to decide whether to fill the list, save it to the cache,
 * or feed the pager and start rotation. A String event received through EventBus opens the
 * scanner; registration happens in onCreate and is undone in onDestroy, where pending rotation
 * messages are also cleared.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.ProDetailsActivity;
import com.veltanex.nanyang.merchants.activity.ProDetailsActivity2;
import com.veltanex.nanyang.merchants.activity.SubCouponActivity;
import com.veltanex.nanyang.merchants.activity.UserSignInActivity;
import com.veltanex.nanyang.merchants.adapter.RecommendViewPageAdapter;
import com.veltanex.nanyang.merchants.adapter.RecommendsAdapter;
import com.veltanex.nanyang.merchants.dbcache.HttpResponseCache;
import com.veltanex.nanyang.merchants.activity.CaptureActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.RecommendEntity;
import com.veltanex.nanyang.merchants.network.response.Recommends;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.FixedSpeedScroller;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends BaseHttpFragment
{
	ViewPager viewPager;
	ListView listView;
	CirclePageIndicator indicator;
	/**
	 * Index of the banner page the rotation last moved to.
	 */
	private int currentIndex = 0;

	/**
	 * List shown by the adapter; onHttpSuccess points it at each successful response list.
	 */
	private List<Recommends> result = new ArrayList<Recommends>();
	/**
	 * Cache key set by loadItemsFromDBCache and later used to store fresh list responses.
	 */
	private String cachedUrl;
	private Handler viewHandler;
	public static final String ERWEIMA = "erweima";

	public RecommendFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Lets onEvent(String) receive posted String events until the unregister call in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_common_list, null);
		this.listView = (ListView) view.findViewById(R.id.lv_comment);

		return view;
	}

	/**
	 * @desc 更改界面
	 * @param changeView
	 */
	public void onEvent(String changeView)
	{
		// Only the ERWEIMA value acts, opening the capture screen; any other string is ignored.
		if (changeView.equals(ERWEIMA))
		{
			if (getActivity() == null || !RecommendFragment.this.isAdded())
				return;

			Intent intent = new Intent(getActivity(), CaptureActivity.class);

			UiUtils.startActivity(getActivity(), intent);
		}

	}

	@Override
	public void onFragmentSelected()
	{
		super.onFragmentSelected();

		// Every selection requests both the banners and the list again; only the banner request
		// turns on progress.
		requestImageNetwork(true);
		requestNetwork(false);
	}

	private void refreshViewPager(final List<Recommends> imgList)
	{
		// The handler is created once, so later banner responses never start a second rotation
		// loop; the loop keeps the image list from the first response.
		if (viewHandler == null)
		{
			viewHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// After a 3 s start delay the pager moves forward one page every 5 s and wraps
					// at the end; with 3 images it goes 0, 1, 2, 0.
					if (msg.what == 1 && viewPager != null)
					{
						currentIndex = viewPager.getCurrentItem();
						currentIndex++;

						if (currentIndex == imgList.size())
						{
							currentIndex = 0;
						}

						// Sets a 300 ms scroll animation before each automatic page change.
						setScrollerTime(300);
						viewPager.setCurrentItem(currentIndex);
						viewHandler.sendEmptyMessageDelayed(1, 5000);
					}

				}
			};

			viewHandler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	@Override
	protected void bindClickEvent()
	{
		super.bindClickEvent();

		if (getActivity() == null || !this.isAdded())
			return;

		// The header is inflated here and added before the adapter is set, because older ListView
		// versions reject addHeaderView once an adapter is attached.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_viewpage, null);
		viewPager = (ViewPager) headerView.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);

		headerView.findViewById(R.id.recommend_left_layout).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getActivity() == null || !RecommendFragment.this.isAdded())
					return;

				// The sign-in screen opens only when moveToLoginActivity returns false.
				if (!UiUtils.moveToLoginActivity(getActivity()))
				{
					Intent intent = new Intent(getActivity(), UserSignInActivity.class);
					UiUtils.startActivity(getActivity(), intent);
				}
			}
		});

		headerView.findViewById(R.id.recommend_right_layout).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getActivity() == null || !RecommendFragment.this.isAdded())
					return;

				if (!UiUtils.moveToLoginActivity(getActivity()))
				{
					Intent intent = new Intent(getActivity(), SubCouponActivity.class);
					UiUtils.startActivity(getActivity(), intent);
				}

			}
		});

		listView.addHeaderView(headerView);

		// Cached rows are drawn first so the list is not blank while the network request runs; the
		// request is made in both branches.
		this.loadItemsFromDBCache();

		if (result != null && result.size() > 0)
		{
			refreshListView(result, false);

			requestNetwork(true);
		}
		else
		{
			requestNetwork(true);
		}
	}

	private void loadItemsFromDBCache()
	{
		// The protocol type's string form is the cache key for both reading and writing.
		cachedUrl = Protocol.ProtocolType.RECOMMEND_HOMEACTIVITYLIST.toString();
		String cachedData = HttpResponseCache.getInstance().geHttpDataResonse(cachedUrl);

		if (!TextUtils.isEmpty(cachedData))
		{
			RecommendEntity entity = (RecommendEntity) parseObjFromJson(cachedData, RecommendEntity.class);

			// Only a cached response marked successful is used, and its rows are added to the
			// current list.
			if (entity != null && entity.success == 1)
				result.addAll(entity.result);
		}
	}

	private void setScrollerTime(int scrollerTime)
	{
		try
		{
			// Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller
			// so the animation length can be set; if that fails, the exception is printed and the
			// default scroller is kept.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
			scroller.setTime(scrollerTime);
			field.set(viewPager, scroller);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void requestImageNetwork(boolean progress)
	{
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("type", "YSY");
		requestHttpPost(Protocol.ProtocolType.BANNER, requestParams, RecommendEntity.class);
		// Progress is shown only if the caller asks for it.
		setProgressShown(progress);
	}

	private void requestNetwork(boolean progress)
	{
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("client", "1");
		requestHttpPost(Protocol.ProtocolType.RECOMMEND_HOMEACTIVITYLIST, requestParams, RecommendEntity.class);
		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString)
	{
		super.onHttpSuccess(urlType, responseObj, rawString);

		if (getActivity() == null || !this.isAdded())
			return;

		if (urlType == Protocol.ProtocolType.RECOMMEND_HOMEACTIVITYLIST)
		{
			RecommendEntity entity = (RecommendEntity) responseObj;

			if (entity.success == 1)
			{
				// The old rows are cleared, then the field is pointed at the response list.
				result.clear();
				result = entity.result;

				if (result != null && result.size() > 0)
				{
					// The ISNULL preference records whether the last list response had rows.
					PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.ISNULL, false);

					// Only non-empty raw responses are cached, so an empty one leaves the earlier
					// cache entry in place.
					HttpResponseCache.getInstance().updateHttpResponseCache(cachedUrl, rawString);

					refreshListView(result, false);
				}
				else
				{
					PreferenceSettings.setSettingBoolean(getActivity(), PreferenceSettings.SettingsField.ISNULL, true);

					// A success with a null result still needs a list to add to.
					if (result == null)
					{
						result = new ArrayList<Recommends>();
					}

					// Adds one entry named "test" so the adapter gets one row, and passes isNull
					// true, which makes taps open the scanner instead of activity details.
					Recommends recommends = new Recommends();
					recommends.name = "test";
					result.add(recommends);

					refreshListView(result, true);
				}

			}
			else
			{
				String msg = entity.message;

				if (TextUtils.isEmpty(msg))
				{
					msg = getString(R.string.common_network_error);
				}
			}
		}
		else
		{
			// Any urlType other than the list request is read as a banner response; this fragment
			// sends only those two.
			RecommendEntity entity = (RecommendEntity) responseObj;

			if (entity.success == 1)
			{
				// Starts rotation on the first banner response, then binds the adapter and
				// attaches the dot indicator to the pager.
				refreshViewPager(entity.result);

				RecommendViewPageAdapter<Recommends> adapter = new RecommendViewPageAdapter<Recommends>(getActivity(), entity.result);
				viewPager.setAdapter(adapter);
				indicator.setViewPager(viewPager);
			}
			else
			{
				String msg = entity.message;

				if (TextUtils.isEmpty(msg))
				{
					msg = getString(R.string.common_network_error);
				}
			}
		}
	}

	private void refreshListView(List<Recommends> result, boolean isNull)
	{
		if (getActivity() == null || !this.isAdded())
			return;

		RecommendsAdapter<Recommends> adapter = new RecommendsAdapter<Recommends>(getActivity(), result, isNull);
		listView.setAdapter(adapter);

		// The click behavior depends on isNull: an empty-list row opens capture after the login
		// check, while real rows open activity details.
		if (isNull)
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (getActivity() == null || !RecommendFragment.this.isAdded())
						return;

					if (!UiUtils.moveToLoginActivity(getActivity()))
					{
						Intent intent = new Intent(getActivity(), CaptureActivity.class);

						UiUtils.startActivity(getActivity(), intent);

					}
				}
			});
		}
		else
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (getActivity() == null || !RecommendFragment.this.isAdded())
						return;

					// position 0 is the header view
					if (position < 1)
						return;

					// The header takes position 0, so a tap on the first data row has position 1
					// and reads index 0.
					Recommends recommends = result.get(position - 1);

					// actType 1 opens ProDetailsActivity and any other value opens
					// ProDetailsActivity2; both get the activity id under "activity_id".
					if (recommends.actType == 1)
					{
						final Intent intent = new Intent(getActivity(), ProDetailsActivity.class);
						intent.putExtra("activity_id", recommends.activityId);
						UiUtils.startActivity(getActivity(), intent);
					}
					else
					{
						final Intent intent = new Intent(getActivity(), ProDetailsActivity2.class);
						intent.putExtra("activity_id", recommends.activityId);
						UiUtils.startActivity(getActivity(), intent);
					}
				}
			});
		}

		// Every list refresh also sends a new banner request.
		requestImageNetwork(true);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		if (viewHandler != null)
		{
			// Removing all messages stops the rotation loop from moving the pager after
			// destruction.
			viewHandler.removeCallbacksAndMessages(null);
		}
	}
}
