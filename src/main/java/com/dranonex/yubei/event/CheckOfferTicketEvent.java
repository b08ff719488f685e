/*
 * Wraps one TicketBean given at construction; getTicketBean returns that same reference, and
 * nothing reassigns it.
 */
package com.dranonex.yubei.event;

import com.dranonex.yubei.bean.mall.TicketBean;

/**
 * 查看报价单
 */

public class CheckOfferTicketEvent {

    private TicketBean ticketBean;

    public CheckOfferTicketEvent(TicketBean ticketBean) {
        this.ticketBean = ticketBean;
    }

    public TicketBean getTicketBean(){
        return this.ticketBean;
    }

}
