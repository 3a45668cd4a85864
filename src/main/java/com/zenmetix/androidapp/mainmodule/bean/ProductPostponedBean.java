/*
 * Holds the product detail data that Gson fills from a JSON response, with @SerializedName mapping
 * server keys to fields: price bounds, a size string, looks, verified sellers and several lists of
 * related products. Display helpers build text from these fields. getSupportSizes parses the size
 * string, and priceRange formats the price bounds with the currency symbol of the app's current
 * country. The nested VerifiedSellerBean repeats that pattern for each seller and adds duty and
 * shipping text, and its SellerBean turns a country code into a flag image URL. List fields start
 * as empty lists, so a key the JSON omits leaves an empty list rather than null.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppSettings;

/**
 * 商品二级界面：列表加载的商品信息模型，主要是建议商品
 */

public class ProductPostponedBean {
    @SerializedName("mp_sizes")
    private String sizes="";
    @SerializedName("mp_highprice")
    private float highprice;
    @SerializedName("mp_lowpirce")
    private float lowprice;
    @SerializedName("umediajsons")
    private List<LooksBean.UmediasBean> looks = new ArrayList<>();
    @SerializedName("mp_sellers")
    private java.util.List<VerifiedSellerBean> verifiedSellers=new ArrayList<>();
    @SerializedName("pid")
    private int productId;
    /**
     * This field has no annotation, so Gson reads it from a JSON key with the field's own name,
     * "banners"; setBanners can also replace it.
     */
    private List<Banner> banners=new ArrayList<>();


    @SerializedName("swatches")
    private List<ProductBean> swatchPrds=new ArrayList<>();
    @SerializedName("preowneds")
    private List<ProductBean> preownedPrds=new ArrayList<>();
    @SerializedName("relates")
    private List<ProductBean> relatePrds = new ArrayList<>();
    @SerializedName("similars")
    private List<ProductBean> similarPrds = new ArrayList<>();
    @SerializedName("recents")
    private List<ProductBean> recentPrds = new ArrayList<>();


    public List<Banner> getBanners() {
        return banners;
    }

    public float getHighprice() {
        return highprice;
    }

    public List<LooksBean.UmediasBean> getLooks() {
        return looks;
    }

    public float getLowprice() {
        return lowprice;
    }

    public List<ProductBean> getPreownedPrds() {
        return preownedPrds;
    }

    public int getProductId() {
        return productId;
    }

    public List<ProductBean> getRecentPrds() {
        return recentPrds;
    }

    public List<ProductBean> getRelatePrds() {
        return relatePrds;
    }

    public List<ProductBean> getSimilarPrds() {
        return similarPrds;
    }

    public String getSizes() {
        return sizes;
    }

    /**
     * Keeps only the entries of the ';'-separated size string that contain "IT", and cuts each one
     * at its first ':'. Example: "IT 38:2;EU 40:1;IT 39" gives ["IT 38", "IT 39"]. An empty string
     * splits into a single "" entry, which is dropped, so the result is an empty list; sizes must
     * be non-null.
     */
    public List<String> getSupportSizes() {
        List<String> sizelist = Arrays.asList(this.sizes.split(";"));
        List<String> itsizelist = new ArrayList<>();
        for (String s : sizelist) {
            if(s.contains("IT")){
                if(s.contains(":"))  itsizelist.add(s.split(":")[0]);
                else itsizelist.add(s);
            }
        }
        return itsizelist;
    }

    public List<ProductBean> getSwatchPrds() {
        return swatchPrds;
    }

    public List<VerifiedSellerBean> getVerifiedSellers() {
        return verifiedSellers;
    }


