/*
 * Product row of kind 1 wrapping one availability bean, plus display state: whether the info view
 * is shown and which offer index is on display. addShowOfferPos and minusShowOfferPos step that
 * index by one and clamp it to the offer range.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean;

import unnamed.BagItem;

public class PdtAviliEntity implements BagItem
{
    private int showOfferPos ;
    private boolean displayInfoView = false;
    private AvailabilityBean availabilityBean;

    public PdtAviliEntity(AvailabilityBean availabilityBean) {
        this.availabilityBean = availabilityBean;
    }

    public AvailabilityBean getAvailabilityBean() {
        return availabilityBean;
    }

    public boolean isDisplayInfoView() {
        return displayInfoView;
    }

    public void setDisplayInfoView(boolean displayInfoView) {
        this.displayInfoView = displayInfoView;
    }

    public int getShowOfferPos() {
        return showOfferPos;
    }

    /**
     * With 3 offers, stepping up from 2 gives 3, which is clamped back to 2.
     */
    public void addShowOfferPos() {
        this.showOfferPos++;
        if(showOfferPos > availabilityBean.getOffersCount() - 1)
            showOfferPos = availabilityBean.getOffersCount() - 1;
    }

    public void minusShowOfferPos()
    {
        // Stepping down from 0 gives -1, which is clamped back to 0.
        this.showOfferPos--;
        if(showOfferPos < 0)
            showOfferPos = 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
