/*
 * Hosts a two-page card pager whose tabs are a radio group and a red underline that slides between
 * the left and right halves of the screen. onCreateView records the screen width and onViewCreated
 * then builds the views, so the width is set before the underline is sized. A tab check moves the
 * pager, and a page swipe checks the matching tab; both paths update preX/currentX and animate the
 * underline from preX to currentX. The tab buttons and context are static so that the static
 * mHandler can rewrite tab labels from a Message. onDestroyView clears the buttons again.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltanex.nanyang.merchants.R;

/**
 * Fragment：我的卡包（包含使用中、已过期）
 */
public class ShopCardsFragment extends BaseHttpFragment implements RadioGroup.OnCheckedChangeListener {
	
	private RadioGroup rg;
	/**
	 * Static so mHandler can reach it; it holds whichever instance ran initView last, and it is
	 * null after that instance's view is destroyed.
	 */
	private static RadioButton firstBtn;
	private static RadioButton secondBtn;
	
	private ViewPager mViewPager;
	private ImageView mRedlineIV;
	
	
    /** 屏幕宽度 */
    private int SCREEN_WIDTH;
    
    /**
     * Underline's x offset for the selected tab: 0 for the first and SCREEN_WIDTH / 2 for the
     * second. preX keeps the previous value as the animation's start point.
     */
    private float currentX;
    private float preX;
    /**
     * Static for mHandler's string lookup; set in initView, and messages handled while no view
     * exists are ignored.
     */
    private static Context context;
   
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_shopcards, null);
		// 获取屏幕宽度，供切换时使用
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_WIDTH = displayMetrics.widthPixels;
        
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (isAdded()) 
		{
			initView();
		}
		
	}
	
	
	/**
	 * Keeps one instance per page. instantiateItem re-captures the fragment that
	 * FragmentStatePagerAdapter actually returns, which may be restored from saved state rather
	 * than built by getItem. This keeps tab1Fragement/tab2Fragement pointing at the live pages.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		InUseFragment tab1Fragement;
		OverdueFragment tab2Fragement;
				
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			if (position == 0) 
			{
				tab1Fragement = (InUseFragment) fragment;
			} 
			else 
			{
				tab2Fragement = (OverdueFragment) fragment;
			}
			return fragment;
		}

		@Override
		public BaseFragment getItem(int position) {
			BaseFragment fragment;
			if (position == 0) 
			{
				if (tab1Fragement == null) 
				{
					tab1Fragement = new InUseFragment();
				}
				fragment = tab1Fragement;
			} 
			else 
			{
				if (tab2Fragement == null) 
				{
					tab2Fragement = new OverdueFragment();
				}
				fragment = tab2Fragement;
			}

			return fragment;
		}

		@Override
		public int getCount() 
		{
			return 2;
		}
		
	}
	
	private void initView() {
		
		View view = getView();
		if (view != null) {
			context = getActivity().getApplicationContext();
			rg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);	
			firstBtn = (RadioButton) view.findViewById(R.id.tab_rb_1);
			secondBtn = (RadioButton) view.findViewById(R.id.tab_rb_2);
			mViewPager = (ViewPager) view.findViewById(R.id.pager);
			mRedlineIV = (ImageView) view.findViewById(R.id.tab_menu_red_line);
			
			// Each of the two tabs takes half the width; for example, 1080 px gives a 540 px
			// underline.
			LinearLayout.LayoutParams cursor_Params = new LinearLayout.LayoutParams(SCREEN_WIDTH / 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);// 初始化滑动下标的宽
			mRedlineIV.setLayoutParams(cursor_Params);
			mRedlineIV.setBackgroundColor(getActivity().getResources().getColor(R.color.main_color));//设置高亮颜色
			
			// The listener is registered before setChecked, so the initial check goes through
			// onCheckedChanged.
			rg.setOnCheckedChangeListener(this);
			firstBtn.setChecked(true);
			
			mViewPager = (ViewPager) view.findViewById(R.id.pager);
			mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mPagerAdapter);
			// With two pages, a limit of 1 keeps both fragments alive while either one is shown.
			mViewPager.setOffscreenPageLimit(1);
			mViewPager.setCurrentItem(0);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					
					
					// getItem returns the cached page instance, so the visible fragment is
					// notified rather than a new one.
					mPagerAdapter.getItem(position).onFragmentSelected();
		
					if (position == 0) 
					{
						preX = currentX;
		                // Checking the button also fires onCheckedChanged. That handler sets
		                // preX/currentX to the same values and starts its own animation.
		                firstBtn.setChecked(true);
		                currentX = 0;
					}
					if (position == 1) 
					{
						preX = currentX;
		                secondBtn.setChecked(true);
		                // Integer math: a width of 1081 gives 1081 * 1 / 2 = 540.
		                currentX = SCREEN_WIDTH * 1 / 2;
					}
					
					
	                Animation mTranslateAnimation = new TranslateAnimation(preX, currentX, 0, 0);
	                // Fill-after keeps the underline at currentX after the 300 ms animation;
	                // otherwise it would snap back to its layout position.
	                mTranslateAnimation.setFillAfter(true);
	                mTranslateAnimation.setDuration(300);

	                mRedlineIV.setAnimation(mTranslateAnimation);
					
					
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
		}
		
	}
	
	private MyPagerAdapter mPagerAdapter;
	
	
	/**
	 * arg1 selects the tab (0 or 1; others are ignored). The data Bundle's "msg" string is
	 * appended to that tab's base label. The null checks drop messages that arrive after
	 * onDestroyView has cleared the buttons.
	 */
	public static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			Bundle b = msg.getData();
			
			switch (msg.arg1) 
			{
				case 0:
					if (firstBtn == null) 
					{
						break;
					}
					firstBtn.setText(context.getString(R.string.mycardbag_inuse)+b.getString("msg"));
					break;
				case 1:
					if (secondBtn == null) 
					{
						break;
					}
					secondBtn.setText(context.getString(R.string.mycardbag_overdue)+b.getString("msg"));
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		View view = getView();
		// Clears the static buttons only if they still belong to this view. This way, a newer
		// instance that has already overwritten them keeps its references.
		if (view != null && view.findViewById(R.id.tab_rb_1) == firstBtn) 
		{
			firstBtn = null;
			secondBtn = null;
		}
		super.onDestroyView();
	}

	@Override
	protected void getDataFromServer() 
	{
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) 
		{
			case R.id.tab_rb_1:
				preX = currentX;
				mViewPager.setCurrentItem(0);
                currentX = 0;
				break;
			case R.id.tab_rb_2:
				preX = currentX;
				mViewPager.setCurrentItem(1);
                currentX = SCREEN_WIDTH * 1 / 2;
				break;
	
			default:
				break;
		}
			
		// 底部滑动的红线
        Animation mTranslateAnimation = new TranslateAnimation(preX, currentX, 0, 0);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(300);

        mRedlineIV.setAnimation(mTranslateAnimation);
		
	}
	
}
