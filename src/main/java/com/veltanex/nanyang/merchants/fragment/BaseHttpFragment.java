/*
 * A base fragment that sends HTTP requests by three routes and turns each reply into hook calls
 * for subclasses. The AsyncHttpWraper handlers, the Retrofit/RxJava call and the AsyncTask uploads
 * all hand the raw reply to an onHttpSuccess or onHttpSuccess1 overload. That overload hides the
 * progress view, rejects an empty body, parses it with Gson into the shared field classT and
 * passes the object to an empty overridable hook. Each request setter writes classT first, so the
 * class applied is whatever classT holds when the reply arrives. A separate lazy-load gate calls
 * getDataFromServer once the view exists and the fragment has been marked visible.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.UserAllLoginActivity;
import com.veltanex.nanyang.merchants.activity.UserShyBingCust;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.retrofit.API;
import com.veltanex.nanyang.merchants.network.retrofit.RetrfitUtil;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils.UiUtilsTwoBtnCallback;
import com.loopj.android.http.TextHttpResponseHandler;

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
 * 提供网络请求功能，通过onHttpStart()/onHttpSuccess()/onHttpFailure()三个回调函数
 * 作出相应的处理
 */

public abstract class BaseHttpFragment extends BaseFragment {
    /**
     * Log tag passed to the D logging calls throughout this class.
     */
    private static final String TAG = "BaseHttpFragment";
    /**
     * Only the latest Retrofit subscription is kept; each requestHttpPostRTFT call overwrites it,
     * and onDestroy unsubscribes whatever it holds.
     */
    private Subscription subscription;
    /**
     * Request code that moveToLogin passes when it starts the login activity.
     */
    public static final int REQ_CODE = 100;

    /**
     * Looked up lazily by ensureContent from R.id.progress_container and cleared in onDestroyView,
     * so a recreated view gets a fresh lookup.
     */
    protected View mProgressContainer;
    /**
     * Created in onCreate, so finishAfterCrouton must not be called before onCreate has run.
     */
    Handler mHandler;
    private static final int MSG_FINISH_FRAGMENT = 1;

    /**
     * The handler built by the most recent POST call; requestHttpGet reuses it when it is set.
     */
    TextHttpResponseHandler responseHandler = null;
    /**
     * Target class for Gson parsing of the next successful reply; null makes the success paths
     * stop without calling any parsed hook.
     */
    Class<?> classT;

    //是否播放动画
    protected boolean animate = true;

    /**
     * Builds mHandler before anything can schedule a delayed finish on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.bindHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps RxJava callbacks from reaching a fragment that has been destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 三秒后结束当前activity<br/>
     */
    public void finishAfterCrouton() {
        // When the message fires 3000 ms later, the handler sets RESULT_OK on the host activity
        // and finishes it.
        mHandler.sendEmptyMessageDelayed(MSG_FINISH_FRAGMENT, 3000);
    }

    /**
     * handler用于处理finish事件<br/>
     */
    private void bindHandler() {
        // A Handler built without a Looper binds to the thread running onCreate, so handleMessage
        // runs there.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FINISH_FRAGMENT) {
                    Activity mActivity = BaseHttpFragment.this.getActivity();
                    // The activity is null if the fragment was detached during the delay; then the
                    // message is dropped.
                    if (mActivity != null) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view half of the lazy-load condition; the fetch still waits until
        // isVisibleToUser is true.
        isViewInitiated = true;
        prepareGetData();
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference avoids holding the destroyed view; ensureContent finds the new
        // container later.
        mProgressContainer = null;
        super.onDestroyView();
    }

    /**
     * Looks the container up only while the field is null; with no view or no such id it returns
     * quietly and callers check for null again.
     */
    private void ensureContent() {
        if (mProgressContainer == null) {
            final View root = getView();
            if (root == null) {
                return;
            }
            mProgressContainer = root.findViewById(R.id.progress_container);
            if (mProgressContainer == null) {
                return;
            }
        }
    }

