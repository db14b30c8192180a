/*
 * Base activity that sends HTTP requests by four routes and sends every reply through one
 * pipeline. The routes are AsyncHttp callbacks (requestHttpGet, requestHttpPost), a
 * Retrofit/RxJava POST (requestHttpPostRTFT), and AsyncTask subclasses for an RSA post and a
 * multipart upload. Each route records the target class in the shared field classT before sending.
 * Each reply then reaches onHttpSuccess(ProtocolType, String) or, for uploads without a request
 * type, onHttpSuccess(String); errors reach onHttpFailure. The reply is checked for an
 * unbound-shop code, parsed with Gson into classT, and handed to empty hook overloads that
 * subclasses override. Progress is shown and hidden through a lazily found progress_container
 * view, and a Handler allows a delayed finish.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.TabUserHomeFragment;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.retrofit.API;
import com.veltanex.nanyang.merchants.network.retrofit.RetrfitUtil;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.apache.http.Header;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 包含HTTP操作的活动基类
 */
public class BaseHttpActivity extends BaseActivity {
    private static final String TAG = "BaseHttpActivity";
    /**
     * Request code that moveToLogin passes to startActivityForResult.
     */
    private static final int REQ_CODE = 100;

    /**
     * Null until ensureContent first finds R.id.progress_container, so setProgressShown needs a
     * layout that contains that id.
     */
    protected View mProgressContainer;

    /**
     * The message code that finishAfterCrouton sends; the handler compares msg.what against the
     * literal 101, which is this value.
     */
    private static final int MSG_FINISH_FRAGMENT = 101;

    // 转换出来的对象的类型
    Class<?> classT;

    /**
     * Created in onCreate by bindHandler, so finishAfterCrouton works only after onCreate has run.
     */
    Handler mHandler;
    /**
     * The handler of the last GET, built in requestHttpGet. The handler built in requestHttpPost
     * is a local variable that shadows it.
     */
    TextHttpResponseHandler responseHandler = null;

    /**
     * 最近一次Retrofit请求的订阅，在onDestroy中取消
     */
    private Subscription subscription;

    /**
     * 控制进度条显示/隐藏时是否使用动画
     */
    protected boolean animate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest Retrofit subscription is held, because each requestHttpPostRTFT call
        // overwrites the field.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Caches the view after the first successful lookup; if the layout lacks the id, the field
     * stays null and the lookup repeats on every call.
     */
    private void ensureContent() {
        if (mProgressContainer == null) {
            mProgressContainer = (View) findViewById(R.id.progress_container);
            if (mProgressContainer == null) {
            }
        }
    }

