/*
 * One row of the order bag list: each constructor fixes the row kind returned by getItemType and
 * fills only the fields that kind needs, leaving the rest null, empty or at their defaults. The
 * address (6), billing address (7), payment (8), estimate with promo code (9) and notes (10)
 * constructors hard-code their kind, and the no-argument one uses 5. The title, product-list and
 * summary-item constructors take the kind from the caller. A reader should check getItemType
 * before using the matching getter, since the other getters return defaults.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.braintreepayments.api.models.PaymentMethodNonce;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.NoteBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BagItem;

public class OrderBagEntity implements BagItem {

    //view type
    private int type;

    //item title
    private String title;

    //购物袋 items
    private List<ProductBean> mProductBeans=new ArrayList<>();

    //order summary items
    private BagEstimateReturned.BagEstItemBean mEstItemBean;

    //订单note
    private List<NoteBean> noteBeans=new ArrayList<>();

    //address
    private AddressBean address;

    //billing address
    private boolean billingSameShippingAddress=true;

    //payment method
    private boolean showPaymentList=false;
    /**
     * Set, together with btMethodNonce and showPaymentList, only by the kind-8 constructor;
     * setPxPaymentMethod can replace it later, while the nonce has no setter.
     */
    private String pxPaymentMethod;
    private PaymentMethodNonce btMethodNonce;


    //estimate
    private BagEstimateReturned mBagEstimateReturned;
    //promo code
    private  String promoCode="";
    //estimate
    private BagEstimateReturned.BagEstimateBean estimate;

    /**
     * Kind 5 with every field at its initial value: empty product and note lists, billing flag
     * true, empty promo code.
     */
    public OrderBagEntity(){
        this.type=5;
    }

    /**
     * The caller picks the kind; only title is filled, and setTitle can change it later.
     */
    public OrderBagEntity(int type, String title){
        this.type=type;
        this.title=title;
    }
    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getProductBeans; passing null replaces the empty default with null.
     */
    public OrderBagEntity(int type, List<ProductBean> beans){
        this.type=type;
        mProductBeans=beans;
    }
    public OrderBagEntity(int type, BagEstimateReturned.BagEstItemBean item){
        this.type=type;
        mEstItemBean=item;
    }
    public OrderBagEntity(AddressBean address){
        this.type=6;
        this.address=address;
    }

    /**
     * The only constructor that sets the billing flag; kind-6 rows built from an address alone
     * keep it true.
     */
    public OrderBagEntity(AddressBean address,boolean billingSameShippingAddress){
        this.type=7;
        this.billingSameShippingAddress=billingSameShippingAddress;
        this.address=address;
    }

    public OrderBagEntity(List<NoteBean> noteBeans){
        this.type=10;
        this.noteBeans=noteBeans;
    }

    /**
     * setBagEstimateReturned can later swap the estimate response without changing the kind.
     */
    public OrderBagEntity(BagEstimateReturned bagEstimateReturned,String pxPaymentMethod, PaymentMethodNonce btMethodNonce,boolean showPaymentList){
        this.type=8;
        this.mBagEstimateReturned=bagEstimateReturned;
        this.pxPaymentMethod=pxPaymentMethod;
        this.btMethodNonce=btMethodNonce;
        this.showPaymentList=showPaymentList;
    }


    /**
     * Keeps the estimate bean apart from mBagEstimateReturned, which stays null for this kind.
     */
    public OrderBagEntity(BagEstimateReturned.BagEstimateBean estimate, String code){
        this.type=9;
        this.estimate=estimate;
        this.promoCode=code;
    }

    public AddressBean getAddress() {
        return address;
    }

    public BagEstimateReturned.BagEstItemBean getEstItemBean() {
        return mEstItemBean;
    }

    public String getTitle() {
        return title;
    }

    public List<ProductBean> getProductBeans() {
        return mProductBeans;
    }

    public boolean isBillingSameShippingAddress() {
        return billingSameShippingAddress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<NoteBean> getNoteBeans() {
        return noteBeans;
    }

    public String getPxPaymentMethod() {
        return pxPaymentMethod;
    }

    public PaymentMethodNonce getBtMethodNonce() {
        return btMethodNonce;
    }

    public void setEstItemBean(BagEstimateReturned.BagEstItemBean estItemBean) {
        mEstItemBean = estItemBean;
    }

    public void setPxPaymentMethod(String pxPaymentMethod) {
        this.pxPaymentMethod = pxPaymentMethod;
    }

    public BagEstimateReturned getBagEstimateReturned() {
        return mBagEstimateReturned;
    }

    public void setBagEstimateReturned(BagEstimateReturned bagEstimateReturned) {
        mBagEstimateReturned = bagEstimateReturned;
    }

    /**
     * Returns the kind fixed at construction; no setter changes it.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Starts as the empty string, so this is non-null for every row except a kind-9 row built with
     * a null code.
     */
    public String getPromoCode() {
        return promoCode;
    }

    public BagEstimateReturned.BagEstimateBean getEstimate() {
        return estimate;
    }

    public boolean isShowPaymentList() {
        return showPaymentList;
    }

}