    /**
     * parseObjFromJson:将json字串转成对应的对象<br/>
     *
     * @param jsonData
     * @param classT
     * @return
     */
    protected Object parseObjFromJson(String jsonData, Class<?> classT) {
        Object tResponse = null;
        Gson gson = new Gson();
        try {
            // Any Gson failure is caught and printed, so the method returns null instead of
            // throwing; callers treat null as a protocol error.
            tResponse = gson.fromJson(jsonData, classT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tResponse;
    }

    /**
     * doPost:<br/>
     *
     * @param urlType
     * @param params
     * @param classofT
     */
    protected void requestHttpPost(final ProtocolType urlType, final Map<String, String> params, final Class<?> classofT) {
        // classT is a single field shared by all requests. The handler sets it back to this
        // request's class before parsing its response.
        classT = classofT;

        // Each callback forwards to a fragment hook: start to onHttpStart, success to
        // onHttpSuccess(ProtocolType, String), failure to onHttpFailure(String, String).
        responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // The failure hook receives the generated URL and the parameter map's toString for
                // logging, then hides progress and shows the no-network crouton.
                BaseHttpFragment.this.onHttpFailure(Protocol.generateUrl(urlType), params.toString());
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                classT = classofT;
                // Passes the raw body on with its request type, so the BaseEntity check and
                // parsing happen in onHttpSuccess(ProtocolType, String).
                BaseHttpFragment.this.onHttpSuccess(urlType, responseBody);
            }

            @Override
            public void onStart() {
                super.onStart();
                BaseHttpFragment.this.onHttpStart();
            }
        };

        try {
            // Only exceptions thrown while the request is being dispatched land here: a
            // TimeoutException shows the timeout crouton, and any other exception is just printed.
            AsyncHttpWraper.requestHttpPost(urlType, params, responseHandler);
        } catch (TimeoutException e) {
            e.printStackTrace();
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doPost:通过Retrofit发送请求<br/>
     *
     * @param urlType
     * @param params
     * @param classofT
     */
    protected void requestHttpPostRTFT(final ProtocolType urlType, final Map<String, String> params, Class<
            ?> classofT) {
        // The Rx reply is parsed with whatever classT holds when onNext runs, because nothing here
        // restores it.
        classT = classofT;
        API.ApiCommon apiCommon = RetrfitUtil.getRetrfitInstance(getContext()).create(API.ApiCommon.class);
        // urlType.toString() is passed to doCommonPost with the parameters; the network call runs
        // on the IO scheduler and every Observer callback runs on the main thread.
        subscription = apiCommon.doCommonPost(urlType.toString(), params).subscribeOn(Schedulers.io())//指定
                // subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread())//指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                        Log.i("ObserverLog", "onCompleted");
                        // The progress view is hidden on completion. onError shows a crouton,
                        // hides the progress view and runs the failure hook.
                        setProgressShown(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onHttpFailure() hides progress again; an override of it still runs after
                        // the view has already been hidden.
                        setProgressShown(false);
                        onHttpFailure();
                        // Example: a malformed JSON body maps to the protocol-error string, a
                        // refused connection to the no-network string, and anything else to a
                        // generic message.
                        if (e instanceof JsonSyntaxException) {
                            Log.i("ObserverLog", "onError===>数据解析异常");
                            UiUtils.showCrouton(getActivity(), getString(R.string.common_protocol_error));
                        } else if (e instanceof ConnectException) {
                            Log.i("ObserverLog", "onError===>网络连接错误");
                            UiUtils.showCrouton(getActivity(), getString(R.string.common_no_network));
                        } else {
                            Log.i("ObserverLog", "onError===>"+e.getMessage());
                            UiUtils.showCrouton(getActivity(), "发生错误");
                        }
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        Log.i("ObserverLog", "onNext===>");
                        try {
                            // The bytes are decoded with the platform default charset; an
                            // IOException while reading is only printed, and onCompleted still
                            // hides the progress view.
                            BaseHttpFragment.this.onHttpSuccess(urlType, new String(result.bytes()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * doPost1:<br/>
     *
     * @param urlType
     * @param params
     * @param classofT
     */
    protected void requestHttpPost1(final ProtocolType urlType, final Map<String, String> params, Class<
            ?> classofT) {
        // Same as requestHttpPost except that success goes to onHttpSuccess1, which skips the
        // BaseEntity success == -5 check, and classT is not restored in onSuccess.
        classT = classofT;
        responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                BaseHttpFragment.this.onHttpFailure(Protocol.generateUrl(urlType), params.toString());
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                BaseHttpFragment.this.onHttpSuccess1(urlType, responseBody);
            }

            @Override
            public void onStart() {
                super.onStart();
                BaseHttpFragment.this.onHttpStart();
            }
        };

        try {
            AsyncHttpWraper.requestHttpPost(urlType, params, responseHandler);
        } catch (TimeoutException e) {
            e.printStackTrace();
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用AsyncHttpWraper的cancelRequest
     *
     * @param context
     */
    protected void cancelRequest(Context context) {
        // Cancels requests that AsyncHttpWraper has tied to the given context.
        AsyncHttpWraper.cancelRequest(context);
    }

    /**
     * doGet:<br/>
     *
     * @param urlType
     * @param classofT
     */
    protected void requestHttpGet(final ProtocolType urlType, Class<?> classofT) {
        // Sets classT for the reply; when the reused POST handler is from requestHttpPost, its
        // onSuccess writes that POST's class back into classT before parsing.
        classT = classofT;

        // This reuses whatever handler the most recent requestHttpPost or requestHttpPost1
        // created. Before any POST a new one is created here.
        if (responseHandler == null) {
            responseHandler = new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // A GET has no parameter map, so an empty string is reported as the
                    // parameters.
                    BaseHttpFragment.this.onHttpFailure(Protocol.generateUrl(urlType), "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    BaseHttpFragment.this.onHttpSuccess(urlType, responseBody);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    BaseHttpFragment.this.onHttpStart();
                }
            };
        }
        AsyncHttpWraper.requestHttpGet(urlType, responseHandler);
    }

    /**
     * setProgressShown: 控制显示动画<br/>
     *
     * @param shown
     * @param animate
     */
    protected void setProgressShown(boolean shown, int animate) {
        // Shows or hides the progress container the same way as the one-argument overload; the
        // field animate chooses between a fade and no animation.
        ensureContent();
        if (mProgressContainer == null) {
            return;
        }

        if (shown) {
            if (this.animate) {
                // Fades the container in with the platform fade_in animation before making it
                // visible.
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_in));
            } else {
                // Clearing any running fade makes the visibility change take effect without
                // animation.
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (this.animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * setProgressShown:显示或隐藏进度视图<br/>
     *
     * @param shown
     */
    protected void setProgressShown(boolean shown) {
        // Returns without effect when the fragment has no view or the layout has no
        // progress_container.
        ensureContent();
        if (mProgressContainer == null) {
            return;
        }

        if (shown) {
            if (this.animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (this.animate) {
                // Fades out, then sets GONE, so the container stops taking layout space.
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Empty by default; the AsyncHttpWraper handlers call it from onStart. The Retrofit route
     * never calls it.
     */
    protected void onHttpStart() {
    }

    /**
     * Reached from UploadTask when it has no request type. The order is: hide progress, empty body
     * gives the empty-reply crouton, null classT or a detached activity stops silently, then parse
     * and call onHttpSuccess(Object) or show the protocol-error crouton.
     */
    protected void onHttpSuccess(String responseBody) {
        D.logv(TAG, "onHttpSuccess:" + responseBody);

        setProgressShown(false);

        // Only an empty string is caught here; responseBody has to be non-null because isEmpty is
        // called on it directly.
        if (responseBody.isEmpty()) {
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            return;
        }

        if (classT == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        try {
            Object responseObj = this.parseObjFromJson(responseBody, classT);
            //根据实际情况处理，获得的Object需要强制转换成对应的类型
            if (responseObj != null) {
                // Subclasses receive the parsed object as Object and cast it to the class they
                // passed in.
                this.onHttpSuccess(responseObj);
            } else {
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
            }
        } catch (Exception e) {
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
            D.loge(TAG, "Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e)
                    + "，Current line：" + UiUtils.getLineNumber(e));
            return;
        }
    }

    /**
     * Empty hook for parsed replies that arrive without a request type.
     */
    protected void onHttpSuccess(Object responseObj) {
    }

    /**
     * Follows the same steps as onHttpSuccess(String) but has no detached-activity check, and it
     * passes the URL on with the parsed object.
     */
    protected void onHttpSuccess(String url, String responseBody) {
        D.logv(TAG, "onHttpSuccess:" + responseBody);

        setProgressShown(false);

        if (responseBody.isEmpty()) {
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            return;
        }

        if (classT == null) {
            return;
        }

        try {
            Object responseObj = this.parseObjFromJson(responseBody, classT);
            //根据实际情况处理，获得的Object需要强制转换成对应的类型
            if (responseObj != null) {
                this.onHttpSuccess(url, responseObj);
            } else {
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
            }
        } catch (Exception e) {
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
            D.loge(TAG, "Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e)
                    + "，Current line：" + UiUtils.getLineNumber(e));
            return;
        }
    }

    /**
     * Empty hook called with the parsed object for typed requests; the three-argument overload is
     * called right after it.
     */
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
    }

    /**
     * Main success path for typed replies. Except for GET_SEND_LIST, CLSQ and GETFIRSTPAGE, it
     * first reads the body as BaseEntity and shows the bind-shop dialog when success is -5, then
     * always goes on to parse into classT and call the hooks.
     */
    protected void onHttpSuccess(ProtocolType urlType, String responseObj) {
        D.logv(TAG, "onHttpSuccess:" + responseObj);

        setProgressShown(false);

        if (responseObj.isEmpty()) {
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            return;
        }

        // The empty branch exempts these three request types from the BaseEntity check.
        if (urlType.equals(ProtocolType.GET_SEND_LIST) || urlType.equals(ProtocolType.CLSQ) || urlType.equals
                (ProtocolType.GETFIRSTPAGE)) {
        }
        else {
            try {
                // If the body is not a BaseEntity, or Gson returns null, the exception is caught
                // and printed and parsing still goes on below.
                BaseEntity entityPre = new Gson().fromJson(responseObj, BaseEntity.class);
                if (entityPre.success == -5) {
                    // The dialog is shown first and its callback registered afterwards through
                    // UiUtils.setCallback; the right button opens UserShyBingCust with TYPE set to
                    // 1001 and the left does nothing.
                    UiUtils.showDialogTwoBtnCallBack(getActivity(), "您还没有绑定店铺，请前往绑定店铺",
                            "去绑定",
                            "取消");
                    UiUtilsTwoBtnCallback callback = new UiUtilsTwoBtnCallback() {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With a null classT no hook runs and no crouton is shown; example: a reply with success
        // -5 still shows the dialog and then, if classT is set, reaches the hooks.
        if (classT != null) {
            Object responseObj1 = this.parseObjFromJson(responseObj, classT);
            //根据实际情况处理，获得的Object需要强制转换成对应的类型
            if (responseObj1 != null) {
                this.onHttpSuccess(urlType, responseObj1);
                // Called after the Object-only hook with the same parsed object plus the raw JSON.
                this.onHttpSuccess(urlType, responseObj1, responseObj);
            } else {
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
            }

        }
    }

    /**
     * Used by requestHttpPost1 and by typed uploads; it skips the success == -5 bind-shop check,
     * and otherwise works like onHttpSuccess(ProtocolType, String).
     */
    protected void onHttpSuccess1(ProtocolType urlType, String responseObj) {
        D.logv(TAG, "onHttpSuccess:" + responseObj);

        setProgressShown(false);

        if (responseObj.isEmpty()) {
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            return;
        }

        if (classT != null) {
            Object responseObj1 = this.parseObjFromJson(responseObj, classT);
            //根据实际情况处理，获得的Object需要强制转换成对应的类型
            if (responseObj1 != null) {
                D.logv(TAG,"success ==1");
                this.onHttpSuccess(urlType, responseObj1);
                this.onHttpSuccess(urlType, responseObj1, responseObj);
            } else {
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
            }
        }
    }

    /**
     * Shows the same bind-shop dialog as the -5 branch, with a fixed message, and registers the
     * same callback.
     */
    public void showDialoga(final Context context, String str) {
        UiUtils.showDialogTwoBtnCallBack(getActivity(), "您还没有绑定店铺，请前往绑定店铺",
                "去绑定", "取消");
        UiUtilsTwoBtnCallback callback = new UiUtilsTwoBtnCallback() {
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
     * onHttpSuccess:可以根据不同的url地址作出相应的处理<br/>
     *
     * @param url
     * @param responseObj
     */
    protected void onHttpSuccess(String url, Object responseObj) {

    }

    /**
     * onHttpSuccess<br/>
     * @param urlType
     * @param responseObj 经过解析过的json字符串
     * @param rawString 原始json字符串
     */
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {

    }

    /**
     * Only logs; error must be non-null because getMessage is called on it.
     */
    protected void onHttpFailure(int statusCode, Throwable error) {
        D.loge(TAG, "onHttpFailure:" + error.getMessage());
    }

    /**
     * Returns without UI work once the view or activity is gone. Otherwise it hides progress, runs
     * the no-argument hook, then shows the no-network crouton whatever the cause.
     */
    protected void onHttpFailure(String url, String params) {
        D.loge(TAG, "onHttpFailure2:" + params);

        if (getView() == null || getActivity() == null) {
            return;
        }

        setProgressShown(false);

        onHttpFailure();

        UiUtils.showCrouton(getActivity(), getString(R.string.common_no_network));
    }

    /**
     * Default failure hook: logs and hides the progress view. Callers in this class have already
     * hidden progress before they call it.
     */
    protected void onHttpFailure() {
        D.logv(TAG, "onHttpFailure");
        setProgressShown(false);
    }

    /**
     * 移动到登陆界面<br/>
     */
    protected void moveToLogin() {
        Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
        // The result comes back to the activity with REQ_CODE (100).
        UiUtils.startActivityForResult(getActivity(), intent, REQ_CODE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Set to true only from setUserVisibleHint(true); prepareGetData resets it after a fetch.
     */
    protected boolean isVisibleToUser;

    /**
     * getUserVisibleHint returns the value just passed to super, so only a true hint stores the
     * flag and tries the fetch; a false hint leaves the field as it is.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (this.getUserVisibleHint()) {
            this.isVisibleToUser = isVisibleToUser;
            prepareGetData();
        }
    }

    private boolean prepareGetData() {

        // Normal lazy-load check, without forcing a repeat fetch.
        return prepareGetData(false);
    }

    /**
     * Fetches only when both flags are true and no fetch has happened, or isforceUpdate is set.
     * Example: the view is created first, so nothing is fetched until setUserVisibleHint(true)
     * arrives. Both flags are then cleared, so the next fetch needs both events again, even a
     * forced one.
     */
    protected boolean prepareGetData(boolean isforceUpdate) {
        // 可见，并且没有加载过内容
        if (isVisibleToUser && isViewInitiated && (!isDataRequested || isforceUpdate)) {

            this.getDataFromServer();
            isDataRequested = true;

            isVisibleToUser = false;
            isViewInitiated = false;
            return true;

        }
        return false;
    }

    /**
     * Set in onViewCreated and cleared after each fetch by prepareGetData.
     */
    protected boolean isViewInitiated;
    /**
     * Once true it stays true; after that only isforceUpdate allows another fetch.
     */
    protected boolean isDataRequested;

    /**
     * Empty hook for subclasses to start their first request; prepareGetData calls it.
     */
    protected void getDataFromServer() {
    }

    /**
     * Sends a multipart upload on a background thread and sends the text reply through the
     * fragment's success or failure hooks on the main thread.
     */
    protected class UploadTask extends AsyncTask<Void, Integer, String> {
        Map<String, String> reqParams;
        Map<String, File> fileMap;
        String uploadUrl;
        String fileType;
        String fileName;
        ProtocolType urlType;

        public UploadTask(String url, Map<String, String> reqParams, Map<String, File> files, String fileType, String fileName) {
            // An upload with no request type: the reply is a plain BaseEntity, handed to onHttpSuccess(Object).
            this(url, reqParams, files, fileType, fileName, null, BaseEntity.class);
        }

        public UploadTask(String url, Map<String, String> reqParams, Map<String, File> files,
                          String fileType, String fileName, ProtocolType urlType, Class<?> classofT) {
            this.reqParams = reqParams;
            this.fileMap = files;
            this.uploadUrl = url;
            this.fileType = fileType;
            this.fileName = fileName;
            this.urlType = urlType;
            // classT is written when the task is constructed, not when it executes, so a request
            // created in between changes the class used to parse this upload's reply.
            classT = classofT;

            D.loge(TAG, "url:" + uploadUrl + ",type:" + this.fileType);
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "";
            try {
                // An IOException leaves the reply as an empty string, which onPostExecute treats
                // as a failure.
                response = AsyncHttpWraper.requestHttpPostMultipart(uploadUrl, reqParams, fileMap,
                        fileType, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty reply hides progress and reports the upload URL and parameters to
            // onHttpFailure(String, String).
            if (TextUtils.isEmpty(result)) {
                setProgressShown(false);
                D.loge(TAG, "onPostExecute error.....");
                onHttpFailure(uploadUrl, reqParams.toString());
            } else {
                // Without a request type the reply goes to onHttpSuccess(String); with one it goes
                // to onHttpSuccess1, which skips the bind-shop check.
                if (urlType == null) {
                    onHttpSuccess(result);
                } else {
                    onHttpSuccess1(urlType, result);
                }
                D.loge(TAG, "result===" + result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the progress view is visible for
            // the whole upload.
            setProgressShown(true);
        }
    }

    // 采用异步加密上传
    protected class RSAUploadTask extends AsyncTask<Void, Integer, String> {
        Map<String, String> reqParams;
        ProtocolType urlType;

        public RSAUploadTask(ProtocolType urlType, Map<String, String> reqParams, Class<
                ?> classofT) {
            this.reqParams = reqParams;
            this.urlType = urlType;
            classT = classofT;
        }

        @Override
        protected String doInBackground(Void... params) {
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
            if (TextUtils.isEmpty(result)) {
                setProgressShown(false);
                D.loge(TAG, "onPostExecute error.....");
                onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
            } else {
                // Non-empty replies take the typed path, including the success == -5 bind-shop
                // check.
                onHttpSuccess(urlType, result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressShown(true);
        }
    }
}
