/*
 * A full-screen popup that walks the user through a survey one question at a time, with each
 * question's answer options in a grid and a running points total. The constructor inflates the
 * layout and picks the background. It shows either the rules with a start button or a finished
 * summary, depending on qStatus, then wires the buttons through viewHandle and shows itself. The
 * shared position index drives setViewContent and refreshAdapter. Skip, submit and back move that
 * index. Past the last question a summary replaces the grid, and its button hands mQuestion.qList
 * to the callback set by setAnswerCallback.
 */
package com.veltanex.nanyang.merchants.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.AnswerListAdapter;
import com.veltanex.nanyang.merchants.network.response.QuestionEntity;

import java.util.List;

/**
 * 问卷调查弹窗
 */

public class QuestionnaireSurveyWindows extends PopupWindow {

    /**
     * Index into questionOptionList of the question on screen; it stays within 0..size-1 because
     * nextViewState only increments below the last index and the back button only decrements above
     * 0.
     */
    private int position = 0;
    private int num;
    /**
     * The same list object as mQuestion.qList, so selections recorded on its answers are what the
     * callback finally receives.
     */
    private List<QuestionEntity.Question.QuestionOption> questionOptionList;
    /**
     * Shared scratch field: the counting methods overwrite it while looping, and setViewContent
     * resets it to the current question's answers, so it must run after them and before
     * refreshAdapter.
     */
    private List<QuestionEntity.Question.QuestionOption.Answers> answerList;
    /**
     * Read by the summary's confirm button; listeners for the finished survey must be registered
     * through setAnswerCallback.
     */
    private AnswerCallback answerCallback;
    public final static int TAKE_PICTURE = 0;
    private TextView problemText, backText, skipText, subText, integralText, q_rules_text, start_text;
    private AllGridView answerGridView;
    private String ImagePath;
    public static String path = "";
    private LinearLayout lineview;
    private QuestionEntity.Question mQuestion;
    private Activity mActivity;
    private Context mContext;
    private ImageView imageyaoqing;
    private AnswerCallback callback;


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public QuestionnaireSurveyWindows(Context mContext, View parent, Activity activity, QuestionEntity.Question result, String imagepath) {
        this.mActivity = activity;
        this.mContext = mContext;
        this.mQuestion = result;
        this.questionOptionList = mQuestion.qList;
        ImagePath = imagepath;
        View view = View.inflate(mContext, R.layout.questionnaire_layout, null);
        Animation aniIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_ins);
        view.startAnimation(aniIn);
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        problemText = (TextView) view.findViewById(R.id.problem_text);
        backText = (TextView) view.findViewById(R.id.back_text);
        skipText = (TextView) view.findViewById(R.id.skip_text);
        subText = (TextView) view.findViewById(R.id.sub_text);
        imageyaoqing = (ImageView) view.findViewById(R.id.image_yaoqing);
        answerGridView = (AllGridView) view.findViewById(R.id.answer_list);
        integralText = (TextView) view.findViewById(R.id.integral_text);
        q_rules_text = (TextView) view.findViewById(R.id.q_rules_text);
        start_text = (TextView) view.findViewById(R.id.start_text);
        lineview = (LinearLayout) view.findViewById(R.id.line_view);
        // With no backgroundPic the panel slides in; otherwise the local file at imagepath is
        // decoded, downscaled to the screen, and used as the panel background.
        if (TextUtils.isEmpty(mQuestion.backgroundPic)) {
            Animation aniIn2 = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2);
            ll_popup.startAnimation(aniIn2);
            imageyaoqing.setVisibility(View.VISIBLE);
        } else {
            Drawable bitmap = new BitmapDrawable(getScaleBitmap(mContext, ImagePath));
            ll_popup.setBackground(bitmap);
            imageyaoqing.setVisibility(View.VISIBLE);
        }
        // A qStatus of "0" shows the rules, and start reveals the question area; any other value
        // shows a summary built from answerNum and countGold, and the button only dismisses.
        if (mQuestion.qStatus.equals("0")) {
            q_rules_text.setText(mQuestion.qRules);
            start_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    q_rules_text.setVisibility(View.GONE);
                    start_text.setVisibility(View.GONE);
                    lineview.setVisibility(View.VISIBLE);
                }
            });
        } else {
            q_rules_text.setText(mContext.getResources().getString(R.string.wj_end) + mQuestion.answerNum + mContext.getResources().getString(R.string.wj_question_count) + mQuestion.countGold + mContext.getResources().getString(R.string.wj_get_gold));
            start_text.setText(mContext.getResources().getString(R.string.haode));
            start_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        for (int i = 0; i < questionOptionList.size(); i++) {
        }
        // Fills in the first question before the popup is shown.
        viewHandle();
        // -1 is MATCH_PARENT, so the popup covers the whole parent window.
        setWidth(-1);
        setHeight(-1);
        // A background drawable is set together with focusable and outside-touchable so that the
        // popup can be dismissed by touching outside it or pressing back.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

    }

    public void setAnswerCallback(AnswerCallback answerCallback) {
        this.answerCallback = answerCallback;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes the
     * pixels with a sample size. The sample size is the longer side divided by the matching screen
     * side, using integer division. For example, a 3000x2000 image on a 1080-wide screen gets
     * 3000/1080 = 2, while a 1500-wide image gets 1 and is decoded at full size.
     */
    public static Bitmap getScaleBitmap(Context ctx,
                                        String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(filePath, opt);

        int bmpWidth = opt.outWidth;
        int bmpHeght = opt.outHeight;

        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // If the image already fits the screen, the sample size stays at 1.
        opt.inSampleSize = 1;

        // Only the longer side is checked: landscape images are checked against the screen width,
        // and portrait or square images against the screen height.
        if (bmpWidth > bmpHeght) {
            if (bmpWidth > screenWidth)
                opt.inSampleSize = bmpWidth / screenWidth;
        } else {
            if (bmpHeght > screenHeight)
                opt.inSampleSize = bmpHeght / screenHeight;
        }

        // Must be cleared, or the second decode would also return no pixels.
        opt.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, opt);
    }

    /**
     * 控件事件处理
     */
    public void viewHandle() {
        // On a null or empty list, no listener is attached and the question area stays
        // unpopulated.
        if (questionOptionList != null && questionOptionList.size() > 0) {
            // Passing false shows a total of 0 on first display.
            getGoldCounts(false);
            setViewContent();
            refreshAdapter();
            //跳过
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 recounts through getGoldCounts1, so skipping still shows points for
                    // questions answered earlier.
                    nextViewState(false, 2);
                }
            });
            //提交
            subText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextViewState(true, 1);
                }
            });
            //返回问题
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back never moves below the first question, and the back button is
                    // hidden once the first question is reached.
                    if (position > 0) {
                        position--;
                    }
                    if (position == 0) {
                        backText.setVisibility(View.GONE);
                    }
                    getGoldCounts1();
                    setViewContent();
                    refreshAdapter();
                }
            });

        }
    }

    public interface AnswerCallback {
        void subAnswer(List<QuestionEntity.Question.QuestionOption> questionOptionList);
    }

    /**
     * 下一个状态
     */
    public void nextViewState(boolean isSub, int type) {
        // Advances to the next question. On the last question position stays put and the summary
        // replaces the grid. With 3 questions, a press at position 1 moves to 2, and a press at
        // position 2 shows the summary. The question text and adapter are refreshed either way.
        if (position < questionOptionList.size() - 1) {
            position++;
        } else {
            q_rules_text.setVisibility(View.VISIBLE);
            start_text.setVisibility(View.VISIBLE);
            lineview.setVisibility(View.GONE);
            answerGridView.setVisibility(View.GONE);
            // Shows the count of questions with a selection, then "/" and the total question
            // count, then the summed points.
            q_rules_text.setText(mContext.getResources().getString(R.string.wj_end) + getAnswerCount() + "/" + questionOptionList.size() + mContext.getResources().getString(R.string.wj_question_count) + getGold() + mContext.getResources().getString(R.string.wj_get_gold));
            start_text.setText(mContext.getResources().getString(R.string.haode));
            start_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerCallback != null) {
                        answerCallback.subAnswer(mQuestion.qList);
                    }
                    dismiss();
                }
            });
        }
        // The back button appears after any move whenever there are at least two questions.
        if (questionOptionList.size() > 1) {
            backText.setVisibility(View.VISIBLE);
        } else {
            backText.setVisibility(View.GONE);
        }
        // With isSub true, both branches yield the same sum; the type only picks which method does
        // it.
        if (type == 1) {
            getGoldCounts(isSub);
        } else {
            getGoldCounts1();
        }
        setViewContent();
        refreshAdapter();
    }

    /**
     * With isSub false it shows 0. Otherwise it adds each question's integral once if any of its
     * answers is selected; break stops a multi-select question from counting twice. Integrals "5"
     * and "10", with two picks on the first question and none on the second, give 5. Each integral
     * must be a decimal integer string for Integer.valueOf.
     */
    private void getGoldCounts(boolean isSub) {
        int gold_count = 0;
        if (isSub) {
            for (int i = 0; i < questionOptionList.size(); i++) {
                answerList = questionOptionList.get(i).answers;
                for (int anser = 0; anser < answerList.size(); anser++) {
                    if (answerList.get(anser).isSelect()) {
                        gold_count += Integer.valueOf(questionOptionList.get(i).integral);
                        break;
                    }
                }
            }
        }
        integralText.setText(String.format(mContext.getResources().getString(R.string.gold_count_fmt), gold_count + ""));
    }

    /**
     * Same sum as getGoldCounts(true), computed without the flag.
     */
    private void getGoldCounts1() {
        int gold_count = 0;
        for (int i = 0; i < questionOptionList.size(); i++) {
            answerList = questionOptionList.get(i).answers;
            for (int anser = 0; anser < answerList.size(); anser++) {
                if (answerList.get(anser).isSelect()) {
                    gold_count += Integer.valueOf(questionOptionList.get(i).integral);
                    break;
                }
            }
        }
        integralText.setText(String.format(mContext.getResources().getString(R.string.gold_count_fmt), gold_count + ""));
    }

    /**
     * Returns the same sum as text for the summary line.
     */
    private String getGold() {
        int gold_count = 0;
        for (int i = 0; i < questionOptionList.size(); i++) {
            answerList = questionOptionList.get(i).answers;
            for (int anser = 0; anser < answerList.size(); anser++) {
                if (answerList.get(anser).isSelect()) {
                    gold_count += Integer.valueOf(questionOptionList.get(i).integral);
                    break;
                }
            }
        }
        return gold_count + "";
    }

    /**
     * Counts the questions that have at least one selected answer, as text.
     */
    private String getAnswerCount() {
        int gold_count = 0;
        for (int i = 0; i < questionOptionList.size(); i++) {
            answerList = questionOptionList.get(i).answers;
            for (int anser = 0; anser < answerList.size(); anser++) {
                if (answerList.get(anser).isSelect()) {
                    gold_count += 1;
                    break;
                }
            }
        }
        return gold_count + "";
    }


    /**
     * 更新问题选项
     */
    private void setViewContent() {
        // The number shown is position + 1 whenever sxh is non-empty, and 0 when it is empty;
        // sxh's own value is not displayed. At position 1 of 5 this gives "2/5", followed directly
        // by the description and remark.
        String sxhS = TextUtils.isEmpty(questionOptionList.get(position).sxh) ? 0 + "" : position + 1 + "";
        String qusetionDescS = TextUtils.isEmpty(questionOptionList.get(position).qusetionDesc) ? "" : questionOptionList.get(position).qusetionDesc;
        String remarkS = TextUtils.isEmpty(questionOptionList.get(position).remark) ? "" : questionOptionList.get(position).remark;
        int size = questionOptionList == null ? 0 : questionOptionList.size();
        problemText.setText(sxhS + "/" + size + qusetionDescS + remarkS);
        answerList = questionOptionList.get(position).answers;
    }

    /**
     * 刷新选项
     */
    private void refreshAdapter() {
        // A new adapter is built on every move, using the current question's optionType.
        AnswerListAdapter<QuestionEntity.Question.QuestionOption.Answers> answerListAdapter = new AnswerListAdapter<>(mContext, answerList, questionOptionList.get(position).optionType);
        answerGridView.setAdapter(answerListAdapter);
    }


    /**
     * Stores into callback, which is separate from the answerCallback that the summary button
     * invokes.
     */
    public void setCallback(AnswerCallback callback) {
        this.callback = callback;
    }


}
