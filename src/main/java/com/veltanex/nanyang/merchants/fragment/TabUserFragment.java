/*
 * Shows the user's profile tab, which is either a login prompt or the user's name, avatar, points
 * and barcode image, plus entries that open orders, promotions, coupons, web logs and settings.
 * Each time the tab is selected or resumed, it re-reads login state, loads the last STORE_INFO
 * response from HttpResponseCache into result, and posts a new STORE_INFO request. onHttpSuccess
 * then stores the reply in result, redraws through initView and rewrites the cache. The gift entry
 * opens a barcode scanner; onActivityResult receives the scanned code and posts it as a
 * STORE_COUSTMEINACTIVITIES lookup, and a successful reply opens the gift list. The isBarcode flag
 * keeps the scanner round trip from triggering a profile reload.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.CaptureActivity;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.MyCouponsActivity;
import com.veltanex.nanyang.merchants.activity.MyOrdersActivity;
import com.veltanex.nanyang.merchants.activity.UserLoginActivity;
import com.veltanex.nanyang.merchants.activity.WebViewActivity;
import com.veltanex.nanyang.merchants.dbcache.HttpResponseCache;
import com.veltanex.nanyang.merchants.dbcache.MyGiftCache;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.MyGiftEntity;
import com.veltanex.nanyang.merchants.network.response.TabUserEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

public class TabUserFragment extends BaseHttpFragment implements View.OnClickListener
{
    /**
     * Event payload that initView posts on the default EventBus whenever it hides the order hint.
     */
    public static final String ISSHOW = "isShow";

    /**
     * Recomputed from SystemInfo.userNeedLogin on each select or resume; initView uses it to
     * choose between the login prompt and the profile block.
     */
    private boolean isLogin = false;

    private RelativeLayout mLayoutNoLogin;

    private ImageView mImgIcon;

    private ImageView mImgCode;

    private TextView mMyName;

    private TextView mMyIntegral;

    private ImageView mOrderHint;

    private LinearLayout mRlMy;

    /**
     * Cache key for the profile response; loadItemsFromDBCache sets it and onHttpSuccess reuses it
     * to overwrite the same entry.
     */
    private String cachedUrl;

    /**
     * Last successful profile payload, from cache or network; while it is null, initView leaves
     * the profile views as they are.
     */
    private TabUserEntity.TabUser result;

    /**
     * Request code for login, coupons and system settings; a RESULT_OK under this code closes the
     * host activity in onActivityResult.
     */
    public static final int REQ_CODE = 100;

    /**
     * Request code for the orders screen; any result under it triggers a profile refresh without a
     * spinner.
     */
    public static final int REQ_REFRESH = 101;

    /**
     * Request code for the barcode scanner, whose result carries the code under KEY_BARCODE.
     */
    public static final int REQ_BARCODE = 102;

    public static final String KEY_BARCODE = "key_barcode";

    /**
     * Set when the scanner is launched, so the following resume and selection skip the profile
     * reload; only onFragmentSelected clears it, and it does so in place of a refresh.
     */
    private boolean isBarcode = false;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflated without a parent; the child views are looked up later in onViewCreated.
        View view = inflater.inflate( R.layout.fragment_tab_user, null );
        return view;
    }

    @Override
    public void onFragmentSelected()
    {
        super.onFragmentSelected();

        if( getActivity() == null || !isAdded() )
        {
            return;
        }
        if( isBarcode == false )
        {
            // Recomputed here because login may have changed while another tab was shown.
            isLogin = !SystemInfo.userNeedLogin( getActivity() );
            // The cache is read first so the request can choose its spinner: a non-null result
            // means a refresh without a spinner, and null means progress is shown.
            loadItemsFromDBCache();
            if( isLogin == true )
            {
                if( result != null )
                {
                    requestNetwork( false );
                }
                else
                {
                    requestNetwork( true );
                }
            }
            else
            {
                // Logged out, only the login prompt is needed; on the logged-in path,
                // onHttpSuccess redraws when the reply arrives.
                initView();
            }
        }
        else
        {
            // Returning from the scanner skips this one reload and clears the flag, so the next
            // selection refreshes normally.
            isBarcode = false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if( getActivity() == null || !isAdded() )
        {
            return;
        }

        if( isBarcode == false )
        {
            isLogin = !SystemInfo.userNeedLogin( getActivity() );
            loadItemsFromDBCache();
            if( isLogin == true )
            {
                if( result != null )
                {
                    requestNetwork( false );
                }
                else
                {
                    requestNetwork( true );
                }
            }
            // Unlike onFragmentSelected, this runs initView in both states, so cached profile data
            // appears before the network reply.
            initView();
        }
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        // getView() returns the view that onCreateView built, and that same view is passed on to
        // the superclass below.
        View v = getView();
        if( v != null && getActivity() != null && isAdded() )
        {
            mLayoutNoLogin = (RelativeLayout)v.findViewById( R.id.layout_no_login );
            mRlMy = (LinearLayout)v.findViewById( R.id.rl_my );
            mImgIcon = (ImageView)v.findViewById( R.id.img_icon );
            mImgCode = (ImageView)v.findViewById( R.id.my_qr_bracode );
            mMyName = (TextView)v.findViewById( R.id.my_name );
            mMyIntegral = (TextView)v.findViewById( R.id.my_integral );
            mOrderHint = (ImageView)v.findViewById( R.id.my_order_hint );
            v.findViewById( R.id.layout_no_login ).setOnClickListener( this );
            v.findViewById( R.id.rl_my ).setOnClickListener( this );

            // ISNULL defaults to true, so the order, gift and promotion entries stay hidden and
            // unwired unless the setting is stored as false. initView checks the same setting for
            // the order hint.
            boolean isFlower = PreferenceSettings.getSettingBoolean(this.getActivity(), SettingsField.ISNULL, true);
            if(isFlower){
                v.findViewById(R.id.my_order).setVisibility(View.GONE);
                v.findViewById(R.id.my_gift).setVisibility(View.GONE);
                v.findViewById(R.id.my_act).setVisibility(View.GONE);
            }else {
                v.findViewById(R.id.my_order).setVisibility(View.VISIBLE);
                v.findViewById(R.id.my_gift).setVisibility(View.VISIBLE);
                v.findViewById(R.id.my_act).setVisibility(View.VISIBLE);
                v.findViewById(R.id.my_order).setOnClickListener( this );
                v.findViewById(R.id.my_act).setOnClickListener( this );
                v.findViewById(R.id.my_gift).setOnClickListener( this );
            }

            // These entries get click handlers whatever the ISNULL setting is.
            v.findViewById( R.id.my_scdd ).setOnClickListener( this );
            v.findViewById( R.id.my_mshd ).setOnClickListener( this );
            v.findViewById( R.id.my_jfmx ).setOnClickListener( this );
            v.findViewById( R.id.my_leave ).setOnClickListener( this );
            v.findViewById( R.id.my_card ).setOnClickListener( this );
            v.findViewById( R.id.my_sys_settings ).setOnClickListener( this );
        }

        super.onViewCreated( v, savedInstanceState );
    }

    private void initView()
    {
        // When logged in but result is still null, nothing changes, so the previous visibility
        // stays until a response arrives.
        if( isLogin == true && isAdded() && getActivity() != null )
        {
            if( result != null )
            {

                // The barcode image shows qr_default while loading, for an empty URL and on
                // failure, and is cached on disk only.
                DisplayImageOptions optionsThumbNail = new DisplayImageOptions.Builder()
                    .showImageOnLoading( R.drawable.qr_default ).showImageForEmptyUri( R.drawable.qr_default )
                    .showImageOnFail( R.drawable.qr_default ).imageScaleType( ImageScaleType.IN_SAMPLE_INT )
                    .bitmapConfig( Bitmap.Config.RGB_565 ).cacheInMemory( false ).cacheOnDisk( true ).build();

                ImageLoader.getInstance().displayImage( result.barcodePic, mImgCode, optionsThumbNail );
                // Picks the avatar by offset from user_icon1, so the avatar drawables need
                // consecutive resource ids: headerPic 1 gives user_icon1, and headerPic 3 gives
                // the id two past it.
                mImgIcon.setImageResource( result.headerPic - 1 + R.drawable.user_icon1 );
                mMyName.setText( result.userName );
                // The points value is filled into the my_integral format string.
                mMyIntegral.setText( String.format( getString( R.string.my_integral ), result.integral ) );

                mLayoutNoLogin.setVisibility( View.GONE );
                mRlMy.setVisibility( View.VISIBLE );
                int level = result.level;
                // The order hint shows only when isRead is 0 and ISNULL is stored as false; every
                // other case hides it and posts ISSHOW.
                if ( result.isRead == 0 && !PreferenceSettings.getSettingBoolean(this.getActivity(), SettingsField.ISNULL, true)){
                    mOrderHint.setVisibility( View.VISIBLE );
                }else
                {
                    mOrderHint.setVisibility( View.GONE );
                    EventBus.getDefault().post( ISSHOW );
                }
            }
        }
        else
        {
            mLayoutNoLogin.setVisibility( View.VISIBLE );
            mRlMy.setVisibility( View.GONE );
        }
    }

    private void loadItemsFromDBCache()
    {
        // The STORE_INFO protocol name serves as the cache key, so the cached response and the
        // network refresh share one entry.
        cachedUrl = ProtocolType.STORE_INFO.toString();

        String cachedData = HttpResponseCache.getInstance().geHttpDataResonse( cachedUrl );
        if( !TextUtils.isEmpty( cachedData ) )
        {
            TabUserEntity entity = (TabUserEntity)parseObjFromJson( cachedData, TabUserEntity.class );
            // Only a payload with success == 1 replaces result; an empty, unparsable or failed
            // cache entry leaves the earlier result in place.
            if( entity != null && entity.success == 1 )
            {
                result = entity.result;
            }
        }
    }

    private void requestNetwork( boolean progress )
    {
        // The profile request sends no parameters.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestHttpPost( ProtocolType.STORE_INFO, requestParams, TabUserEntity.class );
        // progress is true only when nothing was cached, so a cached screen refreshes without a
        // spinner.
        setProgressShown( progress );
    }

    /**
     * Posts a scanned barcode with the saved STORE_ID, which is 0 when none is saved, to look up
     * gifts; onActivityResult calls it with the scanner's code.
     */
    public void requestNetwork( String code )
    {
        if( getActivity() == null || !isAdded() )
        {
            return;
        }
        long storeId = PreferenceSettings.getSettingLong( this.getActivity(), SettingsField.STORE_ID, 0L );
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put( "storeId", String.valueOf( storeId ) );
        requestParams.put( "barcode", code );
        requestHttpPost( ProtocolType.STORE_COUSTMEINACTIVITIES, requestParams, MyGiftEntity.class );
        setProgressShown( true );
    }

    @Override
    protected void onHttpSuccess( ProtocolType urlType, Object responseObj, String rawString )
    {
        super.onHttpSuccess( urlType, responseObj, rawString );
        if( getActivity() == null || !isAdded() )
        {
            return;
        }

        // Any response that is not STORE_INFO goes to the gift branch below and is cast to
        // MyGiftEntity.
        if( urlType.name().equals( "STORE_INFO" ) )
        {
            TabUserEntity entity = (TabUserEntity)responseObj;

            if( entity.success == 1 )
            {
                // result is set before initView redraws, and the raw JSON is then cached so the
                // next loadItemsFromDBCache sees this reply.
                result = entity.result;
                initView();
                // Saves the avatar index in preferences as HEADER_PIC.
                PreferenceSettings.setSettingInt( getActivity(), SettingsField.HEADER_PIC, entity.result.headerPic );
                HttpResponseCache.getInstance().updateHttpResponseCache( cachedUrl, rawString );
            }
            else
            {
                // Falls back to the generic network error text when the server sends no message.
                String msg = entity.message;
                if( TextUtils.isEmpty( msg ) )
                {
                    msg = getString( R.string.common_network_error );
                }
                UiUtils.showCrouton( getActivity(), msg, Style.ALERT );
            }
        }
        else
        {
            MyGiftEntity entity = (MyGiftEntity)responseObj;
            if( entity.success == 1 )
            {
                // A null orders list ends here with no screen and no message.
                if( entity.result.orders != null )
                {

                    // The orders are handed over through the MyGiftCache singleton, not the
                    // intent; the title is the consumer name followed by the mygift_title text.
                    MyGiftCache.getInstance().setOrders( entity.result.orders );
                    Intent intent = new Intent( getActivity(), GeneralSubActivity.class );
                    intent.putExtra( "key_class", MyGiftsFragment.class.getName() );
                    intent.putExtra( "key_title", entity.result.consumer + getString( R.string.mygift_title ) );
                    UiUtils.startActivity( getActivity(), intent );
                }
            }
            else
            {
                String msg = entity.message;
                if( TextUtils.isEmpty( msg ) )
                {
                    msg = getString( R.string.common_network_error );
                }
                UiUtils.showCrouton( getActivity(), msg, Style.ALERT );
            }
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        if( getActivity() == null || !isAdded() )
        {
            return;
        }

        // RESULT_OK from login, coupons or settings closes the host activity; any other REQ_CODE
        // result falls to the checks below and matches neither.
        if( requestCode == REQ_CODE && resultCode == android.app.Activity.RESULT_OK )
        {
            getActivity().finish();
        }
        else
        {
            if( requestCode == REQ_BARCODE )
            {
                // A scan that returns no data intent does nothing.
                if( data != null )
                {
                    String code = data.getStringExtra( KEY_BARCODE );
                    requestNetwork( code );
                }
            }
            else if( requestCode == REQ_REFRESH )
            {
                // Any return from the orders screen, whatever its result code, refreshes the
                // profile without a spinner.
                requestNetwork( false );
            }
        }

    }

    @Override
    public void onClick( View arg0 )
    {
        // Every case re-checks attachment and acts only when UiUtils.moveToLoginActivity returns
        // false.
        switch( arg0.getId() )
        {
        case R.id.layout_no_login:
            if( getActivity() == null || !isAdded() )
            {
                return;
            }
            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), UserLoginActivity.class );
                // Started through UiUtils with the host activity, under REQ_CODE.
                UiUtils.startActivityForResult( getActivity(), intent, REQ_CODE );
            }
            break;
        case R.id.rl_my:
            if( getActivity() == null || !isAdded() )
            {
                return;
            }
            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), GeneralSubActivity.class );
                intent.putExtra( "key_title", getString( R.string.my_info ) );
                intent.putExtra( "key_class", MyInfoFragment.class.getName() );
                UiUtils.startActivity( getActivity(), intent );
            }
            break;
        case R.id.my_order:// 订单
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), MyOrdersActivity.class );
                // Started from the fragment, so the result comes back to onActivityResult as
                // REQ_REFRESH.
                startActivityForResult( intent, REQ_REFRESH );
            }
            break;
        case R.id.my_act:// 活动
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), GeneralSubActivity.class );
                intent.putExtra( "key_title", getString( R.string.my_act ) );
                intent.putExtra( "key_class", MyPromotionsFragment.class.getName() );
                UiUtils.startActivity( getActivity(), intent );
            }
            break;
        case R.id.my_gift:// 赠品
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), CaptureActivity.class );
                startActivityForResult( intent, REQ_BARCODE );
                // The flag is set right after launch, so the resume and selection that follow skip
                // the profile reload.
                isBarcode = true;
            }
            break;
        case R.id.my_mshd:// 秒杀活动
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                // USER_ID defaults to 0 when unset.
                Long userId = PreferenceSettings.getSettingLong( getActivity(), SettingsField.USER_ID, 0L );
                Intent intent = new Intent( getActivity(), WebViewActivity.class );
                intent.putExtra( "title_name", getString( R.string.my_mshd ) );
                // The URL joins the default host, the APPSECKILLLOG protocol text, the user id and
                // a fixed "&type=2"; user id 42 makes it end in "42&type=2".
                intent.putExtra( "webview_url", Protocol.DEFAULT_HOST + ProtocolType.APPSECKILLLOG + userId
                    + "&type=2" );
                UiUtils.startActivity( getActivity(), intent );
            }
            break;
        case R.id.my_scdd:// 上传订单
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), GeneralSubActivity.class );
                intent.putExtra( "key_title", getString( R.string.my_scdd ) );
                intent.putExtra( "key_class", MyIntegralFragment.class.getName() );
                UiUtils.startActivity( getActivity(), intent );
            }
            break;
        case R.id.my_jfmx:// 积分明细
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Long userId = PreferenceSettings.getSettingLong( getActivity(), SettingsField.USER_ID, 0L );
                Intent intent = new Intent( getActivity(), WebViewActivity.class );
                intent.putExtra( "title_name", getString( R.string.my_jfmx ) );
                // Same URL shape as above, with APPJFLOG.
                intent.putExtra( "webview_url", Protocol.DEFAULT_HOST + ProtocolType.APPJFLOG + userId + "&type=2" );
                UiUtils.startActivity( getActivity(), intent );
            }
            break;
        case R.id.my_leave:
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Long userId = PreferenceSettings.getSettingLong( getActivity(), SettingsField.USER_ID, 0L );
                Intent intent = new Intent( getActivity(), WebViewActivity.class );
                intent.putExtra( "title_name", getString( R.string.my_leave ) );
                // Same URL shape again, with APPYZLOG.
                intent.putExtra( "webview_url", Protocol.DEFAULT_HOST + ProtocolType.APPYZLOG + userId + "&type=2" );
                UiUtils.startActivity( getActivity(), intent );
            }
            break;
        case R.id.my_card:// 卡券
            if( getActivity() == null || !isAdded() )
            {
                return;
            }

            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), MyCouponsActivity.class );
                // Coupons return under REQ_CODE, so RESULT_OK from that screen closes the host
                // activity.
                startActivityForResult( intent, REQ_CODE );
            }
            break;
        case R.id.my_sys_settings:// 系统设置
            if( getActivity() == null || !isAdded() )
            {
                return;
            }
            if( !UiUtils.moveToLoginActivity( getActivity() ) )
            {
                Intent intent = new Intent( getActivity(), GeneralSubActivity.class );
                intent.putExtra( "key_title", getString( R.string.my_sys_settings ) );
                intent.putExtra( "key_class", SysSettingsFragment.class.getName() );
                // Settings also use REQ_CODE, so a RESULT_OK from them closes the host activity.
                startActivityForResult( intent, REQ_CODE );
            }
            break;
        }
    }
}
