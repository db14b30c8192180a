/*
 * Builds and submits a "spend X, get Y off" coupon for the merchant's store. On creation it
 * requests the coupon configuration (GETCOUPONS), and the success callback fills two single-choice
 * lists: amount tiers (Limit, name stored as "threshold,discount") and validity periods (Validity,
 * name stored as a day count). The last entry of each list is a user-defined slot filled through a
 * dialog. The preview and save buttons both read the chosen entries and the quantity box and run
 * the same checks. Preview opens CardYuLanFragment; save posts COUPONSSAVE and then opens
 * ShopCardsActivity on success.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.CardYuLanFragment;
import com.veltanex.nanyang.merchants.fragment.MianZeShengMingFragment;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.AddCardInfoEntity;
import com.veltanex.nanyang.merchants.network.response.Limit;
import com.veltanex.nanyang.merchants.network.response.Validity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * 新增店铺卡券
 *
 */
public class AddCardActivity extends BaseHttpActivity {

    private LinearLayout eduLayout, useDateLayout;
    private ImageView numJian, numJia;
    private EditText numEt;
    private TextView saveTv, sm;
    /**
     * Last GETCOUPONS response. actionBarGoPressed reads its disclaimer, and the quantity +/-
     * handlers and text watcher read maxHandOut from it again. The COUPONSSAVE branch uses a local
     * variable of the same name, so a save response never replaces this field.
     */
    AddCardInfoEntity entity;

    /**
     * Filled from the server in onHttpSuccess, with 0.05 and 1000 used when the server values are
     * empty. showEdDialog caps the discount at threshold × decRate and the threshold at
     * enoughLimit.
     */
    private double decRate, enoughLimit;// 减免系数，满额上限
    /**
     * Defaults are 90 and 500. customValidValue is the upper bound that showUseDateDialog accepts
     * for a custom day count.
     */
    private int customValidValue, maxHandOut; // 自定义卡券的有效期最大取值,最大发放总量

    //用于卡券预览
    private String storeName;//店铺名称
    /**
     * Parsed from result.toDays. It is the base that DateUtils.addDate adds each chosen validity's
     * day count to when createUseDateView computes the expiry.
     */
    private long sysTimeLong; //起始时间（long）
    /**
     * DateUtils.addDate(sysTimeLong, "1"). It is only sent to the preview as the first half of the
     * "start—end" range.
     */
    private String sysTimeString; //起始时间（String）
    /**
     * Written as a side effect of createUseDateView whenever the selected validity row has a
     * non-empty name. The preview therefore uses whatever expiry was last rendered.
     */
    private String yxqString; //有效期止
    /**
     * The same list object as entity.result.limit, so its isChoose, name and value fields are
     * changed in place. The last element is always treated as the custom slot.
     */
    private List<Limit> limitList;//卡券额度
    /**
     * Same in-place and last-slot conventions as limitList, but for validity days.
     */
    private List<Validity> validityList;//有效期限
    private TextView yulanTv;//卡券预览

