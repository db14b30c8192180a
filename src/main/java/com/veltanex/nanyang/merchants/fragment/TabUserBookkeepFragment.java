/*
 * The fragment picks its layout from the stored user role. For "clerk" it shows a profile panel
 * filled by a GETCLERKINFO request, with a list of dynamics whose rows can be deleted through
 * DELDYNAMICINFO. For any other role it shows a three-page pager of shipment, stock and smoke-data
 * fragments, driven by a radio group and a sliding red underline that pager swipes and button taps
 * keep in step. onCreateView registers with EventBus and records the screen width before
 * onViewCreated calls initView, which sizes the underline from that width. The fragment
 * unregisters in onDestroy.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.AccountingActivity;
import com.veltanex.nanyang.merchants.adapter.UserDzShyGerenInfoAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.GetClerkInfoEntity;
import com.veltanex.nanyang.merchants.network.response.NetOrderCountEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户管理中记账tab
 */
public class TabUserBookkeepFragment extends BaseHttpFragment implements RadioGroup.OnCheckedChangeListener
{
	public static final String TAG = "TabUserBookkeepFragment";
	/**
	 * Event string matched in onEvent; the branch it selects does nothing.
	 */
	public static final String NET_ORDER_REQUEST = "net_order_request";
	public static final String ORDER_COUNT = "order_entity";
	/**
	 * Not read anywhere in this class.
	 */
	public static final String REFRESH = "account_change_tag";
	private RadioGroup rg;
	private ImageView mRedlineIV;
	private RadioButton firstBtn, secondBtn, thirdBtn;
	private int guideIndex = 1;
	/**
	 * Display width in pixels, set in onCreateView. initView, the page listener and
	 * onCheckedChanged derive the underline width and offsets from it.
	 */
	private int SCREEN_WIDTH;
	/**
	 * Underline start and end x offsets for the next TranslateAnimation; each tab switch copies
	 * currentX into preX before setting the new target.
	 */
	private float preX, currentX;
	private NetOrderCountEntity.NetOrderCount netOrderCount;
	/**
	 * Page opened first by initView: 1 selects the second page, any other value the first.
	 */
	private int position = 0;
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private RelativeLayout pointLayout;
	//导事员
	private LinearLayout mJizhangDz;
	private FrameLayout mJizhangShy;
	private ImageView mupdate;
	private TextView mName;
	private TextView myouhao;
	private TextView mphone;
	private TextView mworkyear;
	private TextView mmoney;
	private TextView mJiyibi;
	private ListView mListView;
	//经销商
	private String MZJZ;//经销商魔住记账标志

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_tab_user_bookkeep_fragment, null);
		//注册EventBus事件
		EventBus.getDefault().register(this);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		pointLayout = (RelativeLayout) view.findViewById(R.id.point_layout);
		initView();
		// Only the exact role "clerk" shows the profile panel and loads clerk info; "boss", an
		// empty default and every other value show the tabbed layout.
		if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk"))
		{
			mJizhangDz.setVisibility(View.GONE);
			mJizhangShy.setVisibility(View.VISIBLE);
			Request(true);
		} else
		{
			if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("boss"))
			{
				mJizhangDz.setVisibility(View.VISIBLE);
				mJizhangShy.setVisibility(View.GONE);
			} else
			{
				mJizhangDz.setVisibility(View.VISIBLE);
				mJizhangShy.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * EventBus监听网络请求指令
	 *
	 * @param action
	 */
	public void onEvent(String action)
	{
		if (action.equals(NET_ORDER_REQUEST))
		{
		}
		//加载指示标
		if (action.equals("visible"))
		{
			pointLayout.setVisibility(View.VISIBLE);
		}
		if (action.equals("gone"))
		{
			pointLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Repeats the role check from onViewCreated, so returning to the fragment reloads the
		// clerk info and picks up a role change made meanwhile.
		if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk"))
		{
			mJizhangDz.setVisibility(View.GONE);
			mJizhangShy.setVisibility(View.VISIBLE);
			Request(true);
		} else
		{
			if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("boss"))
			{
				mJizhangDz.setVisibility(View.VISIBLE);
				mJizhangShy.setVisibility(View.GONE);
			} else
			{
				mJizhangDz.setVisibility(View.VISIBLE);
				mJizhangShy.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFragmentSelected()
	{
		super.onFragmentSelected();
		// A stored flag of "UNCLICK" suppresses the count request; a missing value defaults to ""
		// and still posts it.
		MZJZ = PreferenceSettings.getSettingString(TabUserBookkeepFragment.this.getActivity(), PreferenceSettings.SettingsField.MZJZ_LIMIT, "");
		// Broadcast to every String subscriber; this fragment's own onEvent also receives it but
		// matches none of its branches.
		if (!MZJZ.equals("UNCLICK")) EventBus.getDefault().post("request_count");
	}

	private void initView()
	{
		// Views are looked up through getView, so this must run from onViewCreated or later; with
		// no view, nothing is bound and the later role checks would hit null layouts.
		View view = getView();
		if (view != null)
		{
			mJizhangDz = (LinearLayout) view.findViewById(R.id.jizhang_dz);
			mJizhangShy = (FrameLayout) view.findViewById(R.id.jizhang_shy);
			rg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
			firstBtn = (RadioButton) view.findViewById(R.id.tab_rb_1);
			secondBtn = (RadioButton) view.findViewById(R.id.tab_rb_2);
			thirdBtn = (RadioButton) view.findViewById(R.id.tab_rb_3);

			mViewPager = (ViewPager) view.findViewById(R.id.pager);
			//目录下面的红下划线
			mRedlineIV = (ImageView) view.findViewById(R.id.tab_menu_red_line);
			// Underline spans one of three equal columns, e.g. a 1080-pixel screen gives a
			// 360-pixel line.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SCREEN_WIDTH / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
			mRedlineIV.setLayoutParams(params);
			mRedlineIV.setBackgroundColor(getActivity().getResources().getColor(R.color.main_color));
			//选项卡切换监听
			rg.setOnCheckedChangeListener(this);
			// Checking the first button here fires onCheckedChanged before the pager has an
			// adapter.
			firstBtn.setChecked(true);

			mViewPager = (ViewPager) view.findViewById(R.id.pager);
			mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mPagerAdapter);
			// With three pages, a limit of 2 keeps all pages alive whichever one is shown, so
			// switching tabs does not recreate them.
			mViewPager.setOffscreenPageLimit(2);

			if (position == 1)
			{
				mViewPager.setCurrentItem(1);
			} else
			{
				mViewPager.setCurrentItem(0);
			}
			// Sends netOrderCount to EventMsg subscribers under this fragment's TAG.
			EventBus.getDefault().post(new EventMsg(TAG, netOrderCount));
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{

				}

				@Override
				public void onPageSelected(int arg0)
				{
					// The adapter caches its fragments, so getItem returns the same instance the
					// pager shows and that page is notified it became visible.
					mPagerAdapter.getItem(arg0).onFragmentSelected();
					if (arg0 == 0)
					{
						preX = currentX;
						firstBtn.setChecked(true);
						currentX = 0f;
					}
					if (arg0 == 1)
					{
						preX = currentX;
						// setChecked triggers onCheckedChanged, which computes the same currentX
						// and starts its own animation. The one built below replaces it, while
						// preX still holds the old position.
						secondBtn.setChecked(true);
						// Integer arithmetic multiplies before dividing, e.g. 1080 * 1 / 3 = 360,
						// and 1080 * 2 / 3 = 720 for the third tab.
						currentX = SCREEN_WIDTH * 1 / 3;
					}
					if (arg0 == 2)
					{
						preX = currentX;
						thirdBtn.setChecked(true);
						currentX = SCREEN_WIDTH * 2 / 3;
					}
					Animation translateAnimation = new TranslateAnimation(preX, currentX, 0, 0);
					// A TranslateAnimation moves only the drawing, so fill-after keeps the line at
					// its end offset instead of snapping back to x = 0.
					translateAnimation.setFillAfter(true);
					translateAnimation.setDuration(300);
					mRedlineIV.setAnimation(translateAnimation);
				}

				@Override
				public void onPageScrollStateChanged(int arg0)
				{

				}
			});
			//用户信息
			mupdate = (ImageView) view.findViewById(R.id.update);
			mName = (TextView) view.findViewById(R.id.name);
			myouhao = (TextView) view.findViewById(R.id.youhao);
			mphone = (TextView) view.findViewById(R.id.phone);
			mworkyear = (TextView) view.findViewById(R.id.work_year);
			mmoney = (TextView) view.findViewById(R.id.money);
			mJiyibi = (TextView) view.findViewById(R.id.jiyibi);
			mListView = (ListView) view.findViewById(R.id.myListView);
			mJiyibi.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), AccountingActivity.class);
					intent.putExtra("key_title", getString(R.string.accounting_tv));
					// An empty date is passed to AccountingActivity along with the accounting
					// title.
					intent.putExtra("date", "");
					UiUtils.startActivity(getActivity(), intent);
				}
			});
		}

	}

	/**
	 * Last successful clerk info. initDate renders it, and the delete branch of onHttpSuccess
	 * edits its dynamics list.
	 */
	GetClerkInfoEntity mEntity;

	private void Request(boolean shown)
	{
		// Skips the request when detached, since getActivity is needed for preferences and the
		// progress view.
		if (getActivity() == null)
		{
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		// The logged-in user id is sent as clerkId; a missing value defaults to "".
		String client = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
		params.put("clerkId", client);
		requestHttpPost(Protocol.ProtocolType.GETCLERKINFO, params, GetClerkInfoEntity.class);
		setProgressShown(shown);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
	{
		super.onHttpSuccess(urlType, responseObj);
		if (getActivity() == null)
		{
			return;
		}
		if (urlType.equals(Protocol.ProtocolType.GETCLERKINFO))
		{
			GetClerkInfoEntity entity = (GetClerkInfoEntity) responseObj;
			// A success code of 1 stores and renders the entity. Any other code shows the server
			// message, or the generic network-error text when the message is empty.
			if (entity.success == 1)
			{
				mEntity = entity;
				initDate();
			} else
			{
				String message = entity.message;
				if (TextUtils.isEmpty(message))
				{
					message = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), message);
			}
		} else if (urlType.equals(Protocol.ProtocolType.DELDYNAMICINFO))
		{
			BaseEntity entity = (BaseEntity) responseObj;
			if (entity.success == 1)
			{
				// Removes the row recorded by the delete callback, refreshes the list, then
				// reloads clerk info, and initDate rebuilds the adapter from the new response.
				if (mEntity.result.getDynamics() != null && mEntity.result.getDynamics().size() > 0)
				{
					mEntity.result.getDynamics().remove(choosePosition);
					adapter.notifyDataSetChanged();
					Request(true);
				}

			} else
			{
				String message = entity.message;
				if (TextUtils.isEmpty(message))
				{
					message = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), message);
			}
		}
	}

	/**
	 * Row index of the most recent delete request, set by the adapter callback and read when
	 * DELDYNAMICINFO succeeds.
	 */
	private int choosePosition;

	private void initDate()
	{
		mName.setText(mEntity.result.getUserName());
		// Each empty field still shows its label, so a row never disappears; a non-empty sale
		// number gets the yuan suffix.
		if (TextUtils.isEmpty(mEntity.result.getFriendNo()))
		{
			myouhao.setText("用户编号：");
		} else
		{
			myouhao.setText("用户编号：" + mEntity.result.getFriendNo());
		}
		if (TextUtils.isEmpty(mEntity.result.getMobile()))
		{
			mphone.setText("联系电话：");
		} else
		{
			mphone.setText("联系电话：" + mEntity.result.getMobile());
		}
		if (TextUtils.isEmpty(mEntity.result.getJobExper()))
		{
			mworkyear.setText("工作经验：");
		} else
		{
			mworkyear.setText("工作经验：" + mEntity.result.getJobExper());
		}
		if (TextUtils.isEmpty(mEntity.result.getSaleNum()))
		{
			mmoney.setText("总销售额：");
		} else
		{
			mmoney.setText("总销售额：" + mEntity.result.getSaleNum() + "元");
		}
		adapter = new UserDzShyGerenInfoAdapter<>(getActivity(), mEntity.result.dynamics);
		mListView.setAdapter(adapter);
		// The list sits inside the profile panel and is sized to show every row at full height, so
		// the outer layout scrolls instead of the list.
		setListViewHeightBasedOnChildren(mListView);
		UserDzShyGerenInfoAdapter.CallBack callBack = new UserDzShyGerenInfoAdapter.CallBack()
		{
			@Override
			public void delete(int position, String id, HorizontalScrollView scrollView)
			{
				// Before the request is sent, the row's swipe view is scrolled back to 0 to close
				// the revealed delete area.
				choosePosition = position;
				scrollView.scrollTo(0, 0);
				Map<String, String> params = new HashMap<String, String>();
				params.put("dynamicId", id);
				requestHttpPost(Protocol.ProtocolType.DELDYNAMICINFO, params, BaseEntity.class);
				setProgressShown(true);
			}
		};
		adapter.setCallBack(callBack);
	}

	/**
	 * Adapter for the dynamics list, created by initDate; the delete branch of onHttpSuccess
	 * notifies it after removing a row.
	 */
	UserDzShyGerenInfoAdapter adapter;

	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{ // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs for width and height, so each row reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The sum of row heights plus one divider per gap, e.g. three 100-pixel rows with 2-pixel
		// dividers give 300 + 2 * 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	protected void getDataFromServer()
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
		D.loge(TAG, "-------TabUserBookkeepFragment onPause--------");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		D.loge(TAG, "-------TabUserBookkeepFragment onStop--------");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Maps each radio button to its page index and underline offset: 0, a third of the width,
		// or two thirds.
		switch (checkedId)
		{
			case R.id.tab_rb_1:
				preX = currentX;
				mViewPager.setCurrentItem(0);
				currentX = 0f;
				break;
			case R.id.tab_rb_2:
				preX = currentX;
				mViewPager.setCurrentItem(1);
				currentX = SCREEN_WIDTH * 1 / 3;
				break;
			case R.id.tab_rb_3:
				preX = currentX;
				mViewPager.setCurrentItem(2);
				currentX = SCREEN_WIDTH * 2 / 3;
				break;
		}

		Animation translateAnimation = new TranslateAnimation(preX, currentX, 0, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		// Setting the animation on the view makes it run at the next draw; a new tab switch
		// replaces any animation still pending.
		mRedlineIV.setAnimation(translateAnimation);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Paired with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * FragmentStatePagerAdapter over three fixed pages: shipment, stock and smoke data.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter
	{
		ShipmentFragment tab1Fragement;
		StockFragment tab2Fragement;
		SmokeDataFragment tab3Fragement;

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public BaseFragment getItem(int i)
		{
			// Each page fragment is kept in a field and created on first request, so repeated
			// calls for an index return the same instance.
			BaseRefreshListFragment fragment = null;
			if (i == 0)
			{
				if (tab1Fragement == null)
				{
					tab1Fragement = new ShipmentFragment();
				}
				fragment = tab1Fragement;
			} else if (i == 1)
			{
				if (tab2Fragement == null)
				{
					tab2Fragement = new StockFragment();
				}
				fragment = tab2Fragement;
			} else
			{
				if (tab3Fragement == null)
				{
					tab3Fragement = new SmokeDataFragment();
				}
				fragment = tab3Fragement;
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			// Must match the three radio buttons and the three underline offsets used above.
			return 3;
		}
	}
}
