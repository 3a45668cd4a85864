/*
 * Holds one product's availability record and adds display helpers that read global app state.
 * Most members are stored values with getter and setter pairs. The helpers combine them with the
 * selected country from the ZenmeTixApp singleton and with a context that carries the saved
 * language. They pick the buy-button label, decide whether the order-help button appears, build a
 * coloured price line with a discount label, and filter the size list. Offers are held in the
 * nested OfferBean, whose annotated fields take differently named keys.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.utils.LocaleUtils;
import com.zenmetix.androidapp.alltools.utils.SpanUtils;
import com.zenmetix.androidapp.alltools.utils.StringLocalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AvailabilityBean {


    private int duty;
    private String status;
    private String subcategories;
    private String murl;
    private int red2;
    private String color;
    private int pid;
    private boolean merchant_preview;
    private String category;
    private int green1;
    private int green2;
    private float moverall;
    private int orderhelp;
    private int commission;
    private boolean hasinstruction;
    private String sizeinfo;
    private String shippingtime;
    private String merchant;
    private String sku;
    private int red1;
    private String designer;
    private String description;
    private boolean freeshipping;
    private String dutyamount;
    private boolean preferred;
    private int colorcount;
    /**
     * Stored as given; getDisplayPrice works out its own percentage from the two prices and never
     * reads this field.
     */
    private String discount;
    /**
     * Both prices are kept as strings; getDisplayPrice compares them as text and parses them to
     * floats only when they differ.
     */
    private String saleprice;
    private int blue1;
    private int blue2;
    private String listprice;
    private String merchanticon;
    /**
     * Gson maps the merchant_detail key onto this camel-case field.
     */
    @SerializedName("merchant_detail")
    private MerchantBean merchantDetail;
    private String name;
    /**
     * A space-separated list of size tokens that getSupportSizes filters.
     */
    private String sizes;
    private String gender;
    private String cover;
    private String shipping;
    private boolean dutyincluded;
    private String styleid;
    private int aid;
    private boolean blocked;
    /**
     * May be null; getOffersCount treats null as zero offers.
     */
    private List<OfferBean> offers;
    /**
     * Set once in the constructor with the saved language applied. buyBtnString keeps using that
     * language even if the saved one changes later, while getDisplayPrice builds a fresh context
     * on each call.
     */
    private Context context;
    /**
     * Runs for every instance, including those Gson creates through this no-argument constructor,
     * so context is set before any field is filled.
     */
    public AvailabilityBean(){
        context= LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance());
    }
    public int getOffersCount(){
        if (offers!=null){
            return offers.size();
        }
        return 0;

    }
    /**
     * Compares status with the exact, case-sensitive text "Sold Out" and returns one of two
     * localized strings from the stored context; status has to be set first because equals is
     * called on it.
     */
    public String buyBtnString(){
        if (status.equals("Sold Out"))
            return context.getString(R.string.pdt_detail_avail_open);
        else
            return context.getString(R.string.pdt_detail_avail_buy);

    }

    /**
     * True only when all three conditions hold: the selected country reports Chinese, the merchant
     * differs from one fixed name, and status is not exactly "Sold Out". Both sides of the
     * merchant comparison are lower-cased, so letter case does not matter there. merchant and
     * status have to be set first.
     */
    public boolean isDisplayHelpMeOrderBtn(){
       return ZenmeTixApp.getInstance().getSelectedCountry().isChinese()
               &&!merchant.toLowerCase().equals("Farfetch".toLowerCase())
               &&!status.equals("Sold Out");
    }

    /**
     * Lint's ResourceAsColor check is turned off for this method, which passes colour values from
     * ContextCompat.getColor to SpanUtils.
     */
    @SuppressLint("ResourceAsColor")
    public SpannableStringBuilder getDisplayPrice(){
        // The symbol comes from the currently selected country, so the same record renders with a
        // different symbol after the country changes.
        String currency=ZenmeTixApp.getInstance().getSelectedCountry().getCurrencySymbol();
        Context mCtx= LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance());

        // The prices are compared as strings. When they differ, the result holds the list price,
        // the sale price and a discount label. Otherwise it holds only the currency and the sale
        // price.
        if (!saleprice.equals(listprice)){
            // With saleprice "80" and listprice "100" this gives (1 - 80/100) * 100, which float
            // arithmetic may produce as 19.999998; Math.round turns it into 20 for
            // StringLocalizer.discountLabel. Both strings must parse as floats, or
            // Float.parseFloat throws NumberFormatException.
            float pf=(1.0F-Float.parseFloat(saleprice)/Float.parseFloat(listprice))*100.0F;
            int p=Math.round(pf);
            // The trailing spaces keep the pieces apart once they are appended one after another.
            String price=currency+saleprice+" ";
            String olprice=currency+listprice+" ";
            String discountInfo="("+ StringLocalizer.discountLabel(p)+")";
            // The gray colour value is passed right after the list price, and a red value right
            // after the sale price and again after the discount text; the chain ends with b(),
            // whose result is returned.
            SpannableStringBuilder ssb=new SpanUtils().a(olprice).a(ContextCompat.getColor(mCtx,R.color.ms_main_gray)).a().a(price).a(ContextCompat.getColor(mCtx,R.color.ms_pecial_red)).a(discountInfo).a(ContextCompat.getColor(mCtx,R.color.ms_pecial_red)).b();
            return ssb;
        }else{
            // In this branch there is no trailing space and no colour value is passed.
            String price=currency+saleprice;
            return new SpanUtils().a(price).b();

        }
    }

    /**
     * Keeps only the space-separated tokens that contain "IT" and cuts each one at its first
     * colon, so sizes "IT38:2 IT40 US6" gives ["IT38", "IT40"]. Order is kept, a string with no IT
     * token gives an empty list, and sizes has to be set first.
     */
    public List<String> getSupportSizes(){
        List<String> sizeStrings=Arrays.asList(sizes.split(" "));
        List<String> list=new ArrayList<>();
        for (String e:sizeStrings){
            if (e.contains("IT")){
                if (e.contains(":")){
                    // Index 0 is the text before the first colon, so a token such as ":IT38"
                    // passes the IT check but adds an empty string.
                    list.add(e.split(":")[0]);
                }else {
                    list.add(e);
                }
            }

        }
        return list;
    }

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(String subcategories) {
        this.subcategories = subcategories;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public int getRed2() {
        return red2;
    }

    public void setRed2(int red2) {
        this.red2 = red2;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public boolean isMerchant_preview() {
        return merchant_preview;
    }

    public void setMerchant_preview(boolean merchant_preview) {
        this.merchant_preview = merchant_preview;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getGreen1() {
        return green1;
    }

    public void setGreen1(int green1) {
        this.green1 = green1;
    }

    public int getGreen2() {
        return green2;
    }

    public void setGreen2(int green2) {
        this.green2 = green2;
    }

    public float getMoverall() {
        return moverall;
    }

    public void setMoverall(float moverall) {
        this.moverall = moverall;
    }

    public int getOrderhelp() {
        return orderhelp;
    }

    public void setOrderhelp(int orderhelp) {
        this.orderhelp = orderhelp;
    }

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public boolean isHasinstruction() {
        // The stored flag is ANDed with the selected-country check, so this can return false right
        // after setHasinstruction(true); Gson reads and writes the raw field, not this getter.
        return hasinstruction&&(ZenmeTixApp.getInstance().getSelectedCountry().isChinese());
    }

    public void setHasinstruction(boolean hasinstruction) {
        this.hasinstruction = hasinstruction;
    }

    public String getSizeinfo() {
        return sizeinfo;
    }

    public void setSizeinfo(String sizeinfo) {
        this.sizeinfo = sizeinfo;
    }

    public String getShippingtime() {
        return shippingtime;
    }

    public void setShippingtime(String shippingtime) {
        this.shippingtime = shippingtime;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getRed1() {
        return red1;
    }

    public void setRed1(int red1) {
        this.red1 = red1;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFreeshipping() {
        return freeshipping;
    }

    public void setFreeshipping(boolean freeshipping) {
        this.freeshipping = freeshipping;
    }

    public String getDutyamount() {
        return dutyamount;
    }

    public void setDutyamount(String dutyamount) {
        this.dutyamount = dutyamount;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public int getColorcount() {
        return colorcount;
    }

    public void setColorcount(int colorcount) {
        this.colorcount = colorcount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public int getBlue1() {
        return blue1;
    }

    public void setBlue1(int blue1) {
        this.blue1 = blue1;
    }

    public int getBlue2() {
        return blue2;
    }

    public void setBlue2(int blue2) {
        this.blue2 = blue2;
    }

    public String getListprice() {
        return listprice;
    }

    public void setListprice(String listprice) {
        this.listprice = listprice;
    }

    public String getMerchanticon() {
        return merchanticon;
    }

    public void setMerchanticon(String merchanticon) {
        this.merchanticon = merchanticon;
    }

    public MerchantBean getMerchantDetail() {
        return merchantDetail;
    }

    public void setMerchantDetail(MerchantBean merchantDetail) {
        this.merchantDetail = merchantDetail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSizes() {
        return sizes;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public boolean isDutyincluded() {
        return dutyincluded;
    }

    public void setDutyincluded(boolean dutyincluded) {
        this.dutyincluded = dutyincluded;
    }

    public String getStyleid() {
        return styleid;
    }

    public void setStyleid(String styleid) {
        this.styleid = styleid;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public List<OfferBean> getOffers() {
        return offers;
    }

    public void setOffers(List<OfferBean> offers) {
        this.offers = offers;
    }


    /**
     * Offer entries for this record. The annotations map the keys id, end_date, start_date and
     * img_l onto offerid, endDate, startDate and imglink, and the remaining fields use their own
     * names as keys.
     */
    public static class OfferBean {

        private String code;
        @SerializedName("end_date")
        private String endDate;
        private String txt;
        private String typ;
        /**
         * An offer without an id leaves offerid at 0.
         */
        @SerializedName("id")
        private int offerid;
        /**
         * Declared as a String here, unlike the Object category in
         * AssistantReturnedBean.OfferBean.
         */
        private String category;
        private String countries;
        private boolean enabled;
        @SerializedName("img_l")
        private String imglink;
        /**
         * The spelling subcatetory is both the field name and the key Gson matches, since no
         * annotation renames it.
         */
        private String subcatetory;
        @SerializedName("start_date")
        private String startDate;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getTyp() {
            return typ;
        }

        public void setTyp(String typ) {
            this.typ = typ;
        }

        public int getOfferid() {
            return offerid;
        }

        public void setOfferid(int offerid) {
            this.offerid = offerid;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }



        public String getCountries() {
            return countries;
        }

        public void setCountries(String countries) {
            this.countries = countries;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getImglink() {
            return imglink;
        }

        public void setImglink(String imglink) {
            this.imglink = imglink;
        }

        public String getSubcatetory() {
            return subcatetory;
        }

        public void setSubcatetory(String subcatetory) {
            this.subcatetory = subcatetory;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }


    }
}
