/*
 * Holds one bound bank card: bank name and icon, type and its display name, card number,
 * bank_code_name, and the two credit-card days. Every field has a plain getter and setter. No rule
 * ties the days to type, so a debit card can still carry values in them.
 */
package com.dranonex.yubei.bean.mine;

/**
 * One bound bank card from the card list. type 1 is a debit card, 2 a credit card; bill_date and
 * repayment_date are days of the month and only mean something for credit cards.
 */
public class BankBean {
    private int id;
    private String bank_name;
    private String type_name;
    /**
     * code is the card number as text, which keeps leading zeros and lengths beyond what an int
     * holds.
     */
    private String code;//卡号
    /**
     * bill_date and repayment_date read 0 when absent. Days of the month run from 1 to 31, so 0
     * names no day, as on a debit card.
     */
    private int bill_date;//账单日
    private int repayment_date;//还款日
    private String bank_icon;
    private int type;
    private String bank_code_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getBill_date() {
        return bill_date;
    }

    public void setBill_date(int bill_date) {
        this.bill_date = bill_date;
    }

    public int getRepayment_date() {
        return repayment_date;
    }

    public void setRepayment_date(int repayment_date) {
        this.repayment_date = repayment_date;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBank_code_name() {
        return bank_code_name;
    }

    public void setBank_code_name(String bank_code_name) {
        this.bank_code_name = bank_code_name;
    }
}
