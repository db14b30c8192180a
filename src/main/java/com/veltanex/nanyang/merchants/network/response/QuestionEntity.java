package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 问卷调查 (MARKET_RESEARCH): the questionnaire with its questions and their answers.
 */
public class QuestionEntity extends BaseEntity {

    public Question result;

    /**
     * Static nested classes, so each can be built without an outer instance.
     */
    public static class Question {
        /** Background picture URL, or empty. */
        public String backgroundPic;
        /** "0": not answered yet, the rules show first. */
        public String qStatus;
        public String qRules;
        public String answerNum;
        public String countGold;
        public List<QuestionOption> qList;

        public static class QuestionOption {
            public String sxh;
            public String qusetionDesc;
            public String remark;
            /** "R": one answer, "CB": several. */
            public String optionType;
            public String integral;
            public List<Answers> answers;

            public static class Answers {
                public String name;
                /**
                 * For an "R" question at most one answer should be selected; "CB" allows several.
                 */
                public boolean isSelect;

                public String getName() {
                    return name;
                }

                public boolean isSelect() {
                    return isSelect;
                }

                public void setSelect(boolean select) {
                    isSelect = select;
                }
            }
        }
    }
}
