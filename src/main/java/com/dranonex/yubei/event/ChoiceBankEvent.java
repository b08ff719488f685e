/*
 * Carries one BankBean for the repayment card choice, fixed at construction and returned by
 * getBankBean.
 */
package com.dranonex.yubei.event;

import com.dranonex.yubei.bean.mine.BankBean;

/**
 * 选择还款银行卡
 */

public class ChoiceBankEvent {

    private BankBean bankBean;

    public ChoiceBankEvent( BankBean bankBean){
        this.bankBean = bankBean;
    }

    public BankBean getBankBean(){
        return this.bankBean;
    }
}
