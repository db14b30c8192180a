/*
 * Lets the user build and submit a product order from one screen. On creation it posts
 * GETEDITEXTRAGOODS and fills the reason and validity pickers, the default delivery address and
 * the product list from the reply; picking another reason reloads the products through
 * GETSMOKELISTBYREASON. Quantities are edited in two adapters, one over the full product list
 * (jjbhList) and one over a slide-up cart panel (chooseList). Both write amounts into shared
 * product objects and call allPrice, which recomputes the total and whether submit is enabled.
 * Submitting serialises the positive-quantity cart items with Gson, posts SAVEEXTRAGOODS with the
 * address and note, then opens the order detail screen and finishes. Addresses come back from
 * AddressSelectFragment over EventBus, so registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.BaseCommonAdapter;
import com.veltanex.nanyang.merchants.fragment.AddressSelectFragment;
import com.veltanex.nanyang.merchants.fragment.BhjlOrderDetailFragment;
import com.veltanex.nanyang.merchants.fragment.BuHuoJiLuFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.Address;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.JinJiBuHuoEntitiy;
import com.veltanex.nanyang.merchants.network.response.product;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One OnClickListener serves all header, footer and panel views; onClick dispatches on the view
 * id.
 */
public class JinJIBuHuoActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * EventBus payload that onEvent(String) matches to hide the address details and show the
     * choose-address prompt again.
     */
    public static final String ISCLEARADDRESS = "isClearAddress";

    private ListView listView;
    private TextView tvPrice;
    private TextView tvDetail;
    private TextView tvSubmit;
    private TextView tvBhsy;// 补货事由
    private TextView tvYhsj;// 效期要求
    private EditText etBcsm;// 补充说明
    /**
     * Header row holding the reason, validity, note and address widgets; it is inflated in
     * initView but only added to listView once the first load succeeds.
     */
    private View headView;
    private TextView name;// 收获人姓名
    private TextView phone;
    private TextView addressTv;// 收获人地址
    /**
     * Prompt shown instead of llShxx when there is no address; its visibility and llShxx's are
     * always switched together, and allPrice reads llShxx's visibility to decide whether submit
     * may be enabled.
     */
    private TextView chooseAddress;
    private LinearLayout llPrice;
    private ListView lvXq;
    private LinearLayout llDelete;
    private LinearLayout llXqlb;
    private LinearLayout llXqEmpty;
    /**
     * Cart panel container, VISIBLE while open and GONE when closed; llXqlb inside it carries the
     * slide animation, and tapping llXqEmpty closes it.
     */
    private LinearLayout llXq;
    private LinearLayout llShxx;
    /**
     * Both animations last 300 ms, matching the postDelayed delay that sets llXq to GONE after
     * hiding, so the container disappears only once the slide has finished.
     */
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private int intFirst;
    /**
     * Products shown in the main list, replaced wholesale when the reason changes. Cart entries
     * are added as these row objects themselves, and a reload swaps matching rows for the cart
     * objects, so an amount written to one shows in the other.
     */
    private List<product> jjbhList;
    /**
     * Cart of products with a chosen quantity, matched by prodId; shared by both adapters and used
     * as the source for allPrice and submit.
     */
    private List<product> chooseList;
    /**
     * Rebuilt on each submit tap from the positive-quantity cart items, holding new objects with
     * only prodId, prodPrice and amount copied in.
     */
    private List<product> submitList;
    private JinJiBuHuoXqAdapter xqAdapter;
    private JinJiBuHuoAdapter jjbhAdapter;
    private InputMethodManager inputMethod;
    private String strBhsy;
    private String strYhsj;
    private String strName;
    private String strPhone;
    private String strAddress;
    private String strPrice;
    /**
     * True while the cart panel is open. Main-list rows read it in bindView to make their quantity
     * fields non-focusable, which is why every open or close re-sets jjbhAdapter to rebind the
     * rows.
     */
    private boolean isTrue = false;
    /**
     * Id of the current delivery address, taken from the default in the first load or from a
     * picked Address, and passed to the picker under ADDRESS_ID.
     */
    private String addressId;
    private Address address;

    public static final String ADDRESS_ID = "address_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, pairing the two lifecycle calls.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_jinjibuhuo);
        initView();

    }

    /**
     * By EventBus's method-name convention, onEvent runs on the posting thread. Only the
     * ISCLEARADDRESS string acts; addressId and the name, phone and address strings keep their old
     * values.
     */
    public void onEvent(String str) {
        if (str.equals(ISCLEARADDRESS)) {
            chooseAddress.setVisibility(View.VISIBLE);
            llShxx.setVisibility(View.GONE);
        }
    }

    /**
     * onEventMainThread runs on the UI thread. Only messages whose from is AddressSelectFragment
     * are handled, and the address panel is switched in before the null check, so a null payload
     * still hides the choose prompt.
     */
    public void onEventMainThread(EventMsg msg) {
        if (TextUtils.equals("AddressSelectFragment", msg.getFrom())) {
            chooseAddress.setVisibility(View.GONE);
            llShxx.setVisibility(View.VISIBLE);
            address = (Address) msg.getMsg();
            if (address != null) {
                // Submit is enabled here on the address alone; the next allPrice call recomputes
                // it from the cart total.
                tvSubmit.setBackgroundColor(getResources().getColor(R.color.main_color));
                tvSubmit.setEnabled(true);
                addressId = address.id;
                strName = address.userName;
                name.setText(getString(R.string.activity_jinjibuhuo_name) + strName);
                strPhone = address.phone;
                phone.setText(strPhone);
                addressTv.setText(getString(R.string.activity_jinjibuhuo_address) + address.storeAddressDto.provinceName
                        + address.storeAddressDto.cityName + address.storeAddressDto.areaName + address.storeAddressDto.townName
                        + address.address);
                // strAddress, which is sent with the order, joins province, city, area, town and
                // street text with no separator: parts "P", "C", "D", "T" and "No. 5" give
                // "PCDTNo. 5". The visible text only adds the label string in front.
                strAddress = address.storeAddressDto.provinceName + address.storeAddressDto.cityName
                        + address.storeAddressDto.areaName + address.storeAddressDto.townName + address.address;
            }
        }
    }

    /**
     * Finds the views, wires the click handlers, builds the panel animations, creates an empty
     * cart and starts the first load. chooseList must exist before the reply arrives, because
     * onHttpSuccess reads its size.
     */
    private void initView() {
        setActionBarTitle(R.string.activity_jinjibuhuo_title);
        setActionBarRightText(getString(R.string.activity_jjbh_jilu), null);
        listView = (ListView) findViewById(R.id.activity_jjbh_listview);
        tvPrice = (TextView) findViewById(R.id.activity_jjbh_total_price);
        tvDetail = (TextView) findViewById(R.id.activity_jjbh_total_detail_tv);
        llPrice = (LinearLayout) findViewById(R.id.activity_jjbh_total_price_llayout);
        llPrice.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.activity_jjbh_submit);
        tvSubmit.setOnClickListener(this);
        // Submit starts disabled; every place that later enables it first has an address.
        tvSubmit.setEnabled(false);
        // Inflated with no parent so it can be handed to addHeaderView later.
        headView = getLayoutInflater().inflate(R.layout.activity_jinjibuhuo_listview_head, null);
        tvBhsy = (TextView) headView.findViewById(R.id.action_jjbh_lv_head_tv_bhsy);
        tvYhsj = (TextView) headView.findViewById(R.id.activity_jjbh_lv_head_tv_yhsj);
        etBcsm = (EditText) headView.findViewById(R.id.activity_jjbh_lv_head_edittext);
        llShxx = (LinearLayout) headView.findViewById(R.id.activity_jjbh_lv_head_llayout);
        llShxx.setOnClickListener(this);
        chooseAddress = (TextView) headView.findViewById(R.id.activity_jjbh_lv_head_choose_address);
        chooseAddress.setOnClickListener(this);
        name = (TextView) headView.findViewById(R.id.activity_jjbh_lv_head_name);
        phone = (TextView) headView.findViewById(R.id.activity_jjbh_lv_head_phone);
        addressTv = (TextView) headView.findViewById(R.id.activity_jjbh_lv_head_address);
        llXq = (LinearLayout) findViewById(R.id.activvity_jjbh_detail);
        llXqEmpty = (LinearLayout) findViewById(R.id.dialog_jjbh_xq_llayout_empty);
        llXqEmpty.setOnClickListener(this);// 整个界面
        llXqlb = (LinearLayout) findViewById(R.id.dialog_jjbh_xq_llayout);
        llDelete = (LinearLayout) findViewById(R.id.dialog_jjbh_delete_llayout);
        llDelete.setOnClickListener(this);
        lvXq = (ListView) findViewById(R.id.dialog_jjbh_listview);
        // Slides from one own height below (Y 1.0) up into place (Y 0.0) when the cart opens.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF
                , 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        mShowAction.setDuration(300);

        // Reverse slide, from its place down by its own height, when the cart closes.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF
                , 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        mHiddenAction.setDuration(300);
        chooseList = new ArrayList<>();
        requestNetwork();
    }

    /**
     * Initial load with an empty extraGsId; the reply is handled in the GETEDITEXTRAGOODS branch
     * of onHttpSuccess.
     */
    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("extraGsId", "");
        requestHttpPost(Protocol.ProtocolType.GETEDITEXTRAGOODS, requestParams, JinJiBuHuoEntitiy.class);
        setProgressShown(true);
    }

    /**
     * Reloads the products for a reason name. It is called only from the reason picker, and the
     * reply is handled in the GETSMOKELISTBYREASON branch.
     */
    private void requestNetwork1(String sy) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("reason", sy);
        requestHttpPost(Protocol.ProtocolType.GETSMOKELISTBYREASON, requestParams, JinJiBuHuoEntitiy.class);
        setProgressShown(true);
    }

    /**
     * Posts the order, where str is the JSON array built in onClick. Reason and validity are the
     * last picked values, which stay null if the first load had no entries.
     */
    private void requestNetwork2(String str) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("reasonName", strBhsy);
        requestParams.put("useDate", strYhsj);
        // The trimmed note must be longer than five characters: "abcde" is refused with a message
        // and nothing is sent, while "abcdef" goes through.
        if (etBcsm.getText().toString().trim().length() > 5) {
            requestParams.put("goodsDesc", etBcsm.getText().toString().trim());
            requestParams.put("address", strAddress);
            requestParams.put("peopleName", strName);
            requestParams.put("peoplePhone", strPhone);
            requestParams.put("productList", str);
            requestHttpPost(Protocol.ProtocolType.SAVEEXTRAGOODS, requestParams, JinJiBuHuoEntitiy.class);
            setProgressShown(true);
        } else {
            UiUtils.showCrouton(getActivity(), "最少输入5个字");
        }
    }

    /**
     * Dispatches on urlType to three independent branches. In each one, success 1 with a non-null
     * result updates the screen, while any other success code goes to UiUtils.updateAndLogin with
     * the server message.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        if (urlType == Protocol.ProtocolType.GETEDITEXTRAGOODS) {
            JinJiBuHuoEntitiy entity = (JinJiBuHuoEntitiy) responseObj;
            if (entity.success == 1) {
                if (entity.result != null) {
                    // The first reason is preselected, so an order can be sent without opening the
                    // picker; picking another one stores it and reloads the products for it.
                    if (entity.result.reasonList.size() > 0) {
                        final List<String> stringBhsyList = new ArrayList<>();
                        for (int i = 0; i < entity.result.reasonList.size(); i++) {
                            stringBhsyList.add(entity.result.reasonList.get(i).reasonName);
                        }
                        strBhsy = stringBhsyList.get(0);
                        tvBhsy.setText(strBhsy);
                        tvBhsy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The wheel opens at index 0, and the chosen index maps straight
                                // back into stringBhsyList.
                                DateUtils.alertBottomWheelOption(JinJIBuHuoActivity.this, (ArrayList) stringBhsyList, new DateUtils.OnWheelViewClick() {
                                    @Override
                                    public void onClick(View view, int postion) {
                                        strBhsy = stringBhsyList.get(postion);
                                        tvBhsy.setText(strBhsy);
                                        requestNetwork1(strBhsy);
                                    }

                                    @Override
                                    public void onPopDismiss() {

                                    }
                                }, 0);

                            }
                        });
                    }

                    // Validity options work like reasons, but choosing one sends no request; the
                    // value is only kept for the order.
                    if (entity.result.invalidyDays.size() > 0) {
                        final List<String> stringYhsjList = new ArrayList<>();
                        for (int i = 0; i < entity.result.invalidyDays.size(); i++) {
                            stringYhsjList.add(entity.result.invalidyDays.get(i).dataValue);
                        }
                        strYhsj = stringYhsjList.get(0);
                        tvYhsj.setText(strYhsj);
                        tvYhsj.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DateUtils.alertBottomWheelOption(JinJIBuHuoActivity.this, (ArrayList) stringYhsjList, new DateUtils.OnWheelViewClick() {
                                    @Override
                                    public void onClick(View view, int postion) {
                                        strYhsj = stringYhsjList.get(postion);
                                        tvYhsj.setText(strYhsj);
                                    }

                                    @Override
                                    public void onPopDismiss() {

                                    }
                                }, 0);
                            }
                        });
                    }

                    // isDefault "0" means there is no default address, so the choose prompt is
                    // shown and submit stays disabled. Any other value fills the header from the
                    // result.
                    if (TextUtils.equals(entity.result.isDefault, "0")) {
                        chooseAddress.setVisibility(View.VISIBLE);
                        llShxx.setVisibility(View.GONE);
                        tvSubmit.setBackgroundColor(getResources().getColor(R.color.color_grey));
                        tvSubmit.setEnabled(false);
                    } else {
                        //先判断是否购物车是否有商品，有的话就显示按钮
                        if (chooseList.size() > 0) {
                            tvSubmit.setBackgroundColor(getResources().getColor(R.color.main_color));
                            tvSubmit.setEnabled(true);
                        }
                        chooseAddress.setVisibility(View.GONE);
                        llShxx.setVisibility(View.VISIBLE);
                        strName = entity.result.userName;
                        name.setText(getString(R.string.activity_jinjibuhuo_name) + strName);
                        strPhone = entity.result.phone;
                        phone.setText(strPhone);
                        strAddress = entity.result.address;
                        addressTv.setText(getString(R.string.activity_jinjibuhuo_address) + strAddress);
                        addressId = entity.result.addressId;
                    }
                    // The adapter keeps this list reference; later reloads build a new adapter for
                    // the new list.
                    jjbhList = entity.result.productList;
                    jjbhAdapter = new JinJiBuHuoAdapter(this, R.layout.jinjibuhuo_list_item,
                            jjbhList);
                    // The header is added before setAdapter, which older ListView versions
                    // require. This runs once, since only initView triggers this request.
                    listView.addHeaderView(headView);
                    listView.setAdapter(jjbhAdapter);
                }
            } else {
                // 数据异常
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
        // Order saved: opens the order detail fragment in GeneralSubActivity with the new orderId
        // and a confirmation message, then finishes so that back does not return to the filled
        // form.
        if (urlType == Protocol.ProtocolType.SAVEEXTRAGOODS) {
            JinJiBuHuoEntitiy entity = (JinJiBuHuoEntitiy) responseObj;
            if (entity.success == 1) {
                if (entity.result != null) {
                    Intent intent = new Intent(mContext, GeneralSubActivity.class);
                    intent.putExtra("key_title", mContext.getResources().getString(R.string.fragment_bhjl_order_detail));
                    intent.putExtra("key_class", BhjlOrderDetailFragment.class.getName());
                    intent.putExtra("id", entity.result.orderId);
                    intent.putExtra("message", getString(R.string.activity_jjbh_total_detail_submit_message));
                    UiUtils.startActivity((Activity) mContext, intent);
                    finish();
                }
            } else {
                // 数据异常
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
        if (urlType == Protocol.ProtocolType.GETSMOKELISTBYREASON) {
            JinJiBuHuoEntitiy entity = (JinJiBuHuoEntitiy) responseObj;
            if (entity.success == 1) {
                if (entity.result != null) {

                    // The old list is emptied before the reference moves to the new one, so the
                    // previous adapter is left with no rows.
                    jjbhList.clear();
                    jjbhList = entity.result.productList;
                    // Cart entries replace rows with the same prodId, so the reloaded list shows
                    // the cart's quantities and shares its objects. Example: if the cart holds
                    // prodId "A" with amount "3" and "A" is at index 2 of the new list, index 2
                    // becomes that cart object and shows 3.
                    if (chooseList.size() > 0) {
                        for (int i = 0; i < chooseList.size(); i++) {
                            for (int j = 0; j < jjbhList.size(); j++) {
                                if (TextUtils.equals(chooseList.get(i).prodId, jjbhList.get(j).prodId)) {
                                    jjbhList.set(j, chooseList.get(i));
                                }
                            }
                        }
                    }
                    jjbhAdapter = new JinJiBuHuoAdapter(getActivity(), R.layout.jinjibuhuo_list_item, jjbhList);
                    listView.setAdapter(jjbhAdapter);
                    // The total is taken from the whole cart, including items the new list no
                    // longer shows.
                    allPrice(chooseList);
                }
            } else {
                // 数据异常
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

    @Override
    protected void actionBarGoPressed() {
        // The action bar's right text opens the records screen in GeneralSubActivity; this screen
        // stays underneath it.
        super.actionBarGoPressed();
        // 补货记录
        Intent intent = new Intent(this, GeneralSubActivity.class);
        intent.putExtra("key_title", mContext.getResources().getString(R.string.activity_jjbh_jilu));
        intent.putExtra("key_class", BuHuoJiLuFragment.class.getName());
        UiUtils.startActivity(this, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap outside the panel closes it, and does nothing when the panel is already GONE.
            case R.id.dialog_jjbh_xq_llayout_empty:
                if (llXq.getVisibility() == View.VISIBLE) {
                    llXqlb.startAnimation(mHiddenAction);
                    llXqlb.setVisibility(View.INVISIBLE);
                    isTrue = false;
                    listView.setAdapter(jjbhAdapter);
                    // GONE is delayed by the 300 ms animation so the slide stays visible, while
                    // the inner view goes INVISIBLE at once.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            llXq.setVisibility(View.GONE);
                        }
                    }, 300);

                }
                break;
            // 清空购物车
            case R.id.dialog_jjbh_delete_llayout:
                // Clearing empties the cart, zeroes the total and every row's amount in the
                // current list, then closes the panel if it is open.
                chooseList.clear();
                allPrice(chooseList);
                xqAdapter = new JinJiBuHuoXqAdapter(this, R.layout.jinjibuhuo_xq_list_item, chooseList);
                lvXq.setAdapter(xqAdapter);
                for (int i = 0; i < jjbhList.size(); i++) {
                    jjbhList.get(i).amount = "0";
                }
                // Re-setting the adapter and notifying redraws the rows so their fields show 0.
                listView.setAdapter(jjbhAdapter);
                jjbhAdapter.notifyDataSetChanged();
                if (llXq.getVisibility() == View.VISIBLE) {
                    llXqlb.startAnimation(mHiddenAction);
                    llXqlb.setVisibility(View.INVISIBLE);
                    isTrue = false;
                    listView.setAdapter(jjbhAdapter);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            llXq.setVisibility(View.GONE);
                        }
                    }, 300);

                }
                break;
            // 详情
            case R.id.activity_jjbh_total_price_llayout:
                // The panel opens only when closed with a non-empty cart; every other tap runs the
                // close path, including taps while closed with an empty cart.
                if (llXq.getVisibility() == View.GONE && chooseList.size() > 0) {
                    llXq.setVisibility(View.VISIBLE);
                    llXqlb.startAnimation(mShowAction);
                    llXqlb.setVisibility(View.VISIBLE);
                    isTrue = true;
                    // Re-set so the rows rebind with isTrue true and their quantity fields stop
                    // taking focus while the panel is up.
                    listView.setAdapter(jjbhAdapter);
                    // A new cart adapter is built each time the panel opens, bound to chooseList
                    // itself, so its rows edit cart items directly.
                    xqAdapter = new JinJiBuHuoXqAdapter(this, R.layout.jinjibuhuo_xq_list_item, chooseList);
                    lvXq.setAdapter(xqAdapter);

                } else {
                    llXqlb.startAnimation(mHiddenAction);
                    llXqlb.setVisibility(View.INVISIBLE);
                    isTrue = false;
                    listView.setAdapter(jjbhAdapter);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            llXq.setVisibility(View.GONE);
                        }
                    }, 300);
                }

                break;
            case R.id.activity_jjbh_submit:
                // When UiUtils.isOnlyRead reports the BQH_LIMIT setting, the tap does nothing
                // here.
                if (!UiUtils.isOnlyRead(getActivity(), PreferenceSettings.SettingsField.BQH_LIMIT)) {
                    submitList = new ArrayList<>();
                    // Items with empty or non-positive amounts are skipped, so cart amounts "2",
                    // "0" and "" yield one entry. Only prodId, prodPrice and amount are taken from
                    // each cart item.
                    for (int i = 0; i < chooseList.size(); i++) {
                        if (!TextUtils.isEmpty(chooseList.get(i).amount)) {
                            if (Integer.parseInt(chooseList.get(i).amount) > 0) {
                                product mProduct = new product();
                                mProduct.prodId = chooseList.get(i).prodId;
                                mProduct.prodPrice = chooseList.get(i).prodPrice;
                                mProduct.amount = chooseList.get(i).amount;
                                submitList.add(mProduct);
                            }
                        }
                    }
                    // Gson turns the list into a JSON array string that is sent as productList; an
                    // empty list shows a prompt instead.
                    if (submitList != null && submitList.size() > 0) {
                        Gson gson = new Gson();
                        String str = gson.toJson(submitList);
                        requestNetwork2(str);
                    } else {
                        UiUtils.showCrouton(getActivity(), "请选择商品！");
                    }
                }
                break;
            case R.id.activity_jjbh_lv_head_choose_address:
                // The prompt and the filled address block open the same picker with the current
                // addressId; the picked address comes back through onEventMainThread.
                Intent chooseAddress = new Intent(this, GeneralSubActivity.class);
                chooseAddress.putExtra("key_title"
                        , mContext.getResources().getString(R.string.activity_jinjibuhuo_choose_shopping_address));
                chooseAddress.putExtra("key_class", AddressSelectFragment.class.getName());
                // Fixed id extra, the same in both address intents.
                chooseAddress.putExtra("id", "3011001670000000001");
                chooseAddress.putExtra("AddressSelectFragment", "AddressSelectFragment");
                chooseAddress.putExtra(ADDRESS_ID, addressId);
                UiUtils.startActivity(this, chooseAddress);
                break;
            // 收货信息
            case R.id.activity_jjbh_lv_head_llayout:
                Intent intentShoppingAddress = new Intent(this, GeneralSubActivity.class);
                intentShoppingAddress.putExtra("key_title"
                        , mContext.getResources().getString(R.string.activity_jinjibuhuo_choose_shopping_address));
                intentShoppingAddress.putExtra("key_class", AddressSelectFragment.class.getName());
                intentShoppingAddress.putExtra("id", "3011001670000000001");
                intentShoppingAddress.putExtra("AddressSelectFragment", "AddressSelectFragment");
                intentShoppingAddress.putExtra(ADDRESS_ID, addressId);
                UiUtils.startActivity(this, intentShoppingAddress);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the cart panel when it is open and otherwise leaves the screen with a custom
        // transition. flag stays false for back, and other keys go to the superclass.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llXq.getVisibility() == View.VISIBLE) {
                // Refreshes the rows so that quantities changed in the panel show in the main
                // list.
                jjbhAdapter.notifyDataSetChanged();
                llXqlb.startAnimation(mHiddenAction);
                llXqlb.setVisibility(View.INVISIBLE);
                isTrue = false;
                listView.setAdapter(jjbhAdapter);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        llXq.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                overridePendingTransition(R.anim.back_from_left, R.anim.back_to_right);
                finish();
            }

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Sums amount × prodPrice for each cart item with BigDecimal, rounding the running total to 2
     * decimals (HALF_UP) at each step and keeping it as a double. Example: amounts "2" and "3" at
     * prices "12.50" and "4.30" give 25.00, then 25.0 + 12.90 = 37.9, shown as "37.9" between the
     * two label strings.
     */
    private void allPrice(List<product> chooseList) {
        double price = 0;
        for (int i = 0; i < chooseList.size(); i++) {
            BigDecimal price1 = new BigDecimal(price);
            BigDecimal amount = new BigDecimal(chooseList.get(i).amount);
            BigDecimal prodPrice = new BigDecimal(chooseList.get(i).prodPrice);
            BigDecimal temp = amount.multiply(prodPrice);
            price = price1.add(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // A zero total (empty cart or all amounts 0) clears the price, hides the detail hint and
        // disables submit whatever the address.
        if (price == 0) {
            tvPrice.setText("");
            tvDetail.setVisibility(View.GONE);
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.color_grey));
            tvSubmit.setEnabled(false);
        } else {
            strPrice = price + "";
            tvDetail.setVisibility(View.VISIBLE);
            // Address presence is read from the header's visibility, so submit needs both a
            // nonzero total and a shown address.
            boolean hasAddress = llShxx.getVisibility() == View.VISIBLE;
            tvSubmit.setBackgroundColor(getResources().getColor(hasAddress ? R.color.main_color : R.color.color_grey));
            tvSubmit.setEnabled(hasAddress);
            tvPrice.setText(getString(R.string.activity_jinjibuhuo_allprice_) + strPrice
                    + getString(R.string.activity_jinjibuhuo_allprice_yuan));
        }

    }

    /**
     * Main product list adapter. Each row edits jjbhList through plus, minus or typing; a product
     * enters the cart as its own row object and leaves when minus brings it to zero or its field
     * is emptied.
     */
    public class JinJiBuHuoAdapter extends BaseCommonAdapter {
        private Context mContext;
        /**
         * The same list passed to super; position indexes it in bindView and position1 indexes it
         * in the watcher.
         */
        private List list;
        /**
         * Set around plus and minus and around corrective setText calls, so the text watcher
         * ignores changes made by code.
         */
        private boolean isChoose;
        /**
         * Row index of the focused quantity field; the shared textWatcher applies typed text to
         * this row.
         */
        private int position1;
        private DisplayImageOptions imageOptions;
        /**
         * The row touched last; bindView gives focus back to this row's field when it is rebound.
         */
        int mCurrentTouchedIndex = -1;
        /**
         * Field of the focused row, which the watcher rewrites with a clamped value.
         */
        private EditText chooseEdit;


        public JinJiBuHuoAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
            this.mContext = context;
            this.list = data;
            // One placeholder drawable covers loading, empty URL and failure. RGB_565 uses 2 bytes
            // per pixel instead of ARGB_8888's 4, and images are cached in memory and on disk.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan)
                    .showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).cacheInMemory(true)
                    .build();
        }

        @Override
        protected Object createViewHolder(View view, Object object) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) view.findViewById(R.id.jjbh_list_item_img);
            viewHolder.name = (TextView) view.findViewById(R.id.jjbh_list_item_name);
            viewHolder.name.getPaint().setFakeBoldText(true);
            viewHolder.price = (TextView) view.findViewById(R.id.jjbh_list_item_price);
            viewHolder.num = (EditText) view.findViewById(R.id.jjbh_list_item_num);
            viewHolder.jia = (ImageView) view.findViewById(R.id.jjbh_list_item_jia);
            viewHolder.jian = (ImageView) view.findViewById(R.id.jjbh_list_item_jian);
            return viewHolder;
        }

        @Override
        protected void bindView(Object holder, final int position, View view) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final product entitiy = (product) list.get(position);
            ImageLoader.getInstance().displayImage(
                    entitiy.Pricture, viewHolder.img, imageOptions);
            viewHolder.name.setText(entitiy.prodName);
            viewHolder.price.setText(entitiy.prodPrice);
            // The watcher is detached before setText, so filling a recycled row does not count as
            // typing for whichever row position1 points to.
            viewHolder.num.removeTextChangedListener(textWatcher);
            // Rows with no amount show 0.
            if (TextUtils.isEmpty(entitiy.amount)) {
                viewHolder.num.setText("0");
            } else {
                viewHolder.num.setText(entitiy.amount);
            }
            // Fields lose focusability while the cart panel is open, so rows cannot be typed into
            // then.
            if (isTrue) {
                viewHolder.num.setFocusable(false);
            } else {
                viewHolder.num.setFocusable(true);
            }

            viewHolder.num.setOnTouchListener(new OnEditTextTouched(position));
            // The watcher is attached only while the field is focused, and position1 and
            // chooseEdit point at this row, so one row's typing is tracked at a time.
            viewHolder.num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        position1 = position;
                        viewHolder.num.addTextChangedListener(textWatcher);
                        chooseEdit = viewHolder.num;

                    } else {
                        viewHolder.num.removeTextChangedListener(textWatcher);
                    }
                }
            });
            // 确保控件在滚动过程中还能继续保持其所获得的焦点，否则他们是得不到焦点的
            viewHolder.num.clearFocus();
            // Only the row last released by a touch regains focus after rebinding.
            if (position == mCurrentTouchedIndex) {
                viewHolder.num.requestFocus();
            }

            viewHolder.jia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isChoose = true;
                    int num = 0;
                    if (!TextUtils.isEmpty(viewHolder.num.getText().toString().trim())) {
                        num = Integer.parseInt(viewHolder.num.getText().toString().trim());
                    }
                    // 999 is a hard ceiling on top of maxValue; at maxValue the tap is ignored.
                    if (num != 999) {
                        if (num == entitiy.maxValue) {
                            isChoose = false;
                            return;
                        }
                        num++;// 瓶数大于1的就加1   但是等于1的就变成   起售量
                        // Stepping up from 0 jumps to minValue: with minValue 5, taps give 0 → 5 →
                        // 6.
                        if (num == 1) {
                            num = entitiy.minValue;
                        }

                        viewHolder.num.setText(num + "");
                        viewHolder.num.setSelection(viewHolder.num.getText().toString().length());

                        // Updates the cart entry with the same prodId, or else sets the row's
                        // amount and adds the row object itself to the cart.
                        if (chooseList.size() > 0) {
                            boolean chooseTrue = false;
                            for (int j = 0; j < chooseList.size(); j++) {
                                if (TextUtils.equals(chooseList.get(j).prodId, ((product) list.get(position)).prodId)) {
                                    chooseTrue = true;
                                    chooseList.get(j).amount = num + "";
                                }
                            }
                            if (!chooseTrue) {
                                jjbhList.get(position).amount = num + "";
                                chooseList.add((product) list.get(position));
                            }
                        } else {
                            jjbhList.get(position).amount = num + "";
                            chooseList.add((product) list.get(position));
                        }
                        allPrice(chooseList);
                    }
                    isChoose = false;
                }
            });
            viewHolder.jian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isChoose = true;
                    int num = 0;
                    if (!TextUtils.isEmpty(viewHolder.num.getText().toString().trim())) {
                        num = Integer.parseInt(viewHolder.num.getText().toString().trim());
                    }
                    // At minValue a step down goes straight to 0: with minValue 5, taps give 6 → 5
                    // → 0. At 0 nothing changes.
                    if (num != 0) {
                        if (num == entitiy.minValue) {
                            num = 1;
                        }
                        num--;
                        viewHolder.num.setText(num + "");
                        viewHolder.num.setSelection(viewHolder.num.getText().toString().length());
                        jjbhList.get(position).amount = num + "";
                    }
                    // A positive result updates the cart entry; zero clears the row amount to an
                    // empty string and removes the product from the cart.
                    if (num > 0) {
                        if (chooseList.size() > 0) {
                            for (int j = 0; j < chooseList.size(); j++) {
                                if (TextUtils.equals(chooseList.get(j).prodId, ((product) list.get(position)).prodId)) {
                                    chooseList.get(j).amount = num + "";
                                }
                            }
                        }
                    } else {
                        jjbhList.get(position).amount = "";
                        if (chooseList.size() > 0) {
                            for (int j = 0; j < chooseList.size(); j++) {
                                if (TextUtils.equals(chooseList.get(j).prodId, ((product) list.get(position)).prodId)) {
                                    chooseList.remove(j);
                                }
                            }
                        }
                    }
                    allPrice(chooseList);
                    isChoose = false;

                }
            });
        }

        /**
         * Records the row on finger-up and returns false, so the EditText still handles the touch
         * itself.
         */
        private class OnEditTextTouched implements View.OnTouchListener {
            private int position;

            public OnEditTextTouched(int position) {
                this.position = position;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCurrentTouchedIndex = position;
                }
                return false;
            }
        }

        /**
         * One watcher instance is shared by all rows; the row it acts on is position1, set by the
         * focus listener.
         */
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips changes made by code while isChoose is set.
                if (isChoose) {
                    return;
                }
                // An emptied field removes the product from the cart and sets its row amount to
                // "0".
                if (TextUtils.isEmpty(s.toString())) {
                    if (chooseList.size() > 0) {
                        for (int i = 0; i < chooseList.size(); i++) {
                            if (TextUtils.equals(chooseList.get(i).prodId, ((product) list.get(position1)).prodId)) {
                                chooseList.remove(i);
                                jjbhList.get(position1).amount = "0";
                            }
                        }
                    }
                } else {
                    // Typed values are clamped: a nonzero value below minValue becomes minValue,
                    // one above maxValue becomes maxValue, and any other value, including 0, is
                    // kept. With min 5 and max 50, "3" → 5, "80" → 50 and "12" → 12. A product not
                    // yet in the cart is added.
                    if (chooseList.size() > 0) {
                        boolean isChooseSame = false;
                        for (int i = 0; i < chooseList.size(); i++) {
                            if (TextUtils.equals(chooseList.get(i).prodId, ((product) list.get(position1)).prodId)) {
                                isChooseSame = true;
                                if (Integer.valueOf(s.toString()) != 0 && Integer.valueOf(s.toString()) < ((product) list.get(position1)).minValue) {
                                    // isChoose marks a clamp, so the field is rewritten below.
                                    isChoose = true;
                                    chooseList.get(i).amount = ((product) list.get(position1)).minValue + "";
                                    jjbhList.get(position1).amount = ((product) list.get(position1)).minValue + "";

                                } else if (Integer.valueOf(s.toString()) > ((product) list.get(position1)).maxValue) {
                                    isChoose = true;
                                    chooseList.get(i).amount = ((product) list.get(position1)).maxValue + "";
                                    jjbhList.get(position1).amount = ((product) list.get(position1)).maxValue + "";

                                } else {
                                    isChoose = false;
                                    chooseList.get(i).amount = Integer.valueOf(s.toString()) + "";
                                    jjbhList.get(position1).amount = Integer.valueOf(s.toString()) + "";

                                }
                            }
                        }
                        if (!isChooseSame) {
                            if (Integer.valueOf(s.toString()) != 0 && Integer.valueOf(s.toString()) < ((product) list.get(position1)).minValue) {
                                isChoose = true;
                                jjbhList.get(position1).amount = ((product) list.get(position1)).minValue + "";

                            } else if (Integer.valueOf(s.toString()) > ((product) list.get(position1)).maxValue) {
                                isChoose = true;
                                jjbhList.get(position1).amount = ((product) list.get(position1)).maxValue + "";

                            } else {
                                isChoose = false;
                                jjbhList.get(position1).amount = Integer.valueOf(s.toString()) + "";

                            }
                            chooseList.add((product) list.get(position1));
                        }

                    } else {
                        if (Integer.valueOf(s.toString()) != 0 && Integer.valueOf(s.toString()) < ((product) list.get(position1)).minValue) {
                            isChoose = true;
                            jjbhList.get(position1).amount = ((product) list.get(position1)).minValue + "";

                        } else if (Integer.valueOf(s.toString()) > ((product) list.get(position1)).maxValue) {
                            isChoose = true;
                            jjbhList.get(position1).amount = ((product) list.get(position1)).maxValue + "";

                        } else {
                            isChoose = false;
                            jjbhList.get(position1).amount = Integer.valueOf(s.toString()) + "";

                        }
                        chooseList.add((product) list.get(position1));
                    }
                    // Rewrites the field with the clamped amount. isChoose is still true, so the
                    // watcher call caused by this setText returns at once; the flag is reset
                    // afterwards.
                    if (isChoose) {
                        chooseEdit.setText(((product) list.get(position1)).amount);
                        chooseEdit.setSelection(chooseEdit.getText().toString().trim().length());
                    }
                }
                allPrice(chooseList);
                isChoose = false;
            }

        };

        class ViewHolder {
            ImageView img;
            TextView name;
            TextView price;
            EditText num;
            ImageView jia;
            ImageView jian;
        }
    }


    /**
     * Cart panel adapter over chooseList. Plus, minus and typing change the cart item at position
     * and copy the amount to every jjbhList row with the same prodId, then refresh both lists and
     * the total.
     */
    public class JinJiBuHuoXqAdapter extends BaseCommonAdapter {
        private Context mContext;
        private List list;
        private boolean isChoose;
        private int position1;
        private EditText chooseEdit;

        public JinJiBuHuoXqAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
            this.mContext = context;
            this.list = data;
        }

        @Override
        protected Object createViewHolder(View view, Object object) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.jjbh_xq_list_item_name);
            viewHolder.price = (TextView) view.findViewById(R.id.jjbh_xq_list_item_price);
            viewHolder.num = (EditText) view.findViewById(R.id.jjbh_xq_list_item_num);
            viewHolder.jia = (ImageView) view.findViewById(R.id.jjbh_xq_list_item_jia);
            viewHolder.jian = (ImageView) view.findViewById(R.id.jjbh_xq_list_item_jian);
            return viewHolder;
        }

        @Override
        protected void bindView(Object holder, final int position, View view) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final product entitiy = (product) list.get(position);
            viewHolder.name.setText(entitiy.prodName);
            viewHolder.price.setText(entitiy.prodPrice);
            // The amount is shown as stored; unlike the main list, an empty amount stays empty.
            viewHolder.num.setText(entitiy.amount);
            // Same focus scheme as the main list: the watcher is attached only to the focused
            // field, with position1 and chooseEdit set to it.
            viewHolder.num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        position1 = position;
                        viewHolder.num.addTextChangedListener(textWatcher);
                        chooseEdit = viewHolder.num;

                    } else {
                        viewHolder.num.removeTextChangedListener(textWatcher);
                    }
                }
            });
            viewHolder.jia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isChoose = true;
                    int num = 0;
                    if (!TextUtils.isEmpty(viewHolder.num.getText().toString().trim())) {
                        num = Integer.parseInt(viewHolder.num.getText().toString().trim());
                    }
                    // Same stepping as the main list: 0 jumps to minValue, maxValue stops the tap,
                    // and 999 is a ceiling.
                    if (num != 999) {
                        if (num == entitiy.maxValue) {
                            isChoose = false;
                            return;
                        }
                        num++;//瓶数大于1的就加1  但是等于1的就变成起售量
                        if (num == 1) {
                            num = entitiy.minValue;
                        }
                        viewHolder.num.setText(num + "");
                        viewHolder.num.setSelection(viewHolder.num.getText().toString().length());
                        chooseList.get(position).amount = num + "";
                        // The cart item is updated first, then the matching main-list rows, then
                        // both adapters and the total are refreshed.
                        xqAdapter.notifyDataSetChanged();
                        for (int j = 0; j < jjbhList.size(); j++) {
                            if (TextUtils.equals(jjbhList.get(j).prodId, chooseList.get(position).prodId)) {
                                jjbhList.get(j).amount = num + "";
                            }
                        }
                        jjbhAdapter.notifyDataSetChanged();
                        allPrice(chooseList);
                    }
                    isChoose = false;
                }
            });
            viewHolder.jian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isChoose = true;
                    int num = 0;
                    if (!TextUtils.isEmpty(viewHolder.num.getText().toString().trim())) {
                        num = Integer.parseInt(viewHolder.num.getText().toString().trim());
                    }
                    // minValue and 1 both lead to removal: with minValue 5, taps give 7 → 6 → 5 →
                    // removed.
                    if(num == entitiy.minValue){
                        num = 1;
                    }
                    if (num != 0 && num != 1){

                        num--;
                        viewHolder.num.setText(num + "");
                        viewHolder.num.setSelection(viewHolder.num.getText().toString().length());
                        chooseList.get(position).amount = num + "";
                        for (int j = 0; j < jjbhList.size(); j++) {
                            if (TextUtils.equals(jjbhList.get(j).prodId, chooseList.get(position).prodId)) {
                                jjbhList.get(j).amount = num + "";
                            }
                        }
                    } else  {
                        // Removes the cart item after zeroing its main-list rows; when the cart
                        // becomes empty, the panel is closed the same way onClick closes it.
                        for (int j = 0; j < jjbhList.size(); j++) {
                            if (TextUtils.equals(jjbhList.get(j).prodId, chooseList.get(position).prodId)) {
                                jjbhList.get(j).amount = "0";
                            }
                        }
                        chooseList.remove(position);
                        if (chooseList.size() == 0) {
                            if (llXq.getVisibility() == View.VISIBLE) {
                                llXqlb.startAnimation(mHiddenAction);
                                llXqlb.setVisibility(View.INVISIBLE);
                                isTrue = false;
                                listView.setAdapter(jjbhAdapter);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        llXq.setVisibility(View.GONE);
                                    }
                                }, 300);

                            }
                        }
                    }
                    xqAdapter.notifyDataSetChanged();
                    jjbhAdapter.notifyDataSetChanged();
                    allPrice(chooseList);
                    isChoose = false;
                }
            });
        }

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A flagged change is skipped and the flag is cleared, so only one callback is
                // ignored.
                if (isChoose) {
                    isChoose = false;
                    return;
                }
                // Empty or 0 sets the amount to "0" but keeps the item in the cart, and the total
                // drops by its share.
                if (TextUtils.isEmpty(s.toString()) || Integer.valueOf(s.toString()) == 0) {
                    chooseList.get(position1).amount = "0";
                    for (int j = 0; j < jjbhList.size(); j++) {
                        if (TextUtils.equals(jjbhList.get(j).prodId, chooseList.get(position1).prodId)) {
                            jjbhList.get(j).amount = "0";
                        }
                    }
                } else if (Integer.valueOf(s.toString().trim()) < ((product) list.get(position1)).minValue) {
                    chooseList.get(position1).amount = ((product) list.get(position1)).minValue + "";
                    isChoose = true;
                } else if (Integer.valueOf(s.toString().trim()) > ((product) list.get(position1)).maxValue) {
                    chooseList.get(position1).amount = ((product) list.get(position1)).maxValue + "";
                    isChoose = true;
                } else {
                    isChoose = false;
                    chooseList.get(position1).amount = s.toString();
                }
                // Copies the resulting amount to the main-list rows with the same prodId.
                for (int j = 0; j < jjbhList.size(); j++) {
                    if (TextUtils.equals(jjbhList.get(j).prodId, chooseList.get(position1).prodId)) {
                        jjbhList.get(j).amount = chooseList.get(position1).amount;
                    }
                }
                if (isChoose) {
                    chooseEdit.setText(chooseList.get(position1).amount);
                    chooseEdit.setSelection(chooseEdit.getText().toString().trim().length());
                }
                jjbhAdapter.notifyDataSetChanged();
                allPrice(chooseList);
                isChoose = false;
            }

        };

        class ViewHolder {
            TextView name;
            TextView price;
            EditText num;
            ImageView jia;
            ImageView jian;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering lets EventBus drop its reference to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
