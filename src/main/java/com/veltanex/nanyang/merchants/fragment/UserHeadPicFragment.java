/*
 * Inflates an image layout and holds its ImageView. It can also post a MY_ORDERS request for page
 * 1 with a page size of 10, read the reply as JinJiBuHuoEntitiy, and pass any non-1 success code
 * and its message to UiUtils.updateAndLogin while an activity is attached.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.JinJiBuHuoEntitiy;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

public class UserHeadPicFragment extends BaseHttpFragment {

    private View view;
    private ImageView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_headpic, null);
        // initView runs right after inflation because it finds the ImageView through the view
        // field.
        initView();
        return view;
    }

    private void initView() {
        textView = (ImageView) view.findViewById(R.id.fragment_user_headpic);
    }

    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("pageSize", "10");
        // Page and page size are fixed strings, so only the first ten results are requested.
        requestHttpPost(Protocol.ProtocolType.MY_ORDERS, requestParams, JinJiBuHuoEntitiy.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String headJson) {
        super.onHttpSuccess(urlType, responseObj, headJson);
        // Only MY_ORDERS replies are handled here; any other type is passed only to the base
        // class.
        if (urlType == Protocol.ProtocolType.MY_ORDERS) {
            JinJiBuHuoEntitiy entity = (JinJiBuHuoEntitiy) responseObj;
            if (entity.success == 1) {
                if (entity.result != null) {

                }
            } else {
                // The error path needs an attached activity to pass to updateAndLogin.
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

    @Override
    protected void getDataFromServer() {

    }
}
