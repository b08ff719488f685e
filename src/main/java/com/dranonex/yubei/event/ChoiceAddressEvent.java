/*
 * Carries one chosen AddressBean, passed to the constructor and returned by getAddressBean as the
 * same reference.
 */
package com.dranonex.yubei.event;

import com.dranonex.yubei.bean.mine.AddressBean;

/**
 * 选择地址
 */

public class ChoiceAddressEvent {

    private AddressBean addressBean;

    public ChoiceAddressEvent(AddressBean addressBean){
        this.addressBean = addressBean;
    }

    public AddressBean getAddressBean(){
        return this.addressBean;
    }

}
