/*
 * Same shape as the repayment-card event but for the payment card: one BankBean fixed at
 * construction.
 */
package com.dranonex.yubei.event;

import com.dranonex.yubei.bean.mine.BankBean;

/**
 * 选择付款银行卡
 */

public class ChoicePayBankEvent {

    private BankBean bankBean;

    public ChoicePayBankEvent(BankBean bankBean){
        this.bankBean = bankBean;
    }

    public BankBean getBankBean(){
        return this.bankBean;
    }
}
