/*
 * Runs the merchant app's main screen: a four-page pager switched by a bottom RadioGroup. The
 * order, delivery and "my" tabs and the scan and message entries are each gated by a pair of
 * strings, and mHndlr reloads those strings from preferences when the home fragment sends it a
 * code. A push notification's "type" extra selects a tab and may post a sticky
 * SecendClassFragmentSwitch to pick a sub-page of the order tab. EventBus events update the order
 * and delivery badges, close the screen, hide the message dot or change tabs. Each onResume sets
 * the push alias, then either requests missing permissions or checks that notifications are
 * enabled.
 */
package com.veltanex.nanyang.merchants.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.bean.RedNumEvent;
import com.veltanex.nanyang.merchants.bean.SecendClassFragmentSwitch;
import com.veltanex.nanyang.merchants.fragment.BaseFragment;
import com.veltanex.nanyang.merchants.fragment.DeliverAllFragment;
import com.veltanex.nanyang.merchants.fragment.ExchangeRecordFragment;
import com.veltanex.nanyang.merchants.fragment.HelpClassFragment;
import com.veltanex.nanyang.merchants.fragment.MessageCenterFragment;
import com.veltanex.nanyang.merchants.fragment.TabUserHomeFragment;
import com.veltanex.nanyang.merchants.fragment.TabUserOrderFragment;
import com.veltanex.nanyang.merchants.fragment.TabUserFragment;
import com.veltanex.nanyang.merchants.manager.BageRefresh;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetFirstPageEntity;
import com.veltanex.nanyang.merchants.network.response.MsgCountEntity;
import com.veltanex.nanyang.merchants.permission.PermissionActivity;
import com.veltanex.nanyang.merchants.permission.PermissionsChecker;
import com.veltanex.nanyang.merchants.tools.BadgeView;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.TabViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as the listener for its own bottom bar, and changeToTab also calls onCheckedChanged
 * directly. Taps, push clicks and events therefore all go through the same tab logic.
 */
