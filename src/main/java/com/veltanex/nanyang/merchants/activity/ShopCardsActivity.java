/*
 * Shows in-use and overdue card lists as two swipeable pages, with a matching pair of radio tabs
 * and a red underline that slides between them. Tabs and pages drive each other: checking a tab
 * moves the pager, and selecting a page checks its tab. Both paths record the old and new
 * underline X positions and animate between them. The underline is half the screen wide and sits
 * at either 0 or half the width. A static Handler lets other code append text to the tab labels
 * through the static button and context references set in initView.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.BaseFragment;
import com.veltanex.nanyang.merchants.fragment.InUseFragment;
import com.veltanex.nanyang.merchants.fragment.OverdueFragment;
import com.veltanex.nanyang.merchants.tools.UiUtils;

public class ShopCardsActivity extends BaseHttpFragmentActivity implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg;
    /**
     * These are static so the static mHandler can reach them. Each new instance overwrites them in
     * initView.
     */
    private static RadioButton firstBtn, secondBtn;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private ImageView mRedlineIV;
    /**
     * Screen width in pixels, read once in onCreate. Half of it sizes the underline and sets its
     * second position.
     */
    private int SCREEN_WIDTH;// 分辨率
    /**
     * Start and end X of the underline slide. On a 1080-pixel screen, moving to the second tab
     * animates from 0 to 540.
     */
    private float preX;// 滚动线条的X坐标
    private float currentX;// 滚动线条的X坐标
    private static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcards);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        initView();
    }

    private void initView() {
        setActionBarTitle("店铺卡券");
        rightActionBarEvent(this.getResources().getDrawable(R.drawable.card_add));
        context = ShopCardsActivity.this.getActivity();
        rg = (RadioGroup) findViewById(R.id.tab_rg_menu);
        firstBtn = (RadioButton) findViewById(R.id.tab_rb_1);
        secondBtn = (RadioButton) findViewById(R.id.tab_rb_2);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mRedlineIV = (ImageView) findViewById(R.id.tab_menu_red_line);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH / 2,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mRedlineIV.setLayoutParams(lp);
        mRedlineIV.setBackgroundColor(getActivity().getResources().getColor(
                R.color.main_color));
        rg.setOnCheckedChangeListener(this);
        // This fires onCheckedChanged while preX and currentX are still 0, so the underline
        // animates from 0 to 0 and stays at the first tab.
        firstBtn.setChecked(true);// 初始化完成后，默认则选择第一项
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive at all times.
        mViewPager.setOffscreenPageLimit(1);
        // 默认打开位置
        mViewPager.setCurrentItem(0);
        // 监听页卡滑动
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // getItem returns the cached fragment, so this notifies the page that is actually
                // shown rather than a new instance.
                mPagerAdapter.getItem(position).onFragmentSelected();
                if (position == 0) {
                    preX = currentX;
                    // If this changes the checked tab, onCheckedChanged runs first with the same
                    // preX and target. This method then sets the same slide again.
                    firstBtn.setChecked(true);
                    currentX = 0;
                }
                if (position == 1) {
                    preX = currentX;
                    secondBtn.setChecked(true);
                    currentX = SCREEN_WIDTH * 1 / 2;
                }
                TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                        preX, currentX, 0, 0);
                // Fill-after keeps the underline at its end point once the 300 ms slide finishes.
                // The view's layout position itself never moves.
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

    @Override
    protected void actionBarGoPressed() {
        super.actionBarGoPressed();
        // start addcard activity
        Intent intent = new Intent(this, AddCardActivity.class);
        UiUtils.startActivity(this, intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_rb_1 :
                preX = currentX;
                mViewPager.setCurrentItem(0);
                currentX = 0;
                break;
            case R.id.tab_rb_2 :
                preX = currentX;
                mViewPager.setCurrentItem(1);
                // Integer division: a width of 1081 gives 540.
                currentX = SCREEN_WIDTH * 1 / 2;
                break;
        }

        TranslateAnimation mTranslateAnimation = new TranslateAnimation(preX,
                currentX, 0, 0);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(300);
        mRedlineIV.setAnimation(mTranslateAnimation);
    }

    /**
     * Caches one fragment per page so that repeated getItem calls for onFragmentSelected reuse the
     * same instance.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        InUseFragment tab1Fragement;
        OverdueFragment tab2Fragement;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            if (position == 0) {
                if (this.tab1Fragement == null) {
                    this.tab1Fragement = new InUseFragment();
                }
                return this.tab1Fragement;
            } else {
                if (this.tab2Fragement == null) {
                    this.tab2Fragement = new OverdueFragment();
                }
                return this.tab2Fragement;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The state adapter can return a fragment that the FragmentManager restored instead of
            // one from getItem. Storing it keeps the cached fields pointing at the fragment on
            // screen.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                this.tab1Fragement = (InUseFragment) item;
            } else {
                this.tab2Fragement = (OverdueFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * msg.arg1 picks the tab label. 0 appends the msg string extra to the in-use label, 1 appends
     * it to the overdue label, and any other value does nothing. For example, arg1 1 with msg
     * "(3)" shows the overdue label followed by (3).
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle extras = msg.getData();
            switch (msg.arg1) {
                case 0 :
                    firstBtn.setText(context
                            .getString(R.string.mycardbag_inuse)
                            + extras.getString("msg"));
                    break;
                case 1 :
                    secondBtn.setText(context
                            .getString(R.string.mycardbag_overdue)
                            + extras.getString("msg"));
                    break;
            }

        }
    };

}