    /**
     * String.format uses the device's default locale, so the digits follow that locale; the lint
     * warning about this is silenced.
     */
    @SuppressLint("DefaultLocale")
    public String priceRange() {
        StringBuilder result = new StringBuilder();
        // Both bounds at zero means no price is known, so a placeholder is shown instead of "0".
        if (lowprice == 0 && highprice == 0) {
            return " --- ";
        }
        String value;
        String currencySymbol = ZenmeTixApp.getInstance().getCountry().getCurrencySymbol();
        if (lowprice == highprice) {
            // %.0f rounds half up to whole units, so 99.5 with symbol "$" becomes "$100".
            value = String.format("%s%.0f", currencySymbol, lowprice);
        } else if (lowprice == 0 && highprice > 0) {//异常范围查询处理
            value = String.format("%s%.0f", currencySymbol, highprice);
        } else {
            // Example: with low 120.4, high 260.6 and symbol "$", this gives "$120 - $261".
            String minv = String.format("%s%.0f", currencySymbol, lowprice);
            String maxv = String.format("%s%.0f", currencySymbol, highprice);
            value = minv + " - " + maxv;
        }
        result.append(value);
        return result.toString();
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setHighprice(float highprice) {
        this.highprice = highprice;
    }

    public void setLooks(List<LooksBean.UmediasBean> looks) {
        this.looks = looks;
    }

    public void setLowprice(float lowprice) {
        this.lowprice = lowprice;
    }

    public void setPreownedPrds(List<ProductBean> preownedPrds) {
        this.preownedPrds = preownedPrds;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setRecentPrds(List<ProductBean> recentPrds) {
        this.recentPrds = recentPrds;
    }

    public void setRelatePrds(List<ProductBean> relatePrds) {
        this.relatePrds = relatePrds;
    }

    public void setSimilarPrds(List<ProductBean> similarPrds) {
        this.similarPrds = similarPrds;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public void setSwatchPrds(List<ProductBean> swatchPrds) {
        this.swatchPrds = swatchPrds;
    }

    public void setVerifiedSellers(List<VerifiedSellerBean> verifiedSellers) {
        this.verifiedSellers = verifiedSellers;
    }

    /**
     * One seller's offer for the product; fields without an annotation map to JSON keys of the
     * same name.
     */
    public static class VerifiedSellerBean{
        private String cover;
        private float highprice;
        private float lowprice;
        private String sizes;
        private String aid;
        private SellerBean seller;
        @SerializedName("duty_info")
        private String dutyInfo;
        @SerializedName("shipping_info")
        private String shippingInfo;

        public String getAid() {
            return aid;
        }

        public String getCover() {
            return cover;
        }

        /**
         * Joins the two texts with three spaces only when both are non-empty. Example: "Duty paid"
         * and "Free shipping" give "Duty paid   Free shipping", and a missing duty text gives just
         * "Free shipping".
         */
        public String getDutyAShippingInfo(){
            StringBuilder rs = new StringBuilder();
            if(!TextUtils.isEmpty(this.dutyInfo)) rs.append(this.dutyInfo);
            if(!TextUtils.isEmpty(this.shippingInfo)) {
                if(rs.toString().length() > 0){
                    rs.append("   ");
                }
                rs.append(this.shippingInfo);
            }
            return rs.toString();
        }

        /**
         * The stored float is widened to double; the setters still take float.
         */
        public double getHighprice() {
            return highprice;
        }

        public double getLowprice() {
            return lowprice;
        }

        public SellerBean getSeller() {
            return seller;
        }

        public String getSizes() {
            return sizes;
        }

        /**
         * Uses the same parsing as the outer getSupportSizes, applied to this seller's own sizes
         * string.
         */
        public List<String> getSupportSizes() {
            List<String> sizelist = Arrays.asList(this.sizes.split(";"));
            List<String> itsizelist = new ArrayList<>();
            for (String s : sizelist) {
                if(s.contains("IT")){
                    if(s.contains(":"))  itsizelist.add(s.split(":")[0]);
                    else itsizelist.add(s);
                }
            }
            return itsizelist;
        }

        /**
         * Splits on single spaces. The copy is needed because Arrays.asList returns a fixed-size
         * list, and calling remove on it would throw UnsupportedOperationException. remove("")
         * drops only the first empty entry: "S  M" gives ["S", "M"], but "S   M" gives ["S", "",
         * "M"].
         */
        public List<String> hasSizes(){
            List<String> sizelist = Arrays.asList(this.sizes.split(" "));
            List<String> newList = new ArrayList<>(sizelist);
            newList.remove("");
            return newList;
        }

        @SuppressLint("DefaultLocale")
        public String priceRange() {
            StringBuilder result = new StringBuilder();
            // Unlike the outer priceRange, there is no branch for a zero low price, so low 0 and
            // high 50 with "$" give "$0 - $50".
            if (lowprice == 0 && highprice == 0) {
                return " --- ";
            }
            String value;
            String currencySymbol = ZenmeTixApp.getInstance().getCountry().getCurrencySymbol();
            if (lowprice == highprice) {
                value = String.format("%s%.0f", currencySymbol, lowprice);
            } else {
                String minv = String.format("%s%.0f", currencySymbol, lowprice);
                String maxv = String.format("%s%.0f", currencySymbol, highprice);
                value = minv + " - " + maxv;
            }
            result.append(value);
            return result.toString();
        }


        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setHighprice(float highprice) {
            this.highprice = highprice;
        }

        public void setLowprice(float lowprice) {
            this.lowprice = lowprice;
        }

        public void setSeller(SellerBean seller) {
            this.seller = seller;
        }

        public void setSizes(String sizes) {
            this.sizes = sizes;
        }

        public static class SellerBean{
            private String city;
            private String country;
            private String icon;
            private String username;

            public String getCity() {
                return city;
            }

            public String getCountry() {
                // Builds the flag image path from the CDN host and the lower-cased country code,
                // so "IT" becomes host + "/app/flag/it.png". country must be set, and toLowerCase
                // follows the default locale.
                return AppSettings.getCdnHost() + "/app/flag/"+ this.country.toLowerCase() + ".png";
            }

            public String getIcon() {
                return icon;
            }

            public String getUsername() {
                return username;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

    }
}
