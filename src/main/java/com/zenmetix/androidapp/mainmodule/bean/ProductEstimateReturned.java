/*
 * Models the response of a product price estimate: a wrapper holding a payment channel, timestamp,
 * zip-code info and an ID-card flag around one ProductEstimateBean. That bean carries the overall
 * cost range and a map of ProductEstimateAvailBean entries, each with its own sale and list price,
 * cost breakdown, checkout controls and SizeOptionsBean list. Fields map to JSON through Gson,
 * with snake_case keys given by @SerializedName. Defaults set in initializers remain when a key is
 * absent. The only logic is getDisplayPrice, which turns the two prices into a styled span using
 * the app's current currency symbol and localized colors.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.ZenmeTixApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContextLocaleUtil;
import unnamed.PercentFormatter;

public class ProductEstimateReturned {

  /**
   * Null until parsed or set, so callers of getEstimate need to handle null.
   */
  private ProductEstimateBean estimate;
  @SerializedName("payment_channel")
  private String paymentChannel;
  private String timestamp;
  @SerializedName("zipcode_info")
  private Map<String, String> zipCodeInfo = new HashMap<>();
  /**
   * False unless the response sets it.
   */
  @SerializedName("need_idcard")
  private boolean needIdCard = false;


  //---------------------------GET AND SET----------------------------------------------------


  public ProductEstimateBean getEstimate() {
    return estimate;
  }

  public String getPaymentChannel() {
    return paymentChannel;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public Map<String, String> getZipCodeInfo() {
    return zipCodeInfo;
  }

  public boolean isNeedIdCard() {
    return needIdCard;
  }

  public void setEstimate(ProductEstimateBean estimate) {
    this.estimate = estimate;
  }

  public void setNeedIdCard(boolean needIdCard) {
    this.needIdCard = needIdCard;
  }

  public void setPaymentChannel(String paymentChannel) {
    this.paymentChannel = paymentChannel;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public void setZipCodeInfo(Map<String, String> zipCodeInfo) {
    this.zipCodeInfo = zipCodeInfo;
  }

  //-----------------------INNER CLASS-------------------------------------------------------------

  public static class ProductEstimateBean {

    /**
     * These are 0 when their keys are absent.
     */
    private int aid, pid, stores;
    @SerializedName("product_cost_low")
    private float productCostLow;
    @SerializedName("product_cost_high")
    private float productCostHigh;
    private String currency, country, name, cover;
    @SerializedName("designer_id")
    private String designerId;
    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("zipcode_support")
    private boolean zipCodeSupport = false;
    /**
     * Keys are the member names of the JSON object as received; each value is parsed into its own
     * ProductEstimateAvailBean.
     */
    private Map<String, ProductEstimateAvailBean> avails = new HashMap<>();
    @SerializedName("size_options")
    private List<List<String>> sizeOptions = new ArrayList<>(); //尺寸选项
    @SerializedName("display_items")
    private List<String> displayItems = new ArrayList<>();

    /**
     * False unless the response sets it.
     */
    @SerializedName("allow_promocode")
    private boolean allowPromoCode;


    public int getAid() {
      return aid;
    }

    public Map<String, ProductEstimateAvailBean> getAvails() {
      return avails;
    }

    public String getCountry() {
      return country;
    }

    public String getCover() {
      return cover;
    }

    public String getCurrency() {
      return currency;
    }

    public String getDesignerId() {
      return designerId;
    }

    public List<String> getDisplayItems() {
      return displayItems;
    }

    public String getMerchantId() {
      return merchantId;
    }

    public String getName() {
      return name;
    }

    public int getPid() {
      return pid;
    }

    public float getProductCostHigh() {
      return productCostHigh;
    }

    public float getProductCostLow() {
      return productCostLow;
    }

    public List<List<String>> getSizeOptions() {
      return sizeOptions;
    }

    public int getStores() {
      return stores;
    }

    public boolean isAllowPromoCode() {
      return allowPromoCode;
    }

    public boolean isZipCodeSupport() {
      return zipCodeSupport;
    }

    public void setAid(int aid) {
      this.aid = aid;
    }

    public void setAllowPromoCode(boolean allowPromoCode) {
      this.allowPromoCode = allowPromoCode;
    }

    public void setAvails(
        Map<String, ProductEstimateAvailBean> avails) {
      this.avails = avails;
    }

    public void setCountry(String country) {
      this.country = country;
    }

    public void setCover(String cover) {
      this.cover = cover;
    }

    public void setCurrency(String currency) {
      this.currency = currency;
    }

    public void setDesignerId(String designerId) {
      this.designerId = designerId;
    }

    public void setDisplayItems(List<String> displayItems) {
      this.displayItems = displayItems;
    }

    public void setMerchantId(String merchantId) {
      this.merchantId = merchantId;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setPid(int pid) {
      this.pid = pid;
    }

    public void setProductCostHigh(float productCostHigh) {
      this.productCostHigh = productCostHigh;
    }

    public void setProductCostLow(float productCostLow) {
      this.productCostLow = productCostLow;
    }

    public void setSizeOptions(
        List<List<String>> sizeOptions) {
      this.sizeOptions = sizeOptions;
    }

    public void setStores(int stores) {
      this.stores = stores;
    }

    public void setZipCodeSupport(boolean zipCodeSupport) {
      this.zipCodeSupport = zipCodeSupport;
    }

  }

  /**
   * Element type of ProductEstimateAvailBean's size options list; each item pairs a key and value
   * with a display text, an extra string and a stock count.
   */
  public static class SizeOptionsBean {

    private String display, extra, key, value;
    /**
     * 0 when the key is absent.
     */
    private int stock;

    public String getDisplay() {
      return display;
    }

    public String getExtra() {
      return extra;
    }

    public String getKey() {
      return key;
    }

    public int getStock() {
      return stock;
    }

    public String getValue() {
      return value;
    }

    public void setDisplay(String display) {
      this.display = display;
    }

    public void setExtra(String extra) {
      this.extra = extra;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public void setStock(int stock) {
      this.stock = stock;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  public static class ProductEstimateAvailBean {
    private int aid, pid;
    /**
     * getDisplayPrice compares salePrice and listPrice for exact equality to decide whether a
     * discount is shown.
     */
    @SerializedName("saleprice")
    private double salePrice;
    @SerializedName("listprice")
    private double listPrice;
    /**
     * The cost parts are doubles, but total_cost is a float, and nothing here checks that the
     * parts add up to it.
     */
    @SerializedName("product_cost")
    private double productCost;
    @SerializedName("duty_cost")
    private double dutyCost;
    @SerializedName("shipping_cost")
    private double shippingCost;
    @SerializedName("service_cost")
    private double serviceCost;
    @SerializedName("tax_cost")
    private double taxCost;
    @SerializedName("total_cost")
    private float totalCost;
    private String currency, country, name, cover, sizes, orisizes;
    @SerializedName("designer_id")
    private String designerId;
    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("checkout_popup")
    private String checkoutPopup;
    /**
     * Defaults to true, so an entry whose JSON omits the key counts as blocked.
     */
    @SerializedName("checkout_block")
    private boolean checkoutBlock = true;

    /**
     * No initializer, so this stays null when the key is absent.
     */
    @SerializedName("size_options")
    private List<SizeOptionsBean> sizeOptions;


    public int getAid() {
      return aid;
    }

    public String getCheckoutPopup() {
      return checkoutPopup;
    }

    public String getCountry() {
      return country;
    }

    public String getCover() {
      return cover;
    }

    public String getCurrency() {
      return currency;
    }

    public String getDesignerId() {
      return designerId;
    }

    /**
     * 显示价格：打折时显示划线原价、售价和折扣
     */
    public SpannableStringBuilder getDisplayPrice() {
      StringBuilder temp = new StringBuilder();
      // The symbol comes from the app-wide current currency, not from this bean's currency field.
      String currency = ZenmeTixApp.getInstance().getCurrentCurrency().getCurrencySymbol();
      Context temp_c = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance());
      // Any difference, however small, takes the discount path, because the doubles are compared
      // exactly.
      if (salePrice != listPrice) {
        //添加正价
        float tempf = (float) (1 - (salePrice / listPrice));
        int off = Math.round(100.0f * tempf);
        // Concatenating a double uses its default text form, so 80 prints as "80.0". The trailing
        // spaces separate the segments.
        String notePriceStr1 = currency + salePrice + " ";
        String notePriceStr2 = currency + listPrice + " ";
        String noteStrDis = "(" + PercentFormatter.format(off)
            + ")";
        // Produces the struck-through list price in the muted color, then the sale price and the
        // bracketed percentage in the badge color. For example: "$100.0 " struck, "$80.0 ", "(" +
        // format(20) + ")".
        return new SpanUtils()
            .append(notePriceStr2)
            .setForegroundColor(ContextCompat.getColor(temp_c, R.color.follow_text_followed))
            .setStrikethrough()
            .append(notePriceStr1)
            .setForegroundColor(ContextCompat.getColor(temp_c, R.color.badge_background))
            .append(noteStrDis)
            .setForegroundColor(ContextCompat.getColor(temp_c, R.color.badge_background))
            .create();
      } else {
        //若正价等于售价，直接使用
        temp.append(currency).append(salePrice);
        // With equal prices the result is one unstyled segment such as "$100.0".
        return new SpanUtils()
            .append(temp.toString())
            .create();
      }
    }

    public double getDutyCost() {
      return dutyCost;
    }

    public double getListPrice() {
      return listPrice;
    }

    public String getMerchantId() {
      return merchantId;
    }

    public String getName() {
      return name;
    }

    public String getOrisizes() {
      return orisizes;
    }

    public int getPid() {
      return pid;
    }

    public double getProductCost() {
      return productCost;
    }

    public double getServiceCost() {
      return serviceCost;
    }

    public double getShippingCost() {
      return shippingCost;
    }

    public List<SizeOptionsBean> getSizeOptions() {
      return sizeOptions;
    }

    public String getSizes() {
      return sizes;
    }

    public double getTaxCost() {
      return taxCost;
    }

    public float getTotalCost() {
      return totalCost;
    }

    public boolean isCheckoutBlock() {
      return checkoutBlock;
    }

    public void setAid(int aid) {
      this.aid = aid;
    }

    public void setCheckoutBlock(boolean checkoutBlock) {
      this.checkoutBlock = checkoutBlock;
    }

    public void setCheckoutPopup(String checkoutPopup) {
      this.checkoutPopup = checkoutPopup;
    }

    public void setCountry(String country) {
      this.country = country;
    }

    public void setCover(String cover) {
      this.cover = cover;
    }

    public void setCurrency(String currency) {
      this.currency = currency;
    }

    public void setDesignerId(String designerId) {
      this.designerId = designerId;
    }

    public void setDutyCost(double dutyCost) {
      this.dutyCost = dutyCost;
    }

    public void setListPrice(double listPrice) {
      this.listPrice = listPrice;
    }

    public void setMerchantId(String merchantId) {
      this.merchantId = merchantId;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setOrisizes(String orisizes) {
      this.orisizes = orisizes;
    }

    public void setPid(int pid) {
      this.pid = pid;
    }

    public void setProductCost(double productCost) {
      this.productCost = productCost;
    }

    public void setServiceCost(double serviceCost) {
      this.serviceCost = serviceCost;
    }

    public void setShippingCost(double shippingCost) {
      this.shippingCost = shippingCost;
    }

    public void setSizeOptions(List<SizeOptionsBean> sizeOptions) {
      this.sizeOptions = sizeOptions;
    }

    public void setSizes(String sizes) {
      this.sizes = sizes;
    }

    public void setTaxCost(double taxCost) {
      this.taxCost = taxCost;
    }

    public void setTotalCost(float totalCost) {
      this.totalCost = totalCost;
    }

  }
}
