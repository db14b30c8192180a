/*
 * Shows one clerk's profile. Once the view exists it reads the stored user id, posts it as clerkId
 * with a GETCLERKINFO request, and on a success flag of 1 keeps the response in mEntity and fills
 * the name, number, phone, experience and sales fields plus a list backed by result.dynamics. A
 * failed response shows its message as a crouton, or a generic network-error string when the
 * message is empty. Calling onEvent with the string "refresh" repeats the request. Tapping the
 * update image opens UserShyFillEditActivity with the loaded values as extras, and does nothing
 * until a response has been stored.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.UserShyFillEditActivity;
import com.veltanex.nanyang.merchants.adapter.UserDzShyGerenInfoAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetClerkInfoEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class UserDzShyGerenInfoFragment extends BaseHttpFragment implements View.OnClickListener {
    public static final String DZ_SHY_ID ="shy_id";
    public View view;
    private ImageView mupdate;
    private TextView mName;
    private TextView myouhao;
    private TextView mphone;
    private TextView mworkyear;
    private TextView mmoney;
    private TextView mJiyibi;
    private ListView mListView;
    /**
     * Holds the last successful GETCLERKINFO response. It stays null until the first success, and
     * onClick relies on that to ignore taps that come before any data.
     */
    GetClerkInfoEntity mEntity;
    public static final String TYPE = "GerenType";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView finds the child views through it rather than through
        // the onViewCreated parameter.
        view = inflater.inflate(R.layout.fregment_user_shy_geren_info, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only while attached to an activity, because the request reads preferences
        // through getActivity().
        if (isAdded() && getActivity() != null) {
            initView();
            // Listeners are registered after initView so the view fields are already set.
            initRegister();
            Request(true);
        }
    }

    private void initView() {
        mupdate = (ImageView) view.findViewById(R.id.update);
        mName = (TextView) view.findViewById(R.id.name);
        myouhao = (TextView) view.findViewById(R.id.youhao);
        mphone = (TextView) view.findViewById(R.id.phone);
        mworkyear = (TextView) view.findViewById(R.id.work_year);
        mmoney = (TextView) view.findViewById(R.id.money);
        mJiyibi = (TextView) view.findViewById(R.id.jiyibi);
        mListView = (ListView) view.findViewById(R.id.myListView);
    }

    private void initRegister() {
        mupdate.setOnClickListener(this);
        mJiyibi.setOnClickListener(this);
    }

    /**
     * Compares the payload exactly with "refresh". Any other string, including null, is ignored.
     */
    public void onEvent(String refresh) {
        if (TextUtils.equals(refresh, "refresh")) {
            Request(true);
        }
    }

    /**
     * The flag only decides whether the loading indicator shows, since the request is posted
     * either way. Nothing is sent while the fragment is detached.
     */
    private void Request(boolean progress) {
        if (getActivity() != null) {
            Map<String, String> requestParams = new HashMap<>();
            // If no user id is stored, clerkId is sent as an empty string.
            requestParams.put("clerkId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
            requestHttpPost(Protocol.ProtocolType.GETCLERKINFO, requestParams, GetClerkInfoEntity.class);
            setProgressShown(progress);
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Responses that arrive after the fragment has left its activity are dropped, because
        // getString and the crouton both need it.
        if (getActivity() != null) {
            if (urlType.equals(Protocol.ProtocolType.GETCLERKINFO)) {
                GetClerkInfoEntity entity = (GetClerkInfoEntity) responseObj;
                // Only success == 1 counts as success; any other value takes the error branch.
                if (entity.success == 1) {
                    mEntity = entity;
                    initDate();
                } else {
                    String msg = entity.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                    UiUtils.showCrouton(getActivity(), msg);
                }
            }
        }
    }

    @Override
    protected void getDataFromServer() {

    }

    /**
     * For each optional field, an empty or null value shows the label alone, and otherwise the
     * label followed by the value. For example, a sale number of 1200 renders as the sales label,
     * then 1200, then the currency suffix. Every reload builds a new adapter over result.dynamics
     * and replaces the list contents.
     */
    private void initDate() {
        mName.setText(mEntity.result.getUserName());
        if (TextUtils.isEmpty(mEntity.result.getFriendNo())) {
            myouhao.setText("用户编号：");
        } else {
            myouhao.setText("用户编号：" + mEntity.result.getFriendNo());
        }
        if (TextUtils.isEmpty(mEntity.result.getMobile())) {
            mphone.setText("联系电话：");
        } else {
            mphone.setText("联系电话：" + mEntity.result.getMobile());
        }
        if (TextUtils.isEmpty(mEntity.result.getJobExper())) {
            mworkyear.setText("工作经验：");
        } else {
            mworkyear.setText("工作经验：" + mEntity.result.getJobExper());
        }
        if (TextUtils.isEmpty(mEntity.result.getSaleNum())) {
            mmoney.setText("总销售额：");
        } else {
            mmoney.setText("总销售额：" + mEntity.result.getSaleNum() + "元");
        }

        UserDzShyGerenInfoAdapter mAdapter = new UserDzShyGerenInfoAdapter(getActivity(), mEntity.result.dynamics);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                // Guards against a tap before the first successful load, while mEntity is still
                // null.
                if (mEntity == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), UserShyFillEditActivity.class);
                // These extras pass the current values under fixed string keys. The sales figure
                // and dynamics are not passed.
                intent.putExtra("youhao",mEntity.result.getFriendNo());
                intent.putExtra("name",mEntity.result.getUserName());
                intent.putExtra("phone",mEntity.result.getMobile());
                intent.putExtra("id_card",mEntity.result.getIdCard());
                intent.putExtra("job_exr",mEntity.result.getJobExper());
                UiUtils.startActivity(getActivity(),intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
