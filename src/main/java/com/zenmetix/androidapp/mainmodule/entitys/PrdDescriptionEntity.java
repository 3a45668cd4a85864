/*
 * Kind-2 row combining a list of availability beans with a designer bean for the product
 * description.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BagItem;

public class PrdDescriptionEntity implements BagItem {

    /**
     * Package-private; the constructor replaces this empty default with the caller's list, so it
     * becomes null if null is passed.
     */
    List<AvailabilityBean> avails = new ArrayList<>();
    DesignerBean designer;

    public PrdDescriptionEntity(List<AvailabilityBean> availabilitys, DesignerBean designerBean)
    {
        avails = availabilitys;
        designer =designerBean;
    }

    public List<AvailabilityBean> getAvails() {
        return avails;
    }

    public DesignerBean getDesigner() {
        return designer;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
