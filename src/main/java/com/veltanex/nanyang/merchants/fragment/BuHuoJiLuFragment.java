/*
 * Hosts four tabs in a ViewPager with a PagerSlidingTabStrip. Positions 0 to 3 map to
 * DaiShenHeFragment, DaiShouHuoFragment, YiWanChengFragment and YiQuXiaoFragment, each a
 * BaseRefreshListFragment. The adapter holds one instance per position and calls that tab's
 * onFragmentSelected when its page is selected. Setup runs in onViewCreated, after onCreateView
 * has found the pager and the tab strip.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.veltanex.nanyang.merchants.R;

public class BuHuoJiLuFragment extends BaseFragment {

	private PagerSlidingTabStrip mIndicator;
	private ViewPager mViewPager;

	private OrderAdapter adapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buhuojilu, null);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Setup needs getChildFragmentManager and getActivity, so it runs only while the fragment
		// is attached.
		if (isAdded()) {
			init();
		}
	}

	private void init() {
		// The child fragment manager nests the pages inside this fragment, so they are saved and
		// restored along with it.
		adapter = new OrderAdapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		// A limit of 1 keeps one page on each side alive. For example, on tab 0, tab 1 is also
		// created while tabs 2 and 3 are not.
		mViewPager.setOffscreenPageLimit(1);
		// Must follow setAdapter, because the strip reads the page count and titles from the
		// pager's adapter.
		mIndicator.setViewPager(mViewPager);
		// The page listener is added after this call, so the first tab's onFragmentSelected is not
		// called on initial display.
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// adapter.getItem returns the adapter's cached instance, which instantiateItem keeps in
			// step with the fragment the FragmentManager actually attached, including after recreation.
			@Override
			public void onPageSelected(int position) {
				((BaseFragment) adapter.getItem(position)).onFragmentSelected();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	class OrderAdapter extends FragmentPagerAdapter {

		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}

		DaiShenHeFragment tab1Fragement;
		DaiShouHuoFragment tab2Fragement;
		YiWanChengFragment tab3Fragement;
		YiQuXiaoFragment tab4Fragement;

		@Override
		public Fragment getItem(int position) {
			BaseRefreshListFragment fragment;
			if (position == 0) {
				if (tab1Fragement == null) {
					tab1Fragement = new DaiShenHeFragment();
				}
				fragment = tab1Fragement;
			} else if (position == 1) {
				if (tab2Fragement == null) {
					tab2Fragement = new DaiShouHuoFragment();
				}
				fragment = tab2Fragement;
			} else if (position == 2) {
				if (tab3Fragement == null) {
					tab3Fragement = new YiWanChengFragment();
				}
				fragment = tab3Fragement;
			} else {
				if (tab4Fragement == null) {
					tab4Fragement = new YiQuXiaoFragment();
				}
				fragment = tab4Fragement;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation, super returns the restored fragment found in the manager without
			// calling getItem. Assigning it here replaces any instance getItem may have built.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				tab1Fragement = (DaiShenHeFragment) fragment;
			} else if (position == 1) {
				tab2Fragement = (DaiShouHuoFragment) fragment;
			} else if (position == 2) {
				tab3Fragement = (YiWanChengFragment) fragment;
			} else {
				tab4Fragement = (YiQuXiaoFragment) fragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0, 1 or 2 falls to the default and gets the fourth title.
			int resId = 0;
			switch (position) {
			case 0:
				resId = R.string.fragment_bhjl_dsh;
				break;
			case 1:
				resId = R.string.fragment_bhjl_dshouhuo;
				break;
			case 2:
				resId = R.string.fragment_bhjl_ywc;
				break;
			default:
				resId = R.string.fragment_bhjl_yqx;
				break;
			}
			return getActivity().getString(resId);
		}

		@Override
		public int getCount() {
			// Must match the four cases handled in getItem, instantiateItem and getPageTitle.
			return 4;
		}
	}
}
