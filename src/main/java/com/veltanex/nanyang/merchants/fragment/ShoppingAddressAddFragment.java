/*
 * Inflates the add-address form and binds its recipient name, phone, region picker, detail address
 * and save button to fields.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;

import java.util.HashMap;

/**
 * 收货地址的fragment
 */
public class ShoppingAddressAddFragment extends BaseHttpFragment {

    private View view;

    private EditText name;//收货人姓名
    private EditText phone;//收货人手机号
    private LinearLayout address;//整个收货人地址布局
    private LinearLayout choose;//省市区
    private EditText addressEt;//详细地址
    private TextView save;//保存按钮

    public static final String NAME = "name";//键值对，用于存储用户的姓名
    public static final String PHONE = "phone";//键值对，用于存储用户的手机号
    /**
     * initView is called before returning, so every field points at a child of the freshly
     * inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shopping_address_add, null);
        initView();
        return view;
    }

    private void initView() {
        name = (EditText) view.findViewById(R.id.fragment_shopping_address_add_name);
        phone = (EditText) view.findViewById(R.id.fragment_shopping_address_add_phone);
        // address wraps the whole address area and choose is the province, city and district row;
        // both are looked up but given no listeners here.
        address = (LinearLayout) view.findViewById(R.id.fragment_shopping_address_add_address);
        choose = (LinearLayout) view.findViewById(R.id.fragment_shopping_address_add_choose);
        addressEt = (EditText) view.findViewById(R.id.fragment_shopping_address_add_address_et);
        save = (TextView) view.findViewById(R.id.fragment_shopping_address_add_save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Fills status 1 and date 0 into a parameter map and sets the progress indicator to
     * requestShown.
     */
    private void requestNetwork(boolean requestShown) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("status", "1");
        requestParams.put("date", "0");
        setProgressShown(requestShown);
    }

    /**
     * Only the base-class handling runs for any reply.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,
                                 String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);

    }

    /**
     * Nothing is loaded when the base class asks for data.
     */
    @Override
    protected void getDataFromServer() {

    }

}
