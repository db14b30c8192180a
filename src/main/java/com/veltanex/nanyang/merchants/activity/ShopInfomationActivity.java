/*
 * Shows the merchant's store details and opens its QR code card. onCreate posts GETMYSTOREINFO
 * with no parameters. onHttpSuccess keeps the response in entity and storeId and fills five text
 * fields, while a success code other than 1 goes to UiUtils.updateAndLogin. The QR button reads
 * that saved response, so it only works after a successful load.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.QrCodeCardFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;

public class ShopInfomationActivity extends BaseHttpActivity implements View.OnClickListener {

    private TextView tvShopName;
    private TextView tvBusinessLicense;
    private TextView tvLegalPerson;
    private TextView tvShopPhone;
    private TextView tvShopAddr;
    /**
     * Last store-info response. It is null until the response arrives, and onClick checks it.
     */
    private GetMyStoreInfoEntity entity;
    /**
     * Store id from the response, passed on as the "id" extra of the QR screen.
     */
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_infomation);

        setActionBarTitle("店铺信息");
        initViews();

        requestNetwork();
    }

    private void initViews() {
        tvShopName = (TextView) findViewById(R.id.tv_shopinfo_shopname);
        tvBusinessLicense = (TextView) findViewById(R.id.tv_business_license);
        tvLegalPerson = (TextView) findViewById(R.id.tv_shopinfo_legal_person);
        tvShopPhone = (TextView) findViewById(R.id.tv_shopinfo_phone);
        tvShopAddr = (TextView) findViewById(R.id.tv_shopinfo_address);

        findViewById(R.id.tv_shopinfo_erweima).setOnClickListener(this);
    }

    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.GETMYSTOREINFO, requestParams, GetMyStoreInfoEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        if (urlType == Protocol.ProtocolType.GETMYSTOREINFO) {
            entity = (GetMyStoreInfoEntity) responseObj;
            if (entity.success == 1) {
                // With success 1 but no result, the fields keep their layout text and storeId
                // stays null.
                if(entity.result!=null) {
                    storeId = entity.result.storeId;
                    tvShopName.setText(entity.result.name);
                    tvBusinessLicense.setText(entity.result.businessRegisteredCode);
                    tvLegalPerson.setText(entity.result.legal);
                    tvShopPhone.setText(entity.result.registeredPhone);
                    tvShopAddr.setText(entity.result.businessRegisteredAddress);
                }
            } else {
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopinfo_erweima:
                // A tap before the response arrives, or when the response had no result, does
                // nothing.
                if (entity != null && entity.result != null) {

                    // GeneralSubActivity gets the fragment by class name in "key_class" and its
                    // title in "key_title". The card receives result.phone, which is a different
                    // field from the registeredPhone shown on this screen.
                    Intent intentShoppingAddress = new Intent(getActivity(),
                            GeneralSubActivity.class);
                    intentShoppingAddress.putExtra("key_title",
                            getActivity().getResources().getString(R.string.shop_info_erweima));
                    intentShoppingAddress.putExtra("key_class",
                            QrCodeCardFragment.class.getName());
                    intentShoppingAddress.putExtra("phone",
                            entity.result.phone);
                    intentShoppingAddress.putExtra("name",
                            entity.result.name);
                    intentShoppingAddress.putExtra("id",
                            storeId);
                    UiUtils.startActivity(getActivity(), intentShoppingAddress);
                }
                break;
        }
    }

}
