/*
 * Income summary response: result holds three string totals and two entry lists, current and
 * history, whose entries have identical fields.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class IncomeDetail extends BaseEntity {
    public ResultBean result;

    public class ResultBean {
        public String cancelMoney;
        public String orderMoney;
        public String totalMoney;
        public List<CurIncomeBean> curIncome;
        public List<HistoryIncomeBean> historyIncome;

        public class CurIncomeBean {
            public String customNum;
            public String money;
            public String amount;
        }

        /**
         * Separate from CurIncomeBean despite having the same fields, so entries can't be assigned
         * between the two lists.
         */
        public class HistoryIncomeBean {
            public String customNum;
            public String money;
            public String amount;
        }
    }
}
