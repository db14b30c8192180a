/*
 * As soon as the screen is created, a Tencent client is built from the QQ app ID in Constant, and
 * two QQ share requests are sent one after the other. The first request carries a title, summary,
 * link and image. The second carries only a type and a flag. Each request gets its own
 * BaseUiListener, which shows the outcome as a crouton on this activity.
 */
package com.veltanex.nanyang.merchants.weChat;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.veltanex.nanyang.merchants.activity.BaseHttpActivity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QShare extends BaseHttpActivity implements View.OnClickListener {

    private Tencent mTencent;

    private String ppName;
    private Uri imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client has to exist before either share method runs, because both of them call
        // shareToQQ on it.
        mTencent = Tencent.createInstance(Constant.APP_ID_QQ,getApplicationContext());
        qqShareImgText();
        qqShareImg();
        
    }
    
    /**
     * 带文本和图片的到QQ
     */
    private void qqShareImgText() {
        
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", " 要分享的标题 ");
        params.putString("summary", "要分享的摘要");
        params.putString("targetUrl", "http://www.qq.com/news/1.html");
        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putString("appName", " 测试应用 222222");
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }
          
    /**
     * 只传送图片内容
     */
    private void qqShareImg() {
    	
        final Bundle params = new Bundle();
        params.putInt("req_type",
                5);
        params.putInt("cflag", 1);
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }
    

    /**
     * Shows the result of each share as a crouton: the response text on success, the error code on
     * failure, and a fixed marker on cancel.
     */
    class BaseUiListener implements IUiListener {
        
        @Override
        public void onComplete(Object response) { 
            UiUtils.showCrouton(QShare.this, response.toString());
        }

        @Override
        public void onError(UiError e) {
            UiUtils.showCrouton(QShare.this, e.errorCode);
        }

        @Override
        public void onCancel() {
            UiUtils.showCrouton(QShare.this, "=======Cancel");
        }
    }

	@Override
	public void onClick(View v) {
	}

}
