/*
 * Kind-6 row for a hot designer or merchant entry. The bean constructor leaves isMore false, while
 * the no-argument constructor sets isMore true and leaves the bean null, so getMore tells the two
 * forms apart.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;

import unnamed.BagItem;

public class ShopHotMdEntity implements BagItem{
    private ConfigBean.HotDesignerMerchantBean designerAMerchant;
    private Boolean isMore=false;



    public ShopHotMdEntity(ConfigBean.HotDesignerMerchantBean designerBean) {
        designerAMerchant = designerBean;
    }

    public ConfigBean.HotDesignerMerchantBean getDesignerAMerchant() {
        return designerAMerchant;
    }

    public ShopHotMdEntity() {
        isMore=true;
    }

    public Boolean getMore() {
        return isMore;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
