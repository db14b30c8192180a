/*
 * Drives the merchant home tab: resume, tab selection, pull-to-refresh and a "refresh" EventBus
 * string each post the GETFIRSTPAGE request. onHttpSuccess handles its result in a fixed order. It
 * clears and re-saves per-module permission pairs (maxRight, pmethod) in PreferenceSettings, fills
 * the banner pager, recommend grid, income figures and dynamics marquee, then reads the pairs back
 * to build the menu buttons. A successful home response starts a chain: GETHOMEMSG, whose handler
 * always requests GETSTOREAPPLYMSG. Clicks on menus and income blocks are routed by the stored
 * pair to the login screen, a normal screen, a pending-review dialog or a bind prompt. Badge
 * values go to a host Handler supplied through setArguments.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.AddCardActivity;
import com.veltanex.nanyang.merchants.activity.BhjlDshOrderDetailActivity;
import com.veltanex.nanyang.merchants.activity.BusinessIncomeActivity;
import com.veltanex.nanyang.merchants.activity.DynamicActivity;
import com.veltanex.nanyang.merchants.activity.EventActivity;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.GoodsManagmentNewActivity;
import com.veltanex.nanyang.merchants.activity.JinJIBuHuoActivity;
import com.veltanex.nanyang.merchants.activity.MainFragmentActivity;
import com.veltanex.nanyang.merchants.activity.ShowHomePicActivity;
import com.veltanex.nanyang.merchants.activity.SmokeTypeActivity;
import com.veltanex.nanyang.merchants.activity.UserAllLoginActivity;
import com.veltanex.nanyang.merchants.activity.UserDzShyGuanli;
import com.veltanex.nanyang.merchants.activity.UserShyBingCust;
import com.veltanex.nanyang.merchants.adapter.ButtonsAdapter;
import com.veltanex.nanyang.merchants.adapter.HomeViewPageAdapter;
import com.veltanex.nanyang.merchants.adapter.UserHomeGridAdapter;
import com.veltanex.nanyang.merchants.bean.RedNumEvent;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.ActivityBean;
import com.veltanex.nanyang.merchants.network.response.GetFirstPageEntity;
import com.veltanex.nanyang.merchants.network.response.IsHaveOrderEntity;
import com.veltanex.nanyang.merchants.network.response.ProductNameEntity;
import com.veltanex.nanyang.merchants.network.response.SmokesTuijianEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.FixedSpeedScroller;
import com.veltanex.nanyang.merchants.view.GridViewHeadFoot;
import com.veltanex.nanyang.merchants.view.NonScrollGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class TabUserHomeFragment extends BaseHttpFragment implements View.OnClickListener, OnRefreshListener {

    public static final String TAG = "TabUserHomeFragment";
    /**
     * String that onEvent compares incoming EventBus strings against; only an exact match reloads
     * the home data.
     */
    public static String REFRESH = "refresh";
    // 首页提示只弹出一次的标记
    private static String TipHome = "0";
    /**
     * Static, like TipHome, so the flag survives fragment re-creation for the life of the process.
     * It flips to "1" after the dsMsg tip screen is launched, so that tip opens at most once per
     * process.
     */
    private static String TipHome1 = "0";
    private ViewPager viewPager;
    /**
     * Page index computed by the auto-scroll handler; it is read from the pager on every tick
     * rather than trusted between ticks, so manual swipes are respected.
     */
    private int currentIndex = 0;
    // 启动定时滑动viewpager的Handler
    private Handler viewHandler;
    LinearLayout linearLayoutrr;
    private AlertDialog alertDialog;
    private View dialogView;
    /**
     * Income and statistics labels in the grid header; their meaning depends on the stored role,
     * see changeUiByUserRole and setIncomeErea.
     */
    private TextView yanpinId, tvAmountThisMonth, tvTimesThisMonth, tvAmountToday, tvTimesToday, tvDescribeThisMonth, tvDescribeToday,
            tvAmountYesterday, tvTimesYesterday, tvDescribeYesterday, tvDescribeTag;
    private TextView dongtai;
    private TextView dongtai1;
    /**
     * Application id from the latest GETSTOREAPPLYMSG response; requestClsq sends it, so it stays
     * null until that response has arrived with a result.
     */
    private String applyId;
    /**
     * Review status string from GETSTOREAPPLYMSG; only "0", "1" and "2" have dedicated handling,
     * and only for the clerk role.
     */
    private String status;
    /**
     * Header notice that is made visible only for a clerk whose review status is "0"; tapping it
     * opens the pending-review dialog.
     */
    private TextView dshMsgTv;
    /**
     * Header rows toggled together: every successful home response shows the scrolling row and
     * hides the alert row.
     */
    private LinearLayout scroll_text_layout, alert_text_layout;
    private TextView login_btn;
    private NonScrollGridView mTabHomeFaster;
    /**
     * 图片集合
     */
    private List<ProductNameEntity.ProductName> imgList;
    /**
     * Host handler that receives badge and permission messages; it is set only through
     * setArguments(Handler), and while it is null sendMessage discards its messages.
     */
    private Handler mHdl = null;
    private ActivityBean activityBean;
    private List<ActivityBean> activityBeans;
    private MyListView activityList;
    private RelativeLayout mTabHomell;
    private GridViewHeadFoot mGridView;
    private LinearLayout mHeadPager;
    private TextView vftext1;
    private TextView vftext2;
    private View vfView;
    CirclePageIndicator indicator;
    private View gvHeaderView;
    /**
     * Shared scratch span reused by initFlipper for each styled dynamic text; each use assigns a
     * new SpannableString before adding spans.
     */
    SpannableString sp;
    /**
     * Lets only the first onResume show the progress indicator; later resumes reload silently.
     */
    private boolean isFirstTime = true;
    SmokesTuijianEntity mEntity;
    List<SmokesTuijianEntity> mList;
    /**
     * Last successful GETFIRSTPAGE result. initFlipper and getLimits read menus and dynamics from
     * it, so it must be assigned before either is called.
     */
    GetFirstPageEntity mHomeEntity;
    /**
     * Recommend grid adapter; setInits replaces it with a new instance on every successful home
     * response.
     */
    private UserHomeGridAdapter<GetFirstPageEntity.GetFirstPage.Recommends> adapter;
    /**
     * The *_CLICK strings hold the pmethod value of each module and are loaded from preferences by
     * getLimits; only SR_CLICK is read later, by toBusinessIncomeManage.
     */
    private String PHB_CLICK;
    private String BQH_CLICK;
    private String QD_CLICK;
    private String SR_CLICK;
    private String SLF_CLICK;
    private String HYGL_CLICK;
    private String MSHD_CLICK;
    private String LJB_CLICK;
    private String JYB_CLICK;
    private String FKJ_CLICK;
    private String MSG_CLICK;
    private String JBSC_CLICK;
    private String MZJZ;
    private String HJGL_CLICK;

    private String SHYGL_CLICK;

    /**
     * Module maxRight strings loaded by getLimits. JBSC, MZJZ, WDDP, SLF and MSG are forwarded to
     * the host handler when non-empty, and SR gates the income blocks.
     */
    private String MSHD;
    private String WDDP;
    private String HJGL;
    private String LJB;
    private String JYB;
    private String PHB;
    private String SHYGL;
    private String HYGL;
    private String JBSC;
    private String FKJ;
    private String MSG;
    private String QD;
    private String BQH;
    private String SR;

    private String SLF;
    /**
     * Pull-to-refresh container. It is closed on every GETFIRSTPAGE response and on every request
     * failure, so a stuck header means neither callback ran.
     */
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Inflates the page without a parent and configures the refresh layout. Header views are
     * looked up later in onViewCreated, because they live in a separately inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab_user_home_fragment, null);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout_main_fragment);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is enabled. The header comes from the SmartRefreshLayout library,
        // and onRefresh on this fragment is the only refresh entry point.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mRefreshLayout.setEnableLoadmore(false);
        return view;
    }

    /**
     * 初始化布局及布局中组件
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every header view field is assigned only inside this guard, and the other methods of the
        // fragment dereference those fields without checks, so they rely on this branch having
        // run.
        if (isAdded() && getActivity() != null && view != null) {
            mGridView = (GridViewHeadFoot) view.findViewById(R.id.gridview);
            // The header is inflated on its own and attached to the grid with addHeaderView. The
            // banner, statistics, marquee and menu buttons therefore scroll together with the
            // recommend items, which setInits adds as the grid adapter on the first successful
            // response.
            gvHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tab_user_home_head_fragment, null);
            mTabHomell = (RelativeLayout) gvHeaderView.findViewById(R.id.yanpintuijian);
            mHeadPager = (LinearLayout) gvHeaderView.findViewById(R.id.head_pager);
            dshMsgTv = (TextView) gvHeaderView.findViewById(R.id.head_dsh_msg);
            // The pending-review notice opens the same two-button dialog that menu items with
            // pmethod "ALERT" open.
            dshMsgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDshDialog();
                }
            });
            viewPager = (ViewPager) gvHeaderView.findViewById(R.id.pager);
            scroll_text_layout = (LinearLayout) gvHeaderView.findViewById(R.id.scroll_text_layout);
            alert_text_layout = (LinearLayout) gvHeaderView.findViewById(R.id.alert_text_layout);
            login_btn = (TextView) gvHeaderView.findViewById(R.id.login_btn);
            indicator = (CirclePageIndicator) gvHeaderView.findViewById(R.id.indicator);
            mTabHomeFaster = (NonScrollGridView) gvHeaderView.findViewById(R.id.nsgv_buttons);
            dongtai = (TextView) gvHeaderView.findViewById(R.id.dongtai);
            dongtai1 = (TextView) gvHeaderView.findViewById(R.id.dongtai1);
            // The embedded newline splits the label over two lines in both the upper and lower
            // dynamic blocks.
            dongtai.setText("店铺\n动态");
            dongtai1.setText("店铺\n动态");
            mGridView.addHeaderView(gvHeaderView);
            tvDescribeTag = (TextView) gvHeaderView.findViewById(R.id.tv_describe_tag);
            tvAmountToday = (TextView) gvHeaderView.findViewById(R.id.tv_amount_today);
            tvTimesToday = (TextView) gvHeaderView.findViewById(R.id.tv_times_today);
            tvDescribeToday = (TextView) gvHeaderView.findViewById(R.id.text_describe_today);
            tvAmountYesterday = (TextView) gvHeaderView.findViewById(R.id.tv_amount_yesterday);
            tvTimesYesterday = (TextView) gvHeaderView.findViewById(R.id.tv_times_yesterday);
            tvDescribeYesterday = (TextView) gvHeaderView.findViewById(R.id.text_describe_yesterday);
            tvAmountThisMonth = (TextView) gvHeaderView.findViewById(R.id.tv_amount_this_month);
            tvTimesThisMonth = (TextView) gvHeaderView.findViewById(R.id.tv_times_this_month);
            tvDescribeThisMonth = (TextView) gvHeaderView.findViewById(R.id.text_describe_this_month);

        }
    }

    /**
     * Every resume reloads the home data. Only the first resume, tracked by isFirstTime, passes
     * true so that a progress indicator is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstTime) {
            requestHomeInfo(true);
            isFirstTime = false;
        } else {
            requestHomeInfo(false);
        }
        // Resets the role-specific labels and the zero placeholders; setIncomeErea overwrites the
        // placeholders when a home response is handled.
        changeUiByUserRole();
        // Re-registers the push alias on every resume as the alias prefix plus the stored user
        // name, so a user name saved since the last resume takes effect.
        JPushInterface.setAlias(getActivity(), 0, Protocol.JG_ALIAS_PREFIX + PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""));
    }

    /**
     * Sets the three statistic rows for the stored role. For "clerk" the amount views hold a count
     * and the times views hold a money string such as "¥0.00". For any other role the amount views
     * hold money like "0.00" and the times views hold a count suffixed with 笔. setIncomeErea
     * follows the same mapping.
     */
    private void changeUiByUserRole() {
        // 根据用户身份变化UI
        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
            tvDescribeTag.setText("配送任务（个）");
            tvDescribeToday.setText("今日完成");
            tvDescribeYesterday.setText("昨日完成");
            tvDescribeThisMonth.setText("本月完成");

            tvTimesToday.setText("¥0.00");
            tvTimesYesterday.setText("¥0.00");
            tvTimesThisMonth.setText("¥0.00");

            tvAmountToday.setText("0");
            tvAmountYesterday.setText("0");
            tvAmountThisMonth.setText("0");
        } else {
            tvDescribeTag.setText("当前收入（元）");
            tvDescribeToday.setText("今日新增");
            tvDescribeYesterday.setText("昨日收益");
            tvDescribeThisMonth.setText("本月收益");
            tvTimesToday.setText("0笔");
            tvTimesYesterday.setText("0笔");
            tvTimesThisMonth.setText("0笔");

            tvAmountToday.setText("0.00");
            tvAmountYesterday.setText("0.00");
            tvAmountThisMonth.setText("0.00");
        }
        // All three statistic blocks share this fragment as click listener, and onClick sends each
        // of them to toBusinessIncomeManage. Calling this again replaces the listener instead of
        // adding a second one.
        gvHeaderView.findViewById(R.id.rl_one).setOnClickListener(this);
        gvHeaderView.findViewById(R.id.rl_two).setOnClickListener(this);
        gvHeaderView.findViewById(R.id.rl_three).setOnClickListener(this);
    }

    /**
     * 页面被选中时刷新数据
     */
    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        if (getActivity() != null) {
            requestHomeInfo(false);
            changeUiByUserRole();
            requestApplyMsg();

        }
    }

    /**
     * 请求首页信息
     */
    private void requestHomeInfo(boolean isShowPregress) {
        // The home request carries no parameters; the server identifies the user by whatever the
        // shared request path in the base class adds.
        Map<String, String> reqParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.GETFIRSTPAGE, reqParams, GetFirstPageEntity.class);
        // The flag only decides whether a progress indicator is shown. Refresh paths pass false
        // because the pull header already shows activity.
        setProgressShown(isShowPregress);
    }

    /**
     * 请求首页提示消息
     */
    private void requestNetworkImg(boolean progress) {
        // Called only after a successful home response. The GETHOMEMSG handler always calls
        // requestApplyMsg next, whatever the result, which completes the chain started by the home
        // request.
        if (getActivity() != null && isAdded()) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("client", "2");
            requestHttpPost(Protocol.ProtocolType.GETHOMEMSG, requestParams, GetFirstPageEntity.class);
            setProgressShown(progress);
        }
    }

    private void requestApplyMsg() {
        // The review-status request is skipped for the "tourist" user name and for the "boss"
        // role. In those cases the pending notice is hidden at once; for example, a stored role of
        // "boss" hides it and sends nothing.
        if (!TextUtils.equals("tourist", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""))
                && !TextUtils.equals("boss", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, ""))) {
            Map<String, String> reqParams = new HashMap<>();
            requestHttpPost(Protocol.ProtocolType.GETSTOREAPPLYMSG, reqParams, GetFirstPageEntity.class);
            setProgressShown(true);
        } else {
            dshMsgTv.setVisibility(View.GONE);
        }
    }

    /**
     * 请求补货状态
     */
    private void requestNetwork() {
        // Checks the restock order state. In onHttpSuccess a success code of 0 opens the pending
        // order detail and 1 opens the urgent restock screen; other codes go to
        // UiUtils.updateAndLogin.
        HashMap<String, String> requestParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.GETEDITEXTRAGOODSSTATUS, requestParams, IsHaveOrderEntity.class);
        setProgressShown(true);
    }

    /**
     * 请求撤销申请
     */
    private void requestClsq() {
        // Sends the application id kept from the last review-status response. On success the
        // handler opens the bind screen with type 1001, and on failure the result goes to
        // UiUtils.updateAndLogin.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("applyId", applyId);
        requestParams.put("status", "3");
        requestHttpPost(Protocol.ProtocolType.CLSQ, requestParams, GetFirstPageEntity.class);
        setProgressShown(true);
    }

    /**
     * 请求成功
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Responses that arrive after the fragment is detached are dropped entirely, including
        // closing the refresh header.
        if (getActivity() != null && isAdded()) {
            if (urlType.equals(Protocol.ProtocolType.GETFIRSTPAGE)) {
                // Closed before the success check, so the pull header also stops when the server
                // reports a non-success code.
                mRefreshLayout.finishRefresh();
                GetFirstPageEntity entity = (GetFirstPageEntity) responseObj;
                if (entity.success == 1) {
                    mHomeEntity = new GetFirstPageEntity();
                    mHomeEntity = entity;

                    // 进入首页后，清除缓存数据中的权限
                    removeLimtis();
                    // 保存本次返回的权限
                    setLimits(mHomeEntity.result);

                    // Order matters in this block. The permission pairs are cleared and re-saved
                    // just above, before getLimits reads them back further down, so the menu
                    // buttons and income routing always reflect this response rather than an older
                    // one.
                    setMesBadgeView(mHomeEntity.result.headers);
                    init(mHomeEntity.result.banners);
                    setInits(mHomeEntity.result.recommends);
                    setIncomeErea(entity.result.income);
                    // Only the boss role gets the order-count badge from the response. Other roles
                    // get an explicit 0 so that a badge left from an earlier boss session is
                    // cleared, while the delivery badge is sent for every role.
                    if ("boss".equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, ""))) {
                        EventBus.getDefault().post(new RedNumEvent(entity.result.bottomOrderNum, "Main_ORDER_REDDOT"));
                        EventBus.getDefault().post(new RedNumEvent(entity.result.bottomSendNum, "Main_DELIVER_REDDOT"));
                    } else {
                        EventBus.getDefault().post(new RedNumEvent(0, "Main_ORDER_REDDOT"));
                        EventBus.getDefault().post(new RedNumEvent(entity.result.bottomSendNum, "Main_DELIVER_REDDOT"));
                    }
                    // Every successful response resets the header rows to the scrolling marquee
                    // and rebuilds the marquee pages from the new dynamics list.
                    scroll_text_layout.setVisibility(View.VISIBLE);
                    alert_text_layout.setVisibility(View.GONE);
                    initFlipper();
                    // A "tourist" user name with a stored password setting of "1" gets an
                    // underlined login link that opens the login screen.
                    if (TextUtils.equals("tourist", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""))
                            && TextUtils.equals("1", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, ""))) {
                        scroll_text_layout.setVisibility(View.VISIBLE);
                        alert_text_layout.setVisibility(View.GONE);
                        login_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        login_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                BindIntent();
                            }
                        });

                    } else if (!TextUtils.equals("tourist", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""))
                            && !TextUtils.equals("1", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, ""))) {

                    }
                    // Reads back the permission pairs saved above and builds the menu buttons,
                    // then starts the tip-message request that continues the chain.
                    getLimits();
                    requestNetworkImg(false);
                } else {
                    String msg = entity.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                }
            } else if (urlType == Protocol.ProtocolType.GETEDITEXTRAGOODSSTATUS) {
                // Restock status result: 0 opens the order detail with the order id and with the
                // response message passed as "orderstatus", and 1 opens the urgent restock screen.
                IsHaveOrderEntity entity = (IsHaveOrderEntity) responseObj;
                if (entity.success == 0) {
                    if (isAdded() && getActivity() != null) {
                        Intent intent = new Intent(getActivity(), BhjlDshOrderDetailActivity.class);
                        intent.putExtra("id", entity.result.orderId);
                        intent.putExtra("orderstatus", entity.message);
                        UiUtils.startActivity(getActivity(), intent);
                    }
                } else if (entity.success == 1) {
                    if (isAdded() && getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), JinJIBuHuoActivity.class);
                        UiUtils.startActivity(getActivity(), intent);
                    }
                } else {
                    if (getActivity() != null) {
                        UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                    }
                }
            } else if (urlType.equals(Protocol.ProtocolType.GETHOMEMSG)) {
                // Each of the two tip texts launches ShowHomePicActivity at most once per process,
                // through the static flags. When both are present and unshown, both launches
                // happen one after another.
                GetFirstPageEntity entity = (GetFirstPageEntity) responseObj;
                if (entity.success == 1) {
                    if (entity.result != null) {
                        if (!TextUtils.isEmpty(entity.result.firstLoginMsg)) {
                            if (TipHome.equals("0")) {
                                Intent inter = new Intent(getActivity(), ShowHomePicActivity.class);
                                inter.putExtra(ShowHomePicActivity.HOMETIPMSG, entity.result.firstLoginMsg);
                                startActivity(inter);
                                TipHome = "1";
                            }

                        }
                        if (!TextUtils.isEmpty(entity.result.dsMsg)) {
                            if (TipHome1.equals("0")) {
                                Intent inter = new Intent(getActivity(), ShowHomePicActivity.class);
                                inter.putExtra(ShowHomePicActivity.HOMETIPMSG, entity.result.dsMsg);
                                startActivity(inter);
                                TipHome1 = "1";
                            }
                        }
                    }
                }
                // Runs whatever the tip response says, so the review-status request always follows
                // a tip response.
                requestApplyMsg();
            } else if (urlType.equals(Protocol.ProtocolType.GETSTOREAPPLYMSG)) {
                // Review-status result. The id is stored both in the field, for requestClsq, and
                // in preferences.
                GetFirstPageEntity entity = (GetFirstPageEntity) responseObj;
                if (entity.success == 1) {
                    if (entity.result != null) {
                        applyId = entity.result.applyId;
                        PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.APPIY_ID, applyId);
                        status = entity.result.status;
                        Log.i("dianyuan", "dianyuan===>" + status + "******STORE_ID===>" + PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
                        // Visibility changes only for the clerk role. Status "0" shows the pending
                        // notice, "1" and "2" hide it, and any other status hides the notice but
                        // leaves both header rows as they were.
                        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
                            if (TextUtils.equals("0", status)) {
                                dshMsgTv.setVisibility(View.VISIBLE);
                                alert_text_layout.setVisibility(View.GONE);
                                scroll_text_layout.setVisibility(View.VISIBLE);
                            } else if (TextUtils.equals("1", status)) {
                                dshMsgTv.setVisibility(View.GONE);
                                alert_text_layout.setVisibility(View.GONE);
                                scroll_text_layout.setVisibility(View.VISIBLE);
                            } else if (TextUtils.equals("2", status)) {
                                dshMsgTv.setVisibility(View.GONE);
                                alert_text_layout.setVisibility(View.GONE);
                                scroll_text_layout.setVisibility(View.VISIBLE);

                            } else {
                                dshMsgTv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Reached when success is 1 but result is null; the message is passed to
                        // UiUtils.updateAndLogin. A non-1 success code changes nothing here.
                        if (getActivity() != null) {
                            UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                        }
                    }
                }
            } else if (urlType.equals(Protocol.ProtocolType.CLSQ)) {
                // Withdrawal result: on success the bind screen opens with type 1001, so the clerk
                // can bind to a store again.
                GetFirstPageEntity entity = (GetFirstPageEntity) responseObj;
                if (entity.success == 1) {

                    Intent intent = new Intent(getActivity(), UserShyBingCust.class);
                    intent.putExtra(UserShyBingCust.TYPE, 1001);
                    UiUtils.startActivity(getActivity(), intent);
                } else {
                    if (getActivity() != null) {
                        UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                    }
                }
            }
        }
    }

    /**
     * Fills the three statistic rows from the lstConsume entries. inType "cur" goes to today,
     * "prior" to yesterday and "month" to this month, and other types are ignored. For example, a
     * "cur" entry with amount "5" and money "12.50" shows "5" and "¥12.50" for a clerk, or "12.50"
     * and "5笔" for other roles. A null list leaves the placeholders from changeUiByUserRole.
     */
    private void setIncomeErea(GetFirstPageEntity.GetFirstPage.Income income) {
        if (income.lstConsume != null) {
            for (int i = 0; i < income.lstConsume.size(); i++) {
                GetFirstPageEntity.GetFirstPage.LstConsume entity = income.lstConsume.get(i);
                switch (income.lstConsume.get(i).inType) {
                    case "cur":
                        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
                            tvAmountToday.setText(entity.amount);
                            tvTimesToday.setText("¥" + entity.money);
                        } else {
                            tvAmountToday.setText(entity.money);
                            tvTimesToday.setText(entity.amount + "笔");
                        }
                        break;
                    case "prior":
                        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
                            tvAmountYesterday.setText(entity.amount);
                            tvTimesYesterday.setText("¥" + entity.money);
                        } else {
                            tvAmountYesterday.setText(entity.money);
                            tvTimesYesterday.setText(entity.amount + "笔");
                        }
                        break;
                    case "month":
                        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
                            tvAmountThisMonth.setText(entity.amount);
                            tvTimesThisMonth.setText("¥" + entity.money);
                        } else {
                            tvAmountThisMonth.setText(entity.money);
                            tvTimesThisMonth.setText(entity.amount + "笔");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds up to ten marquee pages from userDynamics. Page j shows item j in the upper text and
     * item j+1 in the lower text, and the last page wraps to item 0. For three items the pages are
     * (0,1), (1,2) and (2,0); for a single item the lower text stays empty. With more than ten
     * items, the tenth page still shows item 10 below.
     */
    private void initFlipper() {
        if (mHomeEntity.result.userDynamics != null) {
            final List<GetFirstPageEntity.GetFirstPage.Dynamics> result = mHomeEntity.result.userDynamics;
            int num = 0;
            final ViewFlipper vf = (ViewFlipper) gvHeaderView.findViewById(R.id.marquee_view);
            // Pages are rebuilt on every response, so old pages are removed first to avoid
            // appending duplicates.
            vf.removeAllViews();

            if (result.size() > 0) {
                if (result.size() > 10) {
                    num = 10;
                } else {
                    num = result.size();
                }
                for (int j = 0; j < num; j++) {
                    TextView vftext1, vftext2;
                    View vfView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tab_user_home_head_vf_fragment, null);
                    ImageView vfImg1, vfImg2;

                    vftext1 = (TextView) vfView.findViewById(R.id.one);
                    vftext2 = (TextView) vfView.findViewById(R.id.two);
                    vfImg2 = (ImageView) vfView.findViewById(R.id.iv_is_new_up);
                    vfImg1 = (ImageView) vfView.findViewById(R.id.iv_is_new_down);
                    vftext1.setText(result.get(j).dynamicInfo);
                    if (result.get(j).isNew == true) {
                        vfImg1.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(vftext1.getText().toString())) {
                            vfImg1.setVisibility(View.GONE);
                        }
                    } else {
                        vfImg1.setVisibility(View.GONE);
                    }
                    if (result.get(j).dynamicStyleDtos.size() > 0) {
                        // Each style entry colours a run that starts at startPos and is as long as
                        // str. For example, startPos "3" with str "ab" covers characters 3 to 5.
                        // startPos and isBold must be numeric strings for Integer.valueOf, and
                        // fontColor must be a colour string that Color.parseColor accepts, or an
                        // exception is thrown.
                        sp = new SpannableString(result.get(j).dynamicInfo);
                        for (int i = 0; i < result.get(j).dynamicStyleDtos.size(); i++) {
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor(result.get(j).dynamicStyleDtos.get(i).fontColor)), Integer.valueOf(result.get(j).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j).dynamicStyleDtos.get(i).startPos) + result.get(j).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (Integer.valueOf(result.get(j).dynamicStyleDtos.get(i).isBold) == 1) {
                                sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), Integer.valueOf(result.get(j).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j).dynamicStyleDtos.get(i).startPos) + result.get(j).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            } else {
                                sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), Integer.valueOf(result.get(j).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j).dynamicStyleDtos.get(i).startPos) + result.get(j).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                        }
                        // The new-item badge is checked again after the styled text is set, so it
                        // is hidden whenever the resulting text is empty.
                        vftext1.setText(sp);
                        if (result.get(j).isNew == true) {
                            vfImg1.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(vftext1.getText().toString())) {
                                vfImg1.setVisibility(View.GONE);
                            }
                        } else {
                            vfImg1.setVisibility(View.GONE);
                        }
                    } else {
                        // Items without style entries are shown in the common black colour, and
                        // only when their text is non-empty.
                        if (!TextUtils.isEmpty(result.get(j).dynamicInfo)) {
                            UiUtils.textSpanColor(vftext1, result.get(j).dynamicInfo, getResources().getColor(R.color.common_black), 0);
                        }
                    }
                    if (result.size() > 1) {
                        if (j + 1 < result.size()) {
                            // The lower text uses the same colour and bold rules as the upper text
                            // and also underlines runs whose isLink is "1".
                            if (result.get(j + 1).dynamicStyleDtos.size() > 0) {

                                sp = new SpannableString(result.get(j + 1).dynamicInfo);
                                for (int i = 0; i < result.get(j + 1).dynamicStyleDtos.size(); i++) {
                                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(result.get(j + 1).dynamicStyleDtos.get(i).fontColor)), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos) + result.get(j + 1).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    if (Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).isBold) == 1) {
                                        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos) + result.get(j + 1).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    } else {
                                        sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos) + result.get(j + 1).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                    //给事件加下划线
                                    if ("1".equals((result.get(j + 1).dynamicStyleDtos.get(i).isLink))) {
                                        sp.setSpan(new UnderlineSpan(), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos) + result.get(j + 1).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    } else {
                                        sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(j + 1).dynamicStyleDtos.get(i).startPos) + result.get(j + 1).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }

                                }
                                vftext2.setText(sp);
                                // Two fixed prompt texts make the lower line clickable. The first
                                // opens the bind screen with type 1001 and the second opens the
                                // login screen; any other text has no click action.
                                if (sp.toString().equals("绑定后，可查看更多店铺动态")) {
                                    vftext2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getActivity(), UserShyBingCust.class);
                                            intent.putExtra(UserShyBingCust.TYPE, 1001);
                                            UiUtils.startActivity(getActivity(), intent);
                                        }
                                    });

                                } else if (sp.toString().equals("登录后，可查看更多本店铺动态")) {
                                    vftext2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BindIntent();
                                        }
                                    });
                                } else {
                                    vftext2.setOnClickListener(null);

                                }
                                if (j + 1 < result.size()) {
                                    if (result.get(j + 1).isNew == true) {
                                        vfImg2.setVisibility(View.VISIBLE);
                                        if (TextUtils.isEmpty(vftext2.getText().toString())) {
                                            vfImg2.setVisibility(View.GONE);
                                        }
                                    } else {
                                        vfImg2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(result.get(j + 1).dynamicInfo)) {
                                    UiUtils.textSpanColor(vftext2, result.get(j + 1).dynamicInfo, getResources().getColor(R.color.common_black), 0);
                                }
                            }
                        } else {
                            // The last item's page wraps to item 0 for the lower text. Because j+1
                            // equals the list size here, the badge block below does not run for
                            // this page.
                            if (result.get(0).dynamicStyleDtos.size() > 0) {
                                sp = new SpannableString(result.get(0).dynamicInfo);
                                for (int i = 0; i < result.get(0).dynamicStyleDtos.size(); i++) {
                                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(result.get(0).dynamicStyleDtos.get(i).fontColor)), Integer.valueOf(result.get(0).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(0).dynamicStyleDtos.get(i).startPos) + result.get(0).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    if (Integer.valueOf(result.get(0).dynamicStyleDtos.get(i).isBold) == 1) {
                                        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), Integer.valueOf(result.get(0).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(0).dynamicStyleDtos.get(i).startPos) + result.get(0).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    } else {
                                        sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), Integer.valueOf(result.get(0).dynamicStyleDtos.get(i).startPos), Integer.valueOf(result.get(0).dynamicStyleDtos.get(i).startPos) + result.get(0).dynamicStyleDtos.get(i).str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                                vftext2.setText(sp);
                                if (j + 1 < result.size()) {
                                    if (result.get(j + 1).isNew == true) {
                                        vfImg2.setVisibility(View.VISIBLE);
                                        if (TextUtils.isEmpty(vftext2.getText().toString())) {
                                            vfImg2.setVisibility(View.GONE);
                                        }
                                    } else {
                                        vfImg2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(result.get(0).dynamicInfo)) {
                                    UiUtils.textSpanColor(vftext2, result.get(0).dynamicInfo, getResources().getColor(R.color.common_black), 0);
                                }
                            }
                        }
                    }
                    // Tapping anywhere on a page opens the dynamics list, but only when a store id
                    // is stored; otherwise the tap does nothing.
                    LinearLayout linearLayoutrr = (LinearLayout) vfView.findViewById(R.id.items_layout);
                    linearLayoutrr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!"".equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""))) {
                                Intent inter = new Intent(getActivity(), DynamicActivity.class);
                                startActivity(inter);
                            }

                        }
                    });

                    vf.addView(vfView);
                    // Flipping depends on the full list size, not on how many pages are added so
                    // far. One or two dynamics stay on the first page; three or more rotate.
                    if (result.size() < 3) {
                        vf.stopFlipping();
                    } else {
                        vf.startFlipping();
                    }
                }
            }
        }
    }


    /**
     * Any failed request closes the refresh header. The null check covers failures that arrive
     * before onCreateView has assigned the field.
     */
    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Left empty; loading here is driven by onResume, onFragmentSelected, onRefresh and onEvent
     * instead.
     */
    @Override
    protected void getDataFromServer() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBadgeView(List<GetFirstPageEntity.GetFirstPage.Menus> menus) {
        for (int i = 0; i < menus.size(); i++) {
        }
    }

    /**
     * Forwards every header entry with a non-empty mark to the host handler as message 6, carrying
     * the mark under the "maxRight" bundle key.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setMesBadgeView(List<GetFirstPageEntity.GetFirstPage.Headers> headers) {
        for (int i = 0; i < headers.size(); i++) {
            if (!TextUtils.isEmpty(headers.get(i).mark)) {
                if (headers.get(i).mark.equals("0")) {
                    sendMessage(6, headers.get(i).mark);

                } else {
                    sendMessage(6, headers.get(i).mark);
                }
            }

        }
    }

    /**
     * Forwards the marks of the bottom entries with codes "WDDP" and "MZJZ" as messages 7 and 8.
     * Entries with an empty mark are skipped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTabBadgeView(List<GetFirstPageEntity.GetFirstPage.Bottom> bottoms) {
        for (int i = 0; i < bottoms.size(); i++) {
            if (bottoms.get(i).modelCode.equals("WDDP")) {
                if (!TextUtils.isEmpty(bottoms.get(i).mark)) {
                    if (bottoms.get(i).mark.equals("0")) {
                        sendMessage(7, bottoms.get(i).mark);
                    } else {
                        sendMessage(7, bottoms.get(i).mark);
                    }
                }
            }
            if (bottoms.get(i).modelCode.equals("MZJZ")) {
                if (!TextUtils.isEmpty(bottoms.get(i).mark)) {
                    if (bottoms.get(i).mark.equals("0")) {
                        sendMessage(8, bottoms.get(i).mark);

                    } else {
                        sendMessage(8, bottoms.get(i).mark);
                    }
                }
            }

        }
    }

    /**
     * Removes the maxRight and click pairs for every module code listed here, so a module absent
     * from the next response has no stored pair and reads back as an empty string.
     */
    private void removeLimtis() {
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.SLF_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.SLF_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.MSG_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.MSG_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.FKJ_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.FKJ_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.LJB_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.LJB_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.JYB_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.JYB_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.BQH_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.BQH_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.PHB_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.PHB_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.SHYGL_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.SHYGL_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.HYGL_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.HYGL_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.MSHD_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.MSHD_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.JBSC_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.JBSC_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.MZJZ_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.MZJZ_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.WDDP_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.WDDP_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.HJGL_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.HJGL_CLICK_LIMIT);

        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.QD_LIMIT);
        PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.QD_CLICK_LIMIT);
    }

    /**
     * Saves maxRight and pmethod under the preference pair of each recognised modelCode. Headers
     * cover SLF and MSG, menus cover FKJ through HJGL including SQGL, bottom covers JBSC, MZJZ and
     * WDDP, and income appModels cover INCOME as the SR pair. Unknown codes are ignored, and when
     * a code repeats in one list the last entry wins.
     */
    private void setLimits(GetFirstPageEntity.GetFirstPage mHomeEntity) {
        if (mHomeEntity.headers.size() > 0) {
            for (int i = 0; i < mHomeEntity.headers.size(); i++) {

                if (mHomeEntity.headers.get(i).modelCode.equals("SLF")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SLF_LIMIT, mHomeEntity.headers.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SLF_CLICK_LIMIT, mHomeEntity.headers.get(i).pmethod);
                } else if (mHomeEntity.headers.get(i).modelCode.equals("MSG")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.MSG_LIMIT, mHomeEntity.headers.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.MSG_CLICK_LIMIT, mHomeEntity.headers.get(i).pmethod);
                }
            }
        }
        if (mHomeEntity.menus.size() > 0) {
            for (int i = 0; i < mHomeEntity.menus.size(); i++) {
                if (mHomeEntity.menus.get(i).modelCode.equals("FKJ")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.FKJ_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.FKJ_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("LJB")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LJB_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LJB_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("JYB")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.JYB_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.JYB_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("BQH")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.BQH_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.BQH_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("PHB")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.PHB_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.PHB_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("SHYGL")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SHYGL_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SHYGL_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("HYGL")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.HYGL_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.HYGL_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("QD")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.QD_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.QD_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("SQGL")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SQGL_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SQGL_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                } else if (mHomeEntity.menus.get(i).modelCode.equals("HJGL")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.HJGL_LIMIT, mHomeEntity.menus.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.HJGL_CLICK_LIMIT, mHomeEntity.menus.get(i).pmethod);
                }
            }
        }

        if (mHomeEntity.bottom.size() > 0) {
            for (int i = 0; i < mHomeEntity.bottom.size(); i++) {
                if (mHomeEntity.bottom.get(i).modelCode.equals("JBSC")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.JBSC_LIMIT, mHomeEntity.bottom.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.JBSC_CLICK_LIMIT, mHomeEntity.bottom.get(i).pmethod);
                } else if (mHomeEntity.bottom.get(i).modelCode.equals("MZJZ")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.MZJZ_LIMIT, mHomeEntity.bottom.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.MZJZ_CLICK_LIMIT, mHomeEntity.bottom.get(i).pmethod);
                } else if (mHomeEntity.bottom.get(i).modelCode.equals("WDDP")) {
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.WDDP_LIMIT, mHomeEntity.bottom.get(i).maxRight);
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.WDDP_CLICK_LIMIT, mHomeEntity.bottom.get(i).pmethod);
                }
            }
        }

        if (mHomeEntity.income.appModels.size() > 0) {
            for (int i = 0; i < mHomeEntity.income.appModels.size(); i++) {
                if (mHomeEntity.income.appModels.get(i).modelCode.equals("INCOME")) {
                    // Reads maxRight and pmethod from the appModels entry itself.
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SR_LIMIT, mHomeEntity.income.appModels.get(i).maxRight);
                    // The income click value goes under SR_LIMIT_CLICK, the same key that
                    // getLimits reads into SR_CLICK.
                    PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SR_LIMIT_CLICK, mHomeEntity.income.appModels.get(i).pmethod);
                }
            }
        }

    }

    /**
     * Reads every stored pair back into fields and forwards the non-empty maxRight of JBSC, MZJZ,
     * WDDP, SLF and MSG as messages 2, 3, 4, 5 and 9. It then builds the menu buttons. It needs
     * mHomeEntity to be set, because it reads the menus from it.
     */
    private void getLimits() {
        SLF = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SLF_LIMIT, "");
        SLF_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SLF_CLICK_LIMIT, "");


        MSG = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MSG_LIMIT, "");
        MSG_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MSG_CLICK_LIMIT, "");

        FKJ = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.FKJ_LIMIT, "");
        FKJ_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.FKJ_CLICK_LIMIT, "");

        LJB = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.LJB_LIMIT, "");
        LJB_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.LJB_CLICK_LIMIT, "");

        JYB = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.JYB_LIMIT, "");
        JYB_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.JYB_CLICK_LIMIT, "");

        SHYGL = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SHYGL_LIMIT, "");
        SHYGL_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SHYGL_CLICK_LIMIT, "");

        HYGL = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.HYGL_LIMIT, "");
        HYGL_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.HYGL_CLICK_LIMIT, "");

        BQH = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.BQH_LIMIT, "");
        BQH_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.BQH_CLICK_LIMIT, "");

        PHB = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.PHB_LIMIT, "");
        PHB_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.PHB_CLICK_LIMIT, "");

        MSHD = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MSHD_LIMIT, "");
        MSHD_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MSHD_CLICK_LIMIT, "");

        JBSC = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.JBSC_LIMIT, "");
        JBSC_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.JBSC_CLICK_LIMIT, "");

        MZJZ = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MZJZ_LIMIT, "");

        WDDP = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.WDDP_LIMIT, "");

        HJGL = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.HJGL_LIMIT, "");
        HJGL_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.HJGL_CLICK_LIMIT, "");

        QD = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.QD_LIMIT, "");
        QD_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.QD_CLICK_LIMIT, "");

        SR = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SR_LIMIT, "");
        SR_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SR_LIMIT_CLICK, "");

        if (!TextUtils.isEmpty(JBSC)) {
            sendMessage(2, JBSC);
        }
        if (!TextUtils.isEmpty(MZJZ)) {
            sendMessage(3, MZJZ);
        }
        if (!TextUtils.isEmpty(WDDP)) {
            sendMessage(4, WDDP);
        }
        if (!TextUtils.isEmpty(SLF)) {
            sendMessage(5, SLF);
        }
        if (!TextUtils.isEmpty(MSG)) {
            sendMessage(9, MSG);
        }


        // Menus with maxRight "HIDE" are dropped, so adapter positions match the shown buttons
        // rather than the server list.
        List<GetFirstPageEntity.GetFirstPage.Menus> list = mHomeEntity.result.menus;
        final List<GetFirstPageEntity.GetFirstPage.Menus> listShow = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!"HIDE".equals(list.get(i).maxRight)) {
                listShow.add(list.get(i));
            }
        }
        final int num = listShow.size();
        double result = num / 4;
        int i = (int) (Math.floor(result));
        ButtonsAdapter buttonsAdapter = new ButtonsAdapter(getActivity(), listShow);
        mTabHomeFaster.setAdapter(buttonsAdapter);

        // The click listener resolves the position against this filtered list, the same one given
        // to the adapter.
        final List<GetFirstPageEntity.GetFirstPage.Menus> finalListShow = listShow;
        mTabHomeFaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within the UiUtils double-click window are ignored, so a quick double tap
                // does not open two screens.
                if (!UiUtils.isFastDoubleClick()) {
                    // Routing rules: empty maxRight opens the normal screen, "UNCLICK" opens
                    // login, and otherwise pmethod decides. Empty or "DEFAULT" opens the normal
                    // screen, "ALERT" opens the pending-review dialog and "JUMP" opens the bind
                    // prompt. Any other pmethod does nothing; for example, maxRight "SHOW" with
                    // pmethod "OTHER" has no effect.
                    String maxRight = finalListShow.get(position).maxRight;
                    String pmethod = finalListShow.get(position).pmethod;
                    if (!TextUtils.isEmpty(maxRight)) {
                        if (maxRight.equals("UNCLICK")) {
                            BindIntent();
                        } else {
                            if (TextUtils.isEmpty(pmethod)) {
                                jumpNormal(finalListShow.get(position).modelName);
                            } else if (TextUtils.equals("DEFAULT", pmethod)) {
                                jumpNormal(finalListShow.get(position).modelName);
                            } else if (TextUtils.equals("ALERT", pmethod)) {
                                showDshDialog();
                            } else if (TextUtils.equals("JUMP", pmethod)) {
                                shyBindIntent();
                            }
                        }

                    } else {
                        jumpNormal(finalListShow.get(position).modelName);

                    }

                }
            }
        });
    }

    /**
     * Picks the target screen by the menu's display name, not by its code, so a renamed menu on
     * the server no longer matches. Unmatched names only log.
     */
    private void jumpNormal(String modelName) {
        Log.i("jumpNormal", modelName);
        switch (modelName) {
            case "发卡券":
                Intent intentcard = new Intent(getActivity(), AddCardActivity.class);
                UiUtils.startActivity(getActivity(), intentcard);
                break;
            case "每日记账":
                Intent intentTally = new Intent(getActivity(), GeneralSubActivity.class);
                intentTally.putExtra("key_title", "每日记账");
                intentTally.putExtra("key_class", TabUserBookkeepFragment.class.getName());
                UiUtils.startActivity(getActivity(), intentTally);
                break;
            case "签到领奖励":
                // The check-in entry shows a dialog from layout dialog1 whose single text view
                // dismisses it; no request is made.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog1, null);
                builder.setView(dialogView);
                final AlertDialog show = builder.show();
                yanpinId = (TextView) dialogView.findViewById(R.id.addyanpin1);
                yanpinId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });
                break;
            case "店员管理":
                Intent intent1 = new Intent(getActivity(), UserDzShyGuanli.class);
                UiUtils.startActivity(getActivity(), intent1);
                break;
            case "货架管理":
                Intent intent2 = new Intent(getActivity(), GoodsManagmentNewActivity.class);
                UiUtils.startActivity(getActivity(), intent2);
                break;
            case "店铺设置":
                Intent intent3 = new Intent(getActivity(), GeneralSubActivity.class);
                intent3.putExtra("key_title", "店铺设置");
                intent3.putExtra("key_class", ShopInfoFragment.class.getName());
                UiUtils.startActivity(getActivity(), intent3);
                break;
            case "金币商城":
                Intent intent4 = new Intent(getActivity(), GeneralSubActivity.class);
                intent4.putExtra("key_title", "金币商城");
                intent4.putExtra("key_class", WebViewFragment.class.getName());
                UiUtils.startActivity(getActivity(), intent4);
                break;
            case "活动中心":
                Intent intent5 = new Intent(getActivity(), EventActivity.class);
                UiUtils.startActivity(getActivity(), intent5);
                break;
            case "烟品大全":
                Intent intent6 = new Intent(getActivity(), SmokeTypeActivity.class);
                intent6.putExtra("library", "library");
                intent6.putExtra("key_title", "烟品库");
                UiUtils.startActivity(getActivity(), intent6);
                break;
        }

    }

    /**
     * Wraps the value in a Bundle under "maxRight" with msgId as what; the host handler decides
     * what each id means.
     */
    private void sendMessage(int msgId, String maxRight) {

        Message msg = Message.obtain();
        msg.what = msgId;
        Bundle bundle = new Bundle();
        bundle.putString("maxRight", maxRight);
        msg.setData(bundle);

        if (msg != null) {
            if (mHdl != null) {
                mHdl.sendMessage(msg);
            }
        }

    }

    /**
     * Overload of setArguments taking a Handler instead of a Bundle. A null handler is ignored, so
     * an earlier handler stays in place.
     */
    public void setArguments(Handler handler) {
        if (handler != null) {
            mHdl = handler;
        }
    }

    /**
     * The recommend section is hidden for an empty list and shown otherwise. Each later call
     * sets a new adapter with the list of the new response.
     */
    private void setInits(List<GetFirstPageEntity.GetFirstPage.Recommends> mList) {
        if (mList.size() < 1) {
            mTabHomell.setVisibility(View.GONE);
        } else {
            mTabHomell.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new UserHomeGridAdapter<GetFirstPageEntity.GetFirstPage.Recommends>(getActivity(), mList);
            mGridView.setAdapter(adapter);
        } else {
            adapter = new UserHomeGridAdapter<GetFirstPageEntity.GetFirstPage.Recommends>(getActivity(), mList);
            mGridView.setAdapter(adapter);
        }
    }

    /**
     * A new pager adapter is set on every response. The indicator is made invisible, keeping its
     * space, only for exactly one banner; null, empty and multi-banner lists leave it visible.
     */
    private void init(List<GetFirstPageEntity.GetFirstPage.Banners> banners) {
        HomeViewPageAdapter<GetFirstPageEntity.GetFirstPage.Banners> adapter = new HomeViewPageAdapter<>(getActivity(), banners);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        if (banners != null && banners.size() == 1) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        refreshViewPager(banners);
    }


    /**
     * Removes pending auto-scroll messages, so the handler does not touch the pager after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * EventBus delivers posted String events to this method by name. Only the REFRESH string
     * triggers a silent reload.
     */
    public void onEvent(String event) {
        if (event.equals(REFRESH) && isAdded() && getActivity() != null) {
            requestHomeInfo(false);
            if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {

            } else {
                if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("boss")) {

                }
            }

        }
    }

    /**
     * Creates the auto-scroll handler only once. The first tick comes after 3000 ms and each later
     * tick after 5000 ms, and later calls only replace the adapter. The wrap-around uses the size
     * of the list captured on the first call.
     */
    private void refreshViewPager(final List<GetFirstPageEntity.GetFirstPage.Banners> imgList) {
        if (viewHandler == null) {
            viewHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if (viewPager != null) {
                            currentIndex = viewPager.getCurrentItem();
                            currentIndex = currentIndex + 1;
                            // Wraps to the first page after the last, for example 3 banners at
                            // index 2 → 3 equals the size → 0.
                            if (currentIndex == imgList.size()) {
                                currentIndex = 0;
                            }
                            // Sets a 300 ms scroll duration before each automatic page change, so
                            // auto-scroll animates at a fixed speed.
                            setScrollerTime(300);  //滑动动画时长
                            viewPager.setCurrentItem(currentIndex);
                            viewHandler.sendEmptyMessageDelayed(1, 5000);   // 循环消息
                        }
                    }
                }
            };
            viewHandler.sendEmptyMessageDelayed(1, 3000);   // 循环消息
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        D.loge(TAG, "------- TabUserHomeFragment onPause--------");
    }

    @Override
    public void onStop() {
        super.onStop();
        D.loge(TAG, "------- TabUserHomeFragment onStop--------");
    }

    /**
     * Replaces ViewPager's private mScroller field through reflection with a FixedSpeedScroller of
     * the given duration. A new scroller is installed on every tick. If the field is missing or
     * inaccessible, the exception is only printed and the pager keeps its current scroller.
     */
    private void setScrollerTime(int scrollerTime) {
        // 设置viewpager自动跳转时的动画事件
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            scroller.setTime(scrollerTime);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three statistic blocks lead to the same income routing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_one:
                toBusinessIncomeManage();
                break;
            case R.id.rl_two:
                toBusinessIncomeManage();
                break;
            case R.id.rl_three:
                toBusinessIncomeManage();
                break;
            default:
                break;
        }

    }

    /**
     * Uses the income pair loaded by getLimits with the same rules as the menu buttons. Before the
     * first successful response both fields are null, so TextUtils.isEmpty is true and the tap
     * opens the income view directly.
     */
    private void toBusinessIncomeManage() {
        String maxRight = SR;
        String pmethod = SR_CLICK;
        if (!TextUtils.isEmpty(maxRight)) {
            if (maxRight.equals("UNCLICK")) {
                BindIntent();
            } else {
                if (TextUtils.isEmpty(pmethod)) {
                    intentToIncome();
                } else if (TextUtils.equals("DEFAULT", pmethod)) {
                    intentToIncome();
                } else if (TextUtils.equals("ALERT", pmethod)) {
                    showDshDialog();
                } else if (TextUtils.equals("JUMP", pmethod)) {
                    shyBindIntent();
                }
            }

        } else {
            intentToIncome();
        }

    }

    /**
     * A clerk switches the host to tab index 2, which requires the host activity to be a
     * MainFragmentActivity. Other roles open BusinessIncomeActivity.
     */
    private void intentToIncome() {
        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
            ((MainFragmentActivity) getActivity()).changeToTab(2);
        } else {
            Intent intent = new Intent(getActivity(), BusinessIncomeActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Opens UserAllLoginActivity; the tourist login link, "UNCLICK" permissions and the login
     * prompt in the marquee all end here.
     */
    public void BindIntent() {
        Intent inter = new Intent(getActivity(), UserAllLoginActivity.class);
        startActivity(inter);
    }

    /**
     * Shows the two-button bind prompt, then installs the callback through UiUtils.setCallback.
     * The right button opens the bind screen with type 1001, and the left button does nothing.
     */
    public void shyBindIntent() {
        UiUtils.showDialogTwoBtnCallBack(getActivity(), "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
        UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
            @Override
            public void leftClickListener() {

            }

            @Override
            public void rightClickListener() {

                Intent intent = new Intent(getActivity(), UserShyBingCust.class);
                intent.putExtra(UserShyBingCust.TYPE, 1001);
                UiUtils.startActivity(getActivity(), intent);
            }
        };
        UiUtils.setCallback(callback);
    }

    /**
     * Shows the pending-review dialog and installs its callback. The left button sends the
     * withdrawal request, whose success opens the bind screen; the right button does nothing.
     */
    private void showDshDialog() {
        UiUtils.showDialogTwoBtnCallBack(getActivity(), "您提交的绑定店铺申请正在等待店主审核，审核通过后才可操作", "继续等待", "重新绑定");
        UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
            @Override
            public void leftClickListener() {
                requestClsq();
            }

            @Override
            public void rightClickListener() {

            }
        };
        UiUtils.setCallback(callback);
    }

    /**
     * Pull-down reloads without a progress indicator; the header is closed by the GETFIRSTPAGE
     * response or by onHttpFailure.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        requestHomeInfo(false);
    }
}
