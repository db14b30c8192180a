/*
 * Holds a reply with a list of historyIncome entries, each carrying amount, money and customNum
 * strings.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class HistoryIncomeDetail extends BaseEntity {


    public ResultBean result;

    public class ResultBean {
        public List<HistoryIncomeBean> historyIncome;

        public class HistoryIncomeBean {

            public String amount;
            public String money;
            public String customNum;
        }
    }
}