    /**
     * The initial GETCOUPONS request is sent from initView. Until it succeeds, limitList and
     * validityList are null, and the preview and save buttons stop at the first "请选择卡券额度" check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcard);

        // Finds the views, wires both buttons, then requests the configuration. The sm view is
        // looked up before any response can arrive, because onHttpSuccess writes to it.
        initView();
    }

    private void initView() {
        setActionBarTitle(R.string.add_card);
        // The right action-bar text is the disclaimer entry. Tapping it calls actionBarGoPressed.
        setActionBarRightText(getString(R.string.shop_hours_disclaimer));

        // 卡券额度
        eduLayout = (LinearLayout) findViewById(R.id.add_card_edu_layout);
        // 发放个数控制器
        numJian = (ImageView) findViewById(R.id.card_detail_jian);
        numJia = (ImageView) findViewById(R.id.card_detail_jia);
        numEt = (EditText) findViewById(R.id.card_detail_num);
        // 卡券有效期限
        useDateLayout = (LinearLayout) findViewById(R.id.add_card_usedate_layout);
        // 卡券预览
        yulanTv = (TextView) findViewById(R.id.add_card_yulan);
        yulanTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				// Read-only accounts for this permission get no feedback here; the click is
				// ignored.
				if (UiUtils.isOnlyRead(getActivity(), PreferenceSettings.SettingsField.FKJ_LIMIT)) {
					return;
				}

                // mz/jz come from the selected amount tier and userDate from the selected
                // validity. They stay null when nothing is selected, and the later empty checks
                // catch that.
                String mz = null, jz = null, userDate = null;
                if (limitList != null && limitList.size() > 0) {
                    for (int i = 0; i < limitList.size(); i++) {
                        // The loop does not break, so if several entries were flagged the last
                        // flagged one would win. The rest of the class keeps exactly one flagged.
                        // Entries with an empty name, such as an unfilled custom slot, leave mz/jz
                        // null.
                        if (limitList.get(i).isChoose) {
                            if (!TextUtils.isEmpty(limitList.get(i).name)) {
                                // The name must contain a comma. For "200,10", indexOf gives 3, so
                                // mz = "200" and jz = "10".
                                mz = limitList.get(i).name.substring(0,
                                        limitList.get(i).name.indexOf(","));
                                jz = limitList.get(i).name.substring(
                                        limitList.get(i).name.indexOf(",") + 1,
                                        limitList.get(i).name.length());
                            }
                        }
                    }
                }

                // Integer.parseInt on this value below assumes the box holds digits only. The +/-
                // buttons and the text watcher keep it within 0..maxHandOut.
                String num = numEt.getText().toString().trim();

                if (validityList != null && validityList.size() > 0) {
                    for (int i = 0; i < validityList.size(); i++) {
                        if (validityList.get(i).isChoose) {
                            userDate = validityList.get(i).name;
                        }
                    }
                }

                // Checks run in a fixed order: tier, quantity present, quantity non-zero,
                // validity. Only the first failing check is reported.
                if (TextUtils.isEmpty(mz)) {
                    UiUtils.showCrouton(AddCardActivity.this, "请选择卡券额度！");
                } else {
                    if (TextUtils.isEmpty(jz)) {
                        UiUtils.showCrouton(AddCardActivity.this, "请选择卡券额度！");
                    } else {
                        if (TextUtils.isEmpty(num)) {
                            UiUtils.showCrouton(AddCardActivity.this, "请输入发放数量！");
                        } else {
                            if (Integer.parseInt(num) == 0) {
                                UiUtils.showCrouton(AddCardActivity.this, "发放数量不能为0！");
                            } else {
                                if (TextUtils.isEmpty(userDate)) {
                                    UiUtils.showCrouton(AddCardActivity.this, "请选择卡券有效期！");
                                } else {
                                    Intent intent = new Intent(mContext,
                                            GeneralSubActivity.class);
                                    // 标题
                                    intent.putExtra(
                                            "key_title",
                                            mContext.getResources()
                                                    .getString(
                                                            R.string.mycardbag_card_yulan));
                                    // Fragment的类
                                    intent.putExtra("key_class",
                                            CardYuLanFragment.class.getName());
                                    // 店铺名称
                                    intent.putExtra("name", storeName);
                                    // 满额
                                    intent.putExtra("mz", mz);
                                    // 减值
                                    intent.putExtra("jz", jz);
                                    // 有效期
                                    intent.putExtra("useDate", sysTimeString + "—" + yxqString);
                                    // 个数
                                    intent.putExtra("num", num);
                                    // Passes the raw day count. "useDate" above carries the
                                    // formatted date range built from sysTimeString and yxqString.
                                    intent.putExtra("day", userDate);
                                    // 备注
                                    intent.putExtra("sm", sm.getText().toString().trim());
                                    // mContext is cast to Activity. This assumes it refers to this
                                    // activity.
                                    UiUtils.startActivity((Activity) mContext, intent);
                                }
                            }
                        }
                    }
                }

            }
        });
        saveTv = (TextView) findViewById(R.id.add_card_save);
        saveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// Same read-only guard as the preview button, so saving is also blocked for
				// read-only users.
				if (UiUtils.isOnlyRead(getActivity(), PreferenceSettings.SettingsField.FKJ_LIMIT)) {
					return;
				}

                // Same extraction and checks as the preview handler. On success, the validated
                // strings go to requestNetworkSave unchanged.
                String mz = null, jz = null, validityDays = null;
                if (limitList != null && limitList.size() > 0) {
                    for (int i = 0; i < limitList.size(); i++) {
                        if (limitList.get(i).isChoose) {
                            if (!TextUtils.isEmpty(limitList.get(i).name)) {
                                mz = limitList.get(i).name.substring(0,
                                        limitList.get(i).name.indexOf(","));
                                jz = limitList.get(i).name.substring(
                                        limitList.get(i).name.indexOf(",") + 1,
                                        limitList.get(i).name.length());
                            }
                        }
                    }
                }

                String amount = numEt.getText().toString().trim();

                if (validityList != null && validityList.size() > 0) {
                    for (int i = 0; i < validityList.size(); i++) {
                        if (validityList.get(i).isChoose) {
                            validityDays = validityList.get(i).name;
                        }
                    }
                }

                if (TextUtils.isEmpty(mz)) {
                    UiUtils.showCrouton(AddCardActivity.this, "请选择卡券额度！");
                } else {
                    if (TextUtils.isEmpty(jz)) {
                        UiUtils.showCrouton(AddCardActivity.this, "请选择卡券额度！");
                    } else {
                        if (TextUtils.isEmpty(amount)) {
                            UiUtils.showCrouton(AddCardActivity.this, "请输入发放数量！");
                        } else {
                            if (Integer.parseInt(amount) == 0) {
                                UiUtils.showCrouton(AddCardActivity.this, "发放数量不能为0！");
                            } else {
                                if (TextUtils.isEmpty(validityDays)) {
                                    UiUtils.showCrouton(AddCardActivity.this, "请选择卡券有效期！");
                                } else {
                                    requestNetworkSave(mz, jz, amount, validityDays);
                                }
                            }
                        }
                    }
                }


            }
        });
        // Filled later with result.params.manual. The preview sends its current text as the
        // remark.
        sm = (TextView) findViewById(R.id.add_card_sm);
        // true shows the progress indicator while the configuration loads.
        requestNetwork(true);
    }

    @Override
    protected void actionBarGoPressed() {
        // The super call runs first. The early return below then skips navigation when the
        // configuration or its result has not arrived.
        super.actionBarGoPressed();
        if (entity == null || entity.result == null) {
            return;
        }
        Intent intent = new Intent(mContext, GeneralSubActivity.class);
        // 标题
        intent.putExtra("key_title", mContext.getResources().getString(R.string.fragment_mzsm));
        // Fragment的类
        intent.putExtra("key_class", MianZeShengMingFragment.class.getName());
        Bundle bundle = new Bundle();
        // The disclaimer text travels in the Intent extras under the DISCLAIMER key.
        bundle.putString(DISCLAIMER, entity.result.params.disclaimer);
        intent.putExtras(bundle);
        UiUtils.startActivity((Activity) mContext, intent);
    }

    /**
     * Public key shared with MianZeShengMingFragment so both sides use the same extra name for the
     * disclaimer text.
     */
    public static String DISCLAIMER = "disclaimer";

