/*
 * Runs the gold-coin rewards screen: it shows the coin balance, a daily sign-in box, four one-time
 * tasks, and a list that mixes joinable products with questionnaires. onResume posts
 * GET_GOLD_MAIN, and onHttpSuccess dispatches each reply by its protocol type. The main reply is
 * stored in goldCoin, then initView and initHeadView rebuild the screen from it. Clicks set shared
 * fields before posting a request: btnTag before a reward fetch, qId before loading a
 * questionnaire. The matching success branch reads that field back later. limitState, read from
 * preferences, decides whether a click opens the login screen, does nothing, or does its action.
 */
package com.veltanex.nanyang.merchants.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.GoldCoinAdapter;
import com.veltanex.nanyang.merchants.fragment.MyGoldFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.AnswerSubEntity;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.FetchDaysGoldEntity;
import com.veltanex.nanyang.merchants.network.response.GetGoldListEntity;
import com.veltanex.nanyang.merchants.network.response.GoldCoinEntity;
import com.veltanex.nanyang.merchants.network.response.QuestionEntity;
import com.veltanex.nanyang.merchants.tools.AsyncBitmapLoader;
import com.veltanex.nanyang.merchants.tools.BadgeView;
import com.veltanex.nanyang.merchants.tools.ImageUtil;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.QuestionnaireSurveyWindows;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves the sign-in box and the four task buttons; the questionnaire rows report
 * through an adapter callback instead.
 */
