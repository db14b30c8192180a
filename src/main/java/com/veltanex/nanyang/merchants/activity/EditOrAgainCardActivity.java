/*
 * Lets a merchant edit or re-issue a coupon: it loads the allowed amount options, validity options
 * and limits from the server, preselects the values passed in the Intent, and then either opens a
 * preview screen or saves the coupon. On create, initView wires the buttons and calls
 * requestNetwork. The GETCOUPONS reply in onHttpSuccess fills limitList and validityList and
 * renders them through addEdu and addUseDate, which rebuild their rows each time the lists change.
 * The last entry of each list acts as the custom slot that the two dialogs write into. The preview
 * and save handlers read whichever entries are flagged isChoose, so both lists must be loaded
 * before either button yields a result.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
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
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * Expects the Intent extras ID, CARD_NAME, EDU (an "amount,reduction" pair), NUM, useDate and
 * disclaimer. EDU must contain a comma or the parsing in onHttpSuccess throws.
 */
public class EditOrAgainCardActivity extends BaseHttpActivity
{
    
    private LinearLayout eduLayout;
    private ImageView numJian, numJia;
    private EditText numEt;
    private LinearLayout useDateLayout;
    private TextView yulanTv, saveTv;
    
    /**
     * sysTimeString is the server's current day as text. sysTimeLong is that same day parsed by
     * DateUtils.getLong1, and it stays 0 if parsing fails. yxqString is the expiry date computed
     * for the chosen validity row.
     */
    private String sysTimeString;
    private long sysTimeLong;
    private String yxqString;
    
    /**
     * Filled only by a successful GETCOUPONS reply. Each Limit name is "amount,reduction", for
     * example "100,5", and each Validity name is a day count. The last element of each list is the
     * editable custom slot.
     */
    private List<Limit> limitList;
    private List<Validity> validityList;
    
