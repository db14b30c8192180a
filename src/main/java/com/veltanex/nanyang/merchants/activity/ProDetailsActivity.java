/*
 * Shows one activity's details from the server and lets a logged-in store join it or share an
 * image to WeChat. onCreate builds a list header, reads the activity id from the launching intent
 * and calls requestNetwork. onHttpSuccess hands the detail response to initView, which fills the
 * header, decides whether the join button is shown and passes brands and prizes to
 * refreshListView. Joining goes from the join button through a confirmation dialog to
 * affirmListener, which posts requestSubNetwork with the static distribution value. The share menu
 * is tied to the timer view and opened from the action bar, and location updates run between
 * onResume and onPause.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ProDetailsAdapter;
import com.veltanex.nanyang.merchants.fragment.ProCommentsFragment;
import com.veltanex.nanyang.merchants.model.Constants;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.MapLocationProxy;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小票详情
 */
public class ProDetailsActivity extends BaseHttpActivity {

    ExpandableListView groupListView;
    ImageView logo;
    TextView join, timer, participation;
    ImageView stage;
    TextView info;
    LinearLayout bottomLay;
    /**
     * Public and static, so other code can set it before joining and the value is shared by every
     * instance; requestSubNetwork sends whatever it holds, 1 unless changed.
     */
    public static int distribution = 1;
    private Intent intent;
    /**
     * Intent extra key read in onCreate; its value goes out as "activityId" in both the detail
     * request and the join request.
     */
    public static final String KEY_ACTIVITY_ID = "activity_id";
    private String activityId;
    /**
     * Context menu item ids; onContextItemSelected maps MENU1 to wechatShare(0) and MENU2 to
     * wechatShare(1).
     */
    private final int MENU1 = 1;
    private final int MENU2 = 2;
    /**
     * Being static, the callback is not tied to one activity instance, and it stays set after that
     * instance finishes.
     */
    private static CallBack mCallBack;
    private IWXAPI api; // 通过微信分享
    /**
     * Nothing here assigns a value, so it holds 0 and onActivityResult reloads details for results
     * whose request code is 0.
     */
    private int REQ_JOIN;
    // 图片显示配置参数
    private DisplayImageOptions optionsThumbNail;

    public interface CallBack {
        public void onFinishDialog();
    }

