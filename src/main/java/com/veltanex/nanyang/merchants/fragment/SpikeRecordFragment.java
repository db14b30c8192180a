/*
 * Hosts four list fragments (UntreatedFragment, NotInStockFragment, SpikeCompletedFragment and
 * CanceledFragment) in a ViewPager under a four-button radio tab bar, with a red line one quarter
 * of the screen wide. Tab taps and page swipes drive each other. onCheckedChanged moves the pager,
 * and onPageSelected checks the matching button and tells the page it was selected. Both slide the
 * line from preX to currentX over 300 ms. onCreateView must run first, because it sets
 * SCREEN_WIDTH, which initView uses for the line width and the offsets.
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
 * 秒杀记录
 */
public class SpikeRecordFragment extends BaseHttpFragment implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg;
    private RadioButton firstBtn;
    private RadioButton secondBtn;
    private RadioButton thirdBtn;
    private RadioButton fourthBtn;
    
    private ImageView mRedlineIV;
    // 页卡滚动容器
    private ViewPager mViewPager;

    // 用于条目内部界面展示的适配器
    private MyPagerAdapter mPagerAdapter;
    /**
     * Screen width in pixels, read in onCreateView. Each tab's line offset is a multiple of a
     * quarter of it.
     */
    private int SCREEN_WIDTH;
    /**
     * Start and end offsets of the latest slide. preX takes the old currentX before currentX moves
     * to the new tab.
     */
    private float currentX;
    private float preX;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spike_record, null);
        
        // 获得屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        // Dereferences getActivity(), so the fragment must be attached when its view is created.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SCREEN_WIDTH = metrics.widthPixels;
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAdded()) {
            return;
        }
        initView();
    }

    private void initView() {
        View view = getView();
        if (view != null) {
            rg = (RadioGroup) view.findViewById(R.id.tab_rg_menu);
            firstBtn = (RadioButton) view.findViewById(R.id.tab_rb_1);
            secondBtn = (RadioButton) view.findViewById(R.id.tab_rb_2);
            thirdBtn = (RadioButton) view.findViewById(R.id.tab_rb_3);
            fourthBtn = (RadioButton) view.findViewById(R.id.tab_rb_4);
            mViewPager = (ViewPager) view.findViewById(R.id.pager);
            
            mRedlineIV = (ImageView) view.findViewById(R.id.tab_menu_red_line);
          //红线宽度设为屏幕的四分之一
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SCREEN_WIDTH / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
            // For example, a 1080-pixel-wide screen gives a 270-pixel line.
            mRedlineIV.setLayoutParams(params);
            mRedlineIV.setBackgroundColor(getActivity().getResources().getColor(R.color.main_color));
            // The listener is set before the first button is checked. That check therefore runs
            // onCheckedChanged, which sets currentX to 0 before the pager has an adapter.
            rg.setOnCheckedChangeListener(this);

            firstBtn.setChecked(true);

            mViewPager = (ViewPager) view.findViewById(R.id.pager);
            // getChildFragmentManager makes the pages children of this fragment, so they are saved
            // and restored along with it.
            mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);

            // Keeps one page on each side alive. FragmentStatePagerAdapter destroys the others and
            // saves their state.
            mViewPager.setOffscreenPageLimit(1); // 相邻fragment 缓存的数量
            mViewPager.setCurrentItem(0);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // getItem returns the instance instantiateItem recorded, so after a state
                    // reload it is the fragment the pager restored.
                    mPagerAdapter.getItem(position).onFragmentSelected();
                    // Each position maps to a quarter-screen offset; position 2 on a 1080-pixel
                    // screen gives 1080 * 2 / 4 = 540. Checking the button re-enters
                    // onCheckedChanged, whose setCurrentItem targets the page that is already
                    // current.
                    if (position == 0) {
                        preX = currentX;
                        firstBtn.setChecked(true);
                        currentX = 0;
                    }
                    if (position == 1) {
                        preX = currentX;
                        secondBtn.setChecked(true);
                        currentX = SCREEN_WIDTH * 1 / 4;
                    }
                    if (position == 2) {
                        preX = currentX;
                        thirdBtn.setChecked(true);
                        currentX = SCREEN_WIDTH * 2 / 4;
                    }
                    if (position == 3) {
                        preX = currentX;
                        fourthBtn.setChecked(true);
                        currentX = SCREEN_WIDTH * 3 / 4;
                    }
                    Animation translateAnimation = new TranslateAnimation(preX, currentX,
                            0, 0);
                    // setFillAfter keeps the line at currentX after the slide ends instead of
                    // letting it return to its layout position.
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setDuration(300);
                    mRedlineIV.startAnimation(translateAnimation);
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

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // A tap saves the old offset, moves the pager (which runs onPageSelected itself) and then
        // stores the new offset.
        switch (checkId) {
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
        // Builds the same 300 ms slide as onPageSelected, from the previous offset to the new one,
        // and attaches it to the line with setAnimation.
        Animation translateAnimation = new TranslateAnimation(preX, currentX, 0, 0);

        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        mRedlineIV.setAnimation(translateAnimation);
    }

    /**
     * Left empty: this fragment requests nothing itself, and each page makes its own requests.
     */
    @Override
    protected void getDataFromServer() {
    }

    /**
     * Creates each page lazily and caches it per position, so getItem can return the live instance
     * when onPageSelected calls onFragmentSelected.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        UntreatedFragment tab1Fragement;
        NotInStockFragment tab2Fragement;
        SpikeCompletedFragment tab3Fragement;
        CanceledFragment tab4Fragement;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            // Positions 0 to 2 map to their own fragments, and every other position falls to
            // CanceledFragment.
            BaseFragment baseFragement = null;
            if (position == 0) {
                if (tab1Fragement == null) {
                    tab1Fragement = new UntreatedFragment();
                }
                baseFragement = tab1Fragement;
            } else if (position == 1) {
                if (tab2Fragement == null) {
                    tab2Fragement = new NotInStockFragment();
                }
                baseFragement = tab2Fragement;
            }
            else if (position == 2) {
                if (tab3Fragement == null) {
                    tab3Fragement = new SpikeCompletedFragment();
                }
                baseFragement = tab3Fragement;
            } else {
                if (tab4Fragement == null) {
                    tab4Fragement = new CanceledFragment();
                }
                baseFragement = tab4Fragement;
            }
            return baseFragement;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a new fragment from getItem or one the FragmentManager
            // restored. Recording it keeps the fields pointing at the page actually on screen.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                tab1Fragement = (UntreatedFragment) item;
            } else if (position == 1) {
                tab2Fragement = (NotInStockFragment) item;
            } else if (position == 2) {
                tab3Fragement = (SpikeCompletedFragment) item;
            } else {
                tab4Fragement = (CanceledFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Must match the four tab buttons and the quarter-width offsets.
            return 4;
        }
    }
}
