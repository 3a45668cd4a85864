/*
 * Kind-8 row wrapping a designer bean, with a pre-owned flag that starts false and is set
 * separately.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;

import unnamed.BagItem;

public class PdtDesignerEntity implements BagItem {
    //pre-owned
    private Boolean preOwnedPrd = false;

    /**
     * The flag is a boxed Boolean, so passing null to setPreOwnedPrd makes this return null.
     */
    public Boolean isPreOwnedPrd() {
        return preOwnedPrd;
    }

    public void setPreOwnedPrd(Boolean preOwnedPrd) {
        this.preOwnedPrd = preOwnedPrd;
    }


    private DesignerBean designer;


    public PdtDesignerEntity(DesignerBean designer) {
        this.designer=designer;
    }

    public DesignerBean getDesigner() {
        return designer;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
