/*
 * Gives fragment activities a shared way to send HTTP requests and turn each reply into a typed
 * object. There are five request paths: an async-http POST, an async-http GET, a Retrofit/RxJava
 * POST, and two AsyncTask paths for RSA posts and multipart uploads. Successful replies from every
 * path reach onHttpSuccess(ProtocolType, String), which checks the BaseEntity success code, parses
 * the text into the class held in classT and hands the object to the overridable
 * onHttpSuccess(ProtocolType, Object). Failures go to an onHttpFailure overload, except Retrofit
 * errors, which are shown in place. classT is shared by all requests, so each path sets it when
 * the request starts and again just before parsing. The progress container is looked up lazily,
 * the finish handler is created in onCreate, and onDestroy releases both the view and the Retrofit
 * subscription.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.retrofit.API;
import com.veltanex.nanyang.merchants.network.retrofit.RetrfitUtil;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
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
 * FragmentActivity基础类
 *
 */
public class BaseHttpFragmentActivity extends BaseFragmentActivity {
    /**
     * Request code passed by moveToLogin when it starts the login screen for a result.
     */
    public static final int REQ_CODE = 100;
    private static final String TAG = "BaseHttpFragmentActivity";
    /**
     * Holds the handler of the most recent async-http request; each requestHttpPost or
     * requestHttpGet call replaces it.
     */
    TextHttpResponseHandler responseHandler = null;
    protected View mProgressContainer;
    /**
     * Created in onCreate by bindHandler; finishAfterCrouton posts to it, so it must not be used
     * before onCreate.
     */
    Handler mHandler;
    /**
     * When true, the progress view fades in and out; when false, any running animation is cleared
     * and visibility changes at once.
     */
    protected boolean animate = true;
    /**
     * This is the response type that the next string reply is parsed into. Each request's success
     * callback sets it again to its own class just before the reply is parsed.
     */
    Class<?> classT;
    /**
     * Only the latest Retrofit subscription is kept, since requestHttpPostRTFT overwrites it;
     * onDestroy unsubscribes it.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built here, during onCreate on the main thread, so its messages are
        // handled on that thread's looper.
        bindHandler();
    }

    @Override
    public void onDestroy() {
        // Clearing the cached view means a later setProgressShown would look it up again through
        // ensureContent.
        this.mProgressContainer = null;
        super.onDestroy();
        // Unsubscribing stops a pending Retrofit reply from reaching onNext, onError or
        // onCompleted, which would touch the progress view and show messages on a destroyed
        // activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Looks up progress_container only when no view is cached (first use, or after onDestroy
     * cleared it); later calls reuse the cached view.
     */
    private void ensureContent() {
        if (mProgressContainer == null) {
            this.mProgressContainer = findViewById(R.id.progress_container);
            if (this.mProgressContainer == null) {
            }
        }
    }

    public void finishAfterCrouton() {
        // Schedules the finish 3000 ms later through mHandler, which must already exist because it
        // is created in onCreate.
        mHandler.sendEmptyMessageDelayed(MSG_FINISH_FRAGMENT, 3000);
    }

    private static final int MSG_FINISH_FRAGMENT = 1;

