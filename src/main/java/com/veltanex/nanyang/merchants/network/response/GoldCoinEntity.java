/*
 * Holds the gold-coin reply: one static GoldCoin with sign-in and status strings plus lists of
 * questions and joinable products. Both list element types are non-static inner classes of
 * GoldCoin, so each instance needs a GoldCoin.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GoldCoinEntity extends BaseEntity{

    public GoldCoin result;

    public static class GoldCoin{

        public String storeName;
        /**
         * SignGoldNum and signGoldNum are separate fields that differ only in the case of the
         * first letter; each keeps its own value.
         */
        public String SignGoldNum;
        public String signGoldNum;
        public String isSign;
        public String continueSignDays;
        public String myGoldNum;
        public String signMessage;
        public String tip;
        public String firstBindStatus;
        public String firstAccountStatus;
        public String fifthBindStatus;
        public String firstCheckCoupon;
        public List<QuestionList> questionList;
        public List<JoinProductsList> joinProductsList;

        public class QuestionList{

            public String qId;
            public String qTitle;
            public String qDesc;
            public String qPic;
            public String qGoldTotal;
            public String qStatus;
        }

        /**
         * Has the same six string fields as GetGoldListEntity.GetGoldList minus isActivity, but
         * here they are public and have no accessors.
         */
        public class JoinProductsList {

            public String prodId;
            public String prodName;
            public String jpgPath;
            public String prodDesc;
            public String joinStatus;
            public String joinGold;
        }


    }




}
