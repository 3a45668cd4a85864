/*
 * Holds one product record read from JSON through Gson, where the SerializedName annotations map
 * server keys onto fields, and builds display values from those raw fields. getImages returns a
 * gallery list with the cover image first. getDisplayPrice and getDisplayFromMerchants turn price
 * and store fields into text. Both resolve resources through the saved-language context, so the
 * text follows the app's chosen language. The size methods link the semicolon-separated sizes
 * string to standard size tables from SubsManager, picked by category and gender. Two beans count
 * as equal when their pid matches, whatever their other fields hold.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.utils.LocaleUtils;
import com.zenmetix.androidapp.alltools.utils.SpanUtils;
import com.zenmetix.androidapp.alltools.utils.StringLocalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.SubsManager;

public class ProductBean {
    private String description;
    private int pid;
    private String purl;
    private int owned;
    private String country;
    private String designer;
    private String foundin;
    /**
     * Prices are kept as strings: getDisplayPrice compares them as text and parses them as numbers
     * only to work out the discount percentage.
     */
    private String listprice;
    private String saleprice;
    /**
     * Filled from the "designer_detail" key; it is separate from the plain designer string, and
     * both setDesigner(DesignerBean) and setDesignerDetail write this same field.
     */
    @SerializedName("designer_detail")
    private DesignerBean mDesigner;
    private int viewed;
    private String sizeinfo;
    private String title;
    private String cover;
    private int rate_count;
    private String highprice;
    @SerializedName("new")
    private boolean newField;
    private String color;
    private String merchant;
    private String discount;
    private String category;
    private int aid;
    private SpannableString displayPrice;
    private String displayFromMerchants;
    private int opened;
    private int rate;
    private String subcategory;
    private String name;
    private int liked;
    private int stores;
    /**
     * Semicolon-separated size entries, each possibly with a ":" suffix. getDisplayPrice treats an
     * empty string as sold out, and getSupportSizes splits it, so it must be non-null before
     * either is called.
     */
    private String sizes;
    private String durl;
    private String subcategories;
    /**
     * When null or empty, getSizeStandardKey works out a key from category and gender instead of
     * returning this value.
     */
    private String sizeStandardKey;
    /**
     * Returns a new list each call, so callers can reorder it without touching the field. With no
     * cover it returns an empty list even when images exist. A null images field is replaced by an
     * empty list here, so this getter also writes state.
     */
    public List<ImagesBean> getImages() {
        List<ImagesBean> list = new ArrayList<>();
        if(cover == null){
            return list;
        }
        if(images == null){
            images = new ArrayList<>();
        }
        // Holds the index of the last image whose link equals the cover, or -1 if none matches; a
        // later duplicate overwrites an earlier match.
        int i =-1;
        for(int j=0;j<images.size(); j++){
            ImagesBean image = images.get(j);
            if(image.getLink().equals(cover)){
                i = j;
            }
            list.add(image);
        }
        // A cover found in the list is moved to the front by a swap, so images [A,B,C] with cover
        // B give [B,A,C]. A cover that is missing is appended with an empty sizeinfo, so images
        // [A,B] with cover X give [A,B,X].
        if(i == -1){
            list.add(new ImagesBean(cover,""));
        }else {
            if(i!=0) //与元素0交换
                Collections.swap(list, 0, i);
        }
        return list;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    private List<ImagesBean> images;
    @SerializedName("gender")
    private Gender gender = Gender.FEMALE;
    private List<String> imgs;
    private int wanted;
    private boolean preferred;

    @SerializedName("iswant")
    private Boolean isWant;//是否想要单品 为null 是没来源想要的

    public int getWantPrice() {
        return wantPrice;
    }

    public void setWantPrice(int wantPrice) {
        this.wantPrice = wantPrice;
    }

    @SerializedName("want_price")
    private int wantPrice;//用户想要控盘的价格
    @SerializedName("want_sizes")
    private String wantSizes;

    public String getWantSizes() {
        return wantSizes;
    }

    public void setWantSizes(String wantSizes) {
        this.wantSizes = wantSizes;
    }

    /**
     * Never returns null, even though the return type is the Boolean wrapper.
     */
    public Boolean isWant() {
        if (isWant == null)
            return false;
        return isWant;
    }

    public void setWant(Boolean want) {
        isWant = want;
    }

    public ProductBean(int pid) {
        this.pid = pid;
    }

    /**
     * Picks the message form from stores. A value of 1 inserts the merchant name, a value above 1
     * inserts the count (stores=3 gives the "other" string with 3), and 0 or a negative value uses
     * the zero form.
     */
    public String getDisplayFromMerchants() {
        String format;
        Context mContext = ZenmeTixApp.getInstance();
        Context mContextWrapper = LocaleUtils.applySavedLanguage(mContext);
        if(stores == 1) {
            format = mContextWrapper.getResources().getString(R.string.pdt_form_merchants_one, merchant);
        }else if(stores > 1){
            format = mContextWrapper.getResources().getString(R.string.pdt_form_merchants_other,stores);
        }else {
            format = mContextWrapper.getResources().getString(R.string.pdt_form_merchants_zero);
        }
        return format;
    }
    @SuppressLint("ResourceAsColor")
    public SpannableStringBuilder getDisplayPrice() {
        SpannableStringBuilder spannableStringBuilder = null;
        String currencySymbol = ZenmeTixApp.getInstance().getSelectedCountry().getCurrencySymbol();
        Context mContext = ZenmeTixApp.getInstance();
        Context mContextWrapper = LocaleUtils.applySavedLanguage(mContext);
        // The comparison is textual, so only null or exactly "0" counts as not available. The
        // message names the currently selected country.
        if (listprice == null || listprice.equals("0")) {
            String format = mContextWrapper.getString(R.string.pdt_not_available_in_country, ZenmeTixApp.getInstance().getSelectedCountry().getCountryName());
            spannableStringBuilder = new SpanUtils().append(format).create();
        } else {
            // A list price is present but sizes is empty, which is shown as sold out.
            if (sizes.equals("")) {
                spannableStringBuilder =
                        new SpanUtils().append(mContextWrapper.getString(R.string.pdt_not_available_sold_out)).create();
            } else {
                // Different sale and high prices mean several variants, shown as a range such as
                // "$120 - $150" when the symbol is "$".
                if (!saleprice.equals(highprice)) {
                    String ps ="";
                    ps = currencySymbol + saleprice + " - "+currencySymbol + highprice;
                    spannableStringBuilder = new SpanUtils().append(ps).create();
                } else {
                    // The sale price equals the list price, so a single undecorated price is
                    // shown; the else-if below covers every other case.
                    if (saleprice.equals(listprice)){
                        String ps ="";
                        ps = currencySymbol + listprice;
                        spannableStringBuilder = new SpanUtils().append(ps).create();
                    } else if (!saleprice.equals(listprice)) {
                        //价格有折扣
                        int discount = Math.round((1.0F - Float.parseFloat(saleprice) / Float.parseFloat(listprice)) * 100);
                        // The discount is the rounded percentage off the list price: list "200"
                        // and sale "150" give 1 - 0.75 = 0.25, which becomes 25. Non-numeric
                        // strings throw NumberFormatException during parsing.
                        String sValue;
                        String lValue;
                        String dValue;
                        sValue = currencySymbol + saleprice + " ";
                        lValue = currencySymbol + listprice + " ";
                        dValue = "(" + StringLocalizer.discountLabel(discount) + ")";
                        // The list price is grey and struck through, then the sale price and the
                        // discount label follow in red, each span taking the colour set right
                        // after its append.
                        spannableStringBuilder = new SpanUtils()
                                .append(lValue).setForegroundColor(ContextCompat.getColor(mContextWrapper, R.color.ms_main_gray)).setStrikethrough()
                                .append(sValue).setForegroundColor(ContextCompat.getColor(mContextWrapper, R.color.ms_pecial_red))
                                .append(dValue).setForegroundColor(ContextCompat.getColor(mContextWrapper, R.color.ms_pecial_red))
                                .create();
                    } else {
                        String ps ="";
                        ps = currencySymbol + saleprice;
                        spannableStringBuilder = new SpanUtils().append(ps).create();
                    }
                }
            }
        }
        return spannableStringBuilder;
    }

    public int getRate_count() {
        return rate_count;
    }

    public void setRate_count(int rate_count) {
        this.rate_count = rate_count;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getSizeinfo() {
        return sizeinfo;
    }

    public void setSizeinfo(String sizeinfo) {
        this.sizeinfo = sizeinfo;
    }

    public void setDesigner(DesignerBean designer) {
        this.mDesigner = designer;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * One gallery entry with its link plus availability details mapped from double-underscore JSON
     * keys. getImages also creates one from the cover with an empty sizeinfo.
     */
    public static class ImagesBean {

        private String link;
        private String sizeinfo;

        public ImagesBean(String link,String sizeinfo) {
            this.link = link;
            this.sizeinfo = sizeinfo;
        }

        public String getAvailSizes() {
            return availSizes;
        }

        public void setAvailSizes(String availSizes) {
            this.availSizes = availSizes;
        }

        @SerializedName("availability__sizes")
        private String availSizes;

        @SerializedName("availability_id")
        private int availid;
        @SerializedName("availability__merchant")
        private String availmerchant;
        private boolean preferred;
        public int getAvailid() {
            return availid;
        }

        public void setAvailid(int availid) {
            this.availid = availid;
        }

        public String getAvailmerchant() {
            return availmerchant;
        }

        public void setAvailmerchant(String availmerchant) {
            this.availmerchant = availmerchant;
        }

        public boolean isPreferred() {
            return preferred;
        }

        public void setPreferred(boolean preferred) {
            this.preferred = preferred;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @SerializedName("availability__merchant__commission")
        private int availMerchantCommission;

        public int getAvailMerchantCommission() {
            return availMerchantCommission;
        }

        public void setAvailMerchantCommission(int availMerchantCommission) {
            this.availMerchantCommission = availMerchantCommission;
        }

        public String getSizeinfo() {
            return sizeinfo;
        }

        public void setSizeinfo(String sizeinfo) {
            this.sizeinfo = sizeinfo;
        }
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getAid() {
        return aid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesignerDetail(DesignerBean designer) {
        this.mDesigner = designer;
    }

    public DesignerBean getDesignerDetail() {
        return mDesigner;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public String getDurl() {
        return durl;
    }

    public void setFoundin(String foundin) {
        this.foundin = foundin;
    }

    public String getFoundin() {
        return foundin;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Maps NONE and UNIVERSAL to FEMALE. getSizesForStandard reads the raw field rather than this
     * getter, so the size lookup can still receive those values.
     */
    public Gender getGender() {
        if (gender == Gender.NONE || gender == Gender.UNIVERSAL)
            return Gender.FEMALE;
        return gender;
    }

    public void setHighprice(String highprice) {
        this.highprice = highprice;
    }

    public String getHighprice() {
        return highprice;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLiked() {
        return liked;
    }

    public void setListprice(String listprice) {
        this.listprice = listprice;
    }

    public String getListprice() {
        return listprice;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNewField(boolean newField) {
        this.newField = newField;
    }

    public boolean isNewField() {
        return newField;
    }

    public void setOpened(int opened) {
        this.opened = opened;
    }

    public int getOpened() {
        return opened;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getOwned() {
        return owned;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getPurl() {
        return purl;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public String getSizes() {
        return sizes;
    }

    //只要是c类或s类 一定要有 规格标准
    public String getSizeStandardKey() {
        // A null or empty key is resolved from category and gender each time and is not stored
        // back into the field.
        if(TextUtils.isEmpty(sizeStandardKey)){
            return  SubsManager.resolveSizeStandard(category,gender);
        }
        return sizeStandardKey;
    }

    public void setSizeStandardKey(String sizeStandardKey) {
        this.sizeStandardKey = sizeStandardKey;
    }

    //获取当前尺寸规范下的 可用size
    public List<List<String>> getSizesForStandard() {
        // Only categories "c" and "s" have size tables. Any other category, or a null category or
        // gender, gives an empty list without calling SubsManager.
        if (category == null ||gender == null  ||
                !(category.equals("c") || category.equals("s")))
            return new ArrayList<>();

       return SubsManager.getStandardSizes( getSizeStandardKey(),category,gender);
    }

    public List<String> getSupportSizes() {
        // Keeps only entries containing "IT" and drops everything from the first ":" on. For
        // example, "IT 38:2;US 6;IT 40" gives ["IT 38", "IT 40"].
        List<String> stringList = Arrays.asList(sizes.split(";"));
        List<String> real = new ArrayList<>();
        for (String size : stringList) {
            if (size.contains("IT")) {
                if (size.contains(":")) {
                    String[] strings = size.split(":");
                    real.add(strings[0]);
                } else {
                    real.add(size);
                }
            }
        }
        return real;
    }

    //获取当前scope 可用过滤出 数组
    public List<List<String>> getStandardSize() {
        // Filters the standard table for this category and gender down to rows whose first element
        // is one of the product's IT sizes. A row ["IT 38", "6"] survives when sizes contains "IT
        // 38:2".
        List<List<String>> realSizes = getSizesForStandard();
        List<List<String>> arrayList = new ArrayList<>();
        for (List<String> realSize : realSizes) {
            // getSupportSizes is recomputed for each row, and each row must have at least one
            // element for get(0).
            if (getSupportSizes().indexOf(realSize.get(0)) != -1) {
                arrayList.add(realSize);
            }
        }
        return arrayList;
    }



    public void setStores(int stores) {
        this.stores = stores;
    }

    public int getStores() {
        return stores;
    }

    public void setSubcategories(String subcategories) {
        this.subcategories = subcategories;
    }

    public String getSubcategories() {
        return subcategories;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }



    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public int getViewed() {
        return viewed;
    }

    public void setWanted(int wanted) {
        this.wanted = wanted;
    }

    public int getWanted() {
        return wanted;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
    @Override
    public int hashCode() {
        // Uses pid alone, matching equals, so hash-based collections treat beans with the same pid
        // as one product.
        return pid;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only pid, so two beans with different prices or images but the same
        // pid are equal.
        return this.pid == ((ProductBean) obj).pid;
    }




}
