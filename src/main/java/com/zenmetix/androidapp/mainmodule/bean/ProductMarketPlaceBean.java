/*
 * Holds a product's marketplace listing: its id, the sellers offering it, a low and high price and
 * a ";"-separated size string. Gson's SerializedName maps fields whose JSON keys differ.
 * priceRange turns the two prices into text using the currency symbol of the app's selected
 * country, and getSupportSizes picks the IT size entries out of the size string.
 * VerifiedSellerBean repeats the same price and size logic for one seller and adds duty, shipping
 * and cover data. SellerBean holds the seller's profile and builds a flag image URL from its
 * country code.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;
import unnamed.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductMarketPlaceBean {

   @SerializedName("product_id")
    private int productId;
    @SerializedName("sellers")
    private List<VerifiedSellerBean> verifiedSellers = new ArrayList<>();
    private String result;
    private String script;
    private String sizes;
    private float lowprice;
    private float highprice;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getSizes() {
        return sizes;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public float getLowprice() {
        return lowprice;
    }

    public void setLowprice(float lowprice) {
        this.lowprice = lowprice;
    }

    public float getHighprice() {
        return highprice;
    }

    public void setHighprice(float highprice) {
        this.highprice = highprice;
    }


    public List<VerifiedSellerBean> getVerifiedSellers() {
        return verifiedSellers;
    }

    public void setVerifiedSellers(List<VerifiedSellerBean> verifiedSellers) {
        this.verifiedSellers = verifiedSellers;
    }
    @SuppressLint("DefaultLocale")
    public String priceRange(){
        // Both prices still at their default of 0 mean no price is known, so a placeholder is
        // returned instead of a zero amount.
        if (lowprice == 0 && highprice == 0)
            return " --- ";

        String currencySymbol = ZenmeTixApp.getInstance().getSelectedCountry().getCurrencySymbol();

        // %.0f rounds half up to whole units. With symbol "$", low 10 and high 25.5 give "$10 -
        // $26", and equal prices of 99.6 give just "$100". The equality test uses the unrounded
        // floats.
        if (lowprice == highprice){
            return String.format("%s%.0f",currencySymbol, lowprice);
        }else {
            return String.format("%s%.0f", currencySymbol, lowprice) + " - " + String.format("%s%.0f", currencySymbol, highprice);
        }
    }

    /**
     * Splits on ";" and keeps only entries containing "IT" anywhere, cut at their first colon. For
     * example "IT 38:2;IT 39;US 8" gives ["IT 38", "IT 39"].
     */
    public List<String> getSupportSizes(){
        // sizes must be non-null here or split throws a NullPointerException.
        List<String> tmpSizes = Arrays.asList(this.sizes.split(";"));
        List<String> supportSizes = new ArrayList<>();
        for (String sss : tmpSizes) {
            if (!sss.contains("IT"))
                continue;
            if (sss.contains(":")) {
                String iTitem = sss.split(":")[0];
                supportSizes.add(iTitem);
            } else {
                supportSizes.add(sss);
            }
        }
        return supportSizes;
    }

    public static class VerifiedSellerBean {
        @SerializedName("duty_info")
        private String dutyInfo;
        @SerializedName("shipping_info")
        private String shippingInfo;

        /**
         * Joins the two texts with three spaces only when both are non-empty: "Duty included" and
         * "Free shipping" give "Duty included   Free shipping". One alone is returned as is, and
         * neither gives "".
         */
        public String getDutyAShippingInfo(){
            StringBuilder shipDutyInfo = new StringBuilder();
            if (!TextUtils.isEmpty(dutyInfo)){
                shipDutyInfo.append(dutyInfo);
            }
            if (!TextUtils.isEmpty(shippingInfo)){
                if (shipDutyInfo.toString().length() > 0)
                    shipDutyInfo.append("   ");
                shipDutyInfo.append(shippingInfo);
            }
            return shipDutyInfo.toString();
        }
        private String aid;
        private SellerBean seller;
        private String sizes;
        private float lowprice;
        private float highprice;
        private String cover;
        @SuppressLint("DefaultLocale")
        public String priceRange(){
            if (lowprice == 0 && highprice == 0)
                return " --- ";

            String currencySymbol = ZenmeTixApp.getInstance().getSelectedCountry().getCurrencySymbol();

            if (lowprice == highprice){
                return String.format("%s%.0f",currencySymbol, lowprice);
            }else {
                return String.format("%s%.0f", currencySymbol, lowprice) + " - " + String.format("%s%.0f", currencySymbol, highprice);
            }
        }

        public List<String> getSupportSizes(){
            // Same filtering as the outer getSupportSizes over this seller's sizes, which must be
            // non-null.
            List<String> tmpSizes = Arrays.asList(this.sizes.split(";"));
            List<String> supportSizes = new ArrayList<>();
            for (String sss : tmpSizes) {
                if (!sss.contains("IT"))
                    continue;
                if (sss.contains(":")) {
                    String iTitem = sss.split(":")[0];
                    supportSizes.add(iTitem);
                } else {
                    supportSizes.add(sss);
                }
            }
            return supportSizes;
        }
        public String getSizes() {
            return sizes;
        }

        public void setSizes(String sizes) {
            this.sizes = sizes;
        }

        /**
         * Splits on single spaces, unlike getSupportSizes. String.split drops trailing empties and
         * List.remove(Object) removes only the first "", so "S  M" gives ["S", "M"] while "S  M
         * L" gives ["S", "M", "", "L"]. The ArrayList copy is needed because the fixed-size
         * Arrays.asList list throws when remove finds a match.
         */
        public List<String> hasSizes() {
            List<String> arrays = new ArrayList<>(Arrays.asList(this.sizes.split(" ")));
            arrays.remove("");
            return arrays;
        }

        /**
         * Widens the stored float to double, while the setter still takes a float.
         */
        public double getLowprice() {
            return lowprice;
        }

        public void setLowprice(float lowprice) {
            this.lowprice = lowprice;
        }

        public double getHighprice() {
            return highprice;
        }

        public void setHighprice(float highprice) {
            this.highprice = highprice;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public SellerBean getSeller() {
            return seller;
        }

        public void setSeller(SellerBean seller) {
            this.seller = seller;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public static class SellerBean {

            private String username;
            private String city;
            private String icon;
            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }


            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            private String country;

            public String getCountry() {
                // Returns a URL rather than the stored code; country must be non-null. "FR"
                // becomes the CDN host followed by /app/flag/fr.png.
                return AppSettings.getCdnHost() + "/app/flag/" + country.toLowerCase() + ".png";
            }

            public void setCountry(String country) {
                this.country = country;
            }


        }
    }
}
