/*
 * Carries one CityProxyBean, set only through the constructor and read back through
 * getCityProxyBean without copying.
 */
package com.dranonex.yubei.event;

import com.dranonex.yubei.bean.mine.CityProxyBean;

/**
 * 选择城市
 */

public class ChoiceCityEvent {

    private CityProxyBean cityProxyBean;

    public ChoiceCityEvent(CityProxyBean cityProxyBean){
        this.cityProxyBean = cityProxyBean;
    }

    public CityProxyBean getCityProxyBean(){
        return this.cityProxyBean;
    }
}
