/*
 * Lets a merchant collect sale lines and submit them together as one tally. Lines enter
 * tallySaleDetails from three places: EventBus messages from the smoke-type and scan screens, and
 * the activity result of the goods shelf screen. Each of these drops a new line whose key is
 * already in the list. The list is shown through a freshly built AccountingAdapter whose callbacks
 * write edits back into the same list, and price edits or deletions start a background money sum
 * that returns through numHandler to update the header text. On start the server time is fetched,
 * which sends a first-account request unless one already succeeded today. Saving validates every
 * line, posts the list as fastjson text, and then either closes the screen or clears it for the
 * next batch.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.AccountingAdapter;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.GetSystemTimeEntity;
import com.veltanex.nanyang.merchants.network.response.SaveSubJson;
import com.veltanex.nanyang.merchants.network.response.SaveTallyEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.MyListView;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ContainsEmojEditText;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state lives in fields rather than being passed between calls: tallySaleDetails is the one
 * list shared by the adapter callbacks, the sum tasks and the JSON builder, and the String header
 * values are rewritten on the UI thread when numHandler receives a result.
 */
public class AccountingActivity extends BaseHttpActivity implements View.OnClickListener {
    private TextView currentSumText;
    private TextView addCountText;
    private EditText remarksEditText;
    private TextView saveContinue;
    private TextView saveText;
    private TextView specificationsText;
    private TextView scanCodeText;
    private TextView scancigaretteText;
    private TextView totalMoney;
    private MyListView myListView;
    private TextView record_time_text;
    View footView;
    private String systemTime;
    /**
     * Cleared in place and never reassigned. Every call to refreshListView hands the adapter this
     * same object, and onClick casts it to ArrayList for the parcel, which works because the
     * initializer creates an ArrayList.
     */
    private List<SaveSubJson.TallySaleDetail> tallySaleDetails = new ArrayList<>();
    /**
     * Latest running totals from the server. It stays null until the first successful
     * DO_SAVE_TALLY or GET_OUNT_TALLY_TONG_JI reply, and sumLayoutShow reads it without a null
     * check, so sumLayoutShow must only run after one of those replies.
     */
    private SaveTallyEntity.SaveTally saveTally;
    /**
     * Order date sent in the JSON: empty for entries made for today, recordTime plus a fixed noon
     * time for a back-dated entry, and null when no ACCOUNTING_DATE extra was given.
     */
    private String orderTime;
    /**
     * Set by requestSubList from the button that was pressed: true closes the screen after a
     * successful save, false clears it for another batch.
     */
    private boolean save = false;
    private ImageView imageDalete;
    /**
     * Header values kept as text because they go straight into format strings; typeCount is the
     * number of lines and zPrice the rounded money total that refreshText shows.
     */
    private String typeCount = "0";
    private String amountTiao = "0";
    private String amountHe = "0";
    private String zPrice = "0";
    /**
     * Set once the first-account request succeeds while this screen is open; back navigation then
     * posts "first_account" on EventBus.
     */
    private boolean isSuccess = false;
    private LinearLayout layout,current_sum_layout,gongji;
    private TextView typea;
    private TextView name, moneyaa,namea;
    private EditText amounta, heAmounta,moneya;
    private String recordTime;
    /**
     * Value of the ACCOUNT_HX extra, left empty when the extra is missing or empty; when it is
     * non-empty, it is sent as HxID with each save.
     */
    private String isHx = "";
    /**
     * Posted on EventBus after each successful save. It matches none of the strings that
     * onEvent(String) checks, so this screen ignores its own post.
     */
    public static final String ACCOUNT_REFRESH = "account_refresh";
    /**
     * Intent extra key whose value onCreate copies into isHx.
     */
    public static final String ACCOUNT_HX = "account_hx";
    public static final String IMAGEURL = "";
    //商品名称
    public static final String SMOKENAME = "";
    //进入记账界面的时间
    public static final String ACCOUNTING_DATE = "date";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before any request or view setup, and onDestroy undoes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_accounting);
        setActionBarTitle(R.string.home_jizhang_name);
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        EventBus.getDefault().register(this);
//        对货提示布局
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.selected_sum_layout, null);
        // isHx keeps its empty default unless the caller passed a non-empty value.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ACCOUNT_HX))) {
            isHx = getIntent().getStringExtra(ACCOUNT_HX);

        }
        // Fetches the server time without a progress indicator. systemTime stays null until the
        // reply arrives, and requestTally, requestSubList and the totals screen use whatever value
        // it holds at that moment.
        requestGetSystemTime(false);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //初始化界面控件资源
    private void initView() {
        // Looks up the views and reads the ACCOUNTING_DATE extra; every click listener set at the
        // end routes to onClick.
        myListView = (MyListView) findViewById(R.id.myListView);
        remarksEditText = (EditText) findViewById(R.id.remarks_edit_text);
        saveContinue = (TextView) findViewById(R.id.btn_save_continue);
        saveText = (TextView) findViewById(R.id.btn_save_submit);
        record_time_text = (TextView) findViewById(R.id.record_time_text);
        currentSumText = (TextView) findViewById(R.id.current_sum_text);
        totalMoney = (TextView) findViewById(R.id.total_money);
        addCountText = (TextView) findViewById(R.id.add_count_text);
        specificationsText = (TextView) findViewById(R.id.specifications_text);
        scanCodeText = (TextView) findViewById(R.id.scan_code_text);
        current_sum_layout = (LinearLayout) findViewById(R.id.current_sum_layout);
        scancigaretteText = (TextView) findViewById(R.id.scan_cigarette_text);
        typea = (TextView) findViewById(R.id.typea);
        moneyaa = (TextView) findViewById(R.id.moneyaa);
        gongji = (LinearLayout) findViewById(R.id.gongji);
        namea = (TextView) findViewById(R.id.add_goods_list_name);
        amounta = (EditText) findViewById(R.id.add_goods_list_amount);
        heAmounta = (EditText) findViewById(R.id.add_goods_list_heamount);
        moneya = (EditText) findViewById(R.id.add_goods_list_money);
        // The back-date label starts hidden and is shown only for a date that DateUtils.IsToday
        // rejects.
        record_time_text.setVisibility(View.GONE);

        // Without the ACCOUNTING_DATE extra, both recordTime and orderTime stay null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ACCOUNTING_DATE))) {
            recordTime = getIntent().getStringExtra(ACCOUNTING_DATE);
            boolean flag = DateUtils.IsToday(getIntent().getStringExtra(ACCOUNTING_DATE));
           if(flag){
               record_time_text.setText(getString(R.string.ch_time) + ":" + recordTime);
               record_time_text.setVisibility(View.GONE);
               // For today the order date is sent as an empty string, which leaves the date of the
               // entry to the server side.
               orderTime = "";
           }
            else {
               // A past date is saved as that day at noon, built from recordTime followed by "
               // 12:00:00", and the label gets the 补记 suffix.
               record_time_text.setText(getString(R.string.ch_time) + ":" + recordTime + "(补记)");
               orderTime = recordTime + " 12:00:00";
               record_time_text.setVisibility(View.VISIBLE);
           }
        }

        saveContinue.setOnClickListener(this);
        specificationsText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        current_sum_layout.setOnClickListener(this);
        scanCodeText.setOnClickListener(this);
        scancigaretteText.setOnClickListener(this);
    }

    //总条数显示
    private void sumLayoutShow() {
        // The layout is hidden only when the server count is exactly the text "0"; any other
        // value, including null, shows the count and the money.
        if (!"0".equals(saveTally.count)) {
            current_sum_layout.setVisibility(View.VISIBLE);
            currentSumText.setText(String.format(getString(R.string.get_out_count), saveTally.count));
            totalMoney.setText(String.format(getString(R.string.sum_price), saveTally.money));
        } else {
            current_sum_layout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers every String posted on the default bus to this method; a string that
     * matches none of the three checks does nothing.
     */
    public void onEvent(String event) {
        if (event.equals("event_finish")) {
            getActivity().finish();
        }

        // Both refresh strings throw away the unsaved lines and fetch the totals for systemTime
        // again with a progress indicator; the list is rebuilt only when it held something.
        if (event.equals("re_t_refresh")) {
            addCountText.setVisibility(View.GONE);
            if (tallySaleDetails != null && tallySaleDetails.size() > 0) {
                tallySaleDetails.clear();
                refreshListView(tallySaleDetails);
            }
            requestTally(true);
        }
//        进入详情界面，如果详情界面有删除操作或者编辑操作，就会刷新接口
        if (event.equals("refresh_detail")) {
            addCountText.setVisibility(View.GONE);
            if (tallySaleDetails != null && tallySaleDetails.size() > 0) {
                tallySaleDetails.clear();
                refreshListView(tallySaleDetails);
            }
            requestTally(true);
        }
    }

    /**
     * EventMsg carries a chosen list plus the name of its sender. The SmokeTypeActivity and
     * CaptureActivity1 branches differ only in what they store as smokeId (productId versus
     * smokeId) and in how they fill an empty money.
     */
    public void onEvent(EventMsg event) {
        if (TextUtils.equals("SmokeTypeActivity", event.getFrom())) {
            List<SmokeEntity.Smokes> mSmokesList = event.getListMsg();
            for (int i = 0; i < mSmokesList.size(); i++) {
                SaveSubJson.TallySaleDetail tallySaleDetail;
                // Eight branches replace each empty tiao count, he count or money with "0" in the
                // slot it would take. For example, tiaoAmount "2", heAmount empty and money "50"
                // fall through to the heAmount-only branch and give "2", "0", "50". heMoney and
                // the raw money are passed through unchanged in the last two slots.
                if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).heAmount) && TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", "0", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).heAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", "0", mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", mSmokesList.get(i).heAmount, "0", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).heAmount) && TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, "0", "0", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).heAmount, "0", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, "0", mSmokesList.get(i).heAmount, mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).heAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, "0", mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).productId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).heAmount, mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                }
                // A line whose smokeId is already in the list is discarded, and the existing line
                // is kept unchanged. Because the list grows inside the outer loop, duplicates
                // within the same incoming list are caught too. While the list is empty the inner
                // loop never runs, so the line is added.
                boolean tmpTag = true;
                for (int j = 0; j < tallySaleDetails.size(); j++) {
                    //判断id是否相同
                    if (tallySaleDetail.smokeId.equals(tallySaleDetails.get(j).smokeId)) {
                        tmpTag = false;
                        break;
                    }
                    tmpTag = true;
                }
                Log.i("AccountingActivity", "tag===>" + tmpTag);
                if (tmpTag) {
                    tallySaleDetails.add(tallySaleDetail);
                } else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }
            // typeCount follows the list size, but zPrice is not recomputed here. The header keeps
            // the last money total until a price edit or a deletion runs MyMoneyAsyncTask.
            addCountText.setVisibility(View.VISIBLE);
            typeCount = "" + tallySaleDetails.size();
            refreshListView(tallySaleDetails);
            refreshText();
        } else if (TextUtils.equals("CaptureActivity1", event.getFrom())) {
            List<SmokeEntity.Smokes> mSmokesList = event.getListMsg();
            // Same conversion as above, except that the smokeId slot takes the scanned smokeId.
            for (int i = 0; i < mSmokesList.size(); i++) {
                SaveSubJson.TallySaleDetail tallySaleDetail;
                if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).heAmount) && TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    // In this branch an empty money becomes "" whenever another value is also
                    // empty; it becomes "0" only when money alone is empty.
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, "0", "0", "", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).heAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, "0", "0", mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount) && TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, "0", mSmokesList.get(i).heAmount, "", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).heAmount) && TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, mSmokesList.get(i).tiaoAmount, "0", "", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).money)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).heAmount, "0", "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).tiaoAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, "0", mSmokesList.get(i).heAmount, mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else if (TextUtils.isEmpty(mSmokesList.get(i).heAmount)) {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, mSmokesList.get(i).tiaoAmount, "0", mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                } else {
                    tallySaleDetail = new SaveSubJson.TallySaleDetail("", mSmokesList.get(i).productName, mSmokesList.get(i).smokeId, mSmokesList.get(i).tiaoAmount, mSmokesList.get(i).heAmount, mSmokesList.get(i).money, "0", "", mSmokesList.get(i).heMoney, mSmokesList.get(i).money);
                }
                boolean tmpTag = true;
                for (int j = 0; j < tallySaleDetails.size(); j++) {
                    //判断id是否相同
                    if (tallySaleDetail.smokeId.equals(tallySaleDetails.get(j).smokeId)) {
                        tmpTag = false;
                        break;
                    }
                    tmpTag = true;
                }
                Log.i("AccountingActivity", "tag===>" + tmpTag);
                if (tmpTag) {
                    tallySaleDetails.add(tallySaleDetail);
                } else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }
            addCountText.setVisibility(View.VISIBLE);
            typeCount = "" + tallySaleDetails.size();
            refreshListView(tallySaleDetails);
            refreshText();
        } else if (TextUtils.equals("SelectGoodsCommodityActivity_TAG", event.getFrom())) {
        }
    }

    /**
     * Created on the UI thread, so handleMessage runs there; the AsyncTask results land here. arg1
     * selects the field to store: 0 for the money total, 1 for the tiao count and 2 for the he
     * count. Any other value only refreshes typeCount.
     */
    public Handler numHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // typeCount is read from the list again on every message, which is how a deletion
            // updates the line count once the money task reports back.
            typeCount = "" + tallySaleDetails.size();
            switch (msg.arg1) {
                case 0:
                    zPrice = b.getString("result");
                    refreshText();
                    break;
                case 1:
                    amountTiao = b.getString("result");
                    refreshText();
                    break;
                case 2:
                    amountHe = b.getString("result");
                    refreshText();
                    break;
            }
        }
    };

    /**
     * Packs one result string under the key "result" and posts it to numHandler; arg is the
     * selector that handleMessage switches on.
     */
    private void sendMessager(String result, int arg) {
        Message msg = numHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("result", result);
        msg.setData(b);
        msg.arg1 = arg;
        numHandler.sendMessage(msg);
    }


    /**
     * Only typeCount and zPrice appear in this text; amountTiao and amountHe are stored but not
     * shown.
     */
    private void refreshText() {
        addCountText.setText(String.format(getString(R.string.type_count), typeCount) + String.format(getString(R.string.element_text), zPrice));
    }


    /**
     * Sums the tiao counts of all lines off the UI thread. Every count must be an integer string,
     * because Integer.valueOf throws NumberFormatException for anything else.
     */
    private class MyTiaoAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int tiao = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                tiao += Integer.valueOf(tallySaleDetails.get(i).getAmountTiao());
            }
            return String.valueOf(tiao);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 1);
        }
    }

    /**
     * Same summation for the he counts, reported with selector 2.
     */
    private class MyHeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int he = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                he += Integer.valueOf(tallySaleDetails.get(i).getAmountHe());
            }
            return String.valueOf(he);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 2);
        }
    }

    /**
     * Same summation for the jian counts, reported with selector 3.
     */
    private class MyJianAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int jian = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                jian += Integer.valueOf(tallySaleDetails.get(i).getAmountJian());
            }
            return String.valueOf(jian);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sendMessager(s, 3);
        }
    }

    /**
     * Adds up the money of every line, skipping empty values, and rounds half up to one decimal.
     * For example, 10 and 0.25 sum to 10.25 and give "10.3".
     */
    private class MyMoneyAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The running sum is a double, and new BigDecimal(double) takes its exact binary
            // value, so rounding starts from that value rather than from the decimal text.
            double money = 0;
            for (int i = 0; i < tallySaleDetails.size(); i++) {
                if (!TextUtils.isEmpty(tallySaleDetails.get(i).getMoney())) {
                    money += Double.valueOf(tallySaleDetails.get(i).getMoney());
                }

            }
            //四舍五入保留一位小数
            BigDecimal bigDecimal = new BigDecimal(money);
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Selector 0 makes numHandler store the result in zPrice and redraw the header.
            sendMessager(s, 0);
        }
    }

    /**
     * Each request helper posts its parameters and then toggles the progress indicator; replies
     * come back to onHttpSuccess under the same ProtocolType.
     */
    private void requestGetSystemTime(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.GET_SYSTEM_TIME, requestParams, GetSystemTimeEntity.class);
        setProgressShown(progress);
    }

    /**
     * Sends no parameters; a successful reply marks today as done in PreferenceSettings.
     */
    private void requestFirstAccount(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.GET_FIRST_ACCOUNT, requestParams, BaseEntity.class);
        setProgressShown(progress);
    }

    /**
     * Asks for the totals of the day given by systemTime; the reply fills saveTally.
     */
    private void requestTally(boolean progress) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("createTime", systemTime);
        requestHttpPost(Protocol.ProtocolType.GET_OUNT_TALLY_TONG_JI, requestParams, SaveTallyEntity.class);
        setProgressShown(progress);
    }

    /**
     * Validates every line before sending anything. The first bad line shows a message and stops
     * the whole save, and an empty list only shows the empty alert.
     */
    private void requestSubList(boolean progress, int type) {
        if (tallySaleDetails != null && tallySaleDetails.size() > 0) {
            for (int i = 0; i < tallySaleDetails.size(); i++) {
//                判断盒、条、件的数量是否都未填写
                if (!((Integer.valueOf(tallySaleDetails.get(i).amountHe) > 0) || (Integer.valueOf(tallySaleDetails.get(i).amountTiao) > 0) || (Integer.valueOf(tallySaleDetails.get(i).amountJian) > 0))) {
                    UiUtils.showCrouton(getActivity(), getString(R.string.price_num_alert1));
                    return;
                }
//                判断金额是否为0
                if (TextUtils.isEmpty(tallySaleDetails.get(i).getMoney()) || Double.valueOf(tallySaleDetails.get(i).getMoney()) <= 0)  {
                    UiUtils.showCrouton(getActivity(), getString(R.string.price_num_alert1));
                    return;
                }

                // A price that ends in a dot, such as "12.", passes the check above because
                // Double.valueOf reads it as 12.0. It is rejected here by its last character.
                if(tallySaleDetails.get(i).getMoney().substring(tallySaleDetails.get(i).getMoney().length()-1,tallySaleDetails.get(i).getMoney().length()).equals(".")){
                    UiUtils.showCrouton(getActivity(), "请输入正确的烟品价钱");
                    return;
                }

                if (!TextUtils.isEmpty(tallySaleDetails.get(i).getMoney())) {
                    if (Double.valueOf(tallySaleDetails.get(i).getMoney()) <= 0) {
                        UiUtils.showCrouton(getActivity(), "烟品价格不能为零");
                        return;
                    }
                }
            }

            // Type 1 is save-and-continue and type 2 is save-and-close; the flag is set only after
            // every line has passed.
            if (type == 1) {
                save = false;
            }
            if (type == 2) {
                save = true;
            }

            // All lines travel as one JSON string under "json"; HxID is added only when the
            // activity was opened with ACCOUNT_HX.
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("json", saveSubJson());
            requestParams.put("createTime", systemTime);
            if (!TextUtils.isEmpty(isHx)) {
                requestParams.put("HxID", isHx);
            }
            // The reply is handled under DO_SAVE_TALLY in onHttpSuccess, where the save flag set
            // above decides what happens next.
            requestHttpPost(Protocol.ProtocolType.DO_SAVE_TALLY, requestParams, SaveTallyEntity.class);
            setProgressShown(progress);

        } else {
            UiUtils.showCrouton(getActivity(), getString(R.string.empty_alert));
        }

    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object obj) {
        super.onHttpSuccess(type, obj);
        // A successful time reply stores systemTime, then sends the first-account request unless
        // SYS_TIME already holds today's date as DateUtils.getDate1 formats it.
        if (type == Protocol.ProtocolType.GET_SYSTEM_TIME) {
            GetSystemTimeEntity getSystemTimeEntity = (GetSystemTimeEntity) obj;
            if (getSystemTimeEntity.success == 1) {
                // This value is reused as createTime by the totals request, by the save request
                // and by GetReTallyActivity.
                systemTime = getSystemTimeEntity.result.systemTime;
                //判断如果保存的时间・和现在时间不一样，就要再次发起请求
                if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SYS_TIME, "") != null) {
                    if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SYS_TIME, "").equals(DateUtils.getDate1(System.currentTimeMillis()))) {
//                       判断如果当天已经请求成功，那么就不在调用新建首次网络请求
                        return;
                    } else {
                        requestFirstAccount(false);
                    }
                } else {
                    requestFirstAccount(false);
                }
            } else {
                //首先判断,如果存储的用户ID和现在的用户ID不一致,需要重新请求接口(可能存在换用户登陆的情况)
                if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.OLD_USER_ID, "") != null &&
                        PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.OLD_USER_ID, "").equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""))) {
                    // If the stored OLD_USER_ID equals the current USER_ID, nothing more is done,
                    // and the updateAndLogin call below is skipped as well.
                    return;
                } else {
                    //判断如果保存的时间・和现在时间不一样，就要再次发起请求
                    if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SYS_TIME, "") != null) {
                        if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SYS_TIME, "").equals(DateUtils.getDate1(System.currentTimeMillis()))) {
                            //                       判断如果当天已经请求成功，那么就不在调用新建首次网络请求
                            return;
                        } else {
                            requestFirstAccount(false);
                        }
                    } else {
                        requestFirstAccount(false);
                    }
                }

                // On a failed time reply this line is reached only after a first-account request
                // has just been sent; the same-user and already-today paths return before it.
                UiUtils.updateAndLogin(getSystemTimeEntity.success, getSystemTimeEntity.message, getActivity());
            }
        }
        //新建首次服务器调用成功重置保存的时间
        if (type == Protocol.ProtocolType.GET_FIRST_ACCOUNT) {
            BaseEntity baseEntity = (BaseEntity) obj;
            // Storing today's date and the current USER_ID here is what lets later time replies
            // skip the first-account request for the rest of the day.
            if (baseEntity.success == 1) {
                isSuccess = true;
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.SYS_TIME, DateUtils.getDate1(System.currentTimeMillis()));
                //新建首次成功将当前用户ID存储
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.OLD_USER_ID, PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
            }
        }

        if (type == Protocol.ProtocolType.DO_SAVE_TALLY) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) obj;
            if (saveTallyEntity.success == 1) {
                // Save-and-close: the reply message goes through updateAndLogin, listeners are
                // told to refresh, and the screen finishes.
                if (save) {
                    UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
                    EventBus.getDefault().post(AccountingActivity.ACCOUNT_REFRESH);
                    addCountText.setVisibility(View.GONE);
                    getActivity().finish();
                } else {
                    // Save-and-continue: the reply's totals are shown, and the lines, the money
                    // total and the remarks are reset. Clearing before refreshListView makes the
                    // new adapter start empty.
                    saveTally = saveTallyEntity.result;
                    sumLayoutShow();
                    tallySaleDetails.clear();
                    zPrice = "0";
                    addCountText.setVisibility(View.GONE);
                    EventBus.getDefault().post(AccountingActivity.ACCOUNT_REFRESH);
                    refreshListView(tallySaleDetails);
                    remarksEditText.setText("");
                }
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
        // Totals reply asked for by the refresh events; on failure its message goes through
        // updateAndLogin.
        if (type == Protocol.ProtocolType.GET_OUNT_TALLY_TONG_JI) {
            SaveTallyEntity saveTallyEntity = (SaveTallyEntity) obj;
            if (saveTallyEntity.success == 1) {
                saveTally = saveTallyEntity.result;
                sumLayoutShow();
            } else {
                UiUtils.updateAndLogin(saveTallyEntity.success, saveTallyEntity.message, getActivity());
            }
        }
    }

    /**
     * Only the base handling runs; no state of this screen changes on a failed request.
     */
    @Override
    protected void onHttpFailure(String type, String error) {
        super.onHttpFailure(type, error);
    }


    /**
     * Builds the save payload from an empty mainId, orderTime as orderDate, the remarks and the
     * live line list. WriteMapNullValue keeps null fields in the text instead of dropping them, so
     * a null orderTime is sent as null.
     */
    private String saveSubJson() {
        SaveSubJson saveSubJson = new SaveSubJson();
        saveSubJson.setMainId("");
        saveSubJson.setOrderDate(orderTime);
        saveSubJson.setRemark(remarksEditText.getText().toString());
        saveSubJson.setTallySaleDetailDtos(tallySaleDetails);
        Log.i("json_pass", JSON.toJSONString(saveSubJson, SerializerFeature.WriteMapNullValue));
        return JSON.toJSONString(saveSubJson, SerializerFeature.WriteMapNullValue);
    }

    /**
     * Builds a new adapter on every call over the given list, which is always tallySaleDetails,
     * and wires its callbacks to write edits back into that same list by position. Any position at
     * or past the end of the list is ignored.
     */
    private void refreshListView(List<SaveSubJson.TallySaleDetail> tallySaleDetailList) {

        AccountingAdapter<SaveSubJson.TallySaleDetail> adapter = new AccountingAdapter<SaveSubJson.TallySaleDetail>(getActivity(), tallySaleDetailList);
        myListView.setAdapter(adapter);
        AccountingAdapter.AmountCallBack amountCallBack = new AccountingAdapter.AmountCallBack() {
            // Count edits change the line in place without starting a sum task, so the header text
            // stays as it was.
            @Override
            public void amountHe(int position, String count) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).amountHe = count;
                }
            }

            @Override
            public void amountTiao(int position, String count) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).amountTiao = count;
                }
            }

            @Override
            public void amountJian(int position, String count) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).amountJian = count;
                }
            }

            // A price edit stores the text and starts MyMoneyAsyncTask, whose result reaches
            // zPrice and the header through numHandler.
            @Override
            public void price(int position, String price) {
                if (position < tallySaleDetails.size()) {
                    tallySaleDetails.get(position).setMoney(price);
                    new MyMoneyAsyncTask().execute();
                }
            }

            @Override
            public void deleteItem(int position, String id) {
                // The line at position is removed, together with every line whose smokeId
                // matches a non-empty id. The list is walked backwards so no element is skipped.
                // Lines from goods without a smokeId have smokeId "", so only the tapped one goes.
                if (position < tallySaleDetails.size()) {
                    for (int i = tallySaleDetails.size() - 1; i >= 0; i--) {
                        if (i == position || (!TextUtils.isEmpty(id) && tallySaleDetails.get(i).getSmokeId().equals(id))) {
                            tallySaleDetails.remove(i);
                        }
                    }
                    // Recomputes the money total, and through numHandler the line count, then
                    // rebuilds the adapter over the shorter list.
                    new MyMoneyAsyncTask().execute();
                    refreshListView(tallySaleDetails);
                }
            }
        };
        adapter.setAmountCallBack(amountCallBack);
    }

    /**
     * Clicks that fall inside the fast-double-click window are dropped before any branch runs.
     */
    @Override
    public void onClick(View view) {
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        Bundle bundle;
        switch (view.getId()) {
            case R.id.specifications_text:
                // The chosen shelf goods come back in onActivityResult under request 11 as the
                // chosenGoods extra.
                Intent intent1_1 = new Intent(getActivity(), SelectGoodsCommodityActivity.class);
                bundle = new Bundle();
                intent1_1.putExtras(bundle);
                startActivityForResult(intent1_1, 11);
                break;
            case R.id.current_sum_layout:
                Intent intent2 = new Intent(getActivity(), GetReTallyActivity.class);
                // GetReTallyActivity receives the same systemTime that the totals requests use.
                intent2.putExtra("create_time", systemTime);
                UiUtils.startActivity(getActivity(), intent2);
                break;
            case R.id.btn_save_submit:
                // Remarks that contain emoji are refused before any validation. Both save buttons
                // apply the same check and differ only in the type they pass to requestSubList.
                if (ContainsEmojEditText.containsEmoji(remarksEditText.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), R.string.no_emoji);
                    return;
                }
                requestSubList(true, 2);
                break;
            case R.id.btn_save_continue:
                if (ContainsEmojEditText.containsEmoji(remarksEditText.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), R.string.no_emoji);
                    return;
                }
                requestSubList(true, 1);
                break;
            case R.id.scan_code_text:
                // Scanned goods come back through EventBus as an EventMsg from "CaptureActivity1",
                // not as an activity result.
                Intent intent3 = new Intent(getActivity(), CaptureActivity1.class);
                UiUtils.startActivity(getActivity(), intent3);
                break;

            case R.id.scan_cigarette_text:
                Intent intent4 = new Intent(getActivity(), SmokeTypeActivity.class);
                bundle = new Bundle();
                // The current lines are passed in the bundle, and the choices come back as an
                // EventMsg from "SmokeTypeActivity". The cast relies on tallySaleDetails being an
                // ArrayList, which its initializer ensures.
                bundle.putParcelableArrayList("tallySaleDetails", (ArrayList) tallySaleDetails);
                intent4.putExtra("key_title", "选择规格");
                intent4.putExtras(bundle);
                startActivityForResult(intent4, 12);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String name = extras.getString("name");
                String amount = extras.getString("amount1");
                String heAmount = extras.getString("heAmount1");
                String money = extras.getString("money1");
                int size = extras.getInt("size");
                layout.setVisibility(View.VISIBLE);
                gongji.setVisibility(View.VISIBLE);
                typea.setText(size + "种,");
                moneyaa.setText(money + "元");
                namea.setText(name);
                amounta.setText(amount);
                heAmounta.setText(heAmount);
                moneya.setText(money);

            }
        } else if (requestCode == 0 && resultCode == 66) {
            Bundle extras = data.getExtras();
            String goodsName = extras.getString("goodsName");
            String price1 = extras.getString("price1");

        }
        else if(requestCode == 11&&requestCode == 11) {
            // resultCode is not checked, so any reply that carries data is read as a list of shelf
            // goods and merged.
            if(data!=null) {
                List<GoodsPutaway.ResultBean> list = (List<GoodsPutaway.ResultBean>) data.getSerializableExtra("chosenGoods");
                handleDataFromshelf(list);
            }
        }
    }

    /**
     * Appends the chosen shelf goods as new lines with zero counts and the shelf money as price,
     * then redraws the list and the header. For example, with 2 lines held and 3 goods chosen, 1
     * of which is already present, 4 lines remain and typeCount becomes "4"; zPrice is not
     * recomputed.
     */
    private void handleDataFromshelf(List<GoodsPutaway.ResultBean> list) {
        for(int i=0;i<list.size();i++) {
            // Goods that have a smokeId are keyed and de-duplicated by smokeId. Goods without one
            // (the shelf reply gives them the text "null") use their own id as goodsId and are
            // de-duplicated by goodsId, so the two kinds never collide with each other.
            if(!TextUtils.isEmpty(list.get(i).getSmokeId()) && !"null".equals(list.get(i).getSmokeId())) {
                SaveSubJson.TallySaleDetail tallySaleDetail = new SaveSubJson.TallySaleDetail("", list.get(i).getGoodsName(), list.get(i).getSmokeId(), "0", "0", list.get(i).getMoney(), "0", "", list.get(i).getHeMoney(),list.get(i).getMoney());
                boolean tmpTag = true;
                for (int j = 0; j < tallySaleDetails.size(); j++) {
                    //判断id是否相同
                    if (tallySaleDetail.smokeId.equals(tallySaleDetails.get(j).smokeId)) {
                        tmpTag = false;
                        break;
                    }
                    tmpTag = true;
                }
                if (tmpTag) {
                    tallySaleDetails.add(tallySaleDetail);
                } else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }
            else {
                // The shelf id fills both the first and the eighth slot while smokeId stays empty,
                // so deleteItem removes only the tapped line for these goods.
                SaveSubJson.TallySaleDetail tallySaleDetail = new SaveSubJson.TallySaleDetail(list.get(i).getId(), list.get(i).getGoodsName(), "", "0", "0", list.get(i).getMoney(), "0", list.get(i).getId(), "",list.get(i).getMoney());
                boolean tmpTag = true;
                for (int j = 0; j < tallySaleDetails.size(); j++) {
                    //判断goodsId是否相同
                    if (tallySaleDetail.goodsId.equals(tallySaleDetails.get(j).goodsId)) {
                        tmpTag = false;
                        break;
                    }
                    tmpTag = true;
                }
                if (tmpTag) {
                    tallySaleDetails.add(tallySaleDetail);
                } else {
                    UiUtils.showCrouton(this, "所选商品有重复，已合并");
                }
            }
        }
        addCountText.setVisibility(View.VISIBLE);
        typeCount = "" + tallySaleDetails.size();
        refreshListView(tallySaleDetails);
        refreshText();
    }

    @Override
    protected void actionBarBackPressed() {
        super.actionBarBackPressed();
        if (isSuccess) {
            EventBus.getDefault().post("first_account");
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key posts the same "first_account" notice but leaves closing the screen to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSuccess) {
                EventBus.getDefault().post("first_account");
            }
            flag = super.onKeyDown(keyCode, event);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
