/*
 * Collects a contact name, phone, detailed address and region for a store's delivery address, then
 * posts it with the UPDATE_ADDRESS request, either as a new record with an empty id or as an edit
 * of the record named in the intent. The region comes from a list shared through AddressHelper:
 * onCreate resets it, it is cleared before the region picker opens, and onResume reads it back
 * into addNameString, whose tokens the save methods send. In edit mode the intent supplies
 * comma-joined province, city, area and town values, which are displayed and reused when no new
 * region is picked. Three dirty flags decide whether leaving asks for confirmation. A successful
 * save posts ADDRESS_REFRESH on the EventBus and finishes the screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.manager.AddressHelper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.AddAddressEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ContainsEmojEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:添加或编辑修改收货地址
 */
public class AddAddressActivity extends BaseHttpActivity {
    private EditText contactNumberEdit;//联系电话
    private EditText contactsEdit;//联系人姓名
    private EditText addressDetailsEdit;//详细地址
    private TextView regionText;//选择所在区域
    private LinearLayout regionLayout;//地区布局
    private LinearLayout radioLayout;//选择默认布局

    private boolean isDefault = false;//默认收货地址 false不是 true 是
    /**
     * Set by the text watcher only after its prefill allowance is used up; one of the three flags
     * checked when leaving.
     */
    private boolean isChange = false;//判断是否改变首次初始化
    /**
     * Set on any tap of the default toggle, even if a second tap restores the original state.
     */
    private boolean isCheck = false;//判断是否改变默认地址
    /**
     * Set whenever the region picker is opened, even if nothing is chosen there.
     */
    private boolean isIntent = false;//判断是否进入选择地区列表

    /**
     * Cleared by the watcher on its fourth call and never set back to true.
     */
    private boolean firstInt = true;//第一次进入变量

    private ImageView select_img;
    private TextView saveAddressText;//保存地址按钮
    /**
     * Handed to AddressHelper in onCreate as the shared region list.
     */
    private List<String> strings;
    /**
     * Tokens of the shared list's text split on commas. Even positions are joined for display, and
     * odd positions are sent as province, city, area and town. It is filled only in onResume when
     * the list holds at least three entries.
     */
    private String[] addNameString;
    /**
     * Copies of the region values last placed in a request; both save methods write them.
     */
    private String strProvince;
    private String strCity;
    private String strArea;
    private String strTown;

    /**
     * Intent extra keys read by this screen. USER_ADD_TYPE set to "change" selects edit mode, and
     * any other value selects add mode.
     */
    public static final String USER_ADDRESS_ID = "address_id";

    public static final String USER_ADD_TYPE = "address_type";
    /**
     * 省名字
     */
    public static final String PRONAME = "province_name";

    public static final String PRONAMEID = "province_name_id";

    /**
     * 市名称
     */
    public static final String CITYNAME = "city_name";

    public static final String CITYNAMEID = "city_name_id";

    /**
     * 区名称
     */
    public static final String AREANAME = "town_name";

    public static final String AREANAMEID = "area_name_id";

    /**
     * 镇名称
     */
    public static final String TOWNNAME = "area_name";

    public static final String TOWNNAMEID = "town_name_id";

    /**
     * 显示的地址
     */
    public static final String USERADDRESS = "user_address";

    /**
     * 联系人姓名
     */
    public static final String USERNAME = "user_name";
    /**
     * 联系人电话
     */
    public static final String USERPHONE = "user_phone";

    /**
     * 是否默认地址
     */
    public static final String USERISDEFAULT = "is_default";

    /**
     * String posted on the default EventBus after a successful save, for subscribers listening for
     * it.
     */
    public static final String ADDRESS_REFRESH = "refresh";

    /**
     * Edit-mode values split from the intent extras. Index 0 goes into the region text, and index
     * 1 is sent when no new region was picked.
     */
    private String[] province_name;
    private String[] city_name;
    private String[] area_name;
    private String[] town_name;

