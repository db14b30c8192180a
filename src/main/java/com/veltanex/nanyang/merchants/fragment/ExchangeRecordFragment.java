/*
 * Hosts four order-record tabs: a RadioGroup of four buttons above a ViewPager, with a red line
 * one quarter of the screen wide sliding under the selected tab. Tab clicks and page swipes work
 * on the same state. Each path copies the line's previous offset into preX, stores the new one in
 * currentX, moves the pager or checks the button, and starts a 300 ms TranslateAnimation between
 * the two offsets. The screen width read in onCreate sets both the line's width and those offsets,
 * and MyPagerAdapter creates each tab's fragment the first time it is requested.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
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
 * Description : 兑换记录
 */
public class ExchangeRecordFragment extends BaseHttpFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg;
    private RadioButton firstBtn, secondBtn, thirdBtn, fourBtn;

    /**
     * Display width in pixels, read in onCreate, which runs before onViewCreated and so before
     * initView uses it.
     */
    private int SCREEN_WIDTH;
    // Tab切换viewpager控制类
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    // 红线图片
    private ImageView mRedlineIV;
    /**
     * preX and currentX are the red line's last start and end x offsets in pixels; each tab change
     * copies currentX into preX before computing the new target.
     */
    private float preX;
    private float currentX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        SCREEN_WIDTH = mDisplayMetrics.widthPixels;
    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_record, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only while the fragment is attached, since initView reads resources
        // through getActivity().
        if (isAdded()) {
            initView();
        }
    }

    private void initView() {
        View view = getView();
        if (view != null) {
            rg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
            firstBtn = (RadioButton) view.findViewById(R.id.tab_rb_1);
            secondBtn = (RadioButton) view.findViewById(R.id.tab_rb_2);
            thirdBtn = (RadioButton) view.findViewById(R.id.tab_rb_3);
            fourBtn = (RadioButton) view.findViewById(R.id.tab_rb_4);
            mViewPager = (ViewPager) view.findViewById(R.id.pager);
            mRedlineIV = (ImageView) view.findViewById(R.id.tab_menu_red_line);

            // The red line takes a quarter of the screen width, so on a 1080 px screen it is 270
            // px wide and sits under exactly one of the four tabs.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(SCREEN_WIDTH / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
            mRedlineIV.setLayoutParams(mParams);
            mRedlineIV.setBackgroundColor(getActivity().getResources().getColor(R.color.main_color));
            // The listener is attached before the first button is checked, so that check goes
            // through onCheckedChanged whenever it changes the group's selection.
            rg.setOnCheckedChangeListener(this);
            firstBtn.setChecked(true);
            mViewPager = (ViewPager) view.findViewById(R.id.pager);
            mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);

            // Keeps one page on each side of the current one alive in the pager.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setCurrentItem(0);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Asks the adapter for the instance the pager holds for this page, restored ones included.
                    ((BaseFragment) mPagerAdapter.instantiateItem(mViewPager, arg0)).onFragmentSelected();
                    // Checking the button here also fires onCheckedChanged when the check changes;
                    // that handler runs before currentX is updated, so it writes the same preX and
                    // target as this branch.
                    if (arg0 == 0) {
                        preX = currentX;
                        firstBtn.setChecked(true);
                        currentX = 0;
                    }
                    if (arg0 == 1) {
                        preX = currentX;
                        secondBtn.setChecked(true);
                        // Offsets use integer arithmetic before conversion to float: with a width
                        // of 1080, SCREEN_WIDTH * 1 / 4 gives 270, and pages 2 and 3 give 540 and
                        // 810.
                        currentX = SCREEN_WIDTH * 1 / 4;
                    }
                    if (arg0 == 2) {
                        preX = currentX;
                        thirdBtn.setChecked(true);
                        currentX = SCREEN_WIDTH * 2 / 4;
                    }

                    if (arg0 == 3) {
                        preX = currentX;
                        fourBtn.setChecked(true);
                        currentX = SCREEN_WIDTH * 3 / 4;
                    }

                    // fromXDelta and toXDelta are offsets from the line's laid-out position under
                    // tab 0; fillAfter keeps the line at currentX after the 300 ms run ends.
                    Animation mAnimation = new TranslateAnimation(preX, currentX, 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(300);
                    mRedlineIV.setAnimation(mAnimation);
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

    /**
     * FragmentStatePagerAdapter calls getItem only when a page has no live fragment. Each tab's
     * fragment is created once and kept in a field, and any position other than 0, 1 or 2 yields
     * the ExChangeYQXFragment.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        InProcessFragment tab1Fragement;
        WaitingGoodsReceiptFragment tab2Fragement;
        ExChangeYQXFragment tab43Fragement;
        CompletedFragment tab3Fragement;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public BaseFragment getItem(int arg0) {
            BaseFragment mFragment = null;

            if (arg0 == 0) {
                if (tab1Fragement == null) {
                    tab1Fragement = new InProcessFragment();
                }
                mFragment = tab1Fragement;
            } else if (arg0 == 1) {
                if (tab2Fragement == null) {
                    tab2Fragement = new WaitingGoodsReceiptFragment();
                }
                mFragment = tab2Fragement;
            } else if (arg0 == 2) {
                if (tab3Fragement == null) {
                    tab3Fragement = new CompletedFragment();
                }
                mFragment = tab3Fragement;
            } else {
                if (tab43Fragement == null) {
                    tab43Fragement = new ExChangeYQXFragment();
                }
                mFragment = tab43Fragement;
            }
            return mFragment;
        }

        @Override
        public int getCount() {
            // Must match the four radio buttons and the four positions handled in onPageSelected
            // and onCheckedChanged.
            return 4;
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A click moves the pager to the matching page; if the page changes, onPageSelected
        // computes the same preX and currentX. An unknown id changes neither offset, so the
        // animation below replays the last move.
        switch (checkedId) {
            case R.id.tab_rb_1:
                preX = currentX;
                mViewPager.setCurrentItem(0);
                currentX = 0;
                break;
            case R.id.tab_rb_2:
                preX = currentX;
                mViewPager.setCurrentItem(1);
                currentX = SCREEN_WIDTH * 1 / 4;
                break;
            case R.id.tab_rb_3:
                preX = currentX;
                mViewPager.setCurrentItem(2);
                currentX = SCREEN_WIDTH * 2 / 4;
                break;

            case R.id.tab_rb_4:
                preX = currentX;
                mViewPager.setCurrentItem(3);
                currentX = SCREEN_WIDTH * 3 / 4;
                break;
            default:
                break;
        }

        Animation mAnimation = new TranslateAnimation(preX, currentX, 0, 0);
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(300);
        mRedlineIV.setAnimation(mAnimation);
    }

}