    /**
     * Returns null whenever Gson throws, because the exception is printed and swallowed, so
     * callers treat null as a parse failure.
     */
    protected Object parseObjFromJson(String jsonData, Class<?> classT) {
        Gson gson;
        Object object = null;
        gson = new Gson();
        try {
            // 序列化指定对象
            object = gson.fromJson(jsonData, classT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;

    }


    /**
     * Http post request
     */
    protected void requestHttpPost(final Protocol.ProtocolType urlType, final Map<String, String> params, final Class<?> classofT) {
        // Set before sending, so that onHttpSuccess knows which class to parse the reply into.
        classT = classofT;

        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Log.i("teapot.veltanex", urlType + "#onFailure responseBody=" + responseBody);
                // Passes the generated URL and the params text to onHttpFailure, which checks the
                // URL to single out the update check.
                onHttpFailure(Protocol.generateUrl(urlType), params.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Log.i("teapot.veltanex", urlType + "#onSuccess responseBody=" + responseBody);

                // Written again because any request started after this one replaces the shared
                // classT; this restores the class for this reply before parsing.
                classT = classofT;
                onHttpSuccess(urlType, responseBody);
            }
        };

        // 执行post请求
        try {
            // A timeout shows a crouton; any other exception is only printed, and onHttpFailure is
            // not called for it.
            AsyncHttpWraper.requestHttpPost(urlType, params, responseHandler);
        } catch (TimeoutException e) {
            e.printStackTrace();
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Posts through Retrofit with urlType.toString() as the endpoint argument to doCommonPost. The
     * call runs on the io scheduler, and its callbacks run on the main thread.
     */
    protected void requestHttpPostRTFT(final Protocol.ProtocolType urlType, final Map<String, String> params, Class<?> classofT) {
        classT = classofT;

        // Kept so that onDestroy can unsubscribe a call still in flight.
        subscription = RetrfitUtil.getRetrfitInstance(this)
                .create(API.ApiCommon.class)
                .doCommonPost(urlType.toString(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.i("ObserverLog", "onCompleted");
                        // The progress view is hidden on completion. onError also hides it before
                        // showing a message.
                        setProgressShown(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setProgressShown(false);
                        // Chooses the message by error type: a JSON syntax error gives the
                        // protocol error, ConnectException gives no-network, and any other error
                        // gives a generic text.
                        if (e instanceof JsonSyntaxException) {
                            Log.i("ObserverLog", "onError===>" + "数据解析异常");
                            UiUtils.showCrouton(getActivity(), getString(R.string.common_protocol_error));
                        } else if (e instanceof ConnectException) {
                            Log.i("ObserverLog", "onError===>" + "网络连接错误");
                            UiUtils.showCrouton(getActivity(), getString(R.string.common_no_network));
                        } else {
                            Log.i("ObserverLog", "onError===>" + e.getMessage());
                            UiUtils.showCrouton(getActivity(), "发生错误");
                        }
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        Log.i("ObserverLog", "onNext===>");
                        try {
                            // Reads the raw body bytes into a String with the platform default
                            // charset and feeds it to the same pipeline as AsyncHttp replies. An
                            // IOException while reading is only printed.
                            onHttpSuccess(urlType, new String(result.bytes()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Http get request
     */

    protected void requestHttpGet(final Protocol.ProtocolType urlType, final Class<?> classofT) {
        // Same classT protocol as requestHttpPost; the success callback writes it again before
        // parsing.
        classT = classofT;
        responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                onHttpFailure(Protocol.generateUrl(urlType), "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                classT = classofT;
                onHttpSuccess(urlType, responseBody);
            }
        };
        // Unlike requestHttpPost, exceptions thrown by the wrapper are not caught here.
        AsyncHttpWraper.requestHttpGet(urlType, responseHandler);
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * 显示或隐藏进度条，animate为true时带淡入淡出动画
     *
     * @param show 是否显示进度条
     */

    protected void setProgressShown(boolean show, final int animate) {
        ensureContent();

        D.loge(TAG, "setProgressShown:" + show);
        if (show) {

            // The animate field, not the int argument, decides between fading and clearing.
            // clearAnimation stops a fade still running from an earlier call, so the visibility
            // change takes effect at once.
            if (this.animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }

            mProgressContainer.setVisibility(View.VISIBLE);
        } else {

            if (this.animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the container, fades it in or out when the animate field is true (otherwise clears any
     * running animation), then sets VISIBLE or GONE.
     */
    protected void setProgressShown(boolean show) {
        ensureContent();

        D.loge(TAG, "setProgressShown:" + show);
        if (show) {

            if (this.animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }

            mProgressContainer.setVisibility(View.VISIBLE);
        } else {

            if (this.animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * @description 当前有progress显示么
     */
    protected boolean iSProgressShown() {
        // Returns false when the container was never found, as well as when it is hidden.
        if (mProgressContainer != null && mProgressContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * The reply path for UploadTask without a request type. It skips the BaseEntity code check,
     * and on a parse result of null shows an error only in debuggable builds.
     */
    protected void onHttpSuccess(String responseBody) {
        setProgressShown(false);
        // An empty body shows the empty-reply message and stops before any parsing.
        if (responseBody.isEmpty()) {
            UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
            return;
        }

        // With no target class set, the reply is dropped silently after the progress view is
        // hidden.
        if (classT != null) {
            try {
                // Json转换为指定对象
                D.logv(TAG, responseBody);
                Object object = this.parseObjFromJson(responseBody, classT);
                if (object != null) {
                    onHttpSuccess(object);
                } else {
                    if (SystemInfo.isApkDebugable(this)) {
                        UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
                    }
                }

            } catch (Exception e) {
                if (SystemInfo.isApkDebugable(this)) {
                    // 调试包就打出来，正式包不打出来
                    UiUtils.showCrouton(this, R.string.common_protocol_error);
                }
                D.loge(TAG, "Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }
    }

    /**
     * 网络请求成功，Json转换成指定类型的对象，分发到子类
     *
     * @param responseObj
     */
    protected void onHttpSuccess(Object responseObj) {

    }

    /**
     * The main reply path. It hides progress and rejects an empty body, then parses the common
     * BaseEntity envelope to look for a success code of -5. Finally it parses the body into classT
     * for the subclass hooks.
     */
    protected void onHttpSuccess(Protocol.ProtocolType urlType, String responseBody) {
        D.logv(TAG, "onHttpSuccess:" + responseBody);
        setProgressShown(false);
        if (responseBody.isEmpty()) {
            UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
            return;
        }
        //参数部分错误，公共处理方式
        BaseEntity baseEntity = null;
        try {
            // Parsed separately from classT, so the code check works whatever class the caller
            // asked for.
            baseEntity = new Gson().fromJson(responseBody, BaseEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed envelope parse leaves baseEntity null, so the check is skipped and parsing
        // continues.
        if (baseEntity != null && baseEntity.success == -5) {
            UiUtils.showDialogTwoBtnCallBack(getActivity(), "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
            // The left button does nothing. The right button opens UserShyBingCust with TYPE set
            // to 1001, and the callback is registered through UiUtils.setCallback.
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

        // The -5 branch does not return, so a reply with that code is still parsed and handed to
        // the hooks.
        if (classT != null) {
            // Json转换为指定对象
            Object object = this.parseObjFromJson(responseBody, classT);
            if (object != null) {
                D.logv(TAG, "success ==1");
                // Both hooks receive every parsed reply, the two-argument overload first and then
                // the one that also gets the raw JSON text.
                onHttpSuccess(urlType, object);
                onHttpSuccess(urlType, object, responseBody);
            } else {
                // In release builds a parse result of null is dropped without any message.
                if (SystemInfo.isApkDebugable(this)) {
                    // 调试包就打出来，正式包不打出来
                    UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
                }
            }
        }
    }


    /**
     * 显示提示对话框，点击确定后发送刷新事件
     */
    public void showDialog(Context context, String message) {
        // The dialog is shown before its content is replaced with alert_dialog, and the
        // findViewById calls that follow rely on that layout being in place.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_dialog);
        TextView title = (TextView) builder.findViewById(R.id.type_text);
        title.setText("友情提示");
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        TextView btnCancel = (TextView) builder.findViewById(R.id.sure_btn);
        btnCancel.setText("确定");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts TabUserHomeFragment.REFRESH on the default EventBus before dismissing.
                // Because setCancelable(false) is set, this button is the only way to close the
                // dialog.
                EventBus.getDefault().post(TabUserHomeFragment.REFRESH);
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
    }

    /**
     * 注意这里用的内部类。责任由实例（根据URI区分）自己处理
     *
     * @param result
     */

    protected void onHttpSuccess(Protocol.ProtocolType protocol, Object result) {

    }

    /**
     * 注意这里用的内部类。责任由实例（根据URI区分）自己处理
     *
     * @param result
     */

    protected void onHttpSuccess(Protocol.ProtocolType protocol, Object result, String jsonString) {

    }

    protected void onHttpFailure(String url, String params) {
        setProgressShown(false);
        // Builds the update-check URL by concatenating DEFAULT_HOST with the enum's string form. A
        // failed update check moves on to MainFragmentActivity and finishes this activity instead
        // of showing an error.
        if (url.equals(Protocol.DEFAULT_HOST + Protocol.ProtocolType.CHECK_UPDATE)) {
            // 当前是检查更新的请求，进入
            Intent intent = new Intent();
            intent.setClass(this, MainFragmentActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Every other failure shows the no-network message.
            UiUtils.showCrouton(getActivity(), getString(R.string.common_no_network));
        }

    }

    public void finishAfterCrouton() {
        // Example: called right after showing a crouton, it finishes the activity 3000 ms later
        // through mHandler.
        mHandler.sendEmptyMessageDelayed(MSG_FINISH_FRAGMENT, 3000);
    }

    private void bindHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 101 equals MSG_FINISH_FRAGMENT; any other message only reaches the default
                // handling.
                if (msg.what == 101) {
                    finish();
                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Runs the RSA post off the main thread. onPreExecute shows progress, doInBackground performs
     * the blocking call, and onPostExecute sends the result to the failure or success path on the
     * main thread.
     */
    protected class RSAUploadTask extends AsyncTask<Void, Integer, String> {

        Map<String, String> reqParams;
        Protocol.ProtocolType urlType;

        public RSAUploadTask(Protocol.ProtocolType urlType, Map<String, String> reqParams, Class<?> classofT) {
            this.reqParams = reqParams;
            this.urlType = urlType;
            // Writes the outer activity's classT when the task is constructed, not when it is
            // executed.
            classT = classofT;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Starts as the empty string, so a thrown exception leaves "" and is reported as a
            // failure in onPostExecute.
            String response = "";
            try {
                response = AsyncHttpWraper.requestHttpPostRSA(urlType, reqParams);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty reply and a failed call look the same here, and both go to onHttpFailure
            // with the generated URL.
            if (TextUtils.isEmpty(result)) {
                setProgressShown(false);
                D.loge(TAG, "onPostExecute error.....");
                onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
            } else {
                onHttpSuccess(urlType, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressShown(true);
        }
    }

    /**
     * Multipart upload of fileMap to an explicit URL. A null urlType routes the reply to
     * onHttpSuccess(String); a set urlType routes it to the full pipeline with the BaseEntity
     * check.
     */
    protected class UploadTask extends AsyncTask<Void, Integer, String> {

        Map<String, String> reqParams;
        Protocol.ProtocolType urlType;
        Map<String, File> fileMap;
        String fileName, fileType, uploadUrl;

        public UploadTask(String url, Map<String, String> reqParams, Map<String, File> files, String fileType, String fileName) {
            // An upload with no request type: the reply is a plain BaseEntity, handed to onHttpSuccess(Object).
            this(url, reqParams, files, fileType, fileName, null, BaseEntity.class);
        }

        /**
         * Example: the five-argument constructor passes urlType null and BaseEntity.class, so a
         * reply is parsed as BaseEntity and delivered to onHttpSuccess(Object).
         */
        public UploadTask(String url, Map<String, String> reqParams, Map<String, File> files, String fileType, String fileName, Protocol.ProtocolType urlType, Class<?> classofT) {
            this.reqParams = reqParams;
            this.fileMap = files;
            this.uploadUrl = url;
            this.fileType = fileType;
            this.fileName = fileName;
            this.urlType = urlType;
            classT = classofT;
            D.loge(TAG, "url:" + uploadUrl + ",type:" + fileType);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String response = "";
            try {
                // Only IOException is caught, and it leaves the response as "", which is treated
                // as a failure.
                response = AsyncHttpWraper.requestHttpPostMultipart(uploadUrl, reqParams, fileMap, fileType, fileName);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (TextUtils.isEmpty(result)) {
                setProgressShown(false);
                D.loge(TAG, "onPostExecute error.....");
                // Reports the raw uploadUrl rather than a generated protocol URL, so it never
                // matches the update-check case.
                onHttpFailure(uploadUrl, reqParams.toString());
            } else {
                // urlType decides which onHttpSuccess overload parses the reply.
                if (urlType == null) {
                    onHttpSuccess(result);
                } else {
                    onHttpSuccess(urlType, result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressShown(true);
        }
    }

    /**
     * Opens the login screen for a result, using REQ_CODE 100 as the request code.
     */
    protected void moveToLogin() {
        Intent Intent = new Intent(this, UserAllLoginActivity.class);
        UiUtils.startActivityForResult(this, Intent, REQ_CODE);

    }
}