    private TextView streetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_address);
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        setActionBarTitle(getIntent().getStringExtra("key_title"));
        //初始化集合,防止重复累加
        strings = new ArrayList<>();
        // With a fresh empty list registered, onResume finds fewer than three entries and leaves
        // the region text alone until the picker fills the list.
        AddressHelper.getInstance().setStringList(strings);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The region text is rebuilt only once the shared list has at least three entries. The
        // indexing below relies on each entry contributing two comma-separated tokens.
        if (AddressHelper.getInstance().getStringList() != null && AddressHelper.getInstance().getStringList().size() >= 3) {

            // For entries such as "a,1", "b,2" and "c,3", toString gives "[a,1, b,2, c,3]".
            // Stripping the brackets and splitting on commas yields six tokens: a, 1, " b", 2, "
            // c", 3. Positions 0, 2 and 4 therefore hold the names.
            addNameString = AddressHelper.getInstance().getStringList().toString().replace("[", "").replace("]", "").split(",");

            // Five or more entries join tokens 0 to 8; four entries join tokens 0 to 6; three
            // entries join tokens 0 to 4.
            if (AddressHelper.getInstance().getStringList().size() >= 5) {
                regionText.setText(addNameString[0]+addNameString[2]+addNameString[4]+addNameString[6]+addNameString[8]);
            } else if (AddressHelper.getInstance().getStringList().size() >= 4) {
                regionText.setText(addNameString[0]+addNameString[2]+addNameString[4]+addNameString[6]);
            } else if (AddressHelper.getInstance().getStringList().size() >= 3) {
                regionText.setText(addNameString[0]+addNameString[2]+addNameString[4]);
            } else if (AddressHelper.getInstance().getStringList().size() == 2) {
                regionText.setText(addNameString[0]+addNameString[2]);
            }else {
                strings = new ArrayList<>();
                AddressHelper.getInstance().setStringList(strings);
                regionText.setText(getString(R.string.please_select));
            }
        }
    }

    private void initView() {
        contactNumberEdit = (EditText) findViewById(R.id.contact_number_edit);
        contactsEdit = (EditText) findViewById(R.id.contacts_edit);
        addressDetailsEdit = (EditText) findViewById(R.id.address_details_edit);
        regionLayout = (LinearLayout) findViewById(R.id.region_layout);
        radioLayout = (LinearLayout) findViewById(R.id.radio_layout);
        regionText = (TextView) findViewById(R.id.region_text);
        select_img = (ImageView) findViewById(R.id.select_img);
        saveAddressText = (TextView) findViewById(R.id.btn_save_address);
        //监听输入变化
        contactNumberEdit.addTextChangedListener(textWatcher);
        contactsEdit.addTextChangedListener(textWatcher);
        addressDetailsEdit.addTextChangedListener(textWatcher);

        //点击选择区域
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIntent = true;
                // The list is emptied in place rather than replaced, so the object registered with
                // AddressHelper stays the same; the picker is started with f_id "0" and num "1".
                AddressHelper.getInstance().getStringList().clear();
                Intent intent = new Intent(getActivity(), UserAddressSelectListActivity.class);
                intent.putExtra("f_id", "0");
                intent.putExtra("num", "1");
                UiUtils.startActivity(getActivity(), intent);
            }
        });

        //点击设置默认
        radioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck = true;
                //判断选择是否默认收货地址
                if (isDefault) {
                    isDefault = false;
                    select_img.setImageResource(R.drawable.add_no_s);
                } else {
                    isDefault = true;
                    select_img.setImageResource(R.drawable.add_s);
                }
            }
        });

        //进入改变收货地址页面将地址显示到页面中
        if (getIntent().getStringExtra(USER_ADD_TYPE).equals("change")) {
            radioLayout.setVisibility(View.GONE);
            // Index 0 of each split is displayed and index 1 is sent later, so each extra must
            // hold at least two comma-separated parts.
            province_name = getIntent().getStringExtra(PRONAME).split(",");
            city_name = getIntent().getStringExtra(CITYNAME).split(",");
            area_name = getIntent().getStringExtra(AREANAME).split(",");
            town_name = getIntent().getStringExtra(TOWNNAME).split(",");
            // These three setText calls each fire the watcher; the counter absorbs them, so
            // prefilling alone does not mark the form as changed.
            contactsEdit.setText(getIntent().getStringExtra(USERNAME));
            contactNumberEdit.setText(getIntent().getStringExtra(USERPHONE));
            regionText.setText(province_name[0] + city_name[0] + area_name[0] + town_name[0]);
            addressDetailsEdit.setText(getIntent().getStringExtra(USERADDRESS));
        }

        //点击保存并修改地址
        saveAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that UiUtils reports as a rapid repeat are ignored, so a double tap does
                // not send the request twice.
                if (!UiUtils.isFastDoubleClick()) {
                    if (getIntent().getStringExtra(USER_ADD_TYPE).equals("change")) {
                        requestChangeAddress(true);
                    } else {
                        requestSaveAddress(true);
                    }
                }
            }
        });
    }

    /**
     * Counts afterTextChanged calls from all three fields for the life of the activity.
     */
    int i = 0;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            i++;
            // The first three calls are ignored. In edit mode these are the prefill setText calls,
            // so the fourth call (i = 4) is the first real edit and sets isChange. In add mode
            // there is no prefill, so the user's first three changes are not counted.
            if (i > 3) {
                firstInt = false;
            }
            if (!firstInt) {
                isChange = true;
            }
        }
    };

    /**
     * 更新收货地址
     */
    public void requestChangeAddress(boolean progress) {
        // The checks run in order, and only the first failure is shown: name, phone, detail,
        // region, then detail length and emoji.
        if (TextUtils.isEmpty(contactsEdit.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入联系人姓名");
        } else if (TextUtils.isEmpty(contactNumberEdit.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入联系电话");
        } else if (TextUtils.isEmpty(addressDetailsEdit.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入详细地址");
        } else if (AddressHelper.getInstance().getStringList().size() < 1 && TextUtils.isEmpty(regionText.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请选择所在地区");
        } else {
            // Counts the characters of the detail text, so four characters fail here.
            if (addressDetailsEdit.length() < 5) {
                UiUtils.showCrouton(getActivity(), getString(R.string.address_xq));
            } else {
                if (ContainsEmojEditText.containsEmoji(addressDetailsEdit.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), R.string.no_emoji);
                } else {
                    HashMap<String, String> requestParams = new HashMap<>();
                    // id comes from USER_ADDRESS_ID and names the record being edited; storeId is
                    // read from the same intent's "id" extra.
                    requestParams.put("id", getIntent().getStringExtra(USER_ADDRESS_ID));
                    requestParams.put("storeId", getActivity().getIntent().getStringExtra("id"));
                    requestParams.put("uName", contactsEdit.getText().toString());
                    requestParams.put("phone", contactNumberEdit.getText().toString());

                    // If no new region was picked, index 1 of the prefilled arrays is sent.
                    // Otherwise the odd tokens of addNameString, built in onResume, are sent.
                    if (AddressHelper.getInstance().getStringList().size() <= 0) {
                        if (getIntent().getStringExtra(PRONAME) != null && getIntent().getStringExtra(CITYNAME) != null && getIntent().getStringExtra(AREANAME) != null && getIntent().getStringExtra(TOWNNAME) != null) {
                            requestParams.put("province", province_name[1]);
                            requestParams.put("city", city_name[1]);
                            requestParams.put("area", area_name[1]);
                            requestParams.put("town", town_name[1]);
                        } else if (getIntent().getStringExtra(PRONAME) != null && getIntent().getStringExtra(CITYNAME) != null && getIntent().getStringExtra(AREANAME) != null){
                            requestParams.put("province", province_name[1]);
                            requestParams.put("city", city_name[1]);
                            requestParams.put("area", area_name[1]);
                            requestParams.put("town", "");
                        }
                    } else {
                        // Four or more picked entries send tokens 1, 3, 5 and 7. Exactly three
                        // entries leave town out of the map.
                        if (AddressHelper.getInstance().getStringList().size() >= 4) {
                            requestParams.put("province", addNameString[1]);
                            requestParams.put("city", addNameString[3]);
                            requestParams.put("area", addNameString[5]);
                            requestParams.put("town", addNameString[7]);
                            strProvince = addNameString[1];
                            strCity = addNameString[3];
                            strArea = addNameString[5];
                            strTown = addNameString[7];
                        } else if (AddressHelper.getInstance().getStringList().size() >= 3){
                            requestParams.put("province", addNameString[1]);
                            requestParams.put("city", addNameString[3]);
                            requestParams.put("area", addNameString[5]);
                            strProvince = addNameString[1];
                            strCity = addNameString[3];
                            strArea = addNameString[5];
                        }
                    }

                    requestParams.put("address", addressDetailsEdit.getText().toString());

                    // The default flag is passed through from the intent, since edit mode hides
                    // the toggle.
                    requestParams.put("isDefault", getIntent().getStringExtra(USERISDEFAULT));

                    // The reply arrives in onHttpSuccess under the same protocol type.
                    requestHttpPost(Protocol.ProtocolType.UPDATE_ADDRESS, requestParams, AddAddressEntity.class);
                    setProgressShown(progress);

                }

            }
        }
    }


    /**
     * Validates and posts a new address. The checks match the edit path, except that the picker
     * must have supplied at least three region entries.
     */
    public void requestSaveAddress(boolean progress) {
        if (TextUtils.isEmpty(contactsEdit.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入联系人姓名");
        } else if (TextUtils.isEmpty(contactNumberEdit.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入联系电话");
        } else if (TextUtils.isEmpty(addressDetailsEdit.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入详细地址");
        } else if (AddressHelper.getInstance().getStringList().size() < 3) {
            UiUtils.showCrouton(getActivity(), "请选择所在地区");
        } else if (!TextUtils.isEmpty(contactsEdit.getText().toString()) &&
                !TextUtils.isEmpty(contactNumberEdit.getText().toString()) &&
                !TextUtils.isEmpty(addressDetailsEdit.getText().toString()) &&
                AddressHelper.getInstance().getStringList().size() >= 3) {
            if (addressDetailsEdit.length() < 5) {
                UiUtils.showCrouton(getActivity(), getString(R.string.address_xq));
            } else {
                if (ContainsEmojEditText.containsEmoji(addressDetailsEdit.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), R.string.no_emoji);
                } else {
                    HashMap<String, String> requestParams = new HashMap<>();
                    // An empty id sends the record as new, through the same UPDATE_ADDRESS request
                    // used for edits.
                    requestParams.put("id", "");
                    requestParams.put("storeId", getActivity().getIntent().getStringExtra("id"));
                    requestParams.put("uName", contactsEdit.getText().toString());
                    requestParams.put("phone", contactNumberEdit.getText().toString());

                    if (AddressHelper.getInstance().getStringList().size() >= 4) {
                        requestParams.put("province", addNameString[1]);
                        requestParams.put("city", addNameString[3]);
                        requestParams.put("area", addNameString[5]);
                        requestParams.put("town", addNameString[7]);
                        strProvince = addNameString[1];
                        strCity = addNameString[3];
                        strArea = addNameString[5];
                        strTown = addNameString[7];
                    } else if (AddressHelper.getInstance().getStringList().size() >= 3){
                        requestParams.put("province", addNameString[1]);
                        requestParams.put("city", addNameString[3]);
                        requestParams.put("area", addNameString[5]);
                        strProvince = addNameString[1];
                        strCity = addNameString[3];
                        strArea = addNameString[5];
                    }
                    requestParams.put("address", addressDetailsEdit.getText().toString());

                    // The toggle state is sent as "1" or "0"; it is "0" unless the toggle was
                    // tapped an odd number of times.
                    if (isDefault) {
                        requestParams.put("isDefault", "1");
                    } else {
                        requestParams.put("isDefault", "0");
                    }
                    requestHttpPost(Protocol.ProtocolType.UPDATE_ADDRESS, requestParams, AddAddressEntity.class);
                    setProgressShown(progress);
                }

            }
        } else {
            UiUtils.showCrouton(getActivity(), getString(R.string.save_adderss_error));
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Only UPDATE_ADDRESS replies are handled; a success value of 1 means the address was
        // saved.
        if (urlType == Protocol.ProtocolType.UPDATE_ADDRESS) {
            final AddAddressEntity entity = (AddAddressEntity) responseObj;
            if (entity.success == 1) {
                // Both outcomes pass success and message to UiUtils.updateAndLogin. Only success
                // also notifies subscribers and closes the screen.
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                EventBus.getDefault().post(ADDRESS_REFRESH);
                getActivity().finish();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
            // Any non-empty server message is shown as a crouton, on both outcomes.
            if (!TextUtils.isEmpty(entity.message)) {
                UiUtils.showCrouton(AddAddressActivity.this, entity.message);
            }
        }
    }

    @Override
    protected void onHttpFailure(String url, String params) {
        super.onHttpFailure(url, params);
    }


    /**
     * 监听物理按键返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation only if a field changed past the prefill, the default toggle
        // was tapped or the picker was opened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange || isCheck || isIntent) {
                showTwoDialog2(this, "您确定要放弃本次编辑", getString(R.string.again_login), getString(R.string.tab_user_set_type_no));
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Returns true for back so the press is consumed while the dialog is open. Other keys get
        // the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * ActionBar left返回按钮
     */
    @Override
    protected void actionBarBackPressed() {
        // super runs first. The same dirty-flag rule as the back key then chooses between the
        // dialog and finish.
        super.actionBarBackPressed();
        if (isChange || isCheck || isIntent) {
            showTwoDialog2(this, "您确定要放弃本次编辑", getString(R.string.again_login), getString(R.string.tab_user_set_type_no));
        } else {
            finish();
        }
    }

    /**
     * 两个按钮的dialog
     */
    public void showTwoDialog2(Context context, String message, String btn1, String btn2) {
        // Uses a transparent theme wrapper. show() comes before setContentView on the window,
        // because showing installs the dialog's own content, which the custom layout then
        // replaces; the buttons are looked up from that layout.
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
        btn_sure.setText(btn1);
        Button btn_cancel = (Button) builder.findViewById(R.id.btn_cancel);
        btn_cancel.setText(btn2);
        TextView txt_show = (TextView) builder.findViewById(R.id.txt_show);
        txt_show.setText(message);
        // Confirm dismisses the dialog and finishes the activity, discarding unsaved input; cancel
        // only dismisses.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                AddAddressActivity.this.finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // With cancelable off, back or an outside tap cannot dismiss the dialog, so only its two
        // buttons close it.
        builder.setCancelable(false);
    }

}
