/*
 * Base fragment activity for screens with a custom title bar in their layout. It holds the same
 * title, back and right-icon helpers as BaseActivity, and adds ones for a message dot, a help
 * text, a gold bar, a search box and a home-style header. Helpers look up views by id, toggle
 * visibility, and send clicks to protected hooks that are empty here, so subclasses override them.
 * onCreate colors the navigation bar on API 21 and later, onResume binds the back view, and
 * getResources forces a default configuration. actionBarText and rightBarLayout are set by some
 * helpers and read by others, so their call order matters.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

/**
 * All title-bar ids are looked up in the subclass's content view, so the helpers work only after
 * setContentView.
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected Context mContext;
    private TextView actionBarText;
    private ImageView rightGoImage;
    private LinearLayout rightBarLayout;
    private ImageView leftGoImg;
    private ImageView leftBackImage;

    //首页
    private ImageView classifyText;
    /**
     * Holds the head_indent image from onRightTextClick; taps on it go to myOrderClick.
     */
    private ImageView myOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }

    /**
     * Resets the shared Resources to a default Configuration before every return, so values such
     * as font scale stay at their defaults.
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
     * Binds the back view on every resume, after the subclass has set its layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindActionBarEvent();
    }

    /**
     * A title view that is missing is skipped.
     */
    protected void setActionBarTitle(String title) {
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setText(title);
        }
    }

    protected void setActionBarTitle(int resId) {
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (actionBar != null) {
            actionBar.setText(resId);
        }
    }

    /**
     * Hides help_text; showGoldActionBar makes it visible again.
     */
    protected void setHelpInvisible(){
        TextView actionBar = (TextView) findViewById(R.id.help_text);
        if(actionBar!=null){
            actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Taps go to actionBarGoPressed, the same hook as the right icon.
     */
    protected void setActionBarRightText(String title) {
        // Stored so that rightActionBarEvent and twoRightActionBarEvent can hide it later.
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
     * Also stores the view, so a later rightActionBarEvent finds it even if setActionBarRightText
     * was never called.
     */
    protected void hideActionBarRightText() {
        actionBarText = (TextView) findViewById(R.id.action_bar_rigth_text);
        if (actionBarText != null) {
            actionBarText.setVisibility(View.GONE);
        }
    }

    /**
     * Missing views are ignored.
     */
    protected void hideBackActionBar() {
        View backView = findViewById(R.id.action_bar_back);
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses hideBackActionBar.
     */
    protected void showBackActionBar() {
        View backView = findViewById(R.id.action_bar_back);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uses the same have_msg view as hindPoint, and showMsgDot uses it as showPoint does.
     */
    protected void hideMsgDot() {
        ImageView dotImg = (ImageView) findViewById(R.id.have_msg);
        if (dotImg != null) {
            dotImg.setVisibility(View.GONE);
        }
    }

    protected void showMsgDot() {
        ImageView dotImg = (ImageView) findViewById(R.id.have_msg);
        if (dotImg != null) {
            dotImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the title for the search box, and sends taps on the search text to editTextClick.
     */
    protected void showSearchLayout() {
        View searchLayout = findViewById(R.id.smoke_search_layout);
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        if (searchLayout != null) {
            searchLayout.setVisibility(View.VISIBLE);
        }
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        // The view is cast to TextView, and taps only open whatever editTextClick does; nothing is
        // typed here.
        TextView editText = (TextView) findViewById(R.id.smoke_search_text);
        if (editText != null) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    editTextClick();
                }
            });

        }

    }

    /**
     * Shows the search header; the back image goes to searchBackImgClick and the confirm text goes
     * to searchSureClick.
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
     * Empty hook for the search back image.
     */
    protected void searchBackImgClick(){

    }


    /**
     * The lookup result is used directly, so the layout must contain search_head_text.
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
    protected void searchSureClick() {

    }
    /**
     * Empty hook for taps on the search box from showSearchLayout.
     */
    protected void editTextClick() {

    }

    /**
     * Hides the gold area on the right; showGoldActionBar brings it back.
     */
    protected void hindGoldActionBar() {
        View goldRightLayout = findViewById(R.id.gold_right_layout);
        if (goldRightLayout != null) {
            goldRightLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the gold area, its left text and the help text, and wires the two texts to separate
     * hooks.
     */
    protected void showGoldActionBar() {

        View goldRightLayout = findViewById(R.id.gold_right_layout);
        TextView goldLeftText = (TextView) findViewById(R.id.gold_left_text);
        TextView helpText = (TextView) findViewById(R.id.help_text);

        if (goldRightLayout != null) {
            goldRightLayout.setVisibility(View.VISIBLE);
        }
        if(goldLeftText!=null){
            goldLeftText.setVisibility(View.VISIBLE);
        }
        if(helpText!=null){
            helpText.setVisibility(View.VISIBLE);
        }
        // The listeners are set outside the null checks, so the layout needs both gold_left_text
        // and help_text.
        goldLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goldLeftClick();
            }
        });

        // Taps on help_text go to goldRightClick.
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goldRightClick();
            }
        });


    }

    /**
     * Empty hook for the gold left text.
     */
    protected void goldLeftClick(){


    }


    /**
     * Empty hook for the help text.
     */
    protected void goldRightClick(){


    }

    /**
     * Home-style header: the back arrow is hidden, and the top layout, message area, title and
     * head_indent are shown. Then head_classify and head_indent are wired.
     */
    protected void showSearchActionBar() {
        hideBackActionBar();
        View searchLayout = findViewById(R.id.index_top_layout);
        View messagelayout = findViewById(R.id.right_action_bar_message_layout);
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        ImageView message=(ImageView) findViewById(R.id.head_indent);
        if (searchLayout != null) {
            searchLayout.setVisibility(View.VISIBLE);
        }
        if(messagelayout!=null){
            messagelayout.setVisibility(View.VISIBLE);
        }
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
        if(messagelayout!=null){
            message.setVisibility(View.VISIBLE);
        }
        // These two calls use their lookups directly, so the layout must contain head_classify and
        // head_indent.
        onLeftTextClick();
        onRightTextClick();
    }

    /**
     * Hides the top layout and message area but keeps the title visible. The listeners set by
     * showSearchActionBar stay in place.
     */
    protected void hindSearchActionBar() {
        hideBackActionBar();
                View searchLayout = findViewById(R.id.index_top_layout);
        TextView actionBar = (TextView) findViewById(R.id.action_bar_title);
        View messagelayout = findViewById(R.id.right_action_bar_message_layout);
        if (searchLayout != null) {
            searchLayout.setVisibility(View.GONE);
        }
        if(messagelayout!=null){
            messagelayout.setVisibility(View.GONE);
        }

        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores head_classify in classifyText and sends its taps to classifyClick.
     */
    protected void onLeftTextClick(){
        classifyText = (ImageView) findViewById(R.id.head_classify);
        classifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyClick();
            }
        });
    }


    /**
     * Stores head_indent in myOrder and sends its taps to myOrderClick.
     */
    protected void onRightTextClick(){

           myOrder = (ImageView) findViewById(R.id.head_indent);
           myOrder.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   myOrderClick();
               }
           });
    }

    /**
     * Empty hook for head_classify taps.
     */
    protected  void classifyClick(){}

    /**
     * Empty hook for head_indent taps.
     */
    protected void myOrderClick(){}

    /**
     * Hides the have_msg dot, as hideMsgDot does.
     */
    protected void hindPoint(){
        ImageView pointImg=(ImageView) findViewById(R.id.have_msg);
        if(pointImg!=null){
            pointImg.setVisibility(View.GONE);
        }
    }



    /**
     * Shows the have_msg dot, as showMsgDot does.
     */
    protected void showPoint(){
        ImageView pointImg=(ImageView) findViewById(R.id.have_msg);
        if(pointImg!=null){
            pointImg.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Only action_bar_back goes to onBackPressed; the image from leftBackActionBarEvent calls
     * actionBarBackPressed instead.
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
     * Plays the back transition right after the default back handling has finished the activity.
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
        // The drawable replaces the back image, and taps go to actionBarBackPressed.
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
     * Stores rightBarLayout so the icon helpers can show it again.
     */
    protected void hideRightActionBar() {
        rightBarLayout = (LinearLayout) findViewById(R.id.right_action_bar_layout);
        if (rightBarLayout != null) {
            rightBarLayout.setVisibility(View.GONE);
        }
    }


    /**
     * actionbar go
     *
     * @param background
     */
    protected void rightActionBarEvent(Drawable background) {
        // Hides the right text only if setActionBarRightText or hideActionBarRightText stored it
        // earlier.
        if (actionBarText != null) {
            actionBarText.setVisibility(View.GONE);
        }
        if (rightBarLayout != null) {
            rightBarLayout.setVisibility(View.VISIBLE);
        }

        // The icon replaces any earlier one, and taps go to actionBarGoPressed.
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
     * The right icon goes to actionBarGoPressed and the left one to actionBarLeftGoPressed. Each
     * is bound only if its view exists.
     */
    protected void twoRightActionBarEvent(Drawable backgroundLeft, Drawable backgroundRight) {
        if (actionBarText != null) {
            actionBarText.setVisibility(View.GONE);
        }
        if (rightBarLayout != null) {
            rightBarLayout.setVisibility(View.VISIBLE);
        }
        // right_left_action_bar is the left of the two right-side icons, not the back button.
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
