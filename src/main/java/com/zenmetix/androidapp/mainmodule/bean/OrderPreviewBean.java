/*
 * Holds one order's preview data before submission as plain mutable fields, and does no
 * computation of its own. Callers fill it through the setters and read it back through the
 * getters; each pair only writes and reads one field, with no checks or conversion. Unset fields
 * keep Java defaults: 0 for the int fields and null for the String, List and Object fields. The
 * nested OptionsBean holds the same kind of data for each entry in the options list, and toString
 * flattens the top-level state into one readable line.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

/**
 * 订单提交前使用的实体
 */
public class OrderPreviewBean {

    private String category;
    /**
     * Stored apart from amount and never compared with it here, so nothing guarantees amount_high
     * is at least amount; the same holds for product_cost_high against product_cost.
     */
    private int amount_high;
    private int shipping_cost;
    private String msseller;
    private String gender;
    private String terms;
    private int merchant_tax;//商家的税费
    private int promo;
    private int service_cost;//服务费
    private int product_id;//商品id
    private int duty_cost;//目的国关税
    private String shipping_cost_fmt;
    /**
     * Numeric total paired with amount_fmt; the bean never derives the text from the number or the
     * number from the text, so setting one without the other leaves them out of step. The same
     * pairing holds for product_cost, shipping_cost, duty_cost and service_cost with their _fmt
     * fields.
     */
    private int amount;
    private String amount_fmt;
    private int coupon_type;//优惠券的类型
    private int product_cost_high;
    private String promo_code;
    private String shipping_info;
    private String cover;
    private String duty_cost_fmt;
    private String msseller_context;
    private String name;//订单页面的商品名称
    private int product_cost;
    /**
     * A String here but an int in OptionsBean, so copying an option's availability_id into this
     * field, or the other way, needs an explicit conversion such as String.valueOf or
     * Integer.parseInt, and the parse throws NumberFormatException on non-numeric text.
     */
    private String availability_id;
    private int merchant_duty;//商家的购物车关税
    private String designer;
    private String product_cost_fmt;
    /**
     * Typed as Object, so any value can be stored and readers must check or cast its type
     * themselves; toString prints it through its own toString, or as null when unset.
     */
    private Object coupon;
    private String service_cost_fmt;
    private int promo_type;
    private String merchant;
    private List<String> sizes;//具体的size字段
    /**
     * Stays null until setOptions is called, so code that iterates it has to handle null first.
     */
    private List<OptionsBean> options;

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getAmount_high() {
        return amount_high;
    }

    public void setAmount_high(int amount_high) {
        this.amount_high = amount_high;
    }

    public int getShipping_cost() {
        return shipping_cost;
    }

    public void setShipping_cost(int shipping_cost) {
        this.shipping_cost = shipping_cost;
    }

    public String getMsseller() {
        return msseller;
    }

