/*
 * Base activity for screens with a custom title bar inside their own layout. Each helper looks up
 * title-bar views by id, changes their visibility, and points their clicks at protected hook
 * methods. The hooks are empty here, so subclasses override them to react. The back view is bound
 * to onBackPressed in every onResume. getResources forces a default configuration on every call.
 * The fields actionBarText and rightBarLayout are shared: they are set by setActionBarRightText
 * and hideRightActionBar, and later read by rightActionBarEvent and twoRightActionBarEvent.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

public class BaseActivity extends Activity {
    /**
     * Set to this in onCreate, so it is null until onCreate has run.
     */
    protected Context mContext;
    private ImageView leftBackImage;
    private TextView actionBarText;
    private ImageView rightGoImage;
    private LinearLayout rightBarLayout;
    private ImageView leftGoImg;
    private LinearLayout rightOrderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Every resource lookup first resets the shared Resources to a default Configuration, so
     * values such as font scale come back at their defaults whatever the device settings are.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected Activity getActivity() {
        return this;
    }

    /**
     * The back button is bound here rather than in onCreate, so it is bound again on every resume,
     * once the subclass has set its content view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindActionBarEvent();
    }

    /**
     * Safe to call on layouts without a title view, because a missing view is skipped.
     */
    protected void setActionBarTitle(String title) {
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setText(title);
        }
    }
    /**
     * The view is kept in actionBarText so that rightActionBarEvent or twoRightActionBarEvent can
     * hide the text later when an icon replaces it.
     */
    protected void setActionBarRightText(String title) {
        actionBarText = (TextView) findViewById(R.id.action_bar_rigth_text);
        actionBarText.setVisibility(View.VISIBLE);
        if (actionBarText != null) {
            actionBarText.setText(title);
        }
        // Taps on the right text go to the same actionBarGoPressed hook as the right icon, so a
        // subclass handles both in one place.
        actionBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBarGoPressed();
            }
        });
    }

    /**
     * Like the one-argument version, this stores actionBarText and routes taps to
     * actionBarGoPressed.
     */
    protected void setActionBarRightText(String title, Drawable background) {
        actionBarText = (TextView) findViewById(R.id.action_bar_rigth_text);
        actionBarText.setVisibility(View.VISIBLE);
        if (actionBarText != null) {
            actionBarText.setText(title);
        }
        actionBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBarGoPressed();
            }
        });
    }
    /**
     * Overload that takes a string resource id instead of text.
     */
    protected void setActionBarTitle(int resId) {
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setText(resId);
        }
    }

    /**
     * Missing views are ignored, so this is a no-op on layouts without a back button.
     */
    protected void hideBackActionBar() {
        View backView = findViewById(R.id.action_bar_back);
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole title bar (the bar that holds action_bar_title).
     */
    protected void setHindTabBar() {
        View title = findViewById(R.id.action_bar_title);
        if (title != null) {
            ((View) title.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Only the action_bar_back view goes to onBackPressed. The image set by leftBackActionBarEvent
     * calls actionBarBackPressed instead.
     */
    private void bindActionBarEvent() {
        View backView = findViewById(R.id.action_bar_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //返回事件
                    onBackPressed();
                }
            });
        }
    }



    /**
     * Goes back from the search header to the plain title: the search layout is hidden and the
     * title is shown again.
     */
    protected void hindSearchHeadLayout(){
        View layoutView = findViewById(R.id.search_head_layout);
        if(layoutView!=null){
            layoutView.setVisibility(View.GONE);
        }
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Search header without its confirm text: the back arrow is hidden, the title is swapped for
     * the search layout, and only the search back image stays wired.
     */
    protected void hindSearchCancle(){
        hideBackActionBar();
        View layoutView = findViewById(R.id.search_head_layout);
        TextView cancelTextView = (TextView) findViewById(R.id.search_head_text);
        if(layoutView!=null){
            layoutView.setVisibility(View.VISIBLE);
        }
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        if(cancelTextView!=null){
            cancelTextView.setVisibility(View.GONE);
        }
        // The lookup result is used directly, so the layout must contain search_iv_back.
        onSearchBackImgListener();
    }


    /**
     * The opposite of hindSearchCancle: the search back image is hidden, and only the confirm text
     * stays wired, to searchSureClick.
     */
    protected void hindSearchBackImg(){
        hideBackActionBar();
        View layoutView = findViewById(R.id.search_head_layout);
        ImageView backImgView = (ImageView) findViewById(R.id.search_iv_back);
        if(layoutView!=null){
            layoutView.setVisibility(View.VISIBLE);
        }
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        if(backImgView!=null){
            backImgView.setVisibility(View.GONE);
        }
        onSearchTextListener();

    }




    /**
     * Search header with both controls: the back image goes to searchBackImgClick and the confirm
     * text goes to searchSureClick.
     */
    protected void showSearchBackImg() {
        hideBackActionBar();
        View layoutView = findViewById(R.id.search_head_layout);
        ImageView backImgView = (ImageView) findViewById(R.id.search_iv_back);
        if (layoutView != null) {
            layoutView.setVisibility(View.VISIBLE);
        }
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        if(backImgView!=null){
            // Unlike onSearchBackImgListener, this skips the binding when the image is missing.
            backImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBackImgClick();
                }
            });
        }
        onSearchTextListener();
    }


    /**
     * The lookup result is used directly, so callers need a layout that contains search_head_text.
     */
    private void onSearchTextListener() {
        TextView cancelTextView = (TextView) findViewById(R.id.search_head_text);
         cancelTextView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 searchSureClick();
             }
         });
    }

    /**
     * 搜索框中确定点击事件
     */
    protected void searchSureClick(){

    }

    /**
     * Empty hook for the search back image; subclasses override it to react.
     */
    protected void searchBackImgClick(){

    }

    /**
     * Used by hindSearchCancle; it expects search_iv_back to be in the layout.
     */
    private void onSearchBackImgListener() {

        ImageView backImgView = (ImageView) findViewById(R.id.search_iv_back);
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchBackImgClick();
            }
        });

    }

    /**
     * The back transition plays after the default back handling has finished the activity; for it
     * to apply, it has to be called right after that.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_from_left, R.anim.back_to_right);
    }

    /**
     * actionbar back
     *
     * @param background
     */
    protected void leftBackActionBarEvent(Drawable background) {
        // The drawable replaces the back image, and taps go to actionBarBackPressed, so the
        // subclass decides what back means here.
        leftBackImage = (ImageView) findViewById(R.id.action_bar_iv_back);
        if (leftBackImage != null) {
            leftBackImage.setImageDrawable(background);
            leftBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    actionBarBackPressed();
                }
            });
        }
    }

    /**
     * Keeps the layout in rightBarLayout, so a later rightActionBarEvent or twoRightActionBarEvent
     * can make it visible again.
     */
    protected void hideRightActionBar() {
        rightBarLayout = (LinearLayout) findViewById(R.id.right_action_bar_layout);
        if (rightBarLayout != null) {
            rightBarLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the order area on the right and sends taps on its button to actionBarRightPressed.
     */
    protected void rightOrderRecodeLayout(){
        rightOrderLayout=(LinearLayout) findViewById(R.id.right_order_layout);
        TextView orderImgText=(TextView) findViewById(R.id.order_img_btn);
        if(rightOrderLayout!=null){
            rightOrderLayout.setVisibility(View.VISIBLE);
        }

        if(orderImgText!=null){
            orderImgText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionBarRightPressed();
                }
            });
        }

    }
    /**
     * Empty hook for the order button set up by rightOrderRecodeLayout.
     */
    protected void actionBarRightPressed() {

    }

    /**
     * The right-hand button as a text (SubCouponActivity's 核销); tapping it calls actionBarGoPressed.
     */
    protected void rightActionBarEvent(String title) {
        setActionBarRightText(title);
    }

    /**
     * actionbar go
     *
     * @param background
     */
    protected void rightActionBarEvent(Drawable background) {
        // Hides the right text only if setActionBarRightText has stored it before; otherwise the
        // field is null and nothing happens.
        if (actionBarText != null) {
            actionBarText.setVisibility(View.GONE);
        }
        // rightBarLayout is set only by hideRightActionBar, so this re-shows the layout only after
        // that has run. For example, hideRightActionBar followed by rightActionBarEvent(icon)
        // brings the layout back with the icon.
        if (rightBarLayout != null) {
            rightBarLayout.setVisibility(View.VISIBLE);
        }

        // The icon replaces any earlier image and sends taps to actionBarGoPressed, the same hook
        // as the right text.
        rightGoImage = (ImageView) findViewById(R.id.right_action_bar);
        if (rightGoImage != null) {
            rightGoImage.setImageDrawable(background);
            rightGoImage.setVisibility(View.VISIBLE);
            rightGoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    actionBarGoPressed();
                }
            });
        }
    }

    /**
     * Two right-side icons: the right one goes to actionBarGoPressed and the left one to
     * actionBarLeftGoPressed. The shared fields actionBarText and rightBarLayout are handled as in
     * rightActionBarEvent.
     */
    protected void twoRightActionBarEvent(Drawable backgroundLeft, Drawable backgroundRight) {
        if (actionBarText != null) {
            actionBarText.setVisibility(View.GONE);
        }
        if (rightBarLayout != null) {
            rightBarLayout.setVisibility(View.VISIBLE);
        }
        // Each icon is bound only if its view is found, so a layout with only one of the two still
        // works for that one.
        leftGoImg = (ImageView) findViewById(R.id.right_left_action_bar);

        rightGoImage = (ImageView) findViewById(R.id.right_action_bar);
        if (rightGoImage != null) {
            rightGoImage.setImageDrawable(backgroundRight);
            rightGoImage.setVisibility(View.VISIBLE);
            rightGoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    actionBarGoPressed();
                }
            });
        }
        if (leftGoImg != null) {
            leftGoImg.setImageDrawable(backgroundLeft);
            leftGoImg.setVisibility(View.VISIBLE);
            leftGoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    actionBarLeftGoPressed();
                }
            });
        }
    }


    /**
     * actionbar go
     */
    protected void actionBarGoPressed() {

    }

    /**
     * Empty hook for the left of the two right icons.
     */
    protected void actionBarLeftGoPressed() {

    }

    /**
     * actionbar back
     */
    protected void actionBarBackPressed() {

    }

    /**
     * Adds nothing beyond the default teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
