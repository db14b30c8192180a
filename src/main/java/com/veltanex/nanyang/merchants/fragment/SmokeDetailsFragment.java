/*
 * Lists one brand's products for the order page and keeps their check marks in step with the cart
 * list passed in through setArguments. Once the view exists, it posts GETPRODUCTBYTYPE with the
 * brand id. Returned products are appended to selectSmokesList and checked where their productId
 * is already in mSmokesList. Ticking a row adds it to or removes it from mSmokesList and reports
 * the list through CallBack; EventBus events from the cart clear or uncheck rows. setArguments
 * must run before the view is created, since the request and the refresh read its values.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.WebViewGoods;
import com.veltanex.nanyang.merchants.adapter.SmokeDetailsAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity.Smokes;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.SmokeItemClickListener;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 下单页面商品查询的fragment
 */
public class SmokeDetailsFragment extends BaseHttpFragment {

    private String id;//品牌id
    private ListView smokeListView;
    private List<SmokeEntity.Smokes> mSmokesList;//从下单页面带入的商品list
    private String mLib;
    private CallBack mCallBack;
    /**
     * Holds every product received from the server, accumulated across replies; the event handlers
     * rebuild the list from this rather than from the latest reply.
     */
    private List<SmokeEntity.Smokes> selectSmokesList = new ArrayList<>();
    /**
     * Any non-empty value makes the product request run without the progress indicator.
     */
    private String isFirst;
    private static SmokeItemClickListener mSmokeItemClick = null;

    /**
     * Receives mSmokesList after each check change so the host can update its cart.
     */
    public interface CallBack {
        void getSmokesList(List<Smokes> List);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smoke_details, null);
        // Registered here and unregistered in onDestroy; while registered, EventBus calls the
        // onEvent methods below according to the type of each posted object.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        View view = getView();
        if (view != null) {

            smokeListView = (ListView) view.findViewById(R.id.smoke_list_view);
            requestNetwork();
        }
    }

    private void requestNetwork() {

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("brandId", id);
        requestHttpPost(Protocol.ProtocolType.GETPRODUCTBYTYPE, reqParams, SmokeEntity.class);
        if (TextUtils.isEmpty(isFirst)) {
            setProgressShown(true);
        } else {
            setProgressShown(false);
        }
    }

    /**
     * 移除或添加或清空购物车时刷新状态
     *
     * @param event
     */
    public void onEvent(String event) {
        // The string is either clear or a productId. A productId unchecks the first matching row
        // and rebuilds the list; clear empties the cart list, unchecks every row and rebuilds.
        if (!event.equals("clear")) {
            for (int i = 0; i < selectSmokesList.size(); i++) {
                if (event.equals(selectSmokesList.get(i).productId)) {
                    selectSmokesList.get(i).isCheck = false;
                    refreshListView(selectSmokesList);
                    return;
                }
            }
        } else {
            mSmokesList.clear();
            for (int i = 0; i < selectSmokesList.size(); i++) {
                selectSmokesList.get(i).isCheck = false;
            }
            refreshListView(selectSmokesList);
        }
    }

    /**
     * 移除购物车刷新列表状态
     *
     * @param event
     */
    public void onEvent(EventMsg event) {
        // remove_position replaces the cart list with the one carried by the event and rebuilds,
        // so the check marks follow it; other sources are ignored.
        if (event.getFrom().equals("remove_position")) {
            mSmokesList = event.getListMsg();
            refreshListView(selectSmokesList);
        }
    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() != null && isAdded()) {
            if (urlType.equals(Protocol.ProtocolType.GETPRODUCTBYTYPE)) {
                SmokeEntity entity = (SmokeEntity) responseObj;
                // success equal to 1 means the product list came back; any other code goes to
                // UiUtils.updateAndLogin with the server's message.
                if (entity.success == 1) {
                    if (entity.result != null) {
                        selectSmokesList.addAll(entity.result);
                        refreshListView(entity.result);
                    }
                } else {
                    if (getActivity() != null && isAdded())
                        UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

    @Override
    protected void getDataFromServer() {

    }

    /**
     * Checks each row of smokesList whose productId appears in the cart, then builds a new adapter
     * over it with mLib and wires its callbacks. Checks are only set here, never cleared, so
     * callers uncheck rows first. A cart entry with a null productId makes the method return
     * before the adapter is built.
     */
    private void refreshListView(List<Smokes> smokesList) {
        for (int n = 0; n < mSmokesList.size(); n++) {
            for (int i = 0; i < smokesList.size(); i++) {
                if (mSmokesList.get(n).productId == null) {
                    return;
                }
                if (mSmokesList.get(n).productId.equals(smokesList.get(i).productId)) {
                    smokesList.get(i).isCheck = true;
                }
            }
        }
        SmokeDetailsAdapter<Smokes> smokeDetailsAdapter = new SmokeDetailsAdapter<Smokes>(getActivity(), smokesList,mLib);

        smokeListView.setAdapter(smokeDetailsAdapter);

        SmokeDetailsAdapter.SmokeCheckCallBack smokeCheckCallBack = new SmokeDetailsAdapter.SmokeCheckCallBack() {
            @Override
            public void smokeCheck(Smokes smokes) {

                // isCheck already holds the row's new state. Checked rows are appended to the cart
                // and unchecked ones are removed by productId; then the whole cart goes to
                // mCallBack if one is set.
                if (smokes.isCheck) {

                    mSmokesList.add(smokes);

                } else {
                    for (int i = 0; i < mSmokesList.size(); i++) {
                        if (smokes.productId.equals(mSmokesList.get(i).productId)) {

                            mSmokesList.remove(i);
                        }
                    }
                }
                if (mCallBack != null) {
                	mCallBack.getSmokesList(mSmokesList);
                }
            }


            /**
             * 跳转到H5
             * @param smokes
             */
            @Override
            public void SmokeDetailCheckCallBack(Smokes smokes) {
            	// Opens the product's H5 page in WebViewGoods. The URL is GETH5PRODUCTDETAIL's
            	// address with userId from preferences (empty if unset) and smokeId appended as
            	// query parameters.
            	if(isAdded() && getActivity() != null){
            		Intent intentgoods = new Intent(getActivity(), WebViewGoods.class);
    				intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_SMOKEID, smokes.productId);
    				intentgoods.putExtra(WebViewGoods.ISSHOW, "show");
    				String userId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
    				String url = Protocol.generateUrl(Protocol.ProtocolType.GETH5PRODUCTDETAIL)+"userId="+userId+"&smokeId="+smokes.productId;
    				D.loge("TAG", "商品库详情H5接口===》"+url);
    				intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_URL, url);
    				UiUtils.startActivity(getActivity(), intentgoods);
            	}
			}
        };

        smokeDetailsAdapter.setSmokeCheckCallBack(smokeCheckCallBack);
    }


    /**
     * The arguments are copied into fields as they are set, so they are filled before
     * onViewCreated starts the request; the cart comes from the mSmokesList parcelable list.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            mSmokesList = args.getParcelableArrayList("mSmokesList");
            id = args.getString("id");
            mLib = args.getString("lib");
            isFirst = args.getString("isFirst");
        }
    }

}
