/*
 * Shows the answer options of one survey question as rows, each with text and a selection icon,
 * and changes the selection when a row is tapped. mOptionType decides the behaviour. With "CB"
 * each answer toggles on its own and only its icon is updated. With "R", tapping an unselected
 * answer selects it, clears all the others and redraws the list, while tapping the selected one
 * does nothing. Other type values leave the icon unchanged. Every item must be a
 * QuestionEntity.Question.QuestionOption.Answers.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.QuestionEntity;

import java.util.List;

/**
 * @describe 吸烟调查问卷答案布局
 */

public class AnswerListAdapter<T> extends BaseCommonAdapter<T> {
    public List<T> result;
    public Context mContext;
    public String mOptionType;

    public AnswerListAdapter(Context context, int itemLayoutResId, List<T> data) {
        super(context, itemLayoutResId, data);
    }

    /**
     * This is the constructor that sets the option type and the list that bindView and the click
     * handler read.
     */
    public AnswerListAdapter(Context context, List<T> list, String type) {
        super(context, R.layout.answer_items, list);
        mOptionType = type;
        result = list;
        mContext = context;
    }

    @Override
    protected Object createViewHolder(View contentView, Object obj) {
        ViewHolder holder = new ViewHolder();
        holder.answerText = (TextView) contentView.findViewById(R.id.answer_content);
        holder.answerImg = (ImageView) contentView
                .findViewById(R.id.answer_select_img);
        holder.grid_items = (LinearLayout) contentView.findViewById(R.id.grid_items);
        return holder;
    }

    @Override
    protected void bindView(Object obj, final int position, View contentView) {
        final QuestionEntity.Question.QuestionOption.Answers answers = (QuestionEntity.Question.QuestionOption.Answers) result.get(position);
        final ViewHolder viewHolder = (ViewHolder) obj;

        // Both the selected and the unselected state set an icon, so a recycled row shows its own
        // answer's state.
        if (mOptionType.equals("R") && answers.isSelect()) {
            viewHolder.answerImg.setImageResource(R.drawable.add_s);
        } else if (mOptionType.equals("R") && !answers.isSelect()) {
            viewHolder.answerImg.setImageResource(R.drawable.add_no_s);
        }

        if (mOptionType.equals("CB") && answers.isSelect()) {
            viewHolder.answerImg.setImageResource(R.drawable.cb_answer_img);
        } else if (mOptionType.equals("CB") && !answers.isSelect()) {
            viewHolder.answerImg.setImageResource(R.drawable.cb_answer_no_img);
        }

        viewHolder.answerText.setText(answers.name);

        viewHolder.grid_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A "CB" tap affects only this answer, so the icon is changed in place without
                // redrawing the list.
                if (mOptionType.equals("CB") && !answers.isSelect()) {
                    viewHolder.answerImg.setImageResource(R.drawable.cb_answer_img);
                    answers.setSelect(true);
                } else if (mOptionType.equals("CB") && answers.isSelect()) {
                    viewHolder.answerImg.setImageResource(R.drawable.cb_answer_no_img);
                    answers.setSelect(false);
                }

                // An "R" tap also changes other rows. For example, with three answers and index 0
                // selected, tapping index 2 sets 2 to true and 0 and 1 to false, and then
                // notifyDataSetChanged redraws all three icons.
                if (mOptionType.equals("R") && !((QuestionEntity.Question.QuestionOption.Answers) result.get(position)).isSelect()) {
                    ((QuestionEntity.Question.QuestionOption.Answers) result.get(position)).setSelect(true);
                    for (int i = 0; i < result.size(); i++) {
                        if (i != position) {
                            ((QuestionEntity.Question.QuestionOption.Answers) result.get(i)).setSelect(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    public class ViewHolder {
        public TextView answerText;
        public ImageView answerImg;
        public LinearLayout grid_items;
    }
}
