/*
 * Wraps one MyShoppingTicketBean passed at construction; setTicketBean can replace it later, so
 * getTicketBean returns whichever reference was stored last.
 */
package com.dranonex.yubei.event;

import com.dranonex.yubei.bean.mine.MyShoppingTicketBean;

/**
 * 查看特卖券
 */

public class CheckShopTicketEvent {

    private MyShoppingTicketBean ticketBean;

    public CheckShopTicketEvent(MyShoppingTicketBean ticketBean){
        this.ticketBean = ticketBean;
    }

    public MyShoppingTicketBean getTicketBean(){
        return this.ticketBean;
    }

    public void setTicketBean(MyShoppingTicketBean ticketBean){
        this.ticketBean = ticketBean;
    }
}