    public void setMsseller(String msseller) {
        this.msseller = msseller;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public int getMerchant_tax() {
        return merchant_tax;
    }

    public void setMerchant_tax(int merchant_tax) {
        this.merchant_tax = merchant_tax;
    }

    public int getPromo() {
        return promo;
    }

    public void setPromo(int promo) {
        this.promo = promo;
    }

    public int getService_cost() {
        return service_cost;
    }

    public void setService_cost(int service_cost) {
        this.service_cost = service_cost;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getDuty_cost() {
        return duty_cost;
    }

    public void setDuty_cost(int duty_cost) {
        this.duty_cost = duty_cost;
    }

    public String getShipping_cost_fmt() {
        return shipping_cost_fmt;
    }

    public void setShipping_cost_fmt(String shipping_cost_fmt) {
        this.shipping_cost_fmt = shipping_cost_fmt;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAmount_fmt() {
        return amount_fmt;
    }

    public void setAmount_fmt(String amount_fmt) {
        this.amount_fmt = amount_fmt;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public int getProduct_cost_high() {
        return product_cost_high;
    }

    public void setProduct_cost_high(int product_cost_high) {
        this.product_cost_high = product_cost_high;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public String getShipping_info() {
        return shipping_info;
    }

    public void setShipping_info(String shipping_info) {
        this.shipping_info = shipping_info;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuty_cost_fmt() {
        return duty_cost_fmt;
    }

    public void setDuty_cost_fmt(String duty_cost_fmt) {
        this.duty_cost_fmt = duty_cost_fmt;
    }

    public String getMsseller_context() {
        return msseller_context;
    }

    public void setMsseller_context(String msseller_context) {
        this.msseller_context = msseller_context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProduct_cost() {
        return product_cost;
    }

    public void setProduct_cost(int product_cost) {
        this.product_cost = product_cost;
    }

    public String getAvailability_id() {
        return availability_id;
    }

    public void setAvailability_id(String availability_id) {
        this.availability_id = availability_id;
    }

    public int getMerchant_duty() {
        return merchant_duty;
    }

    public void setMerchant_duty(int merchant_duty) {
        this.merchant_duty = merchant_duty;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getProduct_cost_fmt() {
        return product_cost_fmt;
    }

    public void setProduct_cost_fmt(String product_cost_fmt) {
        this.product_cost_fmt = product_cost_fmt;
    }

    public Object getCoupon() {
        return coupon;
    }

    /**
     * Accepts null, which also makes toString show coupon=null.
     */
    public void setCoupon(Object coupon) {
        this.coupon = coupon;
    }

    public String getService_cost_fmt() {
        return service_cost_fmt;
    }

    public void setService_cost_fmt(String service_cost_fmt) {
        this.service_cost_fmt = service_cost_fmt;
    }

    public int getPromo_type() {
        return promo_type;
    }

    public void setPromo_type(int promo_type) {
        this.promo_type = promo_type;
    }

    public List<String> getSizes() {
        return sizes;
    }

    /**
     * Keeps the list reference that is passed in rather than a copy, so later changes the caller
     * makes to that list show up through getSizes.
     */
    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the returned reference
     * changes this bean's options.
     */
    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    /**
     * Builds the text by plain concatenation in field order, wrapping String fields in single
     * quotes and leaving numbers, the coupon and the lists unquoted; a null String still gets the
     * quotes. For example, with category "shoes", amount 100 and everything else at defaults, the
     * output starts OrderPreviewBean{category='shoes', amount_high=0, shipping_cost=0,
     * msseller='null' and later shows amount=100.
     */
    @Override
    public String toString() {
        return "OrderPreviewBean{" +
                "category='" + category + '\'' +
                ", amount_high=" + amount_high +
                ", shipping_cost=" + shipping_cost +
                ", msseller='" + msseller + '\'' +
                ", gender='" + gender + '\'' +
                ", terms='" + terms + '\'' +
                ", merchant_tax=" + merchant_tax +
                ", promo=" + promo +
                ", service_cost=" + service_cost +
                ", product_id=" + product_id +
                ", duty_cost=" + duty_cost +
                ", shipping_cost_fmt='" + shipping_cost_fmt + '\'' +
                ", amount=" + amount +
                ", amount_fmt='" + amount_fmt + '\'' +
                ", coupon_type=" + coupon_type +
                ", product_cost_high=" + product_cost_high +
                ", promo_code='" + promo_code + '\'' +
                ", shipping_info='" + shipping_info + '\'' +
                ", cover='" + cover + '\'' +
                ", duty_cost_fmt='" + duty_cost_fmt + '\'' +
                ", msseller_context='" + msseller_context + '\'' +
                ", name='" + name + '\'' +
                ", product_cost=" + product_cost +
                ", availability_id='" + availability_id + '\'' +
                ", merchant_duty=" + merchant_duty +
                ", designer='" + designer + '\'' +
                ", product_cost_fmt='" + product_cost_fmt + '\'' +
                ", coupon=" + coupon +
                ", service_cost_fmt='" + service_cost_fmt + '\'' +
                ", promo_type=" + promo_type +
                ", sizes=" + sizes +
                ", options=" + options +
                '}';
    }

    /**
     * Static nested, so instances are made without an outer OrderPreviewBean; like the outer class
     * it only stores values, and it has no _fmt text fields, only raw int values plus strings such
     * as duty_info and shipping_info.
     */
    public static class OptionsBean {
        private String type;
        /**
         * Kept apart from amount with no rule tying the two; neither is derived from the other
         * inside this class.
         */
        private int saleprice;
        private int amount;
        private String merchant;
        private String shipping_info;
        private String cover;
        private String duty_info;
        private String name;
        /**
         * Held per option as well as on the outer bean; nothing here sums option values into the
         * outer merchant_duty, so any total has to be computed by the caller.
         */
        private int merchant_duty;
        /**
         * Defaults to 0 when unset because it is a primitive int, so 0 cannot be told apart from a
         * missing value; the outer bean's String version defaults to null instead.
         */
        private int availability_id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getSaleprice() {
            return saleprice;
        }

        public void setSaleprice(int saleprice) {
            this.saleprice = saleprice;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getMerchant() {
            return merchant;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public String getShipping_info() {
            return shipping_info;
        }

        public void setShipping_info(String shipping_info) {
            this.shipping_info = shipping_info;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDuty_info() {
            return duty_info;
        }

        public void setDuty_info(String duty_info) {
            this.duty_info = duty_info;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMerchant_duty() {
            return merchant_duty;
        }

        public void setMerchant_duty(int merchant_duty) {
            this.merchant_duty = merchant_duty;
        }

        public int getAvailability_id() {
            return availability_id;
        }

        public void setAvailability_id(int availability_id) {
            this.availability_id = availability_id;
        }
    }
}
