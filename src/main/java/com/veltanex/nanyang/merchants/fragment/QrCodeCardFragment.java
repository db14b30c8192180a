/*
 * Shows the store's QR code card. The store name and phone come from the hosting activity's intent
 * extras, and the QR image is built after a GETMYSTOREINFO request returns. On success the front
 * image URL is chosen by its review state. A worker thread then reads the saved store id and QR
 * prefix, renders the QR bitmap with that image in the centre, and posts a STAT_* message to
 * MyHandler, which shows the bitmap or an error notice. The request is sent from onCreateView,
 * while the handler is created later in initView during onViewCreated.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.tools.ACache;
import com.veltanex.nanyang.merchants.tools.BitmapUtil;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 门店name。phone
 * 
 */
public class QrCodeCardFragment extends BaseHttpFragment
{
	/**
	 * Inflated root kept so initView can look up its children.
	 */
	private View view;
	public static final String PHONE = "phone";
	public static final String NAME = "name";// 门店名称
	
	private ImageView qrCodeImg;
	/**
	 * Message codes sent from the worker thread to MyHandler: no saved store id, QR build failed,
	 * or bitmap ready in msg.obj.
	 */
	public static final int STAT_NO_USER_NO = 1; // 无用户编号
	public static final int STAT_NO_FRONT_PIC=2; // 无门店图片
	public static final int STAT_COMMON = 3;// 正常
	
    private ImageView head;
    private TextView shopName, shopPhone;
    
    private DisplayImageOptions imageOptions;
    
	/**
	 * URL of the image drawn in the QR centre; set in onHttpSuccess, possibly replaced by the
	 * cached approved URL, and read later by the worker thread.
	 */
	private String frontImgUrl;
	