    /**
     * 卡券保存
     *
     * @param mz           卡券额度满额
     * @param jz           卡券额度减额
     * @param amount       发放数量
     * @param validityDays 有效期限
     */
    private void requestNetworkSave(String mz, String jz, String amount, String validityDays) {

        // All values go as strings. id is empty and status is "0" for every new coupon, and
        // couponType is always "MJ". The response comes back in onHttpSuccess under COUPONSSAVE.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", "");
        requestParams.put("couponType", "MJ");
        requestParams.put("enoughValue", mz);
        requestParams.put("decValue", jz);
        requestParams.put("amount", amount);
        requestParams.put("validityDays", validityDays);
        requestParams.put("status", "0");

        // The progress indicator is turned on after the request is queued. Hiding it is not done
        // in this class.
        requestHttpPost(ProtocolType.COUPONSSAVE, requestParams, AddCardInfoEntity.class);
        setProgressShown(true);
    }

    private void requestNetwork(boolean isShowDialog) {
        // An empty couponId asks for the creation configuration rather than an existing coupon.
        // The result goes to the GETCOUPONS branch of onHttpSuccess.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("couponId", "");
        requestHttpPost(ProtocolType.GETCOUPONS, requestParams, AddCardInfoEntity.class);
        setProgressShown(isShowDialog);
    }

    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString) {
        // The two branches are separate if-statements, checked by urlType. The GETCOUPONS result
        // is kept in the field; the COUPONSSAVE result is only shown.
        super.onHttpSuccess(urlType, responseObj, rawString);
        if (urlType == ProtocolType.GETCOUPONS) {
            entity = (AddCardInfoEntity) responseObj;
            // success == 1 is the only accepted value. Any other code goes to
            // UiUtils.updateAndLogin along with the server message.
            if (entity.success == 1) {

                storeName = entity.result.storeName;

                //起始时间
                if (!TextUtils.isEmpty(entity.result.toDays)) {
                    try {
                        // If toDays fails to parse, the exception is only logged. sysTimeLong and
                        // sysTimeString then keep their earlier values: 0 and null on first load.
                        sysTimeLong = DateUtils.getLong1(entity.result.toDays);
                        sysTimeString = DateUtils.addDate(sysTimeLong, "1");
                    } catch (ParseException e) {
                        e.printStackTrace();
                        D.loge("TAG", "Exception == " + e.toString()
                                + "，className："
                                + UiUtils.getClassName(e)
                                + "，Current line："
                                + UiUtils.getLineNumber(e));
                    }
                }

                // Each server value is used only when non-empty; otherwise a built-in default is
                // parsed. A non-numeric server value would throw NumberFormatException here.
                decRate = Double.valueOf(TextUtils.isEmpty(entity.result.decRate) ? "0.05" : entity.result.decRate);
                enoughLimit = Double.valueOf(TextUtils.isEmpty(entity.result.enoughLimit) ? "1000" : entity.result.enoughLimit);
                customValidValue = Integer.valueOf(TextUtils.isEmpty(entity.result.customValidValue) ? "90" : entity.result.customValidValue);
                maxHandOut = Integer.valueOf(TextUtils.isEmpty(entity.result.maxHandOut) ? "500" : entity.result.maxHandOut);

                // 满额减额
                limitList = entity.result.limit;
                // Selects the first tier by default and clears the rest. A name equal to "will"
                // marks the custom slot and is cleared to empty, so the button checks treat it as
                // unselected until it is filled. An empty list from the server leaves nothing
                // selected.
                for (int i = 0; i < limitList.size(); i++) {
                    if (i == 0) {
                        limitList.get(i).isChoose = true;
                    } else {
                        limitList.get(i).isChoose = false;
                    }
                    // 判断是否有自定义的，如果有则将name赋为空
                    if (TextUtils.equals("will", limitList.get(i).name)) {
                        limitList.get(i).name = "";
                    }
                }

                // Rebuilds the tier rows from the prepared list. addEdu does nothing for an empty
                // list.
                addEdu(limitList, eduLayout);


                // 有效期限
                validityList = entity.result.validity;
                // Same default-first selection and "will" clearing for validity periods.
                for (int i = 0; i < validityList.size(); i++) {
                    if (i == 0) {
                        validityList.get(i).isChoose = true;
                    } else {
                        validityList.get(i).isChoose = false;
                    }
                    // 判断是否有自定义的，如果有则将name赋为空
                    if (TextUtils.equals("will", validityList.get(i).name)) {
                        validityList.get(i).name = "";
                    }
                }
                // Rendering the default selection also sets yxqString for the first period, so the
                // preview has an end date without any tap.
                addUseDate(validityList, useDateLayout);//添加有效期限

                sm.setText(entity.result.params.manual);

                // The quantity controls are wired only after a successful load, because the +
                // button and the watcher read entity.result.maxHandOut.
                numJian.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Decreases only when the box is non-empty and above 0, so the count never
                        // goes below 0. The cursor is then moved to the end.
                        if (!TextUtils.isEmpty(numEt.getText().toString().trim())
                                && Integer.parseInt(numEt.getText().toString().trim()) > 0) {
                            int num = Integer.parseInt(numEt.getText()
                                    .toString().trim()) - 1;
                            numEt.setText(num + "");
                            numEt.setSelection(numEt.getText().toString()
                                    .length());
                        }
                    }
                });
                numJia.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty box counts as 0. Each tap adds 1 until the server's maxHandOut
                        // (500 by default) is reached. For example, 499 becomes 500, and 500 stays
                        // 500.
                        int num = 0;
                        if (TextUtils.isEmpty(numEt.getText().toString().trim())) {
                            num = 0;
                        } else {
                            num = Integer.parseInt(numEt.getText().toString()
                                    .trim());
                        }
                        if (num < Integer.parseInt((TextUtils.isEmpty(entity.result.maxHandOut)?"500":entity.result.maxHandOut))) {
                            numEt.setText((num + 1) + "");
                            numEt.setSelection(numEt.getText().toString()
                                    .length());
                        }
                    }
                });
                numEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clamps typed input to maxHandOut. Typing 800 with the default 500
                        // rewrites the box to "500". That setText runs this watcher again, but 500
                        // is not above the limit, so it stops.
                        int maxnum = Integer.parseInt((TextUtils.isEmpty(entity.result.maxHandOut)?"500":entity.result.maxHandOut));
                        if (!TextUtils.isEmpty(s)
                                && Integer.parseInt(s.toString()) > maxnum) {
                            numEt.setText(maxnum + "");
                            numEt.setSelection(numEt.getText().toString()
                                    .length());
                        }
                    }
                });
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        }

        if (urlType == ProtocolType.COUPONSSAVE) {
            // Only shows the message and opens the store's coupon list. This response is not
            // stored in the field.
            AddCardInfoEntity entity = (AddCardInfoEntity) responseObj;
            if (entity.success == 1) {

                UiUtils.showCrouton(this, entity.message);

                Intent intentSpikeRecord = new Intent(getActivity(), ShopCardsActivity.class);
                UiUtils.startActivity(getActivity(), intentSpikeRecord);

            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        }

    }

    /**
     * Collects a custom validity in days, from 1 to customValidValue (90 by default). A value that
     * passes is written into the last validity entry and becomes the only selected one.
     */
    private void showUseDateDialog(Context context) {
        final AlertDialog builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        // The dialog must be shown before getWindow().setContentView and findViewById. Before
        // show(), the window's content is not ready for these calls.
        builder.setCanceledOnTouchOutside(true);
        builder.show();
        // 清除这些标志，使对话框中的输入框可以弹出软键盘
        builder.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        builder.getWindow().setContentView(R.layout.dialog_add_card_usedate);
        // 卡券有效期输入框
        final EditText editText = (EditText) builder
                .findViewById(R.id.add_card_usedate_et);
        // 关闭按钮
        TextView btnClose = (TextView) builder.findViewById(R.id.add_card_usedate_close);
        // 确定按钮
        TextView btnSure = (TextView) builder.findViewById(R.id.add_card_usedate_yes);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks in order: empty, less than 1, greater than customValidValue, duplicate.
                // Only the first failure is shown as a toast, and the dialog stays open.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    Toast.makeText(AddCardActivity.this, "请输入卡券有效期！", Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(editText.getText().toString().trim()) < 1) {
                        Toast.makeText(AddCardActivity.this, "卡券有效期不能小于1！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Integer.parseInt(editText.getText().toString().trim()) > customValidValue) {
                            Toast.makeText(AddCardActivity.this, "卡券有效期不能大于" + customValidValue + "！", Toast.LENGTH_SHORT).show();
                        } else {
                            boolean isHave = false;// 判断自定义的卡券是否已经有了
                            // Compares the entered days with every entry except the last, which is
                            // the custom slot being replaced. Those names must parse as integers.
                            // For example, with fixed entries 7 and 30, entering 30 is rejected.
                            for (int j = 0; j < validityList.size(); j++) {
                                // 最后一个不需要判断
                                if (j != validityList.size() - 1) {
                                    int time = Integer.parseInt(validityList.get(j).name);
                                    if (time == Integer.parseInt(editText
                                            .getText().toString().trim())) {
                                        isHave = true;
                                    }
                                }
                            }
                            // 如果有了给提示,没有进行添加
                            if (isHave) {
                                Toast.makeText(AddCardActivity.this, "卡券有效期不能重复定义！", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = 0; i < validityList.size(); i++) {
                                    if (i == validityList.size() - 1) {
                                        // The display text is the number plus the day suffix
                                        // resource. The name is the parsed number as text, so
                                        // input "07" is stored as "7".
                                        validityList.get(i).value = Integer.parseInt(editText.getText().toString().trim())
                                                + getString(R.string.add_card_zdykqyxq2);
                                        validityList.get(i).name = ""
                                                + Integer.parseInt(editText
                                                .getText().toString().trim());
                                        validityList.get(i).isChoose = true;
                                    } else {
                                        validityList.get(i).isChoose = false;
                                    }
                                }
                                // Rebuilding the rows recomputes yxqString from the newly selected
                                // custom entry.
                                addUseDate(validityList, useDateLayout);
                                builder.dismiss();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Collects a custom tier. The threshold must be within 1..enoughLimit, and the discount within
     * (0, threshold × decRate]. A tier that passes goes into the last limit entry and becomes the
     * only selected one.
     */
    private void showEdDialog(Context context) {
        final AlertDialog builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        builder.setCanceledOnTouchOutside(true);
        builder.show();
        // 清除这些标志，使对话框中的输入框可以弹出软键盘
        builder.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        builder.getWindow().setContentView(R.layout.dialog_add_card_edu);
        // 满额输入框
        final EditText ed1 = (EditText) builder.findViewById(R.id.add_card_ed1);
        // 减额输入框
        final EditText ed2 = (EditText) builder.findViewById(R.id.add_card_ed2);
        // 确定按钮
        TextView btnSure = (TextView) builder.findViewById(R.id.add_card_ed_yes);
        // 关闭按钮
        TextView btnClose = (TextView) builder.findViewById(R.id.add_card_ed_close);
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are required. A value that does not parse as a number would throw in
                // Double.valueOf below.
                if (TextUtils.isEmpty(ed1.getText().toString().trim())
                        || TextUtils.isEmpty(ed2.getText().toString().trim())) {
                    Toast.makeText(AddCardActivity.this, "请输入卡券额度！", Toast.LENGTH_SHORT).show();
                } else {
                    if (Double.valueOf(ed1.getText().toString().trim()) > enoughLimit) {
                        Toast.makeText(AddCardActivity.this, "满额不能大于" + enoughLimit + "！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Double.valueOf(ed1.getText().toString().trim()) < 1) {
                            Toast.makeText(AddCardActivity.this, "满额不能小于1！", Toast.LENGTH_SHORT).show();
                        } else {
                            // 最大减免额 = 满额 × 减免系数
                            double maxValue1 = UiUtils.mul(Double.valueOf(ed1.getText().toString().trim()), decRate);
                            BigDecimal bigDecimal = new BigDecimal(maxValue1);
                            bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            if (Double.valueOf(ed2.getText().toString().trim()) > maxValue1) {
                                Toast.makeText(AddCardActivity.this, "减免额不能大于" + maxValue1 + "！", Toast.LENGTH_SHORT).show();
                            } else {
                                if (Double.valueOf(ed2.getText().toString().trim()) <= 0) {
                                    Toast.makeText(AddCardActivity.this, "减免额不能小于等于0！", Toast.LENGTH_SHORT).show();
                                } else {
                                    boolean isHave = false;//判断自定义的卡券额度是否已经有了
                                    // Compares the entry with every tier except the last (custom)
                                    // one, using numeric equality. So "200.0,10" matches an
                                    // existing "200,10". Each earlier name must hold
                                    // "threshold,discount" with a comma.
                                    for (int j = 0; j < limitList.size(); j++) {
                                        // 最后一个不需要判断
                                        if (j != limitList.size() - 1) {
                                            double mz = Double.parseDouble(limitList
                                                    .get(j).name.substring(0,
                                                            limitList.get(j).name
                                                                    .indexOf(",")));
                                            double jz = Double.parseDouble(limitList
                                                    .get(j).name.substring(limitList
                                                            .get(j).name
                                                            .indexOf(",") + 1,
                                                            limitList.get(j).name
                                                                    .length()));
                                            if (mz == Double.parseDouble(ed1
                                                    .getText().toString().trim())
                                                    && jz == Double.parseDouble(ed2
                                                    .getText().toString()
                                                    .trim())) {
                                                isHave = true;
                                            }
                                        }
                                    }
                                    // 如果有了给提示,没有进行添加
                                    if (isHave) {
                                        Toast.makeText(AddCardActivity.this, "卡券额度不能重复定义！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        for (int i = 0; i < limitList.size(); i++) {
                                            if (i == limitList.size() - 1) {
                                                String mz1 = ed1.getText().toString().trim();
                                                String jz1 = ed2.getText().toString().trim();
                                                // Whole numbers are stored without a decimal part:
                                                // "200.0" gives mz2 = 200 and mz3 = 200.0, which are
                                                // equal, so mz becomes "200". "12.5" does not match
                                                // and is kept as typed. The name then takes the
                                                // "mz,jz" form that the button handlers split on the
                                                // comma.
                                                int mz2 = (int) Double.parseDouble(mz1);
                                                int jz2 = (int) Double.parseDouble(jz1);
                                                double mz3 = Double.parseDouble(mz1);
                                                double jz3 = Double.parseDouble(jz1);
                                                String mz = (mz2==mz3)?(int)Double.parseDouble(mz1)+"":mz1;
                                                String jz = (jz2==jz3)?(int)Double.parseDouble(jz1)+"":jz1;
                                                limitList.get(i).value = getString(R.string.add_card_zdykqyed1)
                                                        + mz
                                                        + getString(R.string.add_card_zdykqyed2) + jz
                                                        + getString(R.string.add_card_zdykqyed3);
                                                limitList.get(i).name = mz + ","
                                                        + jz;
                                                limitList.get(i).isChoose = true;
                                            } else {
                                                limitList.get(i).isChoose = false;
                                            }
                                        }
                                        addEdu(limitList, eduLayout);
                                        builder.dismiss();
                                    }

                                }
                            }
                        }
                    }


                }
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    //添加选择的卡券额度
    private void addEdu(List<Limit> eduList, LinearLayout linearLayout) {
        // A null or empty list leaves the existing rows untouched. Otherwise every row is rebuilt
        // from the list, so the list stays the single source of selection state.
        if (eduList != null && eduList.size() > 0) {
            // 移除所有view
            linearLayout.removeAllViews();
            View view;
            for (int index = 0; index < eduList.size(); index++) {
                final Limit limit = eduList.get(index);
                if (limit != null) {
                    boolean isEnd = (index == eduList.size() - 1);
                    // isEnd marks the custom slot. Only that row gets the delete-button logic and
                    // opens the dialog on tap.
                    view = createEduView(index, limit, isEnd);
                    linearLayout.addView(view);
                }
            }
        }
    }

    /**
     * Builds one tier row: check icon from isChoose, label from value, and delete and tap
     * handlers. The local eduLayout hides the field of the same name, which is why the handlers
     * use AddCardActivity.this.eduLayout.
     */
    private View createEduView(final int position, final Limit limit, final boolean isEnd) {
        View child = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_addcard_layout_item, null);
        LinearLayout eduLayout=(LinearLayout)child.findViewById(R.id.add_card_edu);

        final ImageView image = (ImageView) child
                .findViewById(R.id.add_card_edu_img);
        if (limit.isChoose) {
            image.setImageResource(R.drawable.wanc2);
        } else {
            image.setImageResource(R.drawable.wanc1);
        }

        ImageView delImage=(ImageView)child.findViewById(R.id.add_card_edu_del);
        delImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the last entry back to an unselected "自定义" with an empty name. If it
                // was the selected tier, no tier is selected afterwards until the user picks one.
                for (int i = 0; i < limitList.size(); i++) {
                    if (i == limitList.size() - 1) {
                        limitList.get(i).value = "自定义";
                        limitList.get(i).name = "";
                        limitList.get(i).isChoose = false;
                    }
                }
                addEdu(limitList, AddCardActivity.this.eduLayout);
            }
        });
        // Delete visibility is set only for the last row: hidden while it still reads "自定义", shown
        // once it holds a custom tier.
        if (isEnd) {
            // 最后一项未自定义时隐藏删除按钮
            if (TextUtils.equals(limit.value, "自定义")) {
                delImage.setVisibility(View.GONE);
            } else {
                delImage.setVisibility(View.VISIBLE);
            }
        }


        TextView name = (TextView) child
                .findViewById(R.id.add_card_edu_tv);
        name.setText(limit.value);
        // “自定义”项显示为主题色，其余显示为黑色
        if (name.getText().toString().equals("自定义")) {
            name.setTextColor(getActivity().getResources().getColor(
                    R.color.main_color));
        } else {
            name.setTextColor(getActivity().getResources().getColor(
                    R.color.common_black));
        }
        eduLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the tapped row is the last one and an entry still reads "自定义", the dialog
                // opens for that entry. Every other entry is cleared because it is not at
                // position, so nothing stays selected until the dialog succeeds. Otherwise only
                // the tapped position is selected.
                for (int i = 0; i < limitList.size(); i++) {
                    if (isEnd && TextUtils.equals(limitList.get(i).value, "自定义")) {
                        showEdDialog(AddCardActivity.this);
                    } else {
                        if (i == position) {
                            limitList.get(i).isChoose = true;
                        } else {
                            limitList.get(i).isChoose = false;
                        }
                    }
                }
                // Redraws at once to update the icons. If the dialog later succeeds, it rebuilds
                // the rows again with its own selection.
                addEdu(limitList, AddCardActivity.this.eduLayout);
            }
        });
        return child;
    }


    // 添加选择的卡券有效期
    private void addUseDate(List<Validity> useDateList,
                            LinearLayout linearLayout) {
        // Same full-rebuild rule as addEdu. Each rebuild recomputes yxqString for the selected
        // period.
        if (useDateList != null && useDateList.size() > 0) {
            // 移除所有view
            linearLayout.removeAllViews();
            View view;
            for (int index = 0; index < useDateList.size(); index++) {
                final Validity useDate = useDateList.get(index);
                if (useDate != null) {
                    boolean isEnd = (index == useDateList.size() - 1);
                    view = createUseDateView(index, useDate, isEnd);
                    linearLayout.addView(view);
                }
            }
        }
    }

    /**
     * Same row layout and ids as the tier rows, with an extra expiry line. The local useDateLayout
     * hides the field, so the handlers use AddCardActivity.this.useDateLayout.
     */
    private View createUseDateView(final int position, final Validity useDate, final boolean isEnd) {
        View child = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_addcard_layout_item, null);
        LinearLayout useDateLayout=(LinearLayout)child.findViewById(R.id.add_card_edu);

        final ImageView image = (ImageView) child
                .findViewById(R.id.add_card_edu_img);
        if (useDate.isChoose) {
            image.setImageResource(R.drawable.wanc2);
        } else {
            image.setImageResource(R.drawable.wanc1);
        }

        ImageView delImage=(ImageView)child.findViewById(R.id.add_card_edu_del);
        delImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the last, custom period. If it was selected, no period remains
                // selected, and the buttons then report "请选择卡券有效期".
                for (int i = 0; i < validityList.size(); i++) {
                    if (i == validityList.size() - 1) {
                        validityList.get(i).value = "自定义";
                        validityList.get(i).name = "";
                        validityList.get(i).isChoose = false;
                    }
                }
                addUseDate(validityList, AddCardActivity.this.useDateLayout);
            }
        });
        if (isEnd) {
            // 最后一项未自定义时隐藏删除按钮
            if (TextUtils.equals(useDate.value, "自定义")) {
                delImage.setVisibility(View.GONE);
            } else {
                delImage.setVisibility(View.VISIBLE);
            }
        }


        TextView useDateTv=(TextView)child.findViewById(R.id.add_card_layout_item_usedate);
        // For the selected row with a day count, the expiry is sysTimeLong plus that count via
        // DateUtils.addDate, and the result is kept in yxqString for the preview. A selected row
        // with an empty name leaves both the text and its visibility untouched.
        if (useDate.isChoose) {
            if(!TextUtils.isEmpty(useDate.name)){
                yxqString = DateUtils.addDate(sysTimeLong,useDate.name);
                useDateTv.setText(getString(R.string.add_card_yxqz)+yxqString);
                useDateTv.setVisibility(View.VISIBLE);
            }
        }else{
            useDateTv.setVisibility(View.GONE);
        }

        TextView name = (TextView) child
                .findViewById(R.id.add_card_edu_tv);
        name.setText(useDate.value);
        // “自定义”项显示为主题色，其余显示为黑色
        if (name.getText().toString().equals("自定义")) {
            name.setTextColor(getActivity().getResources().getColor(
                    R.color.main_color));
        } else {
            name.setTextColor(getActivity().getResources().getColor(
                    R.color.common_black));
        }
        useDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection rule as the tier rows. Tapping the still-empty custom row clears
                // all selections and opens showUseDateDialog; otherwise only the tapped position
                // becomes selected.
                for (int i = 0; i < validityList.size(); i++) {
                    if (isEnd && TextUtils.equals(validityList.get(i).value, "自定义")) {
                        showUseDateDialog(AddCardActivity.this);
                    } else {
                        if (i == position) {
                            validityList.get(i).isChoose = true;
                        } else {
                            validityList.get(i).isChoose = false;
                        }
                    }
                }
                // The redraw recomputes the expiry line, and yxqString, for the newly selected
                // period.
                addUseDate(validityList, AddCardActivity.this.useDateLayout);
            }
        });
        return child;
    }
}
