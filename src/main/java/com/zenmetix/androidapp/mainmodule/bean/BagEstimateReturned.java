/*
 * Models a bag checkout estimate as Gson fills it from JSON, with nested beans for zip code info,
 * store credit, checkout terms, the cost breakdown and per-item estimates. @SerializedName maps
 * snake_case keys onto fields; fields without it match keys spelled like the field. Three methods
 * derive credit figures from the shared credit and estimate fields: isHasCreditRemaining tests for
 * a positive credit amount, usedCreditRemaining subtracts the estimate's total cost from it, and
 * isCreditGreaterOrEqualToTotal combines the two. usedCreditRemaining reads the estimate directly,
 * so the estimate must be set before it is called.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LocaleUtils;

public class BagEstimateReturned {

    /**
     * Keyed by the strings found under "checkout_terms". It has no initializer, so it stays null
     * when the key is absent.
     */
    @SerializedName("checkout_terms")
    private Map<String,CheckoutTermsBean> checkoutTerms;
    /**
     * usedCreditRemaining reads getTotalCosts() from this without checking it, so it must be set
     * before any credit calculation.
     */
    private BagEstimateBean estimate;
    /**
     * The empty-list default means callers get an empty list rather than null when the JSON omits
     * the key, unless setPaymentChannels replaces it.
     */
    @SerializedName("payment_channels")
    private List<String> paymentChannels = new ArrayList<>();
    /**
     * An empty string is the default when the response carries no error.
     */
    private String error = "";

    private String timestamp;
    /**
     * A null value, a zero amount and a negative amount are all treated as "no credit" by
     * isHasCreditRemaining.
     */
    @SerializedName("mscredit")
    private MSCredit credit;
    @SerializedName("zipcode_info")
    private ZipCodeInfoBean zipCodeInfo;

    /**
     * Defaults to false. None of the credit calculations in this class read it, so it carries only
     * what callers store through setUsedCredit.
     */
    private boolean usedCredit = false;


    public Map<String, CheckoutTermsBean> getCheckoutTerms() {
        return checkoutTerms;
    }

    public MSCredit getCredit() {
        return credit;
    }

    public String getError() {
        return error;
    }

    public BagEstimateBean getEstimate() {
        return estimate;
    }

    public List<String> getPaymentChannels() {
        return paymentChannels;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ZipCodeInfoBean getZipCodeInfo() {
        return zipCodeInfo;
    }

    /**
     * Short-circuits: with no positive credit it returns false without computing the balance, even
     * when the total is 0. Example: credit 100 and total 80 give a balance of 20, so the result is
     * true; credit 50 gives -30, so it is false.
     */
    public boolean isCreditGreaterOrEqualToTotal(){
        return isHasCreditRemaining() && usedCreditRemaining()>=0;
    }

    /**
     * True only when credit is non-null and its amount is strictly positive. For example, amounts
     * 0 and -5 both return false.
     */
    public boolean isHasCreditRemaining(){
        if(credit!=null){
            if(credit.getAmount()!=0 && credit.getAmount()>0){
                return true;
            }
        }
        return false;
    }

    public boolean isUsedCredit() {
        return usedCredit;
    }

    public void setCheckoutTerms(Map<String, CheckoutTermsBean> checkoutTerms) {
        this.checkoutTerms = checkoutTerms;
    }

    public void setCredit(MSCredit credit) {
        this.credit = credit;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setEstimate(BagEstimateBean estimate) {
        this.estimate = estimate;
    }

    public void setPaymentChannels(List<String> paymentChannels) {
        this.paymentChannels = paymentChannels;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsedCredit(boolean usedCredit) {
        this.usedCredit = usedCredit;
    }

    public void setZipCodeInfo(ZipCodeInfoBean zipCodeInfo) {
        this.zipCodeInfo = zipCodeInfo;
    }

    /**
     * The balance starts at zero and the estimate's total cost is subtracted from it, so a
     * negative result is how far the total exceeds the credit. Example: credit 120 and total 80
     * return 40; no credit and total 80 return -80.
     */
    public double usedCreditRemaining(){

        double creditBalance = 0;
        // Missing, zero and negative credit take this branch. A credit of -10 with a total of 80
        // therefore returns -80, not -90.
        if(!isHasCreditRemaining()){
            creditBalance -= getEstimate().getTotalCosts();
        }else {
            creditBalance = getCredit().getAmount();
            creditBalance -=getEstimate().getTotalCosts();
        }
        return creditBalance;
    }


    /**
     * Every location string defaults to empty, so the getters return "" rather than null when Gson
     * finds no matching key inside "zipcode_info".
     */
    public static class ZipCodeInfoBean {

        private String acronym = "";
        private String city = "";
        private String state = "";
        private String zipcode = "";
        private String county = "";

        public String getAcronym() {
            return acronym;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getState() {
            return state;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setAcronym(String acronym) {
            this.acronym = acronym;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }
    }

    /**
     * Only amount feeds the credit calculations. currency is not consulted, so the amount is
     * compared with the estimate's total as a plain number.
     */
    public static class MSCredit {
        private double amount;
        private String currency;

        public double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    /**
     * Pairs a text with a list of string lists. The inner lists are stored as given and not
     * interpreted here.
     */
    public static class CheckoutTermsBean {
        private List<List<String>> links = new ArrayList<>();
        private String text;

        public List<List<String>> getLinks() {
            return links;
        }

        public String getText() {
            return text;
        }

        public void setLinks(List<List<String>> links) {
            this.links = links;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Holds the cost breakdown, item lists and checkout flags of an estimate. The separate cost
     * fields are stored independently, and nothing here checks that they add up to totalCosts.
     */
    public static class BagEstimateBean {

        /**
         * This is the only estimate value the outer class reads, and it is subtracted from the
         * credit amount in usedCreditRemaining.
         */
        @SerializedName("total_costs")
        private double totalCosts;

        @SerializedName("tax_costs")
        private double taxCosts;
        @SerializedName("duty_costs")
        private double dutyCosts;
        @SerializedName("product_costs")
        private double productCosts;
        @SerializedName("shipping_costs")
        private double shippingCosts;
        @SerializedName("service_costs")
        private double serviceCosts;
        @SerializedName("promo_code")
        private String promoCode;
        @SerializedName("zipcode_support")
        private boolean zipCodeSupport = false;

        /**
         * Defaults to an empty list, and isNotItems calls size() on it and on laterEsts. Both must
         * therefore stay non-null, including after setInbagEsts or setLaterEsts.
         */
        @SerializedName("inbag_ests")
        private List<BagEstItemBean> inbagEsts = new ArrayList<>();

        @SerializedName("later_ests")
        private List<BagEstItemBean> laterEsts = new ArrayList<>();

        @SerializedName("checkout_popup")
        private String checkOutPopup = "";
        @SerializedName("discount_terms")
        private String discountTerms = "";

        @SerializedName("need_email")
        private boolean needEmail = false;//是否需要EMAIL
        @SerializedName("need_idcard")
        private boolean needIdCard = false;//是否需要ID绑定

        /**
         * Defaults to 0 when absent. The number is passed through unchanged.
         */
        @SerializedName("promo_type")
        private int promoType = 0;

        /**
         * Starts empty, so getFirstOrderCoupon returns an empty map rather than null when the key
         * is missing.
         */
        @SerializedName("firstorder_coupon")
        private Map<String,String> firstOrderCoupon = new HashMap<>();

        /**
         * Has no initializer, unlike the item lists, so it is null when "display_items" is absent.
         */
        @SerializedName("display_items")
        private List<String> displayItems;
        /**
         * Read from "inbag_items" as a separate count. It is not derived from the size of
         * inbagEsts.
         */
        @SerializedName("inbag_items")
        private int inBagItemCount = 0;


        @SerializedName("allow_promocode")
        private boolean allowPromoCode;

        private String warning;

        private double discounts;


        private int points = 0;

        private String address_prompt = "";//地址说明
        private String duty_popup = "";


        public String getAddress_prompt() {
            return address_prompt;
        }

        public String getCheckOutPopup() {
            return checkOutPopup;
        }

        public String getDiscountTerms() {
            return discountTerms;
        }

        public double getDiscounts() {
            return discounts;
        }

        public List<String> getDisplayItems() {
            return displayItems;
        }

        public double getDutyCosts() {
            return dutyCosts;
        }

        public String getDuty_popup() {
            return duty_popup;
        }

        public Map<String, String> getFirstOrderCoupon() {
            return firstOrderCoupon;
        }

        public int getInBagItemCount() {
            return inBagItemCount;
        }

        public List<BagEstItemBean> getInbagEsts() {
            return inbagEsts;
        }

        public List<BagEstItemBean> getLaterEsts() {
            return laterEsts;
        }

        public int getPoints() {
            return points;
        }

        public double getProductCosts() {
            return productCosts;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public int getPromoType() {
            return promoType;
        }

        public double getServiceCosts() {
            return serviceCosts;
        }

        public double getShippingCosts() {
            return shippingCosts;
        }

        public double getTaxCosts() {
            return taxCosts;
        }

        public double getTotalCosts() {
            return totalCosts;
        }

        public String getWarning() {
            return warning;
        }

        public boolean isAllowPromoCode() {
            return allowPromoCode;
        }

        public boolean isNeedEmail() {
            return needEmail;
        }

        public boolean isNeedIdCard() {
            return needIdCard;
        }

        /**
         * True only when both lists are empty. For example, 0 in-bag and 2 later estimates give
         * false. The result is a boxed Boolean.
         */
        public Boolean isNotItems() {
            return inbagEsts.size() == 0 && laterEsts.size() == 0;
        }

        public boolean isZipCodeSupport() {
            return zipCodeSupport;
        }

        public void setAllowPromoCode(boolean allowPromoCode) {
            this.allowPromoCode = allowPromoCode;
        }

        public void setCheckOutPopup(String checkOutPopup) {
            this.checkOutPopup = checkOutPopup;
        }

        public void setDiscountTerms(String discountTerms) {
            this.discountTerms = discountTerms;
        }

        public void setDiscounts(double discounts) {
            this.discounts = discounts;
        }

        public void setDisplayItems(List<String> displayItems) {
            this.displayItems = displayItems;
        }

        public void setDutyCosts(double dutyCosts) {
            this.dutyCosts = dutyCosts;
        }

        public void setFirstOrderCoupon(Map<String, String> firstOrderCoupon) {
            this.firstOrderCoupon = firstOrderCoupon;
        }

        public void setInbagEsts(List<BagEstItemBean> inbagEsts) {
            this.inbagEsts = inbagEsts;
        }

        public void setLaterEsts(List<BagEstItemBean> laterEsts) {
            this.laterEsts = laterEsts;
        }

        public void setNeedEmail(boolean needEmail) {
            this.needEmail = needEmail;
        }

        public void setNeedIdCard(boolean needIdCard) {
            this.needIdCard = needIdCard;
        }

        public void setProductCosts(double productCosts) {
            this.productCosts = productCosts;
        }

        public void setPromoCode(String promoCode) {
            this.promoCode = promoCode;
        }

        public void setPromoType(int promoType) {
            this.promoType = promoType;
        }

        public void setServiceCosts(double serviceCosts) {
            this.serviceCosts = serviceCosts;
        }

        public void setShippingCosts(double shippingCosts) {
            this.shippingCosts = shippingCosts;
        }

        public void setTaxCosts(double taxCosts) {
            this.taxCosts = taxCosts;
        }

        public void setTotalCosts(double totalCosts) {
            this.totalCosts = totalCosts;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        public void setZipCodeSupport(boolean zipCodeSupport) {
            this.zipCodeSupport = zipCodeSupport;
        }
    }

    /**
     * One line item of the estimate. It carries product and seller identity, quantity and size, a
     * product_cost with its currency, and a separate set of system_* costs with target_total.
     * Nothing here converts between or sums these values.
     */
    public static class BagEstItemBean {
        private int id;
        @SerializedName("avail_id")
        private int availid;
        @SerializedName("actual_aid")
        private int actualAid;
        @SerializedName("system_aid")
        private int systemAid;
        @SerializedName("product_id")
        private int productId;
        @SerializedName("product_url")
        private String productUrl;
        @SerializedName("promo_code")
        private String promoCode;
        private String country;
        private int quantity;
        private String size;
        @SerializedName("target_sizes")
        private String targetSizes;
        @SerializedName("target_merchants")
        private String targetMerchants;
        /**
         * Null when the key is absent, whereas merchants defaults to an empty list.
         */
        @SerializedName("size_option")
        private List<String> sizeOption;
        @SerializedName("seller_username")
        private String sellerUsername;
        @SerializedName("seller_id")
        private int sellerId;
        @SerializedName("product_name")
        private String productName;
        @SerializedName("designer_name")
        private String designerName;
        @SerializedName("product_cover")
        private String productCover;
        @SerializedName("product_cost")
        private double productCost;
        private String currency;
        @SerializedName("system_product_cost")
        private double systemProductCost;
        @SerializedName("system_discount")
        private double systemDiscount;
        @SerializedName("system_tax_cost")
        private double systemTaxCost;
        @SerializedName("system_shipping_cost")
        private double systemShippingCost;

        @SerializedName("system_duty_cost")
        private double systemDutyCost;

        @SerializedName("system_service_cost")
        private double systemServiceCost;
        @SerializedName("system_total")
        private double systemTotal;
        @SerializedName("target_total")
        private double targetTotal;
        /**
         * getCondition calls isEmpty() on this value, so it must be non-null. The empty default
         * keeps it non-null when the key is missing.
         */
        private String condition = "";
        @SerializedName("duty_display")
        private String dutyDisplay = "";
        @SerializedName("duty_link")
        private String dutyLink = "";
        @SerializedName("system_merchant_name")
        private String systemMerchantName;
        /**
         * Matched to the JSON key "order_term" by its field name.
         */
        private String order_term = "";
        @SerializedName("merchant_typ")
        private String merchantType = "";
        private List<MerchantBean> merchants = new ArrayList<>();

        public int getActualAid() {
            return actualAid;
        }

        public int getAvailid() {
            return availid;
        }

        /**
         * Returns the raw value when it is empty or when the lowercased LocaleUtils.getLanguage()
         * equals "en". In any other language, exactly "NEW" maps to the Chinese "new" label, and
         * every other value maps to the Chinese vintage label. The match is case-sensitive, so a
         * lowercase "new" also gets the vintage label.
         */
        public String getCondition() {
            if(!condition.isEmpty() && !LocaleUtils.getLanguage().toLowerCase().equals("en")){
                if(condition.equals("NEW")){
                    return "全新";
                }else {
                    return "古着";
                }
            }
            return condition;
        }

        public String getCountry() {
            return country;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDesignerName() {
            return designerName;
        }

        public String getDutyDisplay() {
            return dutyDisplay;
        }

        public String getDutyLink() {
            return dutyLink;
        }

        public int getId() {
            return id;
        }

        public String getMerchantType() {
            return merchantType;
        }

        public List<MerchantBean> getMerchants() {
            return merchants;
        }

        public String getOrder_term() {
            return order_term;
        }

        public double getProductCost() {
            return productCost;
        }

        public String getProductCover() {
            return productCover;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public int getQuantity() {
            return quantity;
        }

        public int getSellerId() {
            return sellerId;
        }

        public String getSellerUsername() {
            return sellerUsername;
        }

        public String getSize() {
            return size;
        }

        public List<String> getSizeOption() {
            return sizeOption;
        }

        public int getSystemAid() {
            return systemAid;
        }

        public double getSystemDiscount() {
            return systemDiscount;
        }

        public double getSystemDutyCost() {
            return systemDutyCost;
        }

        public String getSystemMerchantName() {
            return systemMerchantName;
        }

        public double getSystemProductCost() {
            return systemProductCost;
        }

        public double getSystemServiceCost() {
            return systemServiceCost;
        }

        public double getSystemShippingCost() {
            return systemShippingCost;
        }

        public double getSystemTaxCost() {
            return systemTaxCost;
        }

        public double getSystemTotal() {
            return systemTotal;
        }

        public String getTargetMerchants() {
            return targetMerchants;
        }

        public String getTargetSizes() {
            return targetSizes;
        }

        public double getTargetTotal() {
            return targetTotal;
        }

        public void setActualAid(int actualAid) {
            this.actualAid = actualAid;
        }

        public void setAvailid(int availid) {
            this.availid = availid;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDesignerName(String designerName) {
            this.designerName = designerName;
        }

        public void setDutyDisplay(String dutyDisplay) {
            this.dutyDisplay = dutyDisplay;
        }

        public void setDutyLink(String dutyLink) {
            this.dutyLink = dutyLink;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMerchantType(String merchantType) {
            this.merchantType = merchantType;
        }

        public void setMerchants(List<MerchantBean> merchants) {
            this.merchants = merchants;
        }

        public void setProductCost(double productCost) {
            this.productCost = productCost;
        }

        public void setProductCover(String productCover) {
            this.productCover = productCover;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductUrl(String productUrl) {
            this.productUrl = productUrl;
        }

        public void setPromoCode(String promoCode) {
            this.promoCode = promoCode;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setSellerId(int sellerId) {
            this.sellerId = sellerId;
        }

        public void setSellerUsername(String sellerUsername) {
            this.sellerUsername = sellerUsername;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSizeOption(List<String> sizeOption) {
            this.sizeOption = sizeOption;
        }

        public void setSystemAid(int systemAid) {
            this.systemAid = systemAid;
        }

        public void setSystemDiscount(int systemDiscount) {
            this.systemDiscount = systemDiscount;
        }

        public void setSystemDutyCost(int systemDutyCost) {
            this.systemDutyCost = systemDutyCost;
        }

        public void setSystemMerchantName(String systemMerchantName) {
            this.systemMerchantName = systemMerchantName;
        }

        public void setSystemProductCost(double systemProductCost) {
            this.systemProductCost = systemProductCost;
        }

        public void setSystemServiceCost(double systemServiceCost) {
            this.systemServiceCost = systemServiceCost;
        }

        public void setSystemShippingCost(double systemShippingCost) {
            this.systemShippingCost = systemShippingCost;
        }

        public void setSystemTaxCost(double systemTaxCost) {
            this.systemTaxCost = systemTaxCost;
        }

        public void setSystemTotal(double systemTotal) {
            this.systemTotal = systemTotal;
        }

        public void setTargetMerchants(String targetMerchants) {
            this.targetMerchants = targetMerchants;
        }

        public void setTargetSizes(String targetSizes) {
            this.targetSizes = targetSizes;
        }

        public void setTargetTotal(double targetTotal) {
            this.targetTotal = targetTotal;
        }
    }
}
