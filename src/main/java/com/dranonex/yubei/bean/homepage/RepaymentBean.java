/*
 * Holds one bill's repayment summary for display: bank name, status text, bill day and repayment
 * day, a countdown text, a progress value, the bill, paid and unpaid amounts as strings, and an
 * order id. The all-argument constructor fills every field in one step, and each field also has a
 * plain getter and setter with no checks.
 */
package com.dranonex.yubei.bean.homepage;

public class RepaymentBean {
    private String bankName;//还款银行
    private String status;//还款状态
    private String billDay;//账单日
    private String repaymentDay;//还款日
    private String countdown;//距还款文字
    /**
     * No range is enforced; whatever the caller passes, such as 0.5 or 50, is stored unchanged, so
     * the writer and the progress bar must agree on the scale.
     */
    private double percent;//账单还款进度条
    /**
     * percent is not computed from billCount and payCount; a caller that changes one of them must
     * update percent itself.
     */
    private String billCount;//账单金额
    private String payCount;//已还款金额
    private String noPayCount;//未还款金额
    private int order_id;

    /**
     * Arguments are positional and mostly String, so swapping two of them, such as billDay and
     * repaymentDay, still compiles; their order follows the field list above.
     */
    public RepaymentBean(String bankName,String status,String billDay,String repaymentDay,String countdown,
                         double percent,String billCount,String payCount,String noPayCount, int order_id){
        this.bankName = bankName;
        this.status = status;
        this.billDay = billDay;
        this.repaymentDay = repaymentDay;
        this.countdown = countdown;
        this.percent = percent;
        this.billCount = billCount;
        this.payCount = payCount;
        this.noPayCount = noPayCount;
        this.order_id = order_id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBillDay() {
        return billDay;
    }

    public void setBillDay(String billDay) {
        this.billDay = billDay;
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public String getBillCount() {
        return billCount;
    }

    public void setBillCount(String billCount) {
        this.billCount = billCount;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public String getNoPayCount() {
        return noPayCount;
    }

    public void setNoPayCount(String noPayCount) {
        this.noPayCount = noPayCount;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
