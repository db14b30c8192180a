/*
 * Hosts a two-page pager for choosing goods to put on sale: page 0 is a GoodsBankFragment and page
 * 1 a GoodsPutawayFragment. Tapping a tab header sets the pager page, slides a red underline from
 * its last x to the new one, recolors the tab titles and shows the action-bar confirm text only on
 * the first tab. That confirm text calls the first fragment's submitSelectedGoods, and the screen
 * closes when EventBus delivers the string "colaPutawayFinish". Each resume rechecks the camera
 * and storage-read permissions.
 */
package com.veltanex.nanyang.merchants.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.BaseFragment;
import com.veltanex.nanyang.merchants.fragment.GoodsBankFragment;
import com.veltanex.nanyang.merchants.fragment.GoodsPutawayFragment;
import com.veltanex.nanyang.merchants.permission.PermissionActivity;
import com.veltanex.nanyang.merchants.permission.PermissionsChecker;
import com.veltanex.nanyang.merchants.view.NoScrollViewPager;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 商家端 商品上下架页面
 */
public class PutawayGoodsColaActivity extends BaseFragmentActivity  implements View.OnClickListener {

	private TextView tv_center;
	private RelativeLayout rlTab1,rlTab2;
	private TextView tv1Text,tv2Text;
	private ImageView mRedlineIV;
	/**
	 * Screen width in pixels, read once in onCreate; it sizes the underline and gives the second
	 * tab's x offset.
	 */
	private int SCREEN_WIDTH;
	/**
	 * Underline animation offsets in pixels: preX is where the last move ended and currentX where
	 * the next one ends (0 for the first tab, half the screen width for the second).
	 */
	private float preX,currentX;
	/**
	 * Kept in step with the pager by MyPagerAdapter.getItem and instantiateItem, so the confirm
	 * click reaches the fragment the pager actually holds.
	 */
	private GoodsBankFragment tab1Fragement;
	private GoodsPutawayFragment tab2Fragement;
	private NoScrollViewPager mViewPager;
	/**
	 * Tab titles in page order; setTabUI indexes this list by page position.
	 */
	private ArrayList<TextView> tabTextList = new ArrayList<>();// tab上方的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putaway_goods_cola);
		// On API 24 and up this installs a VM policy with no checks enabled, replacing whatever VM
		// policy was in place.
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		// Must run before initView, which sizes the underline from SCREEN_WIDTH.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH= dm.widthPixels;
        
		tv_center = (TextView) findViewById(R.id.action_bar_title);
		tv_center.setText("上架商品");
		setActionBarRightText("确认上架");
		findViewById(R.id.action_bar_rigth_text).setVisibility(View.VISIBLE);
		findViewById(R.id.action_bar_rigth_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null until the adapter has created or restored the first page.
				if(tab1Fragement != null){
					tab1Fragement.submitSelectedGoods();
				}
			}
		});
		
		// Registered here and unregistered in onDestroy, so onEvent only fires while the activity
		// exists.
		EventBus.getDefault().register(this);
		initView();
		onClick();
	}

	public void onEvent(String event) {
		// Any other string event is ignored.
		if ("colaPutawayFinish".equals(event)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 缺少权限时, 进入权限配置页面
		mPermissionsChecker = new PermissionsChecker(this);
		// Runtime permissions exist only from API 23 (M); below that they are granted at install,
		// so the check is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
		}
	}
	private void initView() {
		rlTab1 = (RelativeLayout) findViewById(R.id.tab_rl_1);
		rlTab2 = (RelativeLayout) findViewById(R.id.tab_rl_2);

		tv1Text = (TextView) findViewById(R.id.tv_1text);
		tv2Text = (TextView) findViewById(R.id.tv_2text);

		tabTextList.add(tv1Text);
		tabTextList.add(tv2Text);

		mViewPager = (NoScrollViewPager) findViewById(R.id.pager);

		mRedlineIV = (ImageView) findViewById(R.id.tab_menu_red_line_order);//动画UI
		
		// The underline is half the screen minus 360 px wide with a 180 px left margin, which
		// centres it under the first tab; e.g. a 1080 px screen gives a 180 px line spanning 180
		// to 360, centred at 270, half of 540.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((SCREEN_WIDTH/2-360), DensityUtil.dp2px(4));
		lp.setMargins(180, 0, 0, 0);
        mRedlineIV.setLayoutParams(lp);

		// The first tab starts selected, matching the pager's initial page 0.
		tv1Text.setTextColor(getResources().getColor(R.color.actionbar_color));
		//添加fragment
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
	}

	private void onClick() {
		rlTab1.setOnClickListener(this);
		rlTab2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_rl_1:
			// Save the old end point before currentX is overwritten, so the animation starts where
			// the line last rested.
			preX = currentX;
		    mViewPager.setCurrentItem(0);
		    currentX = 0;
			underLineScroll();
			setTabUI(0);
			findViewById(R.id.action_bar_rigth_text).setVisibility(View.VISIBLE);
			break;
		case R.id.tab_rl_2:
			preX = currentX;
			mViewPager.setCurrentItem(1);
		    // Half the screen width shifts the line by exactly one tab; e.g. 1080 px gives 540.
		    currentX = SCREEN_WIDTH*1/2;
			underLineScroll();
			setTabUI(1);
			// Confirm only submits the first tab's selections, so it is hidden here; INVISIBLE
			// keeps its layout space, so the action bar does not shift.
			findViewById(R.id.action_bar_rigth_text).setVisibility(View.INVISIBLE);
			break;
        default:
        	break;

		}
	}
	private void setTabUI(int pos) {
		// Reset every title to the unselected color, then color only pos; pos must be 0 or 1.
		for (int i = 0; i < tabTextList.size(); i++) {
			tabTextList.get(i).setTextColor(getResources().getColor(R.color.actionbar_unselect_color));
		}
		tabTextList.get(pos).setTextColor(getResources().getColor(R.color.actionbar_color));
	}
	private void underLineScroll() {
		// Moves horizontally from preX to currentX, relative to the view's layout position;
		// fillAfter keeps the line at the end point once the 300 ms move ends.
		Animation translateAnimation = new TranslateAnimation( preX, currentX, 0f, 0f);
		
		Log.i("translateAnimation", preX+"===="+currentX);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		mRedlineIV.setAnimation(translateAnimation);
	}

	// 动态权限管理
	static final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE

	};// 权限申请
	/**
	 * Request code for the permission screen launched in onResume; onActivityResult matches on it.
	 */
	private static final int REQUEST_CODE = 0;
	private PermissionsChecker mPermissionsChecker;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Only non-OK results are handled; for the permission request, a result code of 1 closes
		// this activity.
		if (resultCode != activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				if(resultCode==1){
					finish();
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Two fixed pages; the fragments are cached in the activity's fields so each is built once per
	 * activity instance.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseFragment getItem(int pos) {
			if (pos == 0) {
				if(tab1Fragement == null){
					tab1Fragement = new GoodsBankFragment();
				}
				return tab1Fragement;
			} else {
				if(tab2Fragement == null) {
					tab2Fragement = new GoodsPutawayFragment();
				}
				return tab2Fragement;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter may return a fragment restored from saved state without
			// calling getItem, so the fields are refreshed from whatever it returns.
			Object obj = super.instantiateItem(container, position);
			if (position == 0) {
				tab1Fragement = (GoodsBankFragment) obj;
			} else {
				tab2Fragement = (GoodsPutawayFragment) obj;
			}
			return obj;
		}

	}
}
