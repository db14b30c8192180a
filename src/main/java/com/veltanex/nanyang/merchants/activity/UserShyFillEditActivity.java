/*
 * Lets a clerk fill in or edit their profile (name, phone, ID card number and work experience) and
 * saves it to the server. Values passed in the launching Intent prefill the fields. A text watcher
 * on each of the three edit fields keeps a string copy of its text, shows or hides that field's
 * clear icon, and enables or disables the submit button. Work experience is picked from a dropdown
 * popup that writes the chosen label into its TextView. Submitting validates the fields in order,
 * posts them, and on success broadcasts a refresh over EventBus and closes the screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 店员信息完善编辑
 */
public class UserShyFillEditActivity extends BaseHttpActivity implements View.OnClickListener {
    private MyAdapter adapter;
    private ListView listArea;

    /**
     * bus刷新码
     */
    public static final String ZL_REFRESH = "refresh";

    /**
     * 姓名
     */
    public static final String NAME = "name";

    /**
     * 手机
     */
    public static final String PHONE = "phone";

    /**
     * 身份证
     */
    public static final String ID_CARD = "id_card";

    public static final String YH_TEXT = "youhao";

    /**
     * 经验
     */
    public static final String JOB_EXR = "job_exr";

    private EditText mName, mPhone, mIdCard;
    private TextView mWorkYear;
    private Button mSubmit;
    /**
     * Copies of the edit fields' text, set by the Intent prefill and then by the watchers; the
     * submit-button check reads these rather than the views, except for work experience.
     * mBusinessArea holds the last label picked in the popup.
     */
    private String mNameStr, mPhoneStr, mIdCardStr, mBusinessArea;
    private ImageView mNameDel, mPhoneDel, mIdCardDel, mWorkYearDel;
    private TextView mNameTs, mPhoneTs, mIdCardTs, mWorkYearTs;
    private TextView youHao, mtvFillArea;
    private PopupWindow popupWindow;
    /**
     * Raw list of the three experience labels, filled in initRegister; the popup adapter shows it
     * and the item click looks up the picked label by position.
     */
    private ArrayList list = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shy_info);
        setActionBarTitle("完善信息");
        // initView must run first because initRegister attaches listeners to the views it finds.
        initView();
        initRegister();
    }

    /**
     * view初始化
     */
    private void initView() {
        mSubmit = (Button) findViewById(R.id.info_submit);
        mName = (EditText) findViewById(R.id.name);
        mPhone = (EditText) findViewById(R.id.phone);
        mIdCard = (EditText) findViewById(R.id.idcard);
        mWorkYear = (TextView) findViewById(R.id.work_year);
        youHao = (TextView) findViewById(R.id.youhao);
        mNameDel = (ImageView) findViewById(R.id.name_delete);
        mPhoneDel = (ImageView) findViewById(R.id.phone_delete);
        mIdCardDel = (ImageView) findViewById(R.id.idcard_delete);
        mNameTs = (TextView) findViewById(R.id.name_tishi);
        mPhoneTs = (TextView) findViewById(R.id.phone_tishi);
        mIdCardTs = (TextView) findViewById(R.id.idcard_tishi);
        mWorkYearTs = (TextView) findViewById(R.id.work_year_tishi);
    }

    /**
     * 事件注册
     */
    private void initRegister() {
        mSubmit.setOnClickListener(this);
        mWorkYear.setOnClickListener(this);
        mNameDel.setOnClickListener(this);
        mPhoneDel.setOnClickListener(this);
        mIdCardDel.setOnClickListener(this);

        //用传入的数据填充输入框
        if (!TextUtils.isEmpty(getIntent().getStringExtra(NAME))) {
            mName.setText(getIntent().getStringExtra(NAME));
            mNameStr = getIntent().getStringExtra(NAME);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PHONE))) {
            mPhone.setText(getIntent().getStringExtra(PHONE));
            mPhoneStr = getIntent().getStringExtra(PHONE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ID_CARD))) {
            mIdCard.setText(getIntent().getStringExtra(ID_CARD));
            mIdCardStr = getIntent().getStringExtra(ID_CARD);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(YH_TEXT))) {
            // The passed value is inserted into the R.string.youhao format string rather than
            // shown as is.
            youHao.setText(String.format(getString(R.string.youhao), getIntent().getStringExtra(YH_TEXT)));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(JOB_EXR))) {
            mWorkYear.setText(getIntent().getStringExtra(JOB_EXR));
        }

        // The last argument is a type code that tells afterTextChanged which string copy to
        // update: "1" name, "2" phone, "3" ID card.
        mName.addTextChangedListener(new mTextWatcher(mName, mNameDel, "1"));
        mPhone.addTextChangedListener(new mTextWatcher(mPhone, mPhoneDel, "2"));
        mIdCard.addTextChangedListener(new mTextWatcher(mIdCard, mIdCardDel, "3"));

        // The array order sets the popup positions: position 0 is under 2 years, 1 is 2 to 5
        // years, 2 is over 5 years.
        final String[] areaStr = new String[]{"2年以下", "2-5年","5年以上"};
        for (int i = 0; i < areaStr.length; i++) {
            list.add(areaStr[i]);
        }
    }

    /**
     * 工作经验选择pop
     */
    @SuppressLint("ResourceAsColor")
    private void AreaPop() {
        // A new adapter, ListView and PopupWindow are built on every tap, replacing the adapter,
        // listArea and popupWindow fields, so later code always works on the latest popup.
        View moreView = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
        adapter = new MyAdapter(UserShyFillEditActivity.this, list);
        listArea = (ListView) moreView.findViewById(R.id.listView);
        listArea.setAdapter(adapter);
        popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(R.color.common_white));
        // Focusable plus outside-touchable lets a touch outside the popup or the back key close it
        // without a pick.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Matches the popup width to the experience field so the dropdown lines up under it at
        // showAsDropDown.
        popupWindow.setWidth(mWorkYear.getWidth());
        popupWindow.showAsDropDown(mWorkYear);
    }

    /**
     * 初始化pop的选择事件
     */
    private void initview(View onV, final TextView textvew) {
        // Must run after AreaPop, which assigns listArea; onClick calls them in that order.
        listArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping position 1 sets the text to "2-5年", and the matching check
                // below then stores the same label in mBusinessArea.
                textvew.setText("" + String.valueOf(list.get(position)));
                if (textvew.getText().toString().equals("2年以下")) {
                    mBusinessArea = "2年以下";
                }
                if (textvew.getText().toString().equals("2-5年")) {
                    mBusinessArea = "2-5年";
                }
                if (textvew.getText().toString().equals("5年以上")) {
                    mBusinessArea = "5年以上";
                }
                // Closes the popup after each pick, so each later tap on the field opens a fresh
                // one.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 提交
     */
    private void requset() {
        // Checks run in order and only the first failure is shown; the phone is only checked for
        // being non-empty.
        if (TextUtils.isEmpty(mName.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入姓名！");
        } else if (TextUtils.isEmpty(mPhone.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入电话！");
        } else if (!Pattern.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{2}[0-9Xx]$", mIdCard.getText().toString()) &&
                !Pattern.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$", mIdCard.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入正确的身份证号！");
        } else if (TextUtils.isEmpty(mWorkYear.getText().toString())) {
            UiUtils.showCrouton(getActivity(), "请输入工作经验！");
        } else if (getActivity() != null) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("name", mName.getText().toString());
            reqParams.put("phone", mPhone.getText().toString());
            reqParams.put("idCard", mIdCard.getText().toString());
            // Sends the displayed experience label text, not mBusinessArea.
            reqParams.put("jobExper", mWorkYear.getText().toString());
            requestHttpPost(Protocol.ProtocolType.SAVECLERKUSERINFO, reqParams, BaseEntity.class);
            // The progress indicator is shown after the request is queued; the reply comes back
            // through onHttpSuccess.
            setProgressShown(true);
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        // The base class handles the reply first; this override only deals with the clerk-info
        // save.
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() != null) {
            if (urlType.equals(Protocol.ProtocolType.SAVECLERKUSERINFO)) {
                BaseEntity entity = (BaseEntity) responseObj;
                // success equal to 1 means saved: the server message is shown, the "refresh"
                // string goes out on the default EventBus for subscribers to reload, and the
                // screen closes.
                if (entity.success == 1) {
                    UiUtils.showCrouton(getActivity(), entity.message);
                    EventBus.getDefault().post(ZL_REFRESH);
                    getActivity().finish();
                } else {
                    String msg = entity.message;
                    // A failed reply with no message falls back to the generic network error text.
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.common_network_error);
                    }
                    UiUtils.showCrouton(getActivity(), msg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_year:
                AreaPop();
                // AreaPop must come first so listArea refers to the popup just built before its
                // click listener is attached.
                initview(v, mWorkYear);
                break;
            case R.id.name_delete:
                // Setting empty text fires that field's watcher, which hides the clear icon and
                // disables submit.
                mName.setText("");
                break;
            case R.id.phone_delete:
                mPhone.setText("");
                break;
            case R.id.idcard_delete:
                mIdCard.setText("");
                break;
            case R.id.info_submit:
                requset();
                break;
        }
    }

    /**
     * One instance per edit field; the type code picks which outer string copy it updates.
     */
    class mTextWatcher implements TextWatcher {
        EditText editText;
        ImageView deleteIcon;
        String type;

        public mTextWatcher(EditText editText, ImageView deleteIcon, String type) {
            this.editText = editText;
            this.deleteIcon = deleteIcon;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each branch copies the field text into its string copy and shows the clear icon only
            // while the field is not empty.
            if (type.equals("1")) {
                mNameStr = editText.getText().toString();
                if (mNameStr.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            } else if (type.equals("2")) {
                mPhoneStr = editText.getText().toString();
                if (mPhoneStr.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            } else if (type.equals("3")) {
                mIdCardStr = editText.getText().toString();
                if (mIdCardStr.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }

            // Submit is enabled only when name, phone, ID and experience are all non-empty. This
            // check runs only when one of the three edit fields changes, so picking an experience
            // does not run it on its own.
            if (TextUtils.isEmpty(mNameStr) || TextUtils.isEmpty(mPhoneStr) ||
                    TextUtils.isEmpty(mIdCardStr) || TextUtils.isEmpty(mWorkYear.getText().toString())) {
                mSubmit.setBackgroundResource(R.drawable.un_click_bg);
                mSubmit.setEnabled(false);
            } else {
                // A filled form gives the button the red background; otherwise it gets the
                // un_click_bg drawable.
                mSubmit.setBackgroundResource(R.color.tv_red);
                mSubmit.setEnabled(true);
            }
        }
    }
}