    private void bindHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only MSG_FINISH_FRAGMENT is acted on; other messages fall through to the default
                // handling.
                if (msg.what == MSG_FINISH_FRAGMENT) {
                    BaseHttpFragmentActivity.this.finish();
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Parses jsonData into classT with a lenient reader, which also accepts input such as unquoted
     * names. Any exception is printed and null is returned, and callers report that null as a
     * protocol error.
     */
    protected Object parseObjFromJson(String jsonData, Class<?> classT) {

        Gson gson = new Gson();
        JsonReader reader = new JsonReader(
                new StringReader(jsonData));
        reader.setLenient(true);
        Object obj = null;
        try {
            obj = gson.fromJson(reader, classT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * http post请求
     *
     * @param urlType   请求类型
     * @param params    请求参数
     * @param classofT 网络返回的实体类
     */
    protected void requestHttpPost(final ProtocolType urlType,
                                   final Map<String, String> params, final Class<?> classofT) {
        // Set before sending so classT matches this request even before any reply arrives.
        classT = classofT;

        responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {

                super.onFailure(statusCode, headers, responseBody, error);
                // The status code, full URL and parameter text are passed on; the base overload
                // shows the no-network message whatever they hold.
                onHttpFailure(statusCode, Protocol.generateUrl(urlType),
                        params.toString());
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {

                super.onSuccess(statusCode, headers, responseBody);
                // Restored here because a later request may have replaced the shared classT. For
                // example, a POST for A.class followed by a GET for B.class leaves classT at B,
                // and this line sets it back to A before the POST reply is parsed.
                classT = classofT;
                onHttpSuccess(urlType, responseBody);
            }

            @Override
            public void onStart() {
                super.onStart();
                // onHttpStart runs when the library reports that the request started; the base
                // version only logs.
                onHttpStart();
            }
        };

        // A TimeoutException thrown while sending shows the timeout message. Any other exception
        // is only printed, with no message shown and no failure callback.
        try {
            // 异步请求
            AsyncHttpWraper.requestHttpPost(urlType, params, responseHandler);

        } catch (TimeoutException e) {
            e.printStackTrace();
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * http post请求
     *
     * @param urlType   请求类型
     * @param params    请求参数
     * @param classofT 网络返回的实体类
     */
    protected void requestHttpPostRTFT(final ProtocolType urlType,
                                       final Map<String, String> params, final Class<?> classofT) {
        classT = classofT;

        // The request path is urlType.toString(), and params are sent through doCommonPost. Work
        // runs on the io scheduler and callbacks on the main thread, so onNext can touch views.
        // The subscription is stored so onDestroy can cancel it.
        subscription = RetrfitUtil.getRetrfitInstance(BaseHttpFragmentActivity.this).create(API.ApiCommon.class)
                .doCommonPost(urlType.toString(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.i("ObserverLog", "onCompleted");
                        // The progress view is hidden on completion, and also in onError.
                        setProgressShown(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are sorted by type: JSON parse errors show the protocol error,
                        // connection failures show the no-network message, and anything else shows
                        // a generic message. onHttpFailure is not called on this path.
                        setProgressShown(false);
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
                        String value = null;
                        try {
                            // The body bytes are decoded with the platform default charset; an
                            // IOException while reading is printed, and no success callback
                            // follows.
                            value = new String(result.bytes());
                            // Reset to this request's class for the same reason as in
                            // requestHttpPost: another request may have changed the shared field
                            // meanwhile.
                            classT = classofT;
                            onHttpSuccess(urlType, value);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * http get请求
     *
     * @param urlType   请求类型
     * @param classofT 网络返回的实体类
     */
    protected void requestHttpGet(final ProtocolType urlType, final Class<?> classofT) {
        classT = classofT;

        // A new handler is created for this GET, bound to its own request type and class.
        responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A GET has no parameter map, so an empty string is reported as the parameters.
                onHttpFailure(statusCode, Protocol.generateUrl(urlType), "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                classT = classofT;
                onHttpSuccess(urlType, responseBody);
            }

            @Override
            public void onStart() {
                super.onStart();
                onHttpStart();
            }
        };
        // Unlike requestHttpPost, exceptions from sending are not caught here and reach the
        // caller.
        AsyncHttpWraper.requestHttpGet(urlType, responseHandler);
    }

    /**
     * RSA异步请求
     */
    protected class RSAUploadTask extends AsyncTask<Void, Integer, String> {
        Map<String, String> reqParams;
        ProtocolType urlType;
        Class<?> classofT;

        /**
         * Sets the shared classT at construction, on the creating thread, so it is in place even
         * before execute runs.
         */
        public RSAUploadTask(ProtocolType urlType,
                             Map<String, String> reqParams, Class<?> classofT) {
            this.reqParams = reqParams;
            this.urlType = urlType;
            this.classofT = classofT;
            classT = classofT;
        }

        @Override
        protected String doInBackground(Void... params) {
            String strReq = "";
            try {
                // Any exception leaves the empty string, which onPostExecute treats as a failure.
                strReq = AsyncHttpWraper.requestHttpPostRSA(urlType, reqParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return strReq;
        }

        // 结束
        @Override
        protected void onPostExecute(String result) {

            // An empty result, whether the server sent nothing or the call threw, hides the
            // progress view and reports the full URL and parameter text to onHttpFailure.
            if (TextUtils.isEmpty(result)) {
                setProgressShown(false);
                D.loge(TAG, "onPostExecute error.....");
                onHttpFailure(Protocol.generateUrl(urlType),
                        this.reqParams.toString());
            } else {
                // Restored because another request may have changed classT while this task ran in
                // the background.
                classT = this.classofT;
                onHttpSuccess(urlType, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, showing the progress view for the
            // whole request.
            setProgressShown(true);
        }
    }

    /**
     * 异步请求上传文件
     */
    protected class UploadTask extends AsyncTask<Void, Integer, String> {
        Map<String, String> reqParams;
        Map<String, File> fileMap;
        String uploadUrl;
        String fileType;
        String fileName;
        ProtocolType urlType;

        /**
         * Every upload reply is parsed as BaseEntity, whatever urlType names; urlType is used only
         * to route the success callback.
         */
        public UploadTask(String url, Map<String, String> reqParams,
                          Map<String, File> fileMap, String type, String fileName,
                          ProtocolType urlType) {
            this.reqParams = reqParams;
            this.fileMap = fileMap;
            this.uploadUrl = url;
            this.fileType = type;
            this.fileName = fileName;
            this.urlType = urlType;
            classT = BaseEntity.class;

            D.loge(TAG, "url:" + this.uploadUrl + ",type:"
                    + this.fileType);
        }

        @Override
        protected String doInBackground(Void... params) {
            String strReq = "";
            try {
                // Only IOException is caught; the empty default then signals failure to
                // onPostExecute.
                strReq = AsyncHttpWraper.requestHttpPostMultipart(this.uploadUrl,
                        reqParams, fileMap, this.fileType, fileName);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return strReq;
        }

        // 结束
        @Override
        protected void onPostExecute(String result) {

            if (TextUtils.isEmpty(result)) {
                setProgressShown(false);
                D.loge(TAG, "onPostExecute error.....");
                // The failure report uses the raw upload URL rather than one built from urlType.
                onHttpFailure(uploadUrl, this.reqParams.toString());
            } else {
                classT = BaseEntity.class;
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
     * 设置进入页面时加载
     *
     * @param shown
     * @param style
     */
    protected void setProgressShown(boolean shown, int style) {

        // ensureContent fetches the view lazily, so this works only once a layout containing
        // progress_container is set.
        ensureContent();

        D.loge(TAG, "setProgressShown:" + shown);

        if (shown) {
            // Fades in when animating; otherwise any running fade is cleared so the change is
            // immediate.
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        BaseHttpFragmentActivity.this,
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        BaseHttpFragmentActivity.this,
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置进入页面时加载
     *
     * @param shown
     */
    protected void setProgressShown(boolean shown) {

        // Same steps as the two-argument overload: lazy lookup, an optional fade, then the
        // visibility change.
        ensureContent();

        D.loge(TAG, "setProgressShown:" + shown);

        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        BaseHttpFragmentActivity.this,
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        BaseHttpFragmentActivity.this,
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Http请求开始， 可复写此方法进行一些操作
     */
    protected void onHttpStart() {
        D.logv(TAG, "onHttpStart");
    }

    /**
     * Http请求成功，子类可复写此方法获取到对应的实体对象
     */
    protected void onHttpSuccess(Object obj) {

    }


    /**
     * Hides progress and shows the empty-reply message for an empty string. Otherwise it parses
     * into classT and passes the object to onHttpSuccess(Object). Nothing is parsed when classT is
     * null, and unlike the ProtocolType variant there is no success-code check.
     */
    protected void onHttpSuccess(String responseBody) {
        // BaseActivity stop loading
        setProgressShown(false);

        // 进行一些空返回，异常返回的处理
        if (responseBody.isEmpty()) {
            UiUtils.showCrouton(BaseHttpFragmentActivity.this,
                    R.string.common_protocol_error_empty);
        } else {
            if (classT != null) {
                try {
                    D.logv(TAG, responseBody);
                    Object obj = parseObjFromJson(responseBody, classT);
                    if (obj != null) {
                        // 转调到onHttpSuccess(Object obj)，此处把字符串进行转换
                        onHttpSuccess(obj);
                    } else {
                        UiUtils.showCrouton(getActivity(),
                                R.string.common_protocol_error);
                    }

                } catch (Exception e) {
                    UiUtils.showCrouton(BaseHttpFragmentActivity.this,
                            R.string.common_protocol_error);
                    D.loge(TAG, "Exception == " + e.toString() + "，" +
                            "className：" + UiUtils.getClassName(e) + "，" +
                            "Current line：" + UiUtils.getLineNumber(e));
                }
            }
        }
    }


    /**
     * Override to receive the parsed object together with its request type; the base version does
     * nothing.
     */
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {

    }

    /**
     * Http请求成功，子类可复写此两个方法获取到对应的实体对象
     *
     * @param urlType
     * @param responseBody
     */
    protected void onHttpSuccess(ProtocolType urlType, String responseBody) {
        // Main success path for every request kind. It hides progress, rejects an empty reply,
        // checks the BaseEntity success code, then parses again into classT and calls
        // onHttpSuccess(urlType, obj).
        D.logv(TAG, "onHttpSuccess:" + responseBody);

        // BaseActivity stop loading
        setProgressShown(false);

        // 进行一些空返回，异常返回的处理
        if (responseBody.isEmpty()) {
            UiUtils.showCrouton(BaseHttpFragmentActivity.this,
                    R.string.common_protocol_error_empty);
        } else {
            //处理一下 请求成功时success的值，为-5，说明没绑定店铺，即没完善资料
            Gson gson = new Gson();
            // This parses the whole reply as BaseEntity. Invalid JSON is reported as a protocol
            // error.
            BaseEntity entityPre;
            try {
                entityPre = gson.fromJson(responseBody, BaseEntity.class);
            } catch (JsonSyntaxException e) {
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
                return;
            }
            // A success code of -5 opens the two-button dialog asking the user to bind a shop. The
            // method does not return here, so the reply is still parsed into classT and delivered.
            if (entityPre.success == -5) {
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
                // The callback is created and registered after the dialog is shown. Its right
                // button opens UserShyBingCust with TYPE set to 1001, and its left button does
                // nothing.
                UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener() {
                        // 跳转到绑定店铺
                        Intent intent = new Intent(BaseHttpFragmentActivity.this.getActivity(),
                                UserShyBingCust.class);
                        intent.putExtra(UserShyBingCust.TYPE, 1001);
                        UiUtils.startActivity(getActivity(), intent);
                    }
                };
                UiUtils.setCallback(callback);
            }

            // Worked case: for a reply {"success":-5} with classT set to an entity class, the
            // dialog is shown and that entity still goes to onHttpSuccess(urlType, obj). With
            // classT null, nothing further happens after the check.
            if (classT != null) {
                try {

                    // A second parse into the request's own class; the BaseEntity parse above only
                    // supplies the success code.
                    Object obj = parseObjFromJson(responseBody, classT);
                    if (obj != null) {
                        // 转调到onHttpSuccess(Protocol.ProtocolType urlType,Object
                        // obj)，此处把字符串进行转换
                        onHttpSuccess(urlType, obj);
                    } else {
                        UiUtils.showCrouton(getActivity(),
                                R.string.common_protocol_error);
                    }

                } catch (Exception e) {
                    UiUtils.showCrouton(BaseHttpFragmentActivity.this,
                            R.string.common_protocol_error);

                    D.loge(TAG, "Exception == " + e.toString() + "，" +
                            "className：" + UiUtils.getClassName(e) + "，" +
                            "Current line：" + UiUtils.getLineNumber(e));
                }
            }
        }
    }

    /**
     * 跳转到登录页面
     */
    protected void moveToLogin() {
        // REQ_CODE identifies the result when the login screen returns.
        Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
        UiUtils.startActivityForResult(getActivity(), intent, REQ_CODE);
    }

    /**
     * 网络失败，提示网络错误
     */
    protected void onHttpFailure(final int statusCode, final String url,
                                 final String params) {

        // Every failure of this kind shows the same message regardless of status code, URL or
        // parameters; subclasses override to react differently.
        setProgressShown(false);
        UiUtils.showCrouton(getActivity(), this.getString(R.string.common_no_network));
    }

    /**
     * 网络失败，提示网络错误
     */
    protected void onHttpFailure(final String url, final String params) {

        // Used by the AsyncTask paths, which have no status code to pass.
        setProgressShown(false);
        UiUtils.showCrouton(getActivity(), this.getString(R.string.common_no_network));
    }
}