public class GoldCoinActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Raw product and questionnaire lists from the latest main reply; listAggregate merges them
     * into goldList, the list the adapter shows.
     */
    private List<GoldCoinEntity.GoldCoin.JoinProductsList> joinProductsList;
    private List<GoldCoinEntity.GoldCoin.QuestionList> questionList;
    private List<GetGoldListEntity.GetGoldList> goldList;
    private ListView listView;
    /**
     * Result of the most recent successful GET_GOLD_MAIN. Stays null until the first one arrives,
     * which is why the action-bar handlers check it before use.
     */
    private GoldCoinEntity.GoldCoin goldCoin;
    /**
     * Scratch reference reused by listAggregate for each row it builds; only the rows added to
     * goldList matter afterwards.
     */
    GetGoldListEntity.GetGoldList getGold;
    private RelativeLayout gold_layout;
    private View headView;
    private ImageView boxImgBtn;
    private TextView goldNumText;
    private TextView signDataText;
    private TextView alertText;
    private TextView sign_gold_count;
    private TextView gold_total_text;
    private TextView no_data_hint;

    private LinearLayout mLlBtn1;
    private LinearLayout mLlBtn2;
    private LinearLayout mLlBtn3;
    private LinearLayout mLlBtn4;

    private TextView completeBtn1;
    private TextView completeBtn2;
    private TextView completeBtn3;
    private TextView completeBtn4;
    private LinearLayout gold_total_layout;

    BadgeView mBadgeView1;
    BadgeView mBadgeView2;
    BadgeView mBadgeView3;
    BadgeView mBadgeView4;

    private TextView imgText1;
    private TextView imgText2;
    private TextView imgText3;
    private TextView imgText4;
    /**
     * Id of the questionnaire last tapped in the list; subQuestion sends this field, so it must be
     * set before the answers are submitted.
     */
    private String qId;
    private int page = 1;
    /**
     * Read once in onCreate from preferences, defaulting to an empty string. "UNCLICK" sends taps
     * to the login screen, "ONLYREAD" ignores them, and any other value, including the default,
     * lets the action run.
     */
    private String limitState;
    /**
     * True once today's sign-in is done, either from the main reply's isSign or from a successful
     * SIGN_GOLD. It turns the next box tap into a view toggle instead of another sign-in request.
     */
    private boolean SignedIn = false;
    /**
     * Set to true by initHeadView when the matching task status is "2"; nothing in this class
     * reads them.
     */
    private boolean spotGone1 = false;
    private boolean spotGone2 = false;
    private boolean spotGone3 = false;
    private boolean spotGone4 = false;
    /**
     * Holds the tag (1 to 4) of the task button that last asked for a reward, so the
     * FETCH_DAYS_GOLD reply knows which button to grey out.
     */
    private int btnTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coin);
        //EventBus
        EventBus.getDefault().register(this);
        setActionBarTitle(getString(R.string.gold_coin));
        twoRightActionBarEvent(getResources().getDrawable(R.drawable.wdjb), getResources().getDrawable(R.drawable.help_img));
        // Because this is read only here, a change to the stored limit takes effect only when a
        // new instance of the screen is created.
        limitState = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.LJB_LIMIT, "");
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        no_data_hint = (TextView) findViewById(R.id.no_data_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after the task screens opened from
        // onClick, so balances and task statuses match the server.
        requestGoldMain(true);
    }

    /**
     * 头部布局
     */
    private void initHeadView() {
        // Each main reply rebuilds the header, so the old one is removed first; otherwise every
        // reload would stack another copy above the list.
        if (headView != null) {
            listView.removeHeaderView(headView);
        }

        // Inflated with no parent because ListView.addHeaderView attaches it below.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.gold_coin_head_layout, null);
        mLlBtn1 = (LinearLayout) headView.findViewById(R.id.first_account_layout);
        mLlBtn2 = (LinearLayout) headView.findViewById(R.id.first_binding_layout);
        mLlBtn3 = (LinearLayout) headView.findViewById(R.id.five_binding_layout);
        mLlBtn4 = (LinearLayout) headView.findViewById(R.id.first_hx_card_coupons_layout);
        completeBtn1 = (TextView) headView.findViewById(R.id.complete_btn1);
        // The tags 1 to 4 are read back in onClick into btnTag and later pick which button the
        // reward reply updates.
        completeBtn1.setTag(1);
        completeBtn2 = (TextView) headView.findViewById(R.id.complete_btn2);
        completeBtn2.setTag(2);
        completeBtn3 = (TextView) headView.findViewById(R.id.complete_btn3);
        completeBtn3.setTag(3);
        completeBtn4 = (TextView) headView.findViewById(R.id.complete_btn4);
        completeBtn4.setTag(4);
        imgText1 = (TextView) headView.findViewById(R.id.img_text1);
        imgText2 = (TextView) headView.findViewById(R.id.img_text2);
        imgText3 = (TextView) headView.findViewById(R.id.img_text3);
        imgText4 = (TextView) headView.findViewById(R.id.img_text4);

        // Each task icon gets its own badge, visible by default and hidden only when its task
        // status is "2".
        mBadgeView1 = new BadgeView(getActivity());
        mBadgeView1.setTargetView(imgText1);
        mBadgeView1.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mBadgeView1.setVisibility(View.VISIBLE);

        mBadgeView2 = new BadgeView(getActivity());
        mBadgeView2.setTargetView(imgText2);
        mBadgeView2.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mBadgeView2.setVisibility(View.VISIBLE);

        mBadgeView3 = new BadgeView(getActivity());
        mBadgeView3.setTargetView(imgText3);
        mBadgeView3.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mBadgeView3.setVisibility(View.VISIBLE);

        mBadgeView4 = new BadgeView(getActivity());
        mBadgeView4.setTargetView(imgText4);
        mBadgeView4.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mBadgeView4.setVisibility(View.VISIBLE);

        // Status codes per task: "0" means not done ("go finish"), "1" means done but reward not
        // taken, "2" means rewarded, so the button is greyed, disabled and its badge hidden. Any
        // other value matches none of the checks and leaves the button as inflated. The status
        // fields must be non-null, since equals is called on them.
        if (goldCoin.firstAccountStatus.equals("0")) {
            completeBtn1.setText(getString(R.string.go_finish_tv));
            completeBtn1.setEnabled(true);
        }
        if (goldCoin.firstAccountStatus.equals("1")) {
            completeBtn1.setText(getString(R.string.get_reward));
            completeBtn1.setEnabled(true);
        }
        if (goldCoin.firstAccountStatus.equals("2")) {
            completeBtn1.setText(getString(R.string.completed_tv));
            completeBtn1.setEnabled(false);
            completeBtn1.setBackgroundResource(R.drawable.common_button_gray);
            completeBtn1.setTextColor(getResources().getColor(R.color.comment_text_color));
            mBadgeView1.setVisibility(View.GONE);
            spotGone1 = true;
        }

        if (goldCoin.firstBindStatus.equals("0")) {
            completeBtn2.setText(getString(R.string.go_finish_tv));
            completeBtn2.setEnabled(true);
        }
        if (goldCoin.firstBindStatus.equals("1")) {
            completeBtn2.setText(getString(R.string.get_reward));
            completeBtn2.setEnabled(true);
        }
        if (goldCoin.firstBindStatus.equals("2")) {
            completeBtn2.setText(getString(R.string.completed_tv));
            completeBtn2.setEnabled(false);
            completeBtn2.setBackgroundResource(R.drawable.common_button_gray);
            completeBtn2.setTextColor(UiUtils.setColor(this, R.color.comment_text_color));
            mBadgeView2.setVisibility(View.GONE);
            spotGone2 = true;
        }
        if (goldCoin.fifthBindStatus.equals("0")) {
            completeBtn3.setText(getString(R.string.go_finish_tv));
            completeBtn3.setEnabled(true);
        }
        if (goldCoin.fifthBindStatus.equals("1")) {
            completeBtn3.setText(getString(R.string.get_reward));
            completeBtn3.setEnabled(true);
        }
        if (goldCoin.fifthBindStatus.equals("2")) {
            completeBtn3.setText(getString(R.string.completed_tv));
            completeBtn3.setEnabled(false);
            completeBtn3.setBackgroundResource(R.drawable.common_button_gray);
            completeBtn3.setTextColor(UiUtils.setColor(this, R.color.comment_text_color));
            mBadgeView3.setVisibility(View.GONE);
            spotGone3 = true;
        }

        if (goldCoin.firstCheckCoupon.equals("0")) {
            completeBtn4.setText(getString(R.string.go_finish_tv));
            completeBtn4.setEnabled(true);
        }
        if (goldCoin.firstCheckCoupon.equals("1")) {
            completeBtn4.setText(getString(R.string.get_reward));
            completeBtn4.setEnabled(true);
        }
        if (goldCoin.firstCheckCoupon.equals("2")) {
            completeBtn4.setText(getString(R.string.completed_tv));
            completeBtn4.setEnabled(false);
            completeBtn4.setBackgroundResource(R.drawable.common_button_gray);
            completeBtn4.setTextColor(UiUtils.setColor(this, R.color.comment_text_color));
            mBadgeView4.setVisibility(View.GONE);
            spotGone4 = true;
        }

        // The row layouts share this listener, but their ids are not cases in onClick, so taps on
        // them fall to default; only the text buttons act.
        mLlBtn1.setOnClickListener(this);
        mLlBtn2.setOnClickListener(this);
        mLlBtn3.setOnClickListener(this);
        mLlBtn4.setOnClickListener(this);
        completeBtn1.setOnClickListener(this);
        completeBtn2.setOnClickListener(this);
        completeBtn3.setOnClickListener(this);
        completeBtn4.setOnClickListener(this);

        // Added after refreshListView has already set the adapter in initView, matching the call
        // order in the GET_GOLD_MAIN branch.
        listView.addHeaderView(headView);
    }

    /**
     * 数据赋值
     */
    private void initView() {

        // Must run before initHeadView, which relies on goldCoin's status fields. Both lists from
        // the reply must be non-null, because listAggregate calls size() on them.
        joinProductsList = goldCoin.joinProductsList;
        questionList = goldCoin.questionList;
        // A fresh list on every load, so rows from an earlier reply never remain after a reload.
        goldList = new ArrayList<>();
        listAggregate();
        boxImgBtn = (ImageView) findViewById(R.id.box_img_btn);
        goldNumText = (TextView) findViewById(R.id.gold_num_text);
        signDataText = (TextView) findViewById(R.id.sign_data_text);
        alertText = (TextView) findViewById(R.id.alert_text);
        sign_gold_count = (TextView) findViewById(R.id.sign_gold_count);
        gold_total_text = (TextView) findViewById(R.id.gold_total_text);
        gold_layout = (RelativeLayout) findViewById(R.id.gold_layout);
        gold_total_layout = (LinearLayout) findViewById(R.id.gold_total_layout);
        // isSign "1" means already signed today: a static box image and the coins earned are
        // shown. Otherwise the box shakes to invite a tap.
        if (goldCoin.isSign.equals("1")) {
            SignedIn = true;
            alertText.setVisibility(View.VISIBLE);
            boxImgBtn.setImageResource(R.drawable.get_gold_end);
            sign_gold_count.setText(getString(R.string.gold_text) + "+" + goldCoin.signGoldNum);
        } else {
            boxImgBtn.setImageResource(R.drawable.get_gold_box);
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);//加载动画效果
            boxImgBtn.startAnimation(shake); //给组件播放动画效果
        }
        alertText.setText(goldCoin.signMessage);
        // continueSignDays is shown as sent, with the day suffix appended; the SIGN_GOLD branch
        // later adds one to it locally.
        signDataText.setText(goldCoin.continueSignDays + getString(R.string.day_text1));
        gold_layout.setVisibility(View.VISIBLE);
        setGoldNumText(goldCoin.myGoldNum);
        boxImgBtn.setOnClickListener(this);
        refreshListView(goldList);
        // The totals panel starts hidden; viewHideAndShow swaps it in when an already signed-in
        // user taps the box.
        gold_total_layout.setVisibility(View.GONE);
    }

    /**
     * 金币列表集合
     */
    private void listAggregate() {
        // Builds the rows in a fixed order: all products first with activity=false, then all
        // questionnaires with activity=true. Questionnaire fields are mapped onto the product
        // slots (qId to prodId, qPic to jpgPath, qGoldTotal to joinGold, qStatus to joinStatus,
        // qTitle to prodName, qDesc to prodDesc). For example, 2 products and 1 questionnaire give
        // 3 rows, and row index 2 is the questionnaire.
        for (int i = 0; i < joinProductsList.size(); i++) {
            getGold = new GetGoldListEntity.GetGoldList();
            getGold.setProdId(joinProductsList.get(i).prodId);
            getGold.setActivity(false);
            getGold.setJpgPath(joinProductsList.get(i).jpgPath);
            getGold.setJoinGold(joinProductsList.get(i).joinGold);
            getGold.setJoinStatus(joinProductsList.get(i).joinStatus);
            getGold.setProdName(joinProductsList.get(i).prodName);
            getGold.setProdDesc(joinProductsList.get(i).prodDesc);
            goldList.add(getGold);
        }
        for (int a = 0; a < questionList.size(); a++) {
            getGold = new GetGoldListEntity.GetGoldList();
            getGold.setProdId(questionList.get(a).qId);
            getGold.setActivity(true);
            getGold.setJpgPath(questionList.get(a).qPic);
            getGold.setJoinGold(questionList.get(a).qGoldTotal);
            getGold.setJoinStatus(questionList.get(a).qStatus);
            getGold.setProdName(questionList.get(a).qTitle);
            getGold.setProdDesc(questionList.get(a).qDesc);
            goldList.add(getGold);
        }
    }

    /**
     * 首次开户
     *
     * @param msg
     */
    public void onEvent(String msg) {
        // Any other posted String is ignored. The reload runs without a progress spinner.
        if (msg.equals("first_account")) {
            requestGoldMain(false);
        }
    }

    private void getListData() {

    }

    /**
     * 金币总数赋值
     *
     * @param myGoldNum
     */
    private void setGoldNumText(String myGoldNum) {
        // Writes the same balance to the box area and to the totals panel, so whichever one is
        // visible stays current.
        goldNumText.setText(myGoldNum);
        gold_total_text.setText(getString(R.string.current_gold_count) + ":" + myGoldNum);
    }

    private void refreshListView(List<GetGoldListEntity.GetGoldList> goldList) {
        // Checks the goldList field, which in every call here is the same list as the parameter,
        // so the hint matches what the adapter will show.
        showNoDataHint();
        GoldCoinAdapter<GetGoldListEntity.GetGoldList> adapter = new GoldCoinAdapter<GetGoldListEntity.GetGoldList>(getActivity(), goldList);
        listView.setAdapter(adapter);
        //列表中问卷的点击回调
        GoldCoinAdapter.QuestionnaireCallBack questionnaireCallBack = new GoldCoinAdapter.QuestionnaireCallBack() {
            @Override
            public void questionnaireClick(String qid) {
                qId = qid;
                requestQuestion(true, qid);
            }

            @Override
            public void getTotalGoldNum(String num) {
            }
        };
        adapter.setCallBack(questionnaireCallBack);
    }

    /**
     * 请求首页数据
     *
     * @param shownP
     */
    private void requestGoldMain(boolean shownP) {
        // Takes no parameters. shownP only controls the progress indicator: true on resume, false
        // for the background reloads after events and submissions.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestHttpPost(Protocol.ProtocolType.GET_GOLD_MAIN, requestParams, GoldCoinEntity.class);
        setProgressShown(shownP);
    }

    /**
     * 请求领取金币数据
     *
     * @param goldType
     * @param shownP
     */
    private void requestGetGold(boolean shownP, String goldType) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // goldType names the task being rewarded; onClick passes SCJZ, SCBD, WCBD or SCHX for
        // buttons 1 to 4 respectively.
        requestParams.put("goldType", goldType);
        requestHttpPost(Protocol.ProtocolType.FETCH_DAYS_GOLD, requestParams, FetchDaysGoldEntity.class);
        setProgressShown(shownP);
    }

    /**
     * 请求问卷调查数据
     *
     * @param shownP
     */
    private void requestQuestion(boolean shownP, String id) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The reply is parsed as QuestionEntity and handled by the MARKET_RESEARCH branch of
        // onHttpSuccess, which builds the questionnaire window.
        requestParams.put("qId", id);
        requestHttpPost(Protocol.ProtocolType.MARKET_RESEARCH, requestParams, QuestionEntity.class);
        setProgressShown(shownP);
    }

    /**
     * 请求签到数据
     *
     * @param shownP
     */
    private void requestSign(boolean shownP) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Sign-in sends no parameters and reuses FetchDaysGoldEntity, since its reply carries the
        // same balance and signGoldNum fields read by the SIGN_GOLD branch.
        requestHttpPost(Protocol.ProtocolType.SIGN_GOLD, requestParams, FetchDaysGoldEntity.class);
        setProgressShown(shownP);
    }

    /**
     * 请求提交问卷调查数据
     *
     * @param shownP
     */
    private void subQuestion(boolean shownP, String jsonString) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Uses the qId field set by the list callback rather than a parameter, so the tap that
        // opened the questionnaire must come before this call.
        requestParams.put("qId", qId);
        requestParams.put("jsonCheck", jsonString);
        requestHttpPost(Protocol.ProtocolType.SAVE_MARKET_RESEARCH, requestParams, BaseEntity.class);
        setProgressShown(shownP);
    }


    /**
     * 数据转json
     *
     * @param answerSubEntityList
     * @return
     */
    public String getObject(List<AnswerSubEntity> answerSubEntityList) {
        // Gson turns the list into a JSON array of AnswerSubEntity objects; that text goes into
        // the jsonCheck parameter.
        Gson g = new Gson();
        String jsonString = g.toJson(answerSubEntityList);
        return jsonString;
    }


    /**
     * Kept as a field because the SAVE_MARKET_RESEARCH reply arrives later and must dismiss the
     * same window.
     */
    QuestionnaireSurveyWindows questionnaireSurveyWindows;
    public String imagepathString;

    @SuppressLint("StringFormatInvalid")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        // Each branch below compares urlType with one protocol type; the types differ, so only one
        // branch runs per reply. For every type, success==1 is the only value treated as success,
        // and any other code goes to UiUtils.updateAndLogin.
        if (urlType == Protocol.ProtocolType.MARKET_RESEARCH) {
            final QuestionEntity questionEntity = (QuestionEntity) responseObj;
            if (questionEntity.success == 1) {
                // When backgroundPic is empty, the window is built at once and that empty value is
                // passed as its image path.
                if (TextUtils.isEmpty(questionEntity.result.backgroundPic)) {
                    imagepathString = questionEntity.result.backgroundPic;
                    questionnaireSurveyWindows = new QuestionnaireSurveyWindows(getActivity(), listView, getActivity(), questionEntity.result, imagepathString);
                    QuestionnaireSurveyWindows.AnswerCallback answerCallback = new QuestionnaireSurveyWindows.AnswerCallback() {
                        @Override
                        public void subAnswer(List<QuestionEntity.Question.QuestionOption> questionOptionList) {
                            subQuestion(true, getObject((listArrayAdd(questionOptionList))));
                        }
                    };
                    questionnaireSurveyWindows.setAnswerCallback(answerCallback);
                } else {
                    // Otherwise the background is fetched asynchronously. The progress indicator
                    // stays up until the callback hides it in either outcome.
                    final AsyncBitmapLoader mAsyncBitmapLoader = new AsyncBitmapLoader();
                    setProgressShown(true);
                    mAsyncBitmapLoader.loadBitmap(questionEntity.result.backgroundPic, new AsyncBitmapLoader.ImageCallBack() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void imageLoad(Bitmap bitmap) {
                            // If the download gives no bitmap, the window still opens, but with
                            // the remote address passed as the image path instead of a local file.
                            if (null == bitmap) {
                                setProgressShown(false);
                                imagepathString = questionEntity.result.backgroundPic;
                                questionnaireSurveyWindows = new QuestionnaireSurveyWindows(getActivity(), listView, getActivity(), questionEntity.result, imagepathString);
                                QuestionnaireSurveyWindows.AnswerCallback answerCallback = new QuestionnaireSurveyWindows.AnswerCallback() {
                                    @Override
                                    public void subAnswer(List<QuestionEntity.Question.QuestionOption> questionOptionList) {
                                        subQuestion(true, getObject(listArrayAdd(questionOptionList)));
                                    }
                                };
                                questionnaireSurveyWindows.setAnswerCallback(answerCallback);
                            } else {
                                // A downloaded bitmap is saved to a new timestamped file from
                                // createPath, and that local path is what the window receives.
                                imagepathString = createPath(getActivity());
                                ImageUtil.saveBmpToPath(bitmap, imagepathString);
                                setProgressShown(false);
                                questionnaireSurveyWindows = new QuestionnaireSurveyWindows(getActivity(), listView, getActivity(), questionEntity.result, imagepathString);
                                // All three window-building paths register the same submit chain:
                                // listArrayAdd turns the options into answers, getObject turns
                                // them into JSON, and subQuestion posts them.
                                QuestionnaireSurveyWindows.AnswerCallback answerCallback = new QuestionnaireSurveyWindows.AnswerCallback() {
                                    @Override
                                    public void subAnswer(List<QuestionEntity.Question.QuestionOption> questionOptionList) {
                                        subQuestion(true, getObject(listArrayAdd(questionOptionList)));
                                    }
                                };
                                questionnaireSurveyWindows.setAnswerCallback(answerCallback);
                            }
                        }
                    });
                }
            } else {
                UiUtils.updateAndLogin(questionEntity.success, questionEntity.message, getActivity());
            }
        }
        if (urlType == Protocol.ProtocolType.SAVE_MARKET_RESEARCH) {
            BaseEntity entity = (BaseEntity) responseObj;
            if (entity.success == 1) {
                // Relies on questionnaireSurveyWindows having been set by an earlier
                // MARKET_RESEARCH reply; after dismissal the main data reloads so the
                // questionnaire row shows its new status.
                questionnaireSurveyWindows.dismiss();
                requestGoldMain(false);//重新刷新列表数据
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
        if (urlType == Protocol.ProtocolType.GET_GOLD_MAIN) {
            GoldCoinEntity entity = (GoldCoinEntity) responseObj;
            if (entity.success == 1) {
                // Replaces goldCoin before initView and initHeadView run, since both read from it;
                // initView comes first because it rebuilds goldList and sets the adapter that the
                // header joins.
                goldCoin = entity.result;
                initView();
                initHeadView();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }

        }
        if (urlType == Protocol.ProtocolType.FETCH_DAYS_GOLD) {
            FetchDaysGoldEntity entity = (FetchDaysGoldEntity) responseObj;
            if (entity.success == 1) {
                // The reward reply carries the new balance, so it is shown directly without
                // reloading the main data.
                setGoldNumText(entity.result.myGoldNum);
                UiUtils.showOneDialog(getActivity(), getString(R.string.task_name_alert) + "\"" + entity.message + "\"!", UiUtils.getImageText(mContext, entity.result.goldNum), clickListener);
                // btnTag was set in onClick just before requestGetGold. Only the button that asked
                // is greyed out and disabled, which stops a second tap; the header is fully
                // rebuilt only at the next main reload.
                if (btnTag == 1) {
                    completeBtn1.setText(getString(R.string.completed_tv));
                    completeBtn1.setBackgroundResource(R.drawable.common_button_gray);
                    completeBtn1.setEnabled(false);
                    completeBtn1.setTextColor(UiUtils.setColor(this, R.color.comment_text_color));
                    SetBadgeView(imgText1, false);
                    mBadgeView1.setVisibility(View.GONE);
                } else if (btnTag == 2) {
                    completeBtn2.setText(getString(R.string.completed_tv));
                    completeBtn2.setEnabled(false);
                    completeBtn2.setBackgroundResource(R.drawable.common_button_gray);
                    completeBtn2.setTextColor(UiUtils.setColor(this,R.color.comment_text_color));
                    SetBadgeView(imgText2, false);
                    mBadgeView2.setVisibility(View.GONE);
                } else if (btnTag == 3) {
                    completeBtn3.setText(getString(R.string.completed_tv));
                    completeBtn3.setEnabled(false);
                    completeBtn3.setBackgroundResource(R.drawable.common_button_gray);
                    completeBtn3.setTextColor(UiUtils.setColor(this,R.color.comment_text_color));
                    SetBadgeView(imgText3, false);
                    mBadgeView3.setVisibility(View.GONE);
                } else if (btnTag == 4) {
                    completeBtn4.setText(getString(R.string.completed_tv));
                    completeBtn4.setEnabled(false);
                    completeBtn4.setBackgroundResource(R.drawable.common_button_gray);
                    completeBtn4.setTextColor(UiUtils.setColor(this,R.color.comment_text_color));
                    SetBadgeView(imgText4, false);
                    mBadgeView4.setVisibility(View.GONE);
                }
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }

        }
        if (urlType == Protocol.ProtocolType.SIGN_GOLD) {
            FetchDaysGoldEntity entity = (FetchDaysGoldEntity) responseObj;
            if (entity.success == 1) {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);//加载动画效果
                shake.cancel(); //取消动画
                UiUtils.updateAndLogin(entity.success, String.format(getString(R.string.completed_tv), entity.message), getActivity());
                boxImgBtn.setImageResource(R.drawable.get_gold_end);
                SignedIn = true;
                alertText.setVisibility(View.VISIBLE);
                // The new streak is worked out locally: Integer.valueOf turns continueSignDays
                // into a number, 1 is added, and only then is the suffix appended, because + is
                // evaluated left to right. For example, "4" shows as 5 followed by day_text1.
                // continueSignDays must be numeric text, or valueOf throws NumberFormatException.
                signDataText.setText(Integer.valueOf(goldCoin.continueSignDays) + 1 + getString(R.string.day_text1));
                setGoldNumText(entity.result.myGoldNum);
                // Signed-in state and coins earned come from this reply, so a later box tap
                // toggles views instead of signing again.
                sign_gold_count.setText(getString(R.string.gold_text) + "+" + entity.result.signGoldNum);

            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }

        }
    }

    /**
     * dialog点击回调
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * @param text
     * @param show
     */
    public void SetBadgeView(TextView text, Boolean show) {
        // Creates a new BadgeView bound to the given text view on each call and sets that new
        // badge's visibility from show; it does not touch the mBadgeView fields.
        BadgeView mBadgeView = new BadgeView(getActivity());
        mBadgeView.setTargetView(text);
        mBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        if (show) {
            mBadgeView.setVisibility(View.VISIBLE);
        } else {
            mBadgeView.setVisibility(View.GONE);
        }

    }

    /**
     * 问卷创建本地路径
     *
     * @param context
     * @return
     */
    public static String createPath(Context context) {
        // The current time in milliseconds is the file name, so each call gives a new path; for
        // example, tag 123 gives .../youshengyi/123.png.
        long tag = System.currentTimeMillis();//系统时间，作为问卷图片名字

        String path = "";
        // External storage is used only when its state is MEDIA_MOUNTED. Otherwise the app's
        // internal files directory is used. In both cases the subfolder is created first if it
        // does not exist.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {//SD卡挂载
            path = android.os.Environment.getExternalStorageDirectory() + File.separator + "youshengyi/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The folder path is then rebuilt with the file name appended; only the folder is
            // created here, and the file is written later by ImageUtil.saveBmpToPath.
            path = android.os.Environment.getExternalStorageDirectory() + File.separator + "youshengyi/" + tag + ".png";

        } else {
            //getFilesDir()获取当前应用程序在机内存的数据文件夹
            path = context.getFilesDir() + File.separator + "youshengyi/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = context.getFilesDir() + File.separator + "youshengyi/" + tag + ".png";
        }
        return path;
    }


    AnswerSubEntity answerSubEntity;
    public List<String> answerlist;
    /**
     * One list reused on every submission; its items are replaced each time listArrayAdd runs, so
     * callers must use the returned list before the next call.
     */
    private List<AnswerSubEntity> answerSubEntityList = new ArrayList<AnswerSubEntity>();
    String answerString;

    /**
     * 遍历数据集合
     *
     * @param questionOptionList
     * @return
     */
    private List<AnswerSubEntity> listArrayAdd(List<QuestionEntity.Question.QuestionOption> questionOptionList) {
        answerSubEntityList.clear();
        for (int i = 0; i < questionOptionList.size(); i++) {
            // One AnswerSubEntity per question option, carrying its integral, sxh and optionType
            // whether or not anything is selected.
            answerSubEntity = new AnswerSubEntity();
            answerlist = new ArrayList<String>();
            answerSubEntity.setIntegral(questionOptionList.get(i).integral);
            answerSubEntity.setSxh(questionOptionList.get(i).sxh);
            answerSubEntity.setOptionType(questionOptionList.get(i).optionType);
            // Only selected answers are collected. If none are selected, setAnswer is never called
            // for this option and its answer stays unset.
            for (int a = 0; a < questionOptionList.get(i).answers.size(); a++) {
                if (questionOptionList.get(i).answers.get(a).isSelect()) {
                    answerlist.add(questionOptionList.get(i).answers.get(a).getName());
                    //去除列表的方括号
                    answerString = answerlist.toString().replace("[", "").replace("]", "");
                    answerSubEntity.setAnswer(answerString);
                }

            }
            // Entries go into the field answerSubEntityList, which this method clears first, so
            // the returned list holds only the entries from this call.
            answerSubEntityList.add(answerSubEntity);

        }
        return answerSubEntityList;
    }

    @Override
    protected void onHttpFailure(String url, String params) {
        // If the first main request fails, goldList is still null, so showNoDataHint hides the
        // hint rather than showing it.
        super.onHttpFailure(url, params);
        showNoDataHint();
    }

    /**
     * 显示暂无数据提示
     */
    private void showNoDataHint() {
        // Shown only for a loaded but empty list; a null list, meaning nothing has loaded yet,
        // keeps the hint hidden.
        if (goldList != null && goldList.size() <= 0) {
            no_data_hint.setVisibility(View.VISIBLE);
        } else {
            no_data_hint.setVisibility(View.GONE);
        }
    }


    /**
     * 各种监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each case applies the same limitState gate before acting. goldCoin is non-null here,
        // because the box listener is set only in initView and the task buttons exist only after
        // initHeadView.
        switch (view.getId()) {
            case R.id.box_img_btn:
                if (limitState.equals("UNCLICK")) {
                    Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                } else if (!limitState.equals("ONLYREAD")) {
                    // A signed-in tap only switches to the totals panel. An unsigned tap replays
                    // the shake and posts SIGN_GOLD; the SIGN_GOLD success branch then sets
                    // SignedIn.
                    if (SignedIn) {
                        viewHideAndShow();
                    } else {
                        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);//加载动画效果
                        boxImgBtn.startAnimation(shake); //给组件播放动画效果
                        requestSign(true);
                    }
                }
                break;
            case R.id.complete_btn1:
                if (limitState.equals("UNCLICK")) {
                    Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                } else if (!limitState.equals("ONLYREAD")) {
                    // Recorded before the request so the FETCH_DAYS_GOLD reply can find this
                    // button; it is set even for status "0", where no reward request follows.
                    btnTag = (Integer) view.getTag();
                    // Status "0" opens the screen where the task is done, and onResume reloads on
                    // return. Status "1" asks for the reward with this task's goldType code.
                    // Status "2" needs no case, because initHeadView disables the button.
                    if (goldCoin.firstAccountStatus.equals("0")) {//去完成
                        Intent intent = new Intent(getActivity(), AccountingActivity.class);
                        intent.putExtra("key_title", getString(R.string.accounting_tv));
                        UiUtils.startActivity(getActivity(), intent);
                    }
                    if (goldCoin.firstAccountStatus.equals("1")) {//领取
                        completeBtn1.setText(getString(R.string.get_reward));
                        completeBtn1.setEnabled(true);
                        requestGetGold(true, "SCJZ");
                    }
                }
                break;
            case R.id.complete_btn2:
                if (limitState.equals("UNCLICK")) {
                    Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                } else if (!limitState.equals("ONLYREAD")) {
                    btnTag = (Integer) view.getTag();
                    if (goldCoin.firstBindStatus.equals("0")) {
                        // Tasks 2, 3 and 4 all open CaptureActivity for their "0" status; only
                        // task 1 opens AccountingActivity.
                        Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                        UiUtils.startActivity(getActivity(), intent2);
                    }
                    if (goldCoin.firstBindStatus.equals("1")) {
                        completeBtn2.setText(getString(R.string.get_reward));
                        completeBtn2.setEnabled(true);
                        requestGetGold(true, "SCBD");
                    }
                }

                break;
            case R.id.complete_btn3:
                if (limitState.equals("UNCLICK")) {
                    Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                } else if (!limitState.equals("ONLYREAD")) {
                    btnTag = (Integer) view.getTag();
                    if (goldCoin.fifthBindStatus.equals("0")) {
                        Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                        UiUtils.startActivity(getActivity(), intent2);
                    }
                    if (goldCoin.fifthBindStatus.equals("1")) {
                        completeBtn3.setText(getString(R.string.get_reward));
                        completeBtn3.setEnabled(true);
                        requestGetGold(true, "WCBD");
                    }
                }
                break;
            case R.id.complete_btn4:
                if (limitState.equals("UNCLICK")) {
                    Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
                    UiUtils.startActivity(getActivity(), intent);
                } else if (!limitState.equals("ONLYREAD")) {
                    btnTag = (Integer) view.getTag();
                    if (goldCoin.firstCheckCoupon.equals("0")) {
                        Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                        UiUtils.startActivity(getActivity(), intent2);
                    }
                    if (goldCoin.firstCheckCoupon.equals("1")) {
                        completeBtn4.setText(getString(R.string.get_reward));
                        completeBtn4.setEnabled(true);
                        requestGetGold(true, "SCHX");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示切换
     */
    private void viewHideAndShow() {
        // Hides the box area and shows the totals panel. Tapping the panel restores the box view,
        // so the two panels alternate on each tap.
        gold_total_layout.setVisibility(View.VISIBLE);
        gold_layout.setVisibility(View.GONE);
        alertText.setVisibility(View.GONE);
        SignedIn = true;

        gold_total_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gold_total_layout.setVisibility(View.GONE);
                gold_layout.setVisibility(View.VISIBLE);
                alertText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 动画监听
     *
     * @param animator
     */
    private void animatListener(ObjectAnimator animator) {
        // Attaches a listener whose four callbacks are empty, so adding it changes nothing about
        // the animation.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    protected void actionBarLeftGoPressed() {
        // Opens the my-gold page hosted by GeneralSubActivity with the current balance and store
        // name; it is skipped until goldCoin has loaded, since both values come from it.
        super.actionBarGoPressed();
        if (limitState.equals("UNCLICK")) {
            Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
            UiUtils.startActivity(getActivity(), intent);
        } else if (!limitState.equals("ONLYREAD") && goldCoin != null) {
            Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
            intent.putExtra("key_class", MyGoldFragment.class.getName());
            intent.putExtra("key_title", getString(R.string.my_gold));
            intent.putExtra("myGoldNum", goldCoin.myGoldNum);
            intent.putExtra("storeName", goldCoin.storeName);
            UiUtils.startActivity(getActivity(), intent);
        }
    }

    @Override
    protected void actionBarGoPressed() {
        super.actionBarLeftGoPressed();
        if (limitState.equals("UNCLICK")) {
            Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
            UiUtils.startActivity(getActivity(), intent);
        } else if (!limitState.equals("ONLYREAD") && goldCoin != null) {
            // Shows the tip text from the latest main reply, again only once goldCoin exists.
            UiUtils.showDialog(this, goldCoin.tip);
        }

    }
}
