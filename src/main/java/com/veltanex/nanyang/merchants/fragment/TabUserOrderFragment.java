package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.bean.RedNumEvent;
import com.veltanex.nanyang.merchants.bean.SecendClassFragmentSwitch;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.NetOrderCountEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TabUserOrderFragment extends BaseHttpFragment implements View.OnClickListener {

	public final static String TAG = "TabUserBookkeepFragment";
	private String MZJZ;

	public static final String NET_ORDER_REQUEST = "net_order_request";
	public static final String REFRESH = "order_status_change";
	public static final String REFRESH_REDDOT = "red_dot_changed";
	public static final String REFRESH_NEW_ORDER_REDDOT = "REFRESH_NEW_ORDER_REDDOT";// 刷新新订单红点
	public static final String REFRESH_DELIVER_ORDER_REDDOT = "REFRESH_DELIVER_ORDER_REDDOT";// 刷新待配送红点
	public static final String REFRESH_COMPLETE_ORDER_REDDOT = "REFRESH_COMPLETE_ORDER_REDDOT";// 刷新已完成红点
	public static final String REFRESH_CANCEL_ORDER_REDDOT = "REFRESH_CANCEL_ORDER_REDDOT";// 刷新已取消红点
	public static final String REFRESH_NEW_ORDER_COUNT = "REFRESH_NEW_ORDER_COUNT";// 刷新新订单数量
	public static final String REFRESH_DELIVER_ORDER_COUNT = "REFRESH_DELIVER_ORDER_COUNT";// 刷新待配送数量
	public static final String REFRESH_COMPLETE_ORDER_COUNT = "REFRESH_COMPLETE_ORDER_COUNT";// 刷新已完成数量
	public static final String REFRESH_CANCEL_ORDER_COUNT = "REFRESH_CANCEL_ORDER_COUNT";// 刷新已取消数量

	public static final String TAB_SWITCH = "TAB_SWITCH_TAG";
	public static final String ORDER_COUNT = "order_entity";// 订单数量实体

	private View view;
	private int position = 0;// UI切换的数值

	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
	private TextView tv1Text, tv2Text, tv3Text, tv4Text;
	private List<TextView> tabTextList = new ArrayList<TextView>();

	private TextView tv1UnreadCount, tv2UnreadCount;// unreadCount

	private List<TextView> tabTextListLeft = new ArrayList<TextView>();

	private List<TextView> tabTextListRight = new ArrayList<TextView>();

	private List<TextView> tabTextListCount = new ArrayList<TextView>();

	private TextView tv1Reddot, tv2Reddot, tv3Reddot, tv4Reddot;

	private float currentX;
	private float preX;
	private ImageView mRedlineIV;
	private int SCREEN_WIDTH;

	private NetOrderCountEntity.NetOrderCount netOrderCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is kept in a field because onResume looks up the order list and the no-data
		// hint through it.
		view = inflater.inflate(R.layout.activity_tab_user_order_fragment, null);

		// Registered here and unregistered in onDestroy; the onEvent methods below only receive
		// posts while registered.
		EventBus.getDefault().register(this);
		// 取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each of the four tabs spans a quarter of this width. That quarter is the step for moving
		// the red underline, e.g. 1080 px gives offsets 0, 270, 540 and 810.
		SCREEN_WIDTH = dm.widthPixels;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		// A push opened from a closed app posts its page before this fragment is registered.
		SecendClassFragmentSwitch pending = EventBus.getDefault().removeStickyEvent(SecendClassFragmentSwitch.class);
		if (pending != null) {
			onEvent(pending);
		}
	}

	/**
	 * Receives plain string events posted on the bus; the strings checked here trigger no action.
	 */
	public void onEvent(String event) {

		if (event.equals(NET_ORDER_REQUEST)) {
		}

		if (event.equals("visible")) {
		}
		if (event.equals("gone")) {
		}
	}

	/**
	 * Updates one tab badge from a tagged count. A count of 0 hides that tab's red dot, and any
	 * other value shows it.
	 */
	public void onEvent(final RedNumEvent event) {
		if (REFRESH_NEW_ORDER_REDDOT.equals(event.tag)) { // redDot
			tv1Reddot.setVisibility(event.num == 0 ? View.GONE : View.VISIBLE);
		} else if (REFRESH_DELIVER_ORDER_REDDOT.equals(event.tag)) {
			tv2Reddot.setVisibility(event.num == 0 ? View.GONE : View.VISIBLE);
		} else if (REFRESH_COMPLETE_ORDER_REDDOT.equals(event.tag)) {
			tv3Reddot.setVisibility(event.num == 0 ? View.GONE : View.VISIBLE);
		} else if (REFRESH_CANCEL_ORDER_REDDOT.equals(event.tag)) {
			tv4Reddot.setVisibility(event.num == 0 ? View.GONE : View.VISIBLE);
		} else if (REFRESH_NEW_ORDER_COUNT.equals(event.tag)) { // title
			tv1UnreadCount.setText(event.num + "");
			// A zero count is greyed only when its tab is not the current page, so the selected
			// tab keeps its highlight colour.
			if (event.num == 0) {
				if (mViewPager.getCurrentItem() != 0) {
					tv1UnreadCount.setTextColor(getContext().getResources().getColor(R.color.actionbar_unselect_color));
				}
			} else {
				tv1UnreadCount.setTextColor(getContext().getResources().getColor(R.color.actionbar_color));
			}
		} else if (REFRESH_DELIVER_ORDER_COUNT.equals(event.tag)) {
			tv2UnreadCount.setText(event.num + "");
			if (event.num == 0) {
				if (mViewPager.getCurrentItem() != 1) {
					tv2UnreadCount.setTextColor(getContext().getResources().getColor(R.color.actionbar_unselect_color));
				}
			} else {
				tv2UnreadCount.setTextColor(getContext().getResources().getColor(R.color.actionbar_color));
			}
		} else if (REFRESH_COMPLETE_ORDER_COUNT.equals(event.tag)) {

		} else if (REFRESH_CANCEL_ORDER_COUNT.equals(event.tag)) {

		}
	}

	// 切换fragment时执行这里
	public void onEvent(SecendClassFragmentSwitch event) {
		// Only values 0 to 3 have an effect; any other tab index leaves the pager and the colours
		// unchanged.
		if (event.whitchTab == 0) {
			changeTabTextColor(0);
			mViewPager.setCurrentItem(0);
		} else if (event.whitchTab == 1) {
			changeTabTextColor(1);
			mViewPager.setCurrentItem(1);
		} else if (event.whitchTab == 2) {
			changeTabTextColor(2);
			mViewPager.setCurrentItem(2);
		} else if (event.whitchTab == 3) {
			changeTabTextColor(3);
			mViewPager.setCurrentItem(3);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 店员不显示订单列表
		String roleType = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "");
		// Clerks see only the no-data hint in place of the order pager. This is re-checked on
		// every resume, so a role change takes effect on return.
		if (roleType.equals("clerk")) {
			view.findViewById(R.id.no_order_data_hint).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_order_vp_list).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.no_order_data_hint).setVisibility(View.GONE);
			view.findViewById(R.id.ll_order_vp_list).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		// The 500 ms delay gives the child pages time to be created before they are refreshed.
		// Only the page whose SpuuPriApplication flag is set refreshes, and a null check covers
		// any page the adapter has not built yet.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (tab1Fragement != null && SpuuPriApplication.isTab1) {
					tab1Fragement.requestRefresh();
				}
				if (tab2Fragement != null && SpuuPriApplication.isTab2) {
					tab2Fragement.requestRefresh();
				}
				if (tab3Fragement != null && SpuuPriApplication.isTab3) {
					tab3Fragement.requestRefresh();
				}
				if (tab4Fragement != null && SpuuPriApplication.isTab4) {
					tab4Fragement.requestRefresh();
				}
			}
		}, 500);

		MZJZ = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MZJZ_LIMIT, "");
		// The order count is requested on every selection unless the stored MZJZ limit is exactly
		// "UNCLICK"; an unset value reads as "" and still requests.
		if (!MZJZ.equals("UNCLICK")) {
			EventBus.getDefault().post("request_count");
		}

	}

	/**
	 * initialize view
	 */
	private void initView() {

		// This is called from onViewCreated, so getView() is already the inflated layout; the null
		// check guards any other caller.
		View view = getView();

		if (null != view) {

			// tabs
			rlTab1 = (RelativeLayout) view.findViewById(R.id.tab_rl_1);
			rlTab2 = (RelativeLayout) view.findViewById(R.id.tab_rl_2);
			rlTab3 = (RelativeLayout) view.findViewById(R.id.tab_rl_3);
			rlTab4 = (RelativeLayout) view.findViewById(R.id.tab_rl_4);

			// text
			tv1Text = (TextView) view.findViewById(R.id.tv_1text);
			tv2Text = (TextView) view.findViewById(R.id.tv_2text);
			tv3Text = (TextView) view.findViewById(R.id.tv_3text);
			tv4Text = (TextView) view.findViewById(R.id.tv_4text);

			tabTextList.add(tv1Text);
			tabTextList.add(tv2Text);
			tabTextList.add(tv3Text);
			tabTextList.add(tv4Text);

			// unread count
			tv1UnreadCount = (TextView) view.findViewById(R.id.tv_1unread_count);// 订单未读数量统计

			tv2UnreadCount = (TextView) view.findViewById(R.id.tv_2unread_count);// 订单未读数量统计

			// 数量左侧文字
			tabTextListLeft.add((TextView) view.findViewById(R.id.tv_1unread_count_left));
			tabTextListLeft.add((TextView) view.findViewById(R.id.tv_2unread_count_left));

			// 数量文字
			tabTextListCount.add(tv1UnreadCount);
			tabTextListCount.add(tv2UnreadCount);

			// 数量右侧文字
			tabTextListRight.add((TextView) view.findViewById(R.id.tv_1unread_count_right));
			tabTextListRight.add((TextView) view.findViewById(R.id.tv_2unread_count_right));

			tv1Reddot = (TextView) view.findViewById(R.id.tv_1reddot);
			tv2Reddot = (TextView) view.findViewById(R.id.tv_2reddot);
			tv3Reddot = (TextView) view.findViewById(R.id.tv_3reddot);
			tv4Reddot = (TextView) view.findViewById(R.id.tv_4reddot);

			mViewPager = (ViewPager) view.findViewById(R.id.pager);
			mRedlineIV = (ImageView) view.findViewById(R.id.tab_menu_red_line_order);

			// 设置滑动条的宽度为四分之一屏宽减去两侧边距

			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(SCREEN_WIDTH / 4 - 120, DensityUtil.dp2px(4));
			mLayoutParams.leftMargin = 60;
			mRedlineIV.setLayoutParams(mLayoutParams);

			// set tab click listeners
			rlTab1.setOnClickListener(this);
			rlTab2.setOnClickListener(this);
			rlTab3.setOnClickListener(this);
			rlTab4.setOnClickListener(this);

			// set text
			tv1Text.setTextColor(this.getContext().getResources().getColor(R.color.actionbar_color));

			// set ViewPager
			mViewPager = (ViewPager) view.findViewById(R.id.pager);
			mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mPagerAdapter);
			// A limit of 3 keeps all four order pages alive, so switching tabs does not recreate
			// them.
			mViewPager.setOffscreenPageLimit(3);
			// Only 0 and 1 are honoured as the starting page; any other position falls back to the
			// first page.
			if (position == 1) {
				mViewPager.setCurrentItem(1);
			} else {
				mViewPager.setCurrentItem(0);
			}

			// The first call resets every tab to the first-tab highlight. The second then moves
			// the highlight to the actual starting position.
			changeTabTextColor(0);
			changeTabTextColor(position);
			// The flags follow the starting page too, so onFragmentSelected refreshes that page.
			SpuuPriApplication.isTab1 = mViewPager.getCurrentItem() == 0;
			SpuuPriApplication.isTab2 = mViewPager.getCurrentItem() == 1;
			SpuuPriApplication.isTab3 = false;
			SpuuPriApplication.isTab4 = false;

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int pos) {

					// update from viewpager
					mPagerAdapter.getItem(pos).onFragmentSelected();

					Log.i("onPageSelected", "pos==>" + pos);
					if (pos == 0) {
						// The old offset is saved before currentX moves, so the animation runs
						// from the previous tab to the new one.
						preX = currentX;
						changeTabTextColor(pos);
						currentX = 0;
						// Exactly one of the four global flags is true. onFragmentSelected reads
						// them to decide which page to refresh.
						SpuuPriApplication.isTab1 = true;
						SpuuPriApplication.isTab2 = false;
						SpuuPriApplication.isTab3 = false;
						SpuuPriApplication.isTab4 = false;
					} else if (pos == 1) {
						preX = currentX;
						changeTabTextColor(pos);
						currentX = (SCREEN_WIDTH * 1) / 4;
						SpuuPriApplication.isTab1 = false;
						SpuuPriApplication.isTab2 = true;
						SpuuPriApplication.isTab3 = false;
						SpuuPriApplication.isTab4 = false;
					} else if (pos == 2) {
						preX = currentX;
						changeTabTextColor(pos);
						currentX = (SCREEN_WIDTH * 2) / 4;
						SpuuPriApplication.isTab1 = false;
						SpuuPriApplication.isTab2 = false;
						SpuuPriApplication.isTab3 = true;
						SpuuPriApplication.isTab4 = false;
					} else if (pos == 3) {
						preX = currentX;
						changeTabTextColor(pos);
						currentX = (SCREEN_WIDTH * 3) / 4;
						SpuuPriApplication.isTab1 = false;
						SpuuPriApplication.isTab2 = false;
						SpuuPriApplication.isTab3 = false;
						SpuuPriApplication.isTab4 = true;
					}

					// Move red line
					TranslateAnimation mTranslateAnimation = new TranslateAnimation(preX, currentX, 0, 0);
					// Fill-after leaves the line at the end offset; without it, the line would
					// snap back to its layout position.
					mTranslateAnimation.setFillAfter(true);
					mTranslateAnimation.setDuration(300);
					mRedlineIV.setAnimation(mTranslateAnimation);
				}

			});
		}
	}

	// set TextView color
	private void changeTabTextColor(int pos) {

		// This is skipped until initView has filled the lists. Calling it earlier would have no
		// views to colour.
		if (tabTextList.size() != 0) {

			for (int i = 0; i < tabTextList.size(); i++) {
				if (pos == i) {
					tabTextList.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_color));
				} else {
					tabTextList.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_unselect_color));
				}
			}

			// This loop covers only the tabs that have count labels, so pos 2 and 3 grey all count
			// labels.
			for (int i = 0; i < tabTextListLeft.size(); i++) {
				if (pos == i) {
					tabTextListLeft.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_color));
					tabTextListCount.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_color));
					tabTextListRight.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_color));
				} else {
					tabTextListLeft.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_unselect_color));
					tabTextListCount.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_unselect_color));
					tabTextListRight.get(i).setTextColor(this.getContext().getResources().getColor(R.color.actionbar_unselect_color));
				}
			}
		}

	}

	/**
	 * The adapter caches the pages here so onFragmentSelected can call requestRefresh on them
	 * directly.
	 */
	OrderWaitingConfirmFragment tab1Fragement;
	OrderWaitingDeliverFragment tab2Fragement;
	OrderCompleteFragment tab3Fragement;
	OrderCanceledFragment tab4Fragement;

	// 内部类，为ViewPager提供数据
	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseFragment getItem(int position) {

			BaseRefreshListFragment fragment;

			if (position == 0) {
				if (tab1Fragement == null) {
					tab1Fragement = new OrderWaitingConfirmFragment();
				}
				fragment = tab1Fragement;
			} else if (position == 1) {
				if (tab2Fragement == null) {
					tab2Fragement = new OrderWaitingDeliverFragment();
				}
				fragment = tab2Fragement;
			} else if (position == 2) {
				if (tab3Fragement == null) {
					tab3Fragement = new OrderCompleteFragment();
				}
				fragment = tab3Fragement;
			} else {
				if (tab4Fragement == null) {
					tab4Fragement = new OrderCanceledFragment();
				}
				fragment = tab4Fragement;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Restored pages are returned here without getItem, so the cached fields follow them.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				tab1Fragement = (OrderWaitingConfirmFragment) item;
			} else if (position == 1) {
				tab2Fragement = (OrderWaitingDeliverFragment) item;
			} else if (position == 2) {
				tab3Fragement = (OrderCompleteFragment) item;
			} else {
				tab4Fragement = (OrderCanceledFragment) item;
			}
			return item;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// setCurrentItem fires onPageSelected, which animates from the old offset. This branch
			// then sets the same target and animates again from that same old offset. Tapping the
			// current tab leaves the line where it is.
			case R.id.tab_rl_1:// 新订单
				preX = currentX;
				mViewPager.setCurrentItem(0);
				currentX = 0;
				underLineScroll();
				break;
			case R.id.tab_rl_2:// 待发货
				preX = currentX;
				mViewPager.setCurrentItem(1);
				currentX = (SCREEN_WIDTH * 1) / 4;
				underLineScroll();
				break;

			case R.id.tab_rl_3:// 已完成
				preX = currentX;
				mViewPager.setCurrentItem(2);
				currentX = (SCREEN_WIDTH * 2) / 4;
				underLineScroll();
				break;

			case R.id.tab_rl_4:// 已取消
				preX = currentX;
				mViewPager.setCurrentItem(3);
				currentX = (SCREEN_WIDTH * 3) / 4;
				underLineScroll();
				break;
			default:
				break;
		}
	}

	/**
	 * 红线动画封装
	 */
	private void underLineScroll() {
		// Each call replaces the previous animation on the line and moves it from preX to currentX
		// over 300 ms.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(preX, currentX, 0, 0);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(300);
		mRedlineIV.setAnimation(mTranslateAnimation);

	}

	/**
	 * http request
	 */
	@Override
	protected void getDataFromServer() {
	}

	/**
	 * http callback
	 */
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (getActivity() != null) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the register call in onCreateView; without it, the bus would keep
		// delivering events to a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

}