	/**
	 * ACache key holding the last front image URL whose review state was SUCCESS.
	 */
	private static final String  ACacheTag ="ACache_frontImgUrl";
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_qrcode_card, null);
		
		// The store info request starts as soon as the view is inflated; its result arrives in
		// onHttpSuccess, which sends to mHandler created in initView.
		this.requsetFrontPic();
		return view;
	}
    private void requsetFrontPic(){
    	 HashMap<String, String> requestParams = new HashMap<String, String>();
    	 requestHttpPost(Protocol.ProtocolType.GETMYSTOREINFO, requestParams, GetMyStoreInfoEntity.class);
         setProgressShown(true);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Stops before initView when the fragment is detached, since initView reads the activity's
		// intent.
		if ((!this.isAdded()) || getActivity() == null)
		{
			return;
		}
                
		initView();
	}
	
	private void initView()
	{
		// Handler made on the thread running this lifecycle callback, so messages from the worker
		// thread are handled where views may be touched.
		mHandler = new MyHandler(QrCodeCardFragment.this);
		
        head = (ImageView) view.findViewById(R.id.fragment_qrcode_head_img);
       
        shopName = (TextView) view.findViewById(R.id.fragment_qrcode_name);
        shopName.setText(getActivity().getIntent().getStringExtra(NAME));

        shopPhone = (TextView) view.findViewById(R.id.fragment_qrcode_phone);
        shopPhone.setText(getActivity().getIntent().getStringExtra(PHONE));
        
        qrCodeImg = (ImageView) view.findViewById(R.id.fragment_qrcode_img);
        
        // Options for the centre image: yan is shown while loading and for an empty or failed URL,
        // decoding uses RGB_565, and results are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
        			.showImageOnLoading(R.drawable.yan) //设置图片在下载期间显示的图片
        			.showImageForEmptyUri(R.drawable.yan)//设置图片Uri为空或是错误的时候显示的图片
        			.showImageOnFail(R.drawable.yan)  //设置图片加载/解码过程中错误时候显示的图片
        			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
        			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
					.cacheInMemory(true)
					.build();//创建配置过的DisplayImageOption对象    
	}
	
	 /** 
     * 根据文本生成二维码（Bitmap） 
     * @param strCode 二维码的内容
     */  
    public Bitmap encodeAsBitmap(final String strCode,String centerImgUrl)   
    {  
        Bitmap bitmap=null;  
        try   
        { 
        	// The QR side is three quarters of the screen width by integer math: a 1080 px wide
        	// display gives 1080*3/4 = 810 px.
        	DisplayMetrics dm = new DisplayMetrics();
        	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        	 // loadImageSync blocks until the image is loaded, which is why onHttpSuccess calls
        	 // this method from a background thread.
        	 Bitmap centerBm=ImageLoader.getInstance().loadImageSync(centerImgUrl, imageOptions);
             // With no centre bitmap, the login_logo drawable's bitmap is used instead.
             if(centerBm==null){
                 Drawable drawable = getResources().getDrawable(R.drawable.login_logo);
                 BitmapDrawable bd = (BitmapDrawable) drawable;
                 centerBm = bd.getBitmap();
             } 	
                 bitmap = BitmapUtil.createQRImage(strCode, dm.widthPixels*3/4, centerBm);
             

            if (bitmap != null)
            {
            	return bitmap;
            }  
        }   
        catch (Exception e)    {  e.printStackTrace();  } 
        // Any exception while measuring, loading or encoding ends here with null, which the caller
        // reports as STAT_NO_FRONT_PIC.
        return null;  
    }   
    
    
    
    
    @Override
	protected void getDataFromServer()
	{
		
	}
	
	
	   private Handler mHandler;
	
	    /**
	     * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive.
	     */
	    private static class MyHandler extends Handler {

	        private final WeakReference<QrCodeCardFragment> frag;

			private MyHandler(QrCodeCardFragment fragment) {
	            frag = new WeakReference<QrCodeCardFragment>(fragment);
	        }

			@Override
			public void handleMessage(Message msg){
		        	super.handleMessage(msg);
		       
				QrCodeCardFragment frag=this.frag.get();
				// Messages are dropped when the fragment is gone or not visible, so neither a
				// notice nor the image is shown then.
				if( frag!=null && frag.isVisible() ){
					switch(msg.what){
						case STAT_NO_USER_NO:
							UiUtils.showCrouton(frag.getActivity(), "用户编号不存在，请重新登录");
							break;
						case STAT_NO_FRONT_PIC:
							UiUtils.showCrouton(frag.getActivity(), "二维码获取失败");
							break;
						case STAT_COMMON:
							if(msg.obj!=null){
								Bitmap bitmap =(Bitmap) msg.obj;
								frag.qrCodeImg.setImageBitmap(bitmap);
							}
							break;
						default:
							break;
					}
				}
			}
	  }
	
	
	@Override	
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,String rawString){
		 super.onHttpSuccess(urlType, responseObj, rawString);
		
		 if (urlType == Protocol.ProtocolType.GETMYSTOREINFO)
	        {
	           GetMyStoreInfoEntity entity=(GetMyStoreInfoEntity) responseObj;
	         
	            // A success value of 1 means the call worked; any other code is passed with the
	            // server message to UiUtils.updateAndLogin.
	            if (entity.success == 1)
	            {
	            	GetMyStoreInfoEntity.CustomerInfo customerInfo= entity.result;
	            	frontImgUrl=customerInfo.frontImgUrl;
	            	Log.i("frontImgUrl_TTTT",String.valueOf(frontImgUrl));
	            	
	            	//审核状态，若为“INHAND”，则使用缓存的已通过审核的图片地址
		            if (!TextUtils.isEmpty(customerInfo.frontImgCheck))
		            {
	            	if ("INHAND".equals(customerInfo.frontImgCheck)){
	            		 frontImgUrl=ACache.get(this.getContext()).getAsString(ACacheTag);
	            	}
	            	//若为“SUCCESS”，则将本次的图册地址作为“缓存的已通过审核的图片地址”
	            	else if("SUCCESS".equals(customerInfo.frontImgCheck)){
	            		ACache.get(this.getContext()).put(ACacheTag, frontImgUrl);
	            	}
	            	//若为“FAIL”，则使用缓存的已通过审核的图片地址
	            	else if ("FAIL".equals(customerInfo.frontImgCheck)){
	            		frontImgUrl=ACache.get(this.getContext()).getAsString(ACacheTag);
	            	}
	            }
	                
	            	
                    // The QR is built off the main thread because encodeAsBitmap loads the centre
                    // image synchronously; results come back only through mHandler messages.
                    new Thread(new Runnable() {
						@Override
						public void run() {
	            		
	            		String fNo = PreferenceSettings.getSettingString(QrCodeCardFragment.this.getActivity(), PreferenceSettings.SettingsField.STORE_ID, "invalid");
		                // "invalid" is the default returned when no store id is saved, and in that
		                // case the QR is not built.
		                if("invalid".equals(fNo)){	                	
		                	Message msg=new Message();
		    				msg.what=STAT_NO_USER_NO;
		    				mHandler.sendMessage(msg);
		                }else{
		                	
		                	String preFix = PreferenceSettings.getSettingString(QrCodeCardFragment.this.getActivity(), PreferenceSettings.SettingsField.QR_PREFIX_URL, 
			            			"error");
			                
			                // The QR text is the saved QR_PREFIX_URL setting, or the default
			                // "error" when that setting is absent.
			                String qrDataStr =  preFix;
			                Bitmap resultBmp=encodeAsBitmap(qrDataStr,frontImgUrl);
			                
	                        if(resultBmp==null){
		        				Message msg=new Message();
		        				msg.what=STAT_NO_FRONT_PIC;
		        				mHandler.sendMessage(msg);
		       				}else{
		       					Message msg=new Message();
		        				msg.what=STAT_COMMON;
		        				msg.obj=resultBmp;
		        				mHandler.sendMessage(msg);
		       		    	}
		                }
	            		
	            		}
	                }).start();
	            }
	            else
	            {
	            	if(getActivity()!=null){
	            		UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
	            	}
	            }
	        }
	}
	
	
	    
}
