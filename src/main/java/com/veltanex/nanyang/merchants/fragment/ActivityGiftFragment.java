/*
 * Shows the gifts screen as two swipeable pages under a tab strip. onCreateView keeps the pager
 * and strip from the shared tab layout. onViewCreated then plugs an OrderAdapter into the pager
 * and binds the strip, so both views must exist before init runs. The adapter serves one
 * MyGiftsFragment for page 0 and one MyIntegralFragment for page 1, creating each on first request
 * and reusing it afterwards.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.veltanex.nanyang.merchants.R;

/**
 * 活动礼品
 */
public class ActivityGiftFragment extends BaseFragment {

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabs, null);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		OrderAdapter adapter = new OrderAdapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		// A limit of 2 covers both pages, so neither page is torn down while switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		// Bound after setAdapter because the strip takes its tabs and titles from the pager's
		// adapter.
		mIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
	}

	class OrderAdapter extends FragmentPagerAdapter {

		MyGiftsFragment tab1Fragement;
		MyIntegralFragment tab2Fragement;

		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// This local shadows the field of the same name, which is reached through this. The
			// local only carries the page to return, and any position other than 0 yields the
			// second page.
			BaseHttpFragment tab1Fragement = null;
            if (position == 0) {
                if (this.tab1Fragement == null)
                	this.tab1Fragement = new MyGiftsFragment();
                tab1Fragement = this.tab1Fragement;
            }
            else {
            	if(tab2Fragement==null)
            		tab2Fragement = new MyIntegralFragment();
            	tab1Fragement = tab2Fragement;
            }
			return tab1Fragement;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			int tabTitle = R.string.gifts_tab_1;
            switch (position) {
            case 0:
                tabTitle = R.string.gifts_tab_1;
                break;
            default:
                tabTitle = R.string.gifts_tab_2;
                break;
            }
			// Returns an empty title while detached, since resolving the string resource needs the
			// activity.
			return  !isAdded() ||getActivity() == null ? "" : getActivity().getString(tabTitle);
		}

	}
}