public class MainFragmentActivity extends BaseHttpFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    //Fragment内容区
    private TabViewPager mViewPager;
    //主体内容Adapter
    private MainFragmentAdapter adapter;
    private RadioGroup radioGroup;
    private RadioButton mRadio0, mRadio1, mRadio2, mRadio3, mRadio4;
    /**
     * True during the 1500 ms after a first back press. mCancelExitHandler clears it, and a second
     * press while it is still true leaves the screen.
     */
    private boolean mToExitYcard;

    private Toast mExitToast;
    /**
     * Gate strings in pairs of entry state and click action, one pair each for the order, message,
     * delivery, "my" and scan entries. They stay null until mHndlr loads them. For the tabs and
     * the message entry, a null or empty first value lets the entry work normally and "UNCLICK"
     * sends the user to login. The second value chooses "DEFAULT", "ALERT" or "JUMP" behaviour.
     */
    private String JBSC, JBSC_CLICK, MSG, MSG_CLICK, MZJZ, MZJZ_CLICK, WDDP, WDDP_CLICK, SLF, SLF_CLICK;
    /**
     * Set to false by BindIntent just before the login screen opens from a gated entry. No code in
     * this class sets it back to true.
     */
    public static Boolean isloginBind = true;
    private ImageView headindent;
    /**
     * 请求CODE
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Codes 6 to 8 carry a "maxRight" string in the message bundle. A value of "0" shows the mark
     * on the matching view, and any other value hides it.
     */
    public final static int MESSAGE_MARK = 6;//消息角标
    public final static int MY_MARK = 7;//我的角标
    public final static int BOOK_KEEP = 8;//记账角标
    public final static int MESSAGE = 9;//消息入口限制
    /**
     * Codes 2 to 5 and 9 make mHndlr reload one pair of gate strings from preferences. SHOP loads
     * the order tab's pair, BOOKKEEP the delivery tab's, SET the "my" tab's, ZXING the scan
     * entry's and MESSAGE the message entry's.
     */
    public final static int BOOKKEEP = 3;
    public final static int SET = 4;
    public final static int SHOP = 2;
    public final static int ZXING = 5;

    /**
     * Tags a RedNumEvent may carry. onEvent(RedNumEvent) matches them to decide which bottom-bar
     * badge gets the number.
     */
    public static final String REFRESH_TAB_ORDER_REDDOT = "Main_ORDER_REDDOT";
    public static final String REFRESH_TAB_DELIVER_REDDOT = "Main_DELIVER_REDDOT";
    /**
     * Intent extra that selects a tab. onNewIntent maps "focusIndex" through "focusIndex3" to tabs
     * 0 to 3, while onCreate only acts on "focusIndex".
     */
    public static final String KEY_VALUE = "value";
    public static final String EVENT_LOGIN_OK = "login_ok";
    /**
     * String events handled in onEvent(String). HOME_CHECK's value is matched there through the
     * literal "home_check".
     */
    public static final String EVENT_EXIT = "event_exit";
    public static final String EVENT_HIDE = "event_hide";
    public static final String ASSIGN_BOSS_SELF = "ASSIGN_BOSS_SELF";
    public static final String HOME_CHECK = "home_check";
    public static final String ISORDERDETAIL = "orderDetail";
    private static final int REQUEST_CODE = 0;

    /**
     * Built again on every onResume, just before the permission check.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Set to "0" when the home tab is chosen and changed nowhere else in this class. onCreate
     * checks the home tab, so from then on the "UNCLICK" branches always return the selection to
     * home.
     */
    private String chooseRadio;

    //是否自动开启提示
    private AlertDialog notificationSetDialog;

    /**
     * Checked in onResume on API 23 and above. If any of these is missing, PermissionActivity is
     * started with request code 0 and the notification check is skipped for that resume.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};
    //未读消息
    private View msgWhite;
    /**
     * Bottom-bar buttons that SetBadgeView marks when mHndlr receives MY_MARK or BOOK_KEEP.
     */
    private Button mBooKKeep,myMark;
    public static String msg = "0";
    //当前选中的Tab
    private int focusIndex = 0;

    /**
     * A single BadgeView shared by both SetBadgeView targets. Each call points it at the button
     * passed in.
     */
    BadgeView mBadgeView;

    /**
     * Last message count the user acknowledged, read from MSG_COUNT. It is written there when the
     * message center is opened.
     */
    private int count;
    /**
     * Latest server count that exceeded the stored one. myOrderClick saves it so the dot stays
     * hidden until the server reports more. Example: stored 5, server 7 stores 7 here, and opening
     * messages saves 7.
     */
    private int refMsgCount;

    /**
     * Badges anchored on the buttons over the order and delivery tabs. Their numbers come from
     * RedNumEvent, and for the "clerk" role onResume hides the order badge.
     */
    private QBadgeView qbvOrder;
    private QBadgeView qbvDeliver;
    private Button btReplace1,btReplace2,btReplace3,btReplace4;

    //首页通知各入口的权限状态和角标
    public final Handler mHndlr = new Handler() {
        // Runs on the looper of the thread that built the activity. The home fragment receives
        // this handler through setArguments in the adapter and sends it codes to reload gates or
        // toggle marks.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOP:
                    JBSC = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.JBSC_LIMIT, "");
                    JBSC_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.JBSC_CLICK_LIMIT, "");
                    break;
                case BOOKKEEP:
                    MZJZ = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MZJZ_LIMIT, "");
                    MZJZ_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MZJZ_CLICK_LIMIT, "");
                    break;
                case SET:
                    WDDP = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.WDDP_LIMIT, "");
                    WDDP_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.WDDP_CLICK_LIMIT, "");
                    break;
                case ZXING:
                    SLF = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SLF_LIMIT, "");
                    SLF_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SLF_CLICK_LIMIT, "");
                    break;
                case MESSAGE_MARK:
                    // Codes 6 to 8 expect a "maxRight" string in the bundle. getString returns
                    // null when the key is absent, so senders must always set it.
                    if (msg.getData().getString("maxRight").equals("0")) {
                        msgWhite.setVisibility(View.VISIBLE);
                    } else {
                        msgWhite.setVisibility(View.GONE);
                    }
                    break;
                case MY_MARK:
                    if (msg.getData().getString("maxRight").equals("0")) {
                        SetBadgeView(myMark, true);
                    } else {
                        SetBadgeView(myMark, false);
                    }
                    break;
                case BOOK_KEEP:
                    if (msg.getData().getString("maxRight").equals("0")) {
                        SetBadgeView(mBooKKeep, true);
                    } else {
                        SetBadgeView(mBooKKeep, false);
                    }
                    break;
                case MESSAGE:
                    MSG = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MSG_LIMIT, "");
                    MSG_CLICK = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MSG_CLICK_LIMIT, "");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_fragment);
        setActionBarTitle(getString(R.string.str_tab1_title));

        // Makes both onEvent methods EventBus subscribers until onDestroy unregisters them. Plain
        // register does not deliver sticky events, so the SecendClassFragmentSwitch posts are left
        // for the order page to receive.
        EventBus.getDefault().register(this);
        hideBackActionBar();

        //初始化BadgeView
        mBadgeView = new BadgeView(this);

        //消息角标
        msgWhite = findViewById(R.id.message_white);
        mBooKKeep = (Button) findViewById(R.id.bookkeep);
        myMark = (Button) findViewById(R.id.my_mark);

        // 视图内容
        mViewPager = (TabViewPager) findViewById(R.id.pager);
        headindent = (ImageView) findViewById(R.id.head_indent);
        adapter = new MainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        // A limit of 3 with 4 pages keeps every page alive. Switching tabs then never destroys a
        // fragment, and the adapter's cached references stay valid.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        // Page 0 is already current, so the "focusIndex" extra leaves the pager as it is. Other
        // values are not handled on creation.
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra(KEY_VALUE)))
            if (getActivity().getIntent().getStringExtra(KEY_VALUE).equals("focusIndex")) {
                mViewPager.setCurrentItem(0);
            }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Goes back through getItem, which returns the cached fragment and also sets
                // SpuuPriApplication.isScendShowing to true only when page 1 is selected.
                adapter.getItem(arg0).onFragmentSelected();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // 底部按钮
        radioGroup = (RadioGroup) findViewById(R.id.main_linear);

        // The listener must be attached before mRadio0 is checked below, so that the home branch
        // runs and sets chooseRadio and the action bar.
        radioGroup.setOnCheckedChangeListener(this);

        mRadio0 = (RadioButton) findViewById(R.id.radio_button0);
        mRadio1 = (RadioButton) findViewById(R.id.radio_button1);
        mRadio2 = (RadioButton) findViewById(R.id.radio_button2);
        mRadio3 = (RadioButton) findViewById(R.id.radio_button3);

        btReplace1 = (Button) findViewById(R.id.bt_rb1_replace);
        btReplace2 = (Button) findViewById(R.id.bt_rb2_replace);
        btReplace3 = (Button) findViewById(R.id.bt_rb3_replace);
        btReplace4 = (Button) findViewById(R.id.bt_rb4_replace);
        // Checking a child makes the RadioGroup call onCheckedChanged with radio_button0. That
        // sets chooseRadio to "0", shows the search bar and titles the page.
        mRadio0.setChecked(true);

        qbvOrder = new QBadgeView(getActivity());
        // Places the badge at a 16 dp horizontal offset, measured in dp because the flag is true,
        // on the button over the order tab. qbvDeliver below is anchored the same way on the
        // delivery tab.
        qbvOrder.bindTarget(btReplace2).setGravityOffset(16, 0, true);

        qbvDeliver = new QBadgeView(getActivity());
        qbvDeliver.bindTarget(btReplace3).setGravityOffset(16, 0, true);

        //根据推送类型切换页面
        jpushClickSwitch(getIntent());
    }

    /**
     * 判断是否接收了通知
     */
    private void checkIsPushBlockedByUser(){
        // NotificationManagerCompat reports whether the user has blocked this app's notifications,
        // on any API level it supports.
        Log.i("checkIsPush", "" + NotificationManagerCompat.from(this).areNotificationsEnabled());
        //通知未开启时提示用户
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()){
            // A new dialog is built on each call while notifications are off. Because onResume
            // calls this, returning to the screen shows the prompt again, and the field keeps only
            // the latest dialog.
            notificationSetDialog = new AlertDialog.Builder(this).create();
            // 得到视图
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_remind_open_push_right, null);
            View queren = dialogView.findViewById(R.id.queren);
            View quxiao = dialogView.findViewById(R.id.quxiao);

            notificationSetDialog.setView(dialogView);
            //确认
            queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开系统设置开启通知权限
                    jumpToSysSettings();
                    notificationSetDialog.dismiss();
                }
            });
            //取消
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationSetDialog.dismiss();
                }
            });

            // The dialog was just created, so this check passes and the dialog is shown.
            if (!notificationSetDialog.isShowing()) {
                notificationSetDialog.show();
            }
        }else{
            //已打开通知栏
            if (notificationSetDialog != null) {
                notificationSetDialog.dismiss();
            }
        }
    }

    /**
     * 跳转到系统设置开启通知权限
     */
    private void jumpToSysSettings(){
        // API 26 and above open the app's notification settings, identified by the standard
        // package extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            startActivity(intent);
        }else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26){
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            startActivity(intent);
        }else if (Build.VERSION.SDK_INT == 19){
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        }
    }

    private void initCrashHandler() {
    }

    /**
     * Accepts positions 0 to 3 and ignores any other value. RadioGroup.check fires the listener
     * only when the checked id changes. The explicit call makes the tab logic run even when the
     * tab is already checked, and it runs twice when the tab actually changes.
     */
    public void changeToTab(int position){
        switch (position){
            case 0:
                radioGroup.check(R.id.radio_button0);
                onCheckedChanged(radioGroup,R.id.radio_button0);
                break;
            case 1:
                radioGroup.check(R.id.radio_button1);
                onCheckedChanged(radioGroup,R.id.radio_button1);
                break;
            case 2:
                radioGroup.check(R.id.radio_button2);
                onCheckedChanged(radioGroup,R.id.radio_button2);
                break;
            case 3:
                radioGroup.check(R.id.radio_button3);
                onCheckedChanged(radioGroup,R.id.radio_button3);
                break;
            default:break;
        }
    }

    private void initJpushAlias() {
        //为了保证别名设置成功
        if (
                !TextUtils.isEmpty(PreferenceSettings
                        .getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""))
                    && !"tourist".equals(PreferenceSettings
                        .getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""))) {
            // Registers the alias only for a logged-in, non-tourist user name, so pushes addressed
            // to that user reach this device. It is set again on every resume.
            String alias = Protocol.JG_ALIAS_PREFIX + PreferenceSettings
                    .getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
            // Sequence 0 is the request id the JPush callback would report. No result is read
            // here.
            JPushInterface.setAlias(getApplicationContext(), 0, alias);
        }
        // The registration ID is logged together with the user name to help match devices to
        // accounts.
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        Log.i("jpush_tag","Rid====>"+ rid+"userId===>"+PreferenceSettings
                .getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays true until onPause, and can be read through the static field.
        isForeground = true;

        initJpushAlias();

        // The order badge is hidden for the "clerk" role on every resume. A later RedNumEvent can
        // set its number again.
        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
            qbvOrder.hide(true);
        }
        // 缺少权限时, 进入权限设置页面
        mPermissionsChecker = new PermissionsChecker(this);
        //适配安卓6以上权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            // Request code 0 comes back in onActivityResult, where result code 1 finishes this
            // activity.
            PermissionActivity.startActivityForResult(this, 0, PERMISSIONS);
        } else {
            // Runs only when no permission is missing, so the notification prompt never overlaps
            // the permission screen.
            checkIsPushBlockedByUser();
        }
    }

    /**
     * 获取消息数量
     */
    private void requestNetWork(boolean progress) {
        // The message-count request carries no parameters. Its reply arrives in onHttpSuccess as a
        // MsgCountEntity and goes on to setViewStatus.
        Map<String, String> reqParams = new HashMap<String, String>();
        //获取消息条数
        requestHttpPost(Protocol.ProtocolType.GET_MSG_COUNT, reqParams, MsgCountEntity.class);
        // Whether a progress indicator shows is left to the caller, unlike requestClsq, which
        // always shows one.
        setProgressShown(progress);
    }

    /**
     * 重新申请绑定
     */
    private void requestClsq() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Sends the stored application id with status "3". A success reply opens the bind-shop
        // prompt through shyBindIntent.
        requestParams.put("applyId",PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.APPIY_ID, ""));
        requestParams.put("status","3");
        requestHttpPost(Protocol.ProtocolType.CLSQ , requestParams , GetFirstPageEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Dispatches on the request type, because both requests share this callback. For either
        // type, success == 1 means the call succeeded.
        if (urlType.equals(Protocol.ProtocolType.GET_MSG_COUNT)) {

            MsgCountEntity entity = (MsgCountEntity) responseObj;
            if (entity.success == 1) {
                setViewStatus(entity.result.shopQty);
            } else {
                if (getActivity() != null) {
                    // Any other success code goes to UiUtils.updateAndLogin along with the server
                    // message, guarded against a missing activity.
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        } else if (urlType.equals(Protocol.ProtocolType.CLSQ)) {
            GetFirstPageEntity entity = (GetFirstPageEntity) responseObj;
            if (entity.success == 1) {
                //跳转到申请绑定店铺
                shyBindIntent();
            } else {
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

    public void setViewStatus(int msgCount) {
        // Compares the server count with the count acknowledged last time. Example: stored 5,
        // server 7 shows the dot and keeps 7, while server 5 hides the dot and leaves refMsgCount
        // as it was.
        count = PreferenceSettings.getSettingInt(mContext, PreferenceSettings.SettingsField.MSG_COUNT, 0);
        if (msgCount > count) {
            showMsgDot();
            refMsgCount = msgCount;
        } else {
            hideMsgDot();
        }

    }

    public void onEvent(RedNumEvent event) {
        Log.i("MainFragmentActivity", "onEvent" + event.tag);
        // EventBus delivers on the posting thread. Locking on the event object only keeps threads
        // that handle the same event instance from running this block at once.
        synchronized (event) {
            if (REFRESH_TAB_ORDER_REDDOT.equals(event.tag)) {
                // Refreshes the badge state through BageRefresh before the tab badge takes the
                // event's number.
                new BageRefresh(mContext).refresh();
                qbvOrder.setBadgeNumber(event.num);
            } else if (REFRESH_TAB_DELIVER_REDDOT.equals(event.tag)) {
                new BageRefresh(mContext).refresh();
                qbvDeliver.setBadgeNumber(event.num);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered to this already running activity, such as a notification click
        // while the screen is open.
        if (intent == null)
            return;

        //根据推送类型切换页面
        jpushClickSwitch(intent);
        // The running order tab has had the page: a later one must not take it up.
        EventBus.getDefault().removeStickyEvent(SecendClassFragmentSwitch.class);

        // setChecked on a child makes the group call onCheckedChanged, so the selected tab's gates
        // still apply. Each value is compared on its own, so at most one matches.
        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_VALUE))) {
            if (intent.getStringExtra(KEY_VALUE).equals("focusIndex")) {
                mRadio0.setChecked(true);
            }
            if (intent.getStringExtra(KEY_VALUE).equals("focusIndex1")) {
                mRadio1.setChecked(true);
            }
            if (intent.getStringExtra(KEY_VALUE).equals("focusIndex2")) {
                mRadio2.setChecked(true);
            }
            if (intent.getStringExtra(KEY_VALUE).equals("focusIndex3")) {
                mRadio3.setChecked(true);
            }
            // Removing the extra stops the same value from selecting the tab again if the intent
            // is processed once more.
            intent.removeExtra(KEY_VALUE);
        }

    }

    private void jpushClickSwitch(Intent intent){
        // Both a null intent and a missing or empty "type" extra leave the tab unchanged. So do
        // tourist accounts, below.
        if (intent == null){
            return;
        }
        String type = intent.getStringExtra("type");
        if (TextUtils.isEmpty(type)){
            return;
        }
        Log.i("click_push","push type==>"+type);
        //游客账号不处理
        if (TextUtils.equals("tourist", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, ""))) {
            return;
        }

        switch (type){
            //切换到订单页
            case "NEW":
                changeToTab(1);
                // The sticky post keeps the sub-page index for a subscriber that registers later,
                // such as an order page created after this call. Indexes used: 0 for NEW, 1 for
                // START_SEND, 2 for a boss's FINISH_SEND and 3 for both cancel types.
                EventBus.getDefault().postSticky(new SecendClassFragmentSwitch(0, "TAB_SWITCH_TAG"));
                break;
            //切换到配送页
            case "SEND":
                // SEND, RESEND_NEW, RESEND_CANCEL and the clerk-directed cancel types all open the
                // delivery tab with no sub-page event.
                changeToTab(2);
                break;
            //切换到配送页
            case "RESEND_NEW":
                changeToTab(2);
                break;
            //切换到配送页
            case "RESEND_CANCEL":
                changeToTab(2);
                break;
            //切换到订单页
            case "START_SEND":
                changeToTab(1);
                EventBus.getDefault().postSticky(new SecendClassFragmentSwitch(1, "TAB_SWITCH_TAG"));
                break;
            //店员切换到配送页，老板切换到订单页
            case "FINISH_SEND":
                // The stored role type decides the target: "clerk" opens the delivery tab and
                // "boss" opens the order tab's sub-page 2. Any other role value changes nothing.
                if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
                    changeToTab(2);
                } else if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("boss")) {
                    changeToTab(1);
                    EventBus.getDefault().postSticky(new SecendClassFragmentSwitch(2, "TAB_SWITCH_TAG"));

                }

                break;
            //切换到订单页
            case "CUSTOMER_CANCEL_MERCHANT":
                changeToTab(1);
                EventBus.getDefault().postSticky(new SecendClassFragmentSwitch(3, "TAB_SWITCH_TAG"));
                break;
            //切换到配送页
            case "MERCHANT_CANCEL_CLERK":
                changeToTab(2);
                break;
            case "CUSTOMER_CANCEL_CLERK":
                changeToTab(2);
                break;
            case "SYSTEM_CANCEL_MERCHANT":
                changeToTab(1);
                EventBus.getDefault().postSticky(new SecendClassFragmentSwitch(3, "TAB_SWITCH_TAG"));
                break;
            case "SYSTEM_CANCEL_CLERK":
                changeToTab(2);
                break;
            default:break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // Pairs with the analytics page tracking started elsewhere. Both calls run before the
        // foreground flag is cleared.
        MobclickAgent.onPause(this);
        isForeground = false;

    }

    /**
     * Shared across instances and read statically, so it reflects whichever instance resumed or
     * paused last.
     */
    public static boolean isForeground = false;

    @Override
    public void onBackPressed() {
        // Cancels a pending reset first, so a press always works from the current flag value.
        mCancelExitHandler.removeMessages(MSG_EXIT);
        if (mToExitYcard) {
            super.onBackPressed();
            // Example: a press at 0 s shows the toast and a press at 1.2 s leaves. At 2 s the flag
            // is already false, so a press there shows the toast again.
            finish();
        } else {
            mToExitYcard = true;
            // The delayed message clears the flag after 1500 ms. The toast is created once and
            // reused.
            mCancelExitHandler.sendEmptyMessageDelayed(MSG_EXIT, 1500);
            if (mExitToast == null) {
                mExitToast = Toast.makeText(this, R.string.press_back_to_exit, Toast.LENGTH_SHORT);
            }
            mExitToast.show();
        }
    }

    private static final int MSG_EXIT = 1;
    private Handler mCancelExitHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_EXIT:
                    // The only message this handler acts on. Any other code is ignored.
                    mToExitYcard = false;
                    break;
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // For tabs 1 to 3, an empty entry gate switches pages normally and "UNCLICK" opens login.
        // Otherwise the click action applies: empty or "DEFAULT" switches, "ALERT" returns home
        // and shows the pending-review dialog, and "JUMP" returns home and shows the bind-shop
        // prompt.
        switch (checkedId) {
            case R.id.radio_button0:
                chooseRadio = "0";
                // Switches without animation. If the page changes, onPageSelected still fires and
                // notifies the fragment.
                mViewPager.setCurrentItem(0, false);

                // The home tab alone shows the search bar and is never gated.
                showSearchActionBar();

                hideRightActionBar();
                hideActionBarRightText();
                hindGoldActionBar();
                setActionBarTitle("首页");
                focusIndex = 0;
                hideBackActionBar();

                break;
            //订单
            case R.id.radio_button1:
                // Gates are null until mHndlr receives SHOP, so before then the order tab always
                // opens.
                if(!TextUtils.isEmpty(JBSC)){
                    if (JBSC.equals("UNCLICK")) {
                        //返回首页
                        if (TextUtils.equals("0", chooseRadio)) {
                            // Checking mRadio0 inside this listener calls back into this method
                            // for radio_button0, which shows page 0 and the home title. The second
                            // call then clears the tab the user tapped.
                            mRadio0.setChecked(true);
                            mRadio1.setChecked(false);
                        }
                        BindIntent();

                    } else {
                        // When the click action is null or empty, the tab opens as if it were
                        // "DEFAULT".
                        if (!TextUtils.isEmpty(JBSC_CLICK)) {
                            //默认 正常操作
                            if (TextUtils.equals("DEFAULT", JBSC_CLICK)) {
                                mViewPager.setCurrentItem(1, false);
                                hindSearchActionBar();
                                hideRightActionBar();
                                showGoldActionBar();
                                setActionBarTitle("订单");
                                focusIndex = 1;
                                hindGoldActionBar();
                            }

                            //待审核，仅弹框不切UI
                            if (TextUtils.equals("ALERT", JBSC_CLICK)) {
                                //返回首页
                                mRadio0.setChecked(true);
                                mRadio1.setChecked(false);
                                // Only the dialog appears. The pager stays on home because the
                                // nested home branch already ran.
                                showDshDialog();
                            }
                            //跳转
                            if (TextUtils.equals("JUMP", JBSC_CLICK)) {
                                //返回首页
                                mRadio0.setChecked(true);
                                mRadio1.setChecked(false);
                                // shyBindIntent only shows a prompt; its right button is what
                                // opens the bind-shop screen.
                                shyBindIntent();
                            }
                        } else {
                            mViewPager.setCurrentItem(1, false);
                            hindSearchActionBar();
                            hideRightActionBar();
                            showGoldActionBar();
                            setActionBarTitle("订单");
                            focusIndex = 1;
                            hindGoldActionBar();
                        }
                    }
                }else{
                    mViewPager.setCurrentItem(1, false);
                    hindSearchActionBar();
                    hideRightActionBar();
                    showGoldActionBar();
                    hideActionBarRightText();
                    setActionBarTitle("订单");
                    focusIndex = 1;
                    hindGoldActionBar();
                }


                break;
            //配送
            case R.id.radio_button2:
                Log.i("MZJZ","MZJZ==>"+MZJZ);
                // Delivery tab gating follows the same pattern as the order tab, using the pair
                // loaded by the BOOKKEEP code.
                if(!TextUtils.isEmpty(MZJZ)){
                    if (MZJZ.equals("UNCLICK")) {
                        //返回首页
                        if (TextUtils.equals("0", chooseRadio)) {
                            mRadio0.setChecked(true);
                            mRadio2.setChecked(false);
                        }
                        BindIntent();

                    } else {
                        if (!TextUtils.isEmpty(MZJZ_CLICK)) {
                            //默认 正常操作
                            if (TextUtils.equals("DEFAULT", MZJZ_CLICK)) {
                                if(TextUtils.equals("CLERK", PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.ROLE, ""))) {
                                    mViewPager.setCurrentItem(2, false);
                                    hindGoldActionBar();
                                    hindSearchActionBar();
                                    hideRightActionBar();
                                    hideActionBarRightText();
                                    setActionBarTitle("我的配送");
                                    focusIndex = 2;
                                }else  {
                                    //老板
                                    mViewPager.setCurrentItem(2, false);
                                    hindGoldActionBar();
                                    hindSearchActionBar();
                                    hideRightActionBar();
                                    hideActionBarRightText();
                                    setActionBarTitle("我的配送");
                                    focusIndex = 2;
                                }

                            }

                            //待审核，仅弹框不切UI
                            if (TextUtils.equals("ALERT", MZJZ_CLICK)) {
                                //返回首页
                                mRadio0.setChecked(true);
                                mRadio2.setChecked(false);
                                showDshDialog();
                            }
                            //跳转
                            if (TextUtils.equals("JUMP", MZJZ_CLICK)) {
                                //返回首页
                                mRadio0.setChecked(true);
                                mRadio2.setChecked(false);
                                shyBindIntent();
                            }
                        } else {
                            mViewPager.setCurrentItem(2, false);
                            hindGoldActionBar();
                            hindSearchActionBar();
                            hideRightActionBar();
                            hideActionBarRightText();
                            setActionBarTitle("我的配送");
                            focusIndex = 2;
                        }
                    }
                }else{
                    mViewPager.setCurrentItem(2, false);
                    hindGoldActionBar();
                    hindSearchActionBar();
                    hideRightActionBar();
                    hideActionBarRightText();
                    setActionBarTitle("我的配送");
                    focusIndex = 2;
                }
                hideBackActionBar();
                break;
            //我的
            case R.id.radio_button3:
                // The "isShow" event is posted before the gate is checked, so subscribers receive
                // it even when the "my" tab is refused. This class's own onEvent(String) ignores
                // it.
                EventBus.getDefault().post("isShow");
                if(!TextUtils.isEmpty(WDDP)){
                    if (WDDP.equals("UNCLICK")) {
                        //返回首页
                        if (TextUtils.equals("0", chooseRadio)) {
                            mRadio0.setChecked(true);
                            mRadio3.setChecked(false);
                        }
                        BindIntent();

                    } else {
                        if (!TextUtils.isEmpty(WDDP_CLICK)) {
                            //默认 正常操作
                            if (TextUtils.equals("DEFAULT", WDDP_CLICK)) {
                                mViewPager.setCurrentItem(3, false);
                                hindGoldActionBar();
                                hindSearchActionBar();
                                hideRightActionBar();
                                hideActionBarRightText();
                                setActionBarTitle(R.string.str_tab4_title);
                                focusIndex = 3;
                            }

                            //待审核，仅弹框不切UI
                            if (TextUtils.equals("ALERT", WDDP_CLICK)) {
                                //返回首页
                                mRadio0.setChecked(true);
                                mRadio3.setChecked(false);
                                showDshDialog();
                            }
                            //跳转
                            if (TextUtils.equals("JUMP", WDDP_CLICK)) {
                                //返回首页
                                mRadio0.setChecked(true);
                                mRadio3.setChecked(false);
                                shyBindIntent();
                            }
                        } else {
                            mViewPager.setCurrentItem(3, false);
                            hindGoldActionBar();
                            hindSearchActionBar();
                            hideRightActionBar();
                            hideActionBarRightText();
                            setActionBarTitle(R.string.str_tab4_title);
                            focusIndex = 3;
                        }
                    }
                }else{
                    mViewPager.setCurrentItem(3, false);
                    hindGoldActionBar();
                    hindSearchActionBar();
                    hideRightActionBar();
                    hideActionBarRightText();
                    setActionBarTitle(R.string.str_tab4_title);
                    focusIndex = 3;
                }
                hideBackActionBar();
                break;
        }
        // Rebuilds the options menu after each branch so it matches the action bar state that
        // branch set.
        invalidateOptionsMenu();
    }

    /**
     * Opens the login screen for entries gated with "UNCLICK", and first sets the static bind flag
     * to false.
     */
    public void BindIntent() {
        Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
        isloginBind = false;
        UiUtils.startActivity(getActivity(), intent);
    }

    public void shyBindIntent() {//去绑定店铺
        // Shows the two-button prompt, then registers the callback for its buttons. The left
        // button does nothing.
        UiUtils.showDialogTwoBtnCallBack(getActivity(), "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
        UiUtils.UiUtilsTwoBtnCallback UiUtilsTwoBtnCallback = new UiUtils.UiUtilsTwoBtnCallback() {
            public void leftClickListener() {

            }

            public void rightClickListener() {
                // Opens the bind-shop screen, telling it through the TYPE extra that the request
                // came from "TabUserHomeFragment".
                Intent intent = new Intent(getActivity(), UserShyBingCust.class);
                intent.putExtra(UserShyBingCust.TYPE, "TabUserHomeFragment");
                UiUtils.startActivity(getActivity(), intent);
            }
        };
        UiUtils.setCallback(UiUtilsTwoBtnCallback);
    }

    private void showDshDialog() {//审核dialog
        // The left-button callback calls requestClsq, and the right button has no action.
        UiUtils.showDialogTwoBtnCallBack(getActivity(), "您提交的绑定店铺申请正在等待店主审核，审核通过后才可操作", "继续等待", "重新绑定");
        UiUtils.UiUtilsTwoBtnCallback UiUtilsTwoBtnCallback = new UiUtils.UiUtilsTwoBtnCallback() {
            public void leftClickListener() {
                requestClsq();
            }

            public void rightClickListener() {

            }
        };
        UiUtils.setCallback(UiUtilsTwoBtnCallback);
    }

    /**
     * Creates each page fragment lazily and caches it, so repeated getItem calls from
     * onPageSelected return the same instance. Any position from 3 up returns the "my" fragment.
     */
    class MainFragmentAdapter extends FragmentPagerAdapter {
        TabUserHomeFragment tab1Fragement;
        TabUserOrderFragment tab2Fragement;
        DeliverAllFragment tab3Fragement;
        TabUserFragment tab4Fragement;

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            // Besides choosing the fragment, every call updates the global isScendShowing flag,
            // which ends up true only when the last position asked for was 1.
            BaseFragment fragment = null;
            if (position == 0) {
                if (tab1Fragement == null) {
                    tab1Fragement = new TabUserHomeFragment();
                    //设置调用主活动中的方法来改变未读消息条目数
                    tab1Fragement.setArguments(mHndlr);
                }
                fragment = tab1Fragement;
                SpuuPriApplication.isScendShowing = false;
            } else if (position == 1) {
                if (tab2Fragement == null) {
                    tab2Fragement = new TabUserOrderFragment();
                }
                fragment = tab2Fragement;
                SpuuPriApplication.isScendShowing = true;
            } else if (position == 2) {
                if (tab3Fragement == null) {
                    tab3Fragement = new DeliverAllFragment();
                }
                fragment = tab3Fragement;
                SpuuPriApplication.isScendShowing = false;
            } else {
                if (tab4Fragement == null) {
                    tab4Fragement = new TabUserFragment();
                }
                fragment = tab4Fragement;
                SpuuPriApplication.isScendShowing = false;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of branches in getItem and the positions changeToTab accepts.
            return 4; // 四个页标
        }

    }

    /**
     * Both targets share one BadgeView, so each call points it at the button passed in and sets
     * whether its text shows.
     */
    public void SetBadgeView(Button text, Boolean show) {
        //要显示提醒的View
        mBadgeView.setTargetView(text);
        mBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        if (show) {
            mBadgeView.setTextVisible(true);
        } else {
            mBadgeView.setTextVisible(false);
        }
    }

    @Override
    protected void actionBarGoPressed() {
        super.actionBarGoPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The scan entry is gated on SLF_CLICK. When it is empty the scanner opens directly without
     * calling super. When it is set, super runs and SLF decides: "UNCLICK" opens login, otherwise
     * "DEFAULT" scans, "ALERT" shows the pending-review dialog and "JUMP" shows the bind-shop
     * prompt.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void classifyClick() {

        if(!TextUtils.isEmpty(SLF_CLICK)){
            super.classifyClick();
            //去扫码
            if (SLF.equals("UNCLICK")) {
                BindIntent();
            } else {
                if (TextUtils.equals("DEFAULT", SLF_CLICK)) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                }
                if (TextUtils.equals("ALERT", SLF_CLICK)) {
                    showDshDialog();
                }
                if (TextUtils.equals("JUMP", SLF_CLICK)) {
                    shyBindIntent();
                }
            }
        }else{
            //去扫码
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            UiUtils.startActivity(getActivity(), intent);
        }
    }

    @Override
    protected void myOrderClick() {
        super.myOrderClick();
        // Before the message center opens, refMsgCount is saved as the acknowledged count, so the
        // next setViewStatus hides the dot until the server reports more.
        if(!TextUtils.isEmpty(MSG)){
            //去消息
            if (MSG.equals("UNCLICK")) {
                BindIntent();
            } else {
                //默认 正常操作
                if (TextUtils.isEmpty(MSG_CLICK) || TextUtils.equals("DEFAULT", MSG_CLICK)) {
                    PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.MSG_COUNT,refMsgCount);
                    Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
                    intent.putExtra("key_title", getString(R.string.message));
                    intent.putExtra("key_class", MessageCenterFragment.class.getName());
                    UiUtils.startActivity(getActivity(), intent);
                }

                //待审核，仅弹框不切UI
                if (TextUtils.equals("ALERT", MSG_CLICK)) {
                    showDshDialog();
                }
                //跳转
                if (TextUtils.equals("JUMP", MSG_CLICK)) {
                    shyBindIntent();
                }
            }
        }else{
            //去消息
            PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.MSG_COUNT,refMsgCount);
            Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
            intent.putExtra("key_title", getString(R.string.message));
            intent.putExtra("key_class", MessageCenterFragment.class.getName());
            UiUtils.startActivity(getActivity(), intent);
        }
    }

    /**
     * Opens ExchangeRecordFragment inside GeneralSubActivity, passing the class name and title as
     * extras. goldRightClick does the same for help and adds a "content" text.
     */
    @Override
    protected void goldLeftClick() {
        super.goldLeftClick();
        //兑换记录
        Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
        intent.putExtra("key_class", ExchangeRecordFragment.class.getName());
        intent.putExtra("key_title", getString(R.string.exchange_record));
        UiUtils.startActivity(getActivity(), intent);
    }

    @Override
    protected void goldRightClick() {
        super.goldRightClick();
        //帮助
        Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
        intent.putExtra("key_class", HelpClassFragment.class.getName());
        intent.putExtra("key_title", getString(R.string.help));
        intent.putExtra("content", getString(R.string.help_text));
        UiUtils.startActivity(getActivity(), intent);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);

        // Request code 100 finishes this screen whatever the result. For request code 0, used by
        // the permission screen, only result code 1 finishes it.
        if (arg0 == 100) {
            finish();
        } else if (arg0 == 0){
            if(arg1 == 1){
                finish();
            }
        }
    }

    @Override
    protected void editTextClick() {
        super.editTextClick();
    }

    /**
     * Each string is compared on its own. EVENT_EXIT finishes, EVENT_HIDE hides the message dot,
     * "home_check" checks the home tab through the listener, and ASSIGN_BOSS_SELF opens the
     * delivery tab through changeToTab.
     */
    public void onEvent(String event) {
        if (event.equals(EVENT_EXIT)) {
            finish();
        }
        if (event.equals(EVENT_HIDE)) {
            hideMsgDot();
        }

        if (event.equals("home_check")) {
            mRadio0.setChecked(true);
        }
        if(event.equals(ASSIGN_BOSS_SELF)){
            //老板自我分配，跳转到我的配送列表页
            changeToTab(2);
        }
    }

}