    /**
     * Keys "brands" and "prizes" are filled by initView and read by ProDetailsAdapter; each reload
     * overwrites the same two keys.
     */
    private Map<String, List> map = new HashMap<String, List>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_details);
        setActionBarTitle(getString(R.string.pro_details_title));
        groupListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        bottomLay = (LinearLayout) findViewById(R.id.lay_pro_details);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // The header is added before refreshListView sets any adapter; older platform versions of
        // ListView accepted header views only before setAdapter.
        View headerView = LinearLayout.inflate(mContext, R.layout.view_header_pro_details, null);
        logo = (ImageView) headerView.findViewById(R.id.iv_item_logo);
        stage = (ImageView) headerView.findViewById(R.id.iv_item_stage);
        timer = (TextView) headerView.findViewById(R.id.iv_item_timer);
        join = (TextView) headerView.findViewById(R.id.iv_item_join);
        info = (TextView) headerView.findViewById(R.id.tv_pro_details_info);

        groupListView.addHeaderView(headerView);
        groupListView.setSelection(0);

        // If the extra is missing, activityId is null and that null is put into both request maps
        // as it is.
        activityId = getActivity().getIntent().getStringExtra(KEY_ACTIVITY_ID);

        requestNetwork();

        // A long press on timer opens the share menu built in onCreateContextMenu, and
        // actionBarGoPressed opens the same menu from code.
        registerForContextMenu(timer);

        // Thumbnails use the default drawable while loading, for an empty URI and on failure;
        // RGB_565 uses two bytes per pixel instead of four, and images are cached on disk only.
        optionsThumbNail = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_default).showImageForEmptyUri(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .cacheInMemory(false).build();

        participation = (TextView) findViewById(R.id.pro_details_gift_buy);
        participation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when moveToLoginActivity returns false; the same check
                // guards the comments screen and sharing.
                if (!UiUtils.moveToLoginActivity(getActivity())) {
                    UiUtils.showActivityDialog(ProDetailsActivity.this, affirmListener);
                }

            }
        });
    }

    public static void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Given to the confirmation dialog; on confirm it runs the registered callback first and then
     * posts the join request.
     */
    private View.OnClickListener affirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mCallBack is static and set only through setCallBack.
            if (mCallBack != null)
                mCallBack.onFinishDialog();
            requestSubNetwork();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching result reloads the details so the header and join button reflect the new
        // state.
        if (requestCode == REQ_JOIN) {
            requestNetwork();
        }
    }

    // 开始定位
    @Override
    public void onResume() {
        super.onResume();
        // Location updates start on each resume and stop in onPause, so they run only while the
        // screen is in front.
        MapLocationProxy.getInstance().startLocation(getActivity());
    }

    // 停止定位
    @Override
    public void onPause() {
        super.onPause();
        MapLocationProxy.getInstance().stopLocation();
    }

    /*
     * 按当前分配方式参加活动
     */
    private void requestSubNetwork() {
        Log.v("ProDetailsActivity", "" + distribution);
        // When no store id is saved, the default 0 is sent as "0".
        long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0);
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("activityId", activityId);
        requestParams.put("storeId", String.valueOf(storeId));
        requestParams.put("distribution", String.valueOf(distribution));
        // The reply is parsed as BaseEntity and handled in the RECOMMEND_SUBACTIVITYINFO branch of
        // onHttpSuccess.
        requestHttpPost(Protocol.ProtocolType.RECOMMEND_SUBACTIVITYINFO, requestParams, BaseEntity.class);
        setProgressShown(true);
    }

    /**
     * 小票详情
     */
    public void requestNetwork() {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("activityId", activityId);
        // The client value is always "1" in this request.
        reqParams.put("client", "1");
        requestHttpPost(Protocol.ProtocolType.RECOMMEND_BUY_ACTIVITYDETAIL, reqParams, ProDetailsEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.RECOMMEND_BUY_ACTIVITYDETAIL) {
            ProDetailsEntity entity = (ProDetailsEntity) responseObj;
            // Only success == 1 counts as success; a null result is then ignored, and any other
            // code shows the server message or the generic network error.
            if (entity.success == 1) {
                if (entity.result != null)
                    initView(entity.result);
            } else {
                String msg = entity.message;
                msg = TextUtils.isEmpty(msg) ? getString(R.string.common_network_error) : msg;
                UiUtils.showCrouton(this, msg, Style.ALERT);
            }
        } else if (urlType == Protocol.ProtocolType.RECOMMEND_SUBACTIVITYINFO) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {

                // After a successful join the button is hidden, so the list keeps a 48dp top
                // margin but drops initView's 60dp bottom margin; at density 2.0 this is 96 px at
                // the top and 0 at the bottom.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                layoutParams.setMargins(0, (int) (48 * metric.density), 0, 0);
                groupListView.setLayoutParams(layoutParams);

                participation.setVisibility(View.GONE);
                UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
            } else {
                // On failure join is enabled again and the alert shows the server message, or the
                // generic error when the message is empty.
                join.setEnabled(true);
                String msg = entity.message;
                msg = TextUtils.isEmpty(msg) ? getString(R.string.common_network_error) : msg;
                UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
            }
        }
    }

    private void initView(final ProDetailsEntity.ProDetails result) {
        bottomLay.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(result.pic, logo, optionsThumbNail);

        // startTime and endTime are parsed with Long.valueOf, so a null or non-numeric value
        // throws NumberFormatException here.
        String timerStr = DateUtils.getDateTime1(Long.valueOf(result.startTime)) + getString(R.string.pro_details_timer_fengefu)
                + DateUtils.getDateTime1(Long.valueOf(result.endTime));
        timer.setText(getString(R.string.pro_details_activity_timer) + timerStr);

        // Fills the participant count into the formatted string and colors it with
        // activity_btn_green through UiUtils.textSpanColor.
        UiUtils.textSpanColor(join, String.format(getString(R.string.participation_join_number), result.inNum), getResources().getColor(R.color.activity_btn_green), 0);
        map.put("brands", result.brands);
        map.put("prizes", result.prizes);
        // Each scheme line is followed by a newline, so ["A", "B"] becomes "A\nB\n"; an empty list
        // leaves the text empty, and a null list would throw on size(). The loop variable shadows
        // the info field.
        String infos = "";
        if (info != null) {
            if (result.schemes.size() > 0) {
                for (String info : result.schemes) {
                    infos += info + "\n";
                }
            }
        }

        // Levels 1 to 4 get their matching drawable; 0, negative values and anything above 4 all
        // fall to the level 5 drawable.
        switch (result.storeLevel) {
            case 1:
                stage.setBackgroundResource(R.drawable.iv_xinglevel_1);
                break;
            case 2:
                stage.setBackgroundResource(R.drawable.iv_xinglevel_2);
                break;
            case 3:
                stage.setBackgroundResource(R.drawable.iv_xinglevel_3);
                break;
            case 4:
                stage.setBackgroundResource(R.drawable.iv_xinglevel_4);
                break;
            default:
                stage.setBackgroundResource(R.drawable.iv_xinglevel_5);
                break;
        }

        info.setText(infos);
        int loginLevel = PreferenceSettings.getSettingInt(mContext, PreferenceSettings.SettingsField.LEVEL, 0);
        long currentTime = System.currentTimeMillis();

        // The join button appears only when isIn == 0 and isCan == 1, with 48dp top and 60dp
        // bottom margins so the list clears the bottom bar; otherwise it is hidden and the current
        // margins are left as they are.
        if (result.isIn == 0) {
            if (result.isCan == 1) {
                participation.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                layoutParams.setMargins(0, (int) (48 * metric.density), 0, (int) (60 * metric.density));
                groupListView.setLayoutParams(layoutParams);
            } else {
                participation.setVisibility(View.GONE);
            }
        } else {
            participation.setVisibility(View.GONE);
        }

        // Each initView call replaces this listener, and the new listener captures that call's
        // result, so the isIn extra reflects the latest load.
        findViewById(R.id.pro_details_see_commends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtils.moveToLoginActivity(getActivity())) {
                    intent = new Intent(getActivity(), GeneralSubActivity.class);
                    intent.putExtra("key_class", ProCommentsFragment.class.getName());
                    intent.putExtra("key_title", getString(R.string.activity_commends_title));
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("isin",result.isIn);
                    D.logv("result.isIn = " + result.isIn);

                    UiUtils.startActivity(getActivity(), intent);
                }

            }
        });
        refreshListView(map);
    }

    private void refreshListView(Map<String, List> map) {
        // A new adapter is built on every refresh from the shared map, replacing the previous one.
        ProDetailsAdapter adapter = new ProDetailsAdapter(this, map);
        groupListView.setAdapter(adapter);
        groupListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups cannot be collapsed after the loop below
        // expands them all.
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groupListView.expandGroup(i);
        }
        // Scrolls back to the top so the header is in view after the data changes.
        groupListView.scrollTo(0, 0);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.pop_share_title));
        menu.add(0, MENU1, 0, getString(R.string.pop_share_weix));
        menu.add(0, MENU2, 0, getString(R.string.pop_share_friend_circle));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu ids other than MENU1 and MENU2 do nothing, but true is still returned, which marks
        // every item as handled.
        switch (item.getItemId()) {
            case MENU1:
                wechatShare(0);
                break;

            case MENU2:
                wechatShare(1);
                break;
        }
        return true;
    }

    @Override
    protected void actionBarGoPressed() {
        super.actionBarGoPressed();
        // The share menu opens only for a logged-in user, using the same login check as joining.
        if (!UiUtils.moveToLoginActivity(getActivity()))
            openContextMenu(timer);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Home acts as back, and returning true consumes every options item, including ones other
        // than home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /*
     * 微信分享
     */
    private void wechatShare(int flag) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share);
        // Each share inserts a new copy of the share drawable into the media store; a null path
        // means the insert failed, and the method returns without any message.
        String imagePath = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, null, null);
        if (imagePath == null) {
            return;
        }
        Uri uriToImage = Uri.parse(imagePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        // A null component means no WeChat activity handles the send intent, so an alert is shown
        // instead of starting it.
        ComponentName componentName = isHaveWeiXin(shareIntent, flag);
        if (componentName != null) {
            shareIntent.setComponent(componentName);
            startActivity(shareIntent);
        } else {
            UiUtils.showCrouton(this, getString(R.string.no_wx), Style.ALERT);
        }
    }

    private ComponentName isHaveWeiXin(Intent shareIntent, int flag) {
        List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(shareIntent, 32);
        ComponentName componentName = null;
        for (int i = 0; i < resolveInfoList.size(); i++) {
            // Takes the first WeChat match; flag 0 targets the chat share screen and any other
            // flag targets the timeline screen. The method returns null when nothing matches.
            if (TextUtils.equals(resolveInfoList.get(i).activityInfo.packageName, "com.tencent.mm")) {
                if (flag == 0) {
                    componentName = new ComponentName(resolveInfoList.get(i).activityInfo.packageName, "com.tencent.mm.ui.tools.ShareImgUI");
                } else {
                    componentName = new ComponentName(resolveInfoList.get(i).activityInfo.packageName, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                }
                break;
            }
        }
        return componentName;
    }

    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond time, otherwise the type is followed by it, so
        // "img" at time 12345 gives "img12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

}
