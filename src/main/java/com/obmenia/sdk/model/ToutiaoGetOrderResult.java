/*
 * Response model whose payload sits in a nested info object holding two integer fields, report and
 * money. The shared status fields come from BaseData, which Callback reads before it hands the
 * result on.
 */
package com.obmenia.sdk.model;

public class ToutiaoGetOrderResult extends BaseData {

    private ToutiaoGetOrderResultInfo info;

    public ToutiaoGetOrderResultInfo getInfo() {
        return info;
    }

    public void setInfo(ToutiaoGetOrderResultInfo info) {
        this.info = info;
    }

    public static class ToutiaoGetOrderResultInfo {

        private int report;
        private int money;

        public int getReport() {
            return report;
        }

        public void setReport(int report) {
            this.report = report;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }
}