    /**
     * USEDATE equals the literal "useDate", so getStringExtra(USEDATE) and
     * getStringExtra("useDate") read the same extra.
     */
    public static final String ID = "id", CARD_NAME = "cardName", EDU = "edu", NUM = "num", USEDATE = "useDate";
    private TextView sm;
    /**
     * Server limits with fallbacks applied in onHttpSuccess. decRate defaults to 0.05, enoughLimit
     * to 1000, customValidValue to 90 days and maxHandOut to 500.
     */
    private double decRate, enoughLimit;
    private int customValidValue, maxHandOut;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcard);
        // initView ends by firing the GETCOUPONS request, so the option lists are null until the
        // reply arrives. Until then both buttons stop at the first validation message.
        initView();
    }
    
    private void initView()
    {
        setActionBarTitle(R.string.add_card1);
        // The right-hand action bar text opens the disclaimer screen through actionBarGoPressed.
        setActionBarRightText(getString(R.string.shop_hours_disclaimer));
        eduLayout = (LinearLayout)findViewById(R.id.add_card_edu_layout);
        numJian = (ImageView)findViewById(R.id.card_detail_jian);
        numJia = (ImageView)findViewById(R.id.card_detail_jia);
        numEt = (EditText)findViewById(R.id.card_detail_num);
        useDateLayout = (LinearLayout)findViewById(R.id.add_card_usedate_layout);
        yulanTv = (TextView)findViewById(R.id.add_card_yulan);
        yulanTv.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Collects the chosen amount pair, count and validity. If several entries are
                // flagged isChoose, the last one in list order wins.
                String mz = null, jz = null, num, useDate = null;
                if(limitList != null && limitList.size() > 0)
                {
                    for(int i = 0;i < limitList.size();i++)
                    {
                        if(limitList.get(i).isChoose && !TextUtils.isEmpty(limitList.get(i).name))
                        {
                            // Splits "amount,reduction" at the first comma, so "100,5" yields mz
                            // "100" and jz "5". A name without a comma would make substring throw.
                            mz = limitList.get(i).name.substring(0,
                                limitList.get(i).name.indexOf(","));
                            jz = limitList.get(i).name.substring(
                                limitList.get(i).name.indexOf(",") + 1, limitList.get(i).name.length());
                        }
                    }
                }
                num = numEt.getText().toString().trim();
                if(validityList != null && validityList.size() > 0)
                {
                    for(int i = 0;i < validityList.size();i++)
                    {
                        if(validityList.get(i).isChoose)
                        {
                            useDate = validityList.get(i).name;
                        }
                    }
                }
                // The checks run in order and stop at the first blank field. The same four checks
                // are repeated in the save handler.
                if(TextUtils.isEmpty(mz))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请选择卡券额度！");
                    return;
                }
                else if(TextUtils.isEmpty(jz))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请选择卡券额度！");
                    return;
                }
                else if(TextUtils.isEmpty(num))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请输入发放数量！");
                    return;
                }
                else if(TextUtils.isEmpty(useDate))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请选择卡券有效期！");
                    return;
                }
                else
                {
                    Intent intent = new Intent(mContext, GeneralSubActivity.class);
                    intent.putExtra("key_title",
                        mContext.getResources().getString(R.string.mycardbag_card_yulan));
                    intent.putExtra("key_class", CardYuLanFragment.class.getName());
                    intent.putExtra("name", getIntent().getStringExtra(CARD_NAME));
                    intent.putExtra("mz", mz);
                    intent.putExtra("jz", jz);
                    // The date range is built as today plus "—" plus yxqString. yxqString is set
                    // only when createUseDateView renders a chosen validity row with a non-empty
                    // name.
                    intent.putExtra("useDate", sysTimeString + "—" + yxqString);
                    intent.putExtra("num", num);
                    // "day" carries the raw day count, while "useDate" carries the printable
                    // range.
                    intent.putExtra("day", useDate);
                    intent.putExtra("sm", sm.getText().toString().trim());
                    UiUtils.startActivity((Activity)mContext, intent);
                }
            }
        });
        saveTv = (TextView)findViewById(R.id.add_card_save);
        saveTv.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                String mz = null, jz = null, num, useDate = null;
                if(limitList != null && limitList.size() > 0)
                {
                    for(int i = 0;i < limitList.size();i++)
                    {
                        if(limitList.get(i).isChoose && !TextUtils.isEmpty(limitList.get(i).name))
                        {
                            mz = limitList.get(i).name.substring(0,
                                limitList.get(i).name.indexOf(","));
                            jz = limitList.get(i).name.substring(
                                limitList.get(i).name.indexOf(",") + 1, limitList.get(i).name.length());
                        }
                    }
                }
                num = numEt.getText().toString().trim();
                if(validityList != null && validityList.size() > 0)
                {
                    for(int i = 0;i < validityList.size();i++)
                    {
                        if(validityList.get(i).isChoose)
                        {
                            useDate = validityList.get(i).name;
                        }
                    }
                }
                if(TextUtils.isEmpty(mz))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请选择卡券额度！");
                    return;
                }
                else if(TextUtils.isEmpty(jz))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请选择卡券额度！");
                    return;
                }
                else if(TextUtils.isEmpty(num))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请输入发放数量！");
                    return;
                }
                else if(TextUtils.isEmpty(useDate))
                {
                    UiUtils.showCrouton(EditOrAgainCardActivity.this, "请选择卡券有效期！");
                    return;
                }
                else
                {
                    // Only the raw strings are sent. The amount and day bounds were already
                    // enforced when the custom entries were made in the dialogs.
                    requestNetworkSave(mz, jz, num, useDate);
                }
            }
        });
        sm = (TextView)findViewById(R.id.add_card_sm);
        requestNetwork(true);
    }
    
    @Override
    protected void actionBarGoPressed()
    {
        super.actionBarGoPressed();
        // Passes the Intent's "disclaimer" extra straight through to the disclaimer fragment
        // inside the generic host activity.
        Intent intent = new Intent(mContext, GeneralSubActivity.class);
        intent.putExtra("key_title",
            mContext.getResources().getString(R.string.fragment_mzsm));
        intent.putExtra("key_class", MianZeShengMingFragment.class.getName());
        intent.putExtra("disclaimer", getIntent().getStringExtra("disclaimer"));
        UiUtils.startActivity((Activity)mContext, intent);
    }
    
    private void requestNetworkSave(String mz, String jz, String num, String useDate)
    {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", getIntent().getStringExtra(ID));
        // The coupon type and status are fixed values. The id comes from the Intent's ID extra, so
        // the server updates that coupon rather than creating a new one.
        requestParams.put("couponType", "MJ");
        requestParams.put("enoughValue", mz);
        requestParams.put("decValue", jz);
        requestParams.put("amount", num);
        requestParams.put("validityDays", useDate);
        requestParams.put("status", "0");
        requestHttpPost(ProtocolType.COUPONSSAVE, requestParams, AddCardInfoEntity.class);
        // The spinner is turned on after the request is queued. It is cleared by the base class
        // rather than here.
        setProgressShown(true);
    }
    
    private void requestNetwork(boolean progress)
    {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // An empty couponId asks for the general option set, not the data of one specific coupon.
        requestParams.put("couponId", "");
        requestHttpPost(ProtocolType.GETCOUPONS, requestParams, AddCardInfoEntity.class);
        setProgressShown(progress);
    }
    
    @Override
    protected void onHttpSuccess(ProtocolType urlType, Object responseObj, String rawString)
    {
        super.onHttpSuccess(urlType, responseObj, rawString);
        // The two response types are handled independently, keyed only by urlType.
        if(urlType == ProtocolType.GETCOUPONS)
        {
            final AddCardInfoEntity entity = (AddCardInfoEntity)responseObj;
            if(entity.success == 1)
            {
                if(!TextUtils.isEmpty(entity.result.toDays))
                {
                    sysTimeString = entity.result.toDays;
                    try
                    {
                        // If parsing fails, the exception is logged and sysTimeLong keeps its
                        // previous value (0 on the first load). DateUtils.addDate then works from
                        // that value.
                        sysTimeLong = DateUtils.getLong1(entity.result.toDays);
                    }
                    catch(ParseException e)
                    {
                        e.printStackTrace();
                        D.loge("TAG", "Exception == " + e.toString() + "，className："
                            + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
                    }
                }
                
                // Blank server strings fall back to fixed defaults before parsing. A non-numeric
                // value would throw here instead.
                decRate = Double.valueOf(TextUtils.isEmpty(entity.result.decRate) ? "0.05"
                    : entity.result.decRate);
                enoughLimit = Double.valueOf(TextUtils.isEmpty(entity.result.enoughLimit) ? "1000"
                    : entity.result.enoughLimit);
                customValidValue = Integer.valueOf(TextUtils.isEmpty(entity.result.customValidValue)
                    ? "90" : entity.result.customValidValue);
                maxHandOut = Integer.valueOf(TextUtils.isEmpty(entity.result.maxHandOut) ? "500"
                    : entity.result.maxHandOut);
                
                limitList = entity.result.limit;
                boolean isLimitHave = false;
                // Marks every entry whose parsed pair equals EDU. Because numbers are compared as
                // doubles, "100.0,5" still matches an option named "100,5".
                for(int i = 0;i < limitList.size();i++)
                {
                    // A name of "will" is blanked, so that entry parses as 0,0 and is skipped by
                    // the preview and save handlers, which ignore empty names.
                    if(TextUtils.equals("will", limitList.get(i).name))
                    {
                        limitList.get(i).name = "";
                    }
                    double mz = TextUtils.isEmpty(limitList.get(i).name)
                        ? 0
                        : Double.parseDouble(limitList.get(i).name.substring(0,
                            limitList.get(i).name.indexOf(",")));
                    double jz = TextUtils.isEmpty(limitList.get(i).name)
                        ? 0
                        : Double.parseDouble(limitList.get(i).name.substring(
                            limitList.get(i).name.indexOf(",") + 1, limitList.get(i).name.length()));
                    String getLimitName = getIntent().getStringExtra(EDU);
                    double getMz = Double.parseDouble(getLimitName.substring(0,
                        getLimitName.indexOf(",")));
                    double getJz = Double.parseDouble(getLimitName.substring(
                        getLimitName.indexOf(",") + 1, getLimitName.length()));
                    if(mz == getMz && jz == getJz)
                    {
                        isLimitHave = true;
                        limitList.get(i).isChoose = true;
                    }
                }
                // When no option matches, the passed-in pair is placed in the last (custom) slot,
                // which is then marked chosen. Its label is built by wrapping the two numbers in
                // three string resources, and its name is set to the EDU string itself.
                if(!isLimitHave)
                {
                    limitList.get(limitList.size() - 1).isChoose = true;
                    limitList.get(limitList.size() - 1).value = getString(R.string.add_card_zdykqyed1)
                        + getIntent().getStringExtra(EDU).substring(0,
                            getIntent().getStringExtra(EDU).indexOf(","))
                        + getString(R.string.add_card_zdykqyed2)
                        + getIntent().getStringExtra(EDU).substring(
                            getIntent().getStringExtra(EDU).indexOf(",") + 1,
                            getIntent().getStringExtra(EDU).length())
                        + getString(R.string.add_card_zdykqyed3);
                    limitList.get(limitList.size() - 1).name = getIntent().getStringExtra(EDU);
                }
                // Rendering happens after selection, so the row icons reflect the isChoose flags
                // set above.
                addEdu(limitList, eduLayout);
                
                validityList = entity.result.validity;
                boolean isVilidityHave = false;
                for(int i = 0;i < validityList.size();i++)
                {
                    if(TextUtils.equals("will", validityList.get(i).name))
                    {
                        validityList.get(i).name = "";
                    }
                    // Day counts are compared as strings. "30" matches "30", but "030" would fall
                    // through to the custom slot.
                    if(TextUtils.equals(getIntent().getStringExtra("useDate"), validityList.get(i).name))
                    {
                        isVilidityHave = true;
                        validityList.get(i).isChoose = true;
                    }
                }
                // Same fallback as for the amounts: the Intent's day count goes into the last slot
                // with a suffix string and is marked chosen.
                if(!isVilidityHave)
                {
                    validityList.get(validityList.size() - 1).isChoose = true;
                    validityList.get(validityList.size() - 1).value = getIntent().getStringExtra(
                        USEDATE)
                        + getString(R.string.add_card_zdykqyxq2);
                    validityList.get(validityList.size() - 1).name = getIntent().getStringExtra(
                        "useDate");
                }
                // Rendering the chosen validity row is also what computes yxqString for the
                // preview.
                addUseDate(validityList, useDateLayout);
                
                sm.setText(entity.result.params.manual);
                
                // Moves the cursor to the end, so typing continues after the prefilled count.
                numEt.setText(getIntent().getStringExtra(NUM));
                numEt.setSelection(numEt.getText().toString().length());
                // The count buttons are wired only after a successful load. Decrementing stops at
                // 0 because it runs only when the value is above 0.
                numJian.setOnClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        if(!TextUtils.isEmpty(numEt.getText().toString().trim())
                            && Integer.parseInt(numEt.getText().toString().trim()) > 0)
                        {
                            int num = Integer.parseInt(numEt.getText().toString().trim());
                            numEt.setText((num - 1) + "");
                            numEt.setSelection(numEt.getText().toString().length());
                        }
                    }
                });
                numJia.setOnClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        int num = TextUtils.isEmpty(numEt.getText().toString().trim()) ? 0
                            : Integer.parseInt(numEt.getText().toString().trim());
                        // Reads the cap again from the response rather than from the maxHandOut
                        // field. With the default of 500, tapping at 500 does nothing.
                        if(num < Integer.parseInt(TextUtils.isEmpty(entity.result.maxHandOut) ? "500"
                            : entity.result.maxHandOut))
                        {
                            numEt.setText((num + 1) + "");
                            numEt.setSelection(numEt.getText().toString().length());
                        }
                    }
                });
                numEt.addTextChangedListener(new TextWatcher()
                {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        // Typing above the cap replaces the text with the cap, for example 650
                        // becomes 500. That setText fires this watcher again, but the value is
                        // then no longer above the cap, so the loop ends.
                        int maxNum = Integer.parseInt(TextUtils.isEmpty(entity.result.maxHandOut)
                            ? "500" : entity.result.maxHandOut);
                        if(!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) > maxNum)
                        {
                            numEt.setText(maxNum + "");
                            numEt.setSelection(numEt.getText().toString().length());
                        }
                    }
                });
            }
            else
            {
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        }
        // On a successful save, the server message is shown, the string "finish" is posted on the
        // default EventBus for any subscriber, and this screen closes.
        if(urlType == ProtocolType.COUPONSSAVE)
        {
            AddCardInfoEntity entity = (AddCardInfoEntity)responseObj;
            if(entity.success == 1)
            {
                UiUtils.showCrouton(this, entity.message);
                EventBus.getDefault().post("finish");
                finish();
            }
            else
            {
                // Non-success codes are handed to UiUtils.updateAndLogin together with the server
                // message.
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        }
    }
    
    /**
     * 显示卡券有效期弹框
     * 
     * @param context
     */
    @SuppressWarnings("deprecation")
    private void showUseDateDialog(final Context context)
    {
        final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(
            new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.setCanceledOnTouchOutside(true);
        // The dialog is shown before its content is set, and findViewById is called only after
        // setContentView. Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditText
        // take focus and open the soft keyboard.
        builder.show();
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        builder.getWindow().setContentView(R.layout.dialog_add_card_usedate);
        final EditText editText = (EditText)builder.findViewById(R.id.add_card_usedate_et);
        TextView btnClose = (TextView)builder.findViewById(R.id.add_card_usedate_close);
        TextView btnSure = (TextView)builder.findViewById(R.id.add_card_usedate_yes);
        btnClose.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                builder.dismiss();
            }
        });
        btnSure.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Accepts whole days from 1 to customValidValue. With the default 90, the value 91
                // is rejected.
                if(TextUtils.isEmpty(editText.getText().toString().trim()))
                {
                    Toast.makeText(EditOrAgainCardActivity.this, "请输入卡券有效期！", Toast.LENGTH_SHORT)
                        .show();
                }
                else if(Integer.parseInt(editText.getText().toString().trim()) < 1)
                {
                    Toast.makeText(EditOrAgainCardActivity.this, "卡券有效期不能小于1！",
                        Toast.LENGTH_SHORT).show();
                }
                else if(Integer.parseInt(editText.getText().toString().trim()) > customValidValue)
                {
                    Toast.makeText(EditOrAgainCardActivity.this, "卡券有效期不能大于" + customValidValue
                        + "！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Checks every entry except the last, which is the slot being replaced, so
                    // retyping the current custom value is allowed.
                    boolean isHave = false;
                    for(int i = 0;i < validityList.size();i++)
                    {
                        if(i != validityList.size() - 1
                            && Integer.parseInt(validityList.get(i).name) == Integer.parseInt(editText
                                .getText().toString().trim()))
                        {
                            isHave = true;
                        }
                    }
                    if(isHave)
                    {
                        Toast.makeText(EditOrAgainCardActivity.this, "卡券有效期不能重复定义！",
                            Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Writes the new day count into the last slot, selects it and deselects
                        // all others. The rebuilt rows then recompute yxqString.
                        for(int i = 0;i < validityList.size();i++)
                        {
                            if(i == validityList.size() - 1)
                            {
                                validityList.get(i).value = editText.getText().toString().trim()
                                    + getString(R.string.add_card_zdykqyxq2);
                                validityList.get(i).name = editText.getText().toString().trim();
                                validityList.get(i).isChoose = true;
                            }
                            else
                            {
                                validityList.get(i).isChoose = false;
                            }
                        }
                        addUseDate(validityList, useDateLayout);
                        builder.dismiss();
                    }
                }
            }
        });
    }
    
    /**
     * 显示卡券额度弹框
     * 
     * @param context
     */
    @SuppressWarnings("deprecation")
    private void showEdDialog(final Context context)
    {
        final android.app.AlertDialog builder = new android.app.AlertDialog.Builder(
            new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        builder.setCanceledOnTouchOutside(true);
        builder.show();
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        builder.getWindow().setContentView(R.layout.dialog_add_card_edu);
        final EditText editText1 = (EditText)builder.findViewById(R.id.add_card_ed1);
        final EditText editText2 = (EditText)builder.findViewById(R.id.add_card_ed2);
        TextView btnSure = (TextView)builder.findViewById(R.id.add_card_ed_yes);
        TextView btnClose = (TextView)builder.findViewById(R.id.add_card_ed_close);
        btnSure.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Both fields must be filled. The amount must lie between 1 and enoughLimit, and
                // the reduction must be above 0 and not above maxJm.
                if(!TextUtils.isEmpty(editText1.getText().toString().trim())
                    && !TextUtils.isEmpty(editText2.getText().toString().trim()))
                {
                    if(Double.valueOf(editText1.getText().toString().trim()) > enoughLimit)
                    {
                        Toast.makeText(EditOrAgainCardActivity.this, "满额不能大于" + enoughLimit + "！",
                            Toast.LENGTH_SHORT).show();
                    }
                    else if(Double.valueOf(editText1.getText().toString().trim()) < 1)
                    {
                        Toast.makeText(EditOrAgainCardActivity.this, "满额不能小于1！", Toast.LENGTH_SHORT)
                            .show();
                    }
                    else
                    {
                        // maxJm comes from UiUtils.mul applied to the entered amount and decRate,
                        // and it is the ceiling for the reduction field.
                        double maxJm = UiUtils.mul(
                            Double.valueOf(editText1.getText().toString().trim()), decRate);
                        BigDecimal b = new BigDecimal(maxJm);
                        b.setScale(2, BigDecimal.ROUND_HALF_UP);
                        if(Double.valueOf(editText2.getText().toString().trim()) > maxJm)
                        {
                            Toast.makeText(EditOrAgainCardActivity.this, "减免额不能大于" + maxJm + "！",
                                Toast.LENGTH_SHORT).show();
                        }
                        else if(Double.valueOf(editText2.getText().toString().trim()) <= 0)
                        {
                            Toast.makeText(EditOrAgainCardActivity.this, "减免额不能小于等于0！", Toast.LENGTH_SHORT)
                                .show();
                        }
                        else
                        {
                            boolean isHave = false;
                            // The duplicate test parses every non-last name as "amount,reduction"
                            // and compares the numbers, so "100,5" and "100.0,5.0" count as the
                            // same.
                            for(int i = 0;i < limitList.size();i++)
                            {
                                if(i != limitList.size() - 1)
                                {
                                    double mz = Double.parseDouble(limitList.get(i).name.substring(0,
                                        limitList.get(i).name.indexOf(",")));
                                    double jz = Double.parseDouble(limitList.get(i).name.substring(
                                        limitList.get(i).name.indexOf(",") + 1,
                                        limitList.get(i).name.length()));
                                    if(mz == Double.parseDouble(editText1.getText().toString().trim())
                                        && jz == Double
                                            .parseDouble(editText2.getText().toString().trim()))
                                    {
                                        isHave = true;
                                    }
                                }
                            }
                            if(isHave)
                            {
                                Toast.makeText(EditOrAgainCardActivity.this, "卡券额度不能重复定义！",
                                    Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Stores the accepted pair in the last slot as "amount,reduction",
                                // builds its label from the three resource strings, and makes it
                                // the only chosen entry.
                                for(int i = 0;i < limitList.size();i++)
                                {
                                    if(i == limitList.size() - 1)
                                    {
                                        limitList.get(i).value = getString(R.string.add_card_zdykqyed1)
                                            + editText1.getText().toString().trim()
                                            + getString(R.string.add_card_zdykqyed2)
                                            + editText2.getText().toString().trim()
                                            + getString(R.string.add_card_zdykqyed3);
                                        limitList.get(i).name = editText1.getText().toString().trim()
                                            + ","
                                            + editText2.getText().toString().trim();
                                        limitList.get(i).isChoose = true;
                                    }
                                    else
                                    {
                                        limitList.get(i).isChoose = false;
                                    }
                                }
                                addEdu(limitList, eduLayout);
                                builder.dismiss();
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(EditOrAgainCardActivity.this, "请输入卡券额度！", Toast.LENGTH_SHORT)
                        .show();
                }
            }
        });
        btnClose.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                builder.dismiss();
            }
        });
    }
    
    /**
     * Rebuilds all rows from scratch. Only the last row is flagged isEnd, which controls the
     * delete icon and the custom-dialog behaviour. An empty or null list leaves the existing rows
     * untouched.
     */
    private void addEdu(final List<Limit> edu, LinearLayout layout)
    {
        List<Limit> jobList = edu;
        if(null != jobList && jobList.size() > 0)
        {
            layout.removeAllViews();
            for(int i = 0;i < jobList.size();i++)
            {
                Limit job = jobList.get(i);
                if(job != null)
                {
                    View jobView = createEduView(i, job, (i == edu.size() - 1) ? true : false);
                    layout.addView(jobView);
                }
            }
        }
    }
    
    private View createEduView(final int position, final Limit model, final boolean isEnd)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_addcard_layout_item,
            null);
        final LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.add_card_edu);
        ImageView imageView = (ImageView)view.findViewById(R.id.add_card_edu_img);
        if(model.isChoose)
        {
            // The two drawables mark the chosen and unchosen states. They are set only when the
            // row is built, so each selection change calls addEdu again.
            imageView.setImageResource(R.drawable.wanc2);
        }
        else
        {
            imageView.setImageResource(R.drawable.wanc1);
        }
        ImageView delImg = (ImageView)view.findViewById(R.id.add_card_edu_del);
        delImg.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Whichever row's delete icon is tapped, only the last slot is reset to the "自定义"
                // label with an empty name and no selection.
                for(int i = 0;i < limitList.size();i++)
                {
                    if(i == limitList.size() - 1)
                    {
                        limitList.get(i).value = "自定义";
                        limitList.get(i).name = "";
                        limitList.get(i).isChoose = false;
                    }
                }
                addEdu(limitList, eduLayout);
            }
        });
        // On the last row, the delete icon is hidden while the slot still shows its "自定义" label
        // and shown once it holds a custom value.
        if(isEnd)
        {
            if(TextUtils.equals(model.value, "自定义"))
            {
                delImg.setVisibility(View.GONE);
            }
            else
            {
                delImg.setVisibility(View.VISIBLE);
            }
        }
        TextView textView = (TextView)view.findViewById(R.id.add_card_edu_tv);
        textView.setText(model.value);
        linearLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                for(int i = 0;i < limitList.size();i++)
                {
                    // When the last row is tapped and any entry's value is "自定义", the dialog opens
                    // for that entry instead of selecting it. Every entry other than the tapped
                    // position is still cleared, and the custom slot's own flag is left as it was.
                    if(isEnd && TextUtils.equals(limitList.get(i).value, "自定义"))
                    {
                        showEdDialog(EditOrAgainCardActivity.this);
                    }
                    else if(i == position)
                    {
                        limitList.get(i).isChoose = true;
                    }
                    else
                    {
                        limitList.get(i).isChoose = false;
                    }
                }
                addEdu(limitList, eduLayout);
            }
        });
        return view;
    }
    
    /**
     * Mirrors addEdu for the validity list. Each rebuild also refreshes yxqString through
     * createUseDateView.
     */
    private void addUseDate(final List<Validity> useDate, LinearLayout layout)
    {
        List<Validity> jobList = useDate;
        if(null != jobList && jobList.size() > 0)
        {
            layout.removeAllViews();
            for(int i = 0;i < jobList.size();i++)
            {
                Validity job = jobList.get(i);
                if(job != null)
                {
                    View jobView = createUseDateView(i, job, (i == useDate.size() - 1) ? true
                        : false);
                    layout.addView(jobView);
                }
            }
        }
    }
    
    private View createUseDateView(final int position, final Validity model, final boolean isEnd)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_addcard_layout_item,
            null);
        final LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.add_card_edu);
        ImageView imageView = (ImageView)view.findViewById(R.id.add_card_edu_img);
        if(model.isChoose)
        {
            imageView.setImageResource(R.drawable.wanc2);
        }
        else
        {
            imageView.setImageResource(R.drawable.wanc1);
        }
        ImageView delImg = (ImageView)view.findViewById(R.id.add_card_edu_del);
        delImg.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                for(int i = 0;i < validityList.size();i++)
                {
                    if(i == validityList.size() - 1)
                    {
                        validityList.get(i).value = "自定义";
                        validityList.get(i).name = "";
                        validityList.get(i).isChoose = false;
                    }
                }
                addUseDate(validityList, useDateLayout);
            }
        });
        if(isEnd)
        {
            if(TextUtils.equals(model.value, "自定义"))
            {
                delImg.setVisibility(View.GONE);
            }
            else
            {
                delImg.setVisibility(View.VISIBLE);
            }
        }
        final TextView useDateTv = (TextView)view
            .findViewById(R.id.add_card_layout_item_usedate);
        // Only a chosen row with a day count shows its expiry line. DateUtils.addDate takes the
        // server day and the count, and its result is also kept in yxqString for the preview.
        if(model.isChoose)
        {
            if(!TextUtils.isEmpty(model.name))
            {
                yxqString = DateUtils.addDate(sysTimeLong, model.name);
                useDateTv.setText(getString(R.string.add_card_yxqz) + yxqString);
                useDateTv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            useDateTv.setVisibility(View.GONE);
        }
        TextView textView = (TextView)view.findViewById(R.id.add_card_edu_tv);
        textView.setText(model.value);
        linearLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Same selection rule as the amount rows: tapping the last row while it reads
                // "自定义" opens the day dialog instead of choosing it.
                for(int i = 0;i < validityList.size();i++)
                {
                    if(isEnd && TextUtils.equals(validityList.get(i).value, "自定义"))
                    {
                        showUseDateDialog(EditOrAgainCardActivity.this);
                    }
                    else if(i == position)
                    {
                        validityList.get(i).isChoose = true;
                    }
                    else
                    {
                        validityList.get(i).isChoose = false;
                    }
                }
                addUseDate(validityList, useDateLayout);
            }
        });
        return view;
    }
}
