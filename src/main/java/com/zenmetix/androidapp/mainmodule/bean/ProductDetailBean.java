/*
 * Holds the data behind a product detail screen and derives size labels, merged lists and price
 * spans from it; Gson fills it using the serialized names, and setters fill it too. Once a
 * ProductPostponedBean is set, the looks, pre-owned, recent, related and similar getters return
 * its lists instead of this object's own fields. The seller size, seller list and seller price
 * methods read that bean directly. Availability data arrives as two lists, which the size-label,
 * partner-button and merged-list methods combine. The merged availability and seller lists are
 * built on first non-empty use and then reused, so later changes to their sources do not show in
 * them.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextLocaleUtil;
import unnamed.ShopConfigRepository;

/**
 * @Description : product detail 的数据接口
 */

public class ProductDetailBean {

  /**
   * Entries in outAvailabilities make getAvailShowSizes append a "Sold Out" label. Both lists
   * start empty, so size() can be called before any data is set.
   */
  private List<AvailabilityBean> outAvailabilities = new ArrayList<>();
  private List<AvailabilityBean> availabilities = new ArrayList<>();
  /**
   * Cache for getShowAvailabilityBeans. It stays empty until that method first runs, then holds
   * availabilities followed by outAvailabilities.
   */
  private List<AvailabilityBean> showAvailabilityBeans = new ArrayList<>();
  /**
   * Cache for getShowSellerBeans: the verified sellers plus one trailing "others" entry.
   */
  private List<ProductPostponedBean.VerifiedSellerBean> showSellerBeans = new ArrayList<>();
  private List<LooksBean.UmediasBean> prdLooks = new ArrayList<>();
  private List<ProductBean> preOwnedPrds = new ArrayList<>();
  private List<ProductBean> relatePrds = new ArrayList<>();
  private List<ProductBean> recentPrds = new ArrayList<>();
  private List<ProductBean> similarPdts = new ArrayList<>();
  @SerializedName("swatches")
  private List<ProductBean> swatchPdts = new ArrayList<>();
  private List<MessageVo> productMessageVos = new ArrayList<>();
  /**
   * isReviewSize treats only the value 1 as true; 0, 2 or any other count gives false.
   */
  @SerializedName("review_size")
  private int reviewSize = 0;
  private boolean displayFirstSeenWithPhotoSrc = false;
  private ProductBean product;
  private ProductReviewsBean pdtReviewsBean;
  private ProductPostponedBean prdPostponedBean;
  public ProductEstimateReturned.ProductEstimateBean productEstimate;
  @SerializedName("preowned")
  private ProductBean.PrdPreOwned preOwnedBean;
  /**
   * Boxed so that an absent key leaves it null. isPreOwnedPrd maps null to false, while
   * getPreOwnedPrd returns the raw value, null included.
   */
  @SerializedName("ispreowned")
  private Boolean preOwnedPrd;
  @SerializedName("allow_checkout")
  private boolean allowCheckout;
  private ViewletBean viewlet;
  /**
   * Defaults to PARTNERSTORE until setStoreFromType changes it.
   */
  private StoreFrom storeFromType = StoreFrom.PARTNERSTORE;

  private boolean hasSize;
  private boolean displayVerifiedSellerBtn;
  private boolean displayPartnerStoresBtn;

  private SpannableString verifiedSellerRangePrice;
  private SpannableString partnerStoreRangePrice;

  //---------------------GET AND SET-------------------------------------------------------
  public enum StoreFrom {
    NONE, PARTNERSTORE, VERIFIEDSELLER;
  }

  public boolean getAllowCheckout() {
    return allowCheckout;
  }

  /**
   * Builds the size filter labels from the product's standard sizes, taking element 1 of each
   * entry as its label. For example, with category "c", sizes [["a","S"],["b","M"]] and one
   * out-of-stock entry, the result is ["All Sizes","S","M","Sold Out"]. For another category with
   * the same data, it is ["S","M","In Stock","Sold Out"].
   */
  public List<String> getAvailShowSizes() {
    int inSaleSize = availabilities.size();
    int size = outAvailabilities.size();
    List<String> sizes = new ArrayList<>();
    List<List<String>> standardSize = getProduct().getStandardSize();
    for (List<String> tempList : standardSize) {
      sizes.add(tempList.get(1));
    }
    // Only categories "c" and "s" get the "All Sizes" header. It is added only when at least one
    // size exists, so a sizeless product does not show a header alone.
    if (getProduct().getCategory().equals("c") || getProduct().getCategory().equals("s")) {
      if (sizes.size() > 0 ) {
        sizes.add(0,"All Sizes");
      }
    } else {
      // List.remove(Object) drops only the first "IT" label, if one is present.
      if (sizes.contains("IT")) {
        sizes.remove("IT");
      }
      sizes.add("In Stock");
    }
    if (size > 0) {
      sizes.add("Sold Out");
    }
    // This is reachable only in the "c"/"s" branch, because the other branch always adds "In
    // Stock". A product with no sizes and no out-of-stock entries thus shows just "Sold Out".
    if (sizes.size() == 0) {
      sizes.add("Sold Out");
    }
    return sizes;
  }

  public List<AvailabilityBean> getAvailabilities() {
    return availabilities;
  }

  public List<AvailabilityBean> getOutAvailabilities() {
    return outAvailabilities;
  }
  @SuppressLint("ResourceAsColor")
  public SpannableStringBuilder getPartnerStoreRangePrice() {
    // The plural form is picked with quantity 0, using resources from the locale-aware context
    // rather than the plain application context.
    String availStores =
        ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance())
            .getResources()
            .getQuantityText(R.plurals.partner_store_count, 0)
            .toString();
    CharSequence noteStr2 = product.getDisplayPrice();
    // SpanUtils applies each setFontSize to the segment just appended, so the count line is large
    // and the price below it is small. This method needs product to be set.
    return new SpanUtils()
        .appendLine(availStores)
        .setFontSize(ZenmeTixApp.getInstance().getResources().getDimensionPixelSize(R.dimen.product_price_text_large))
        .append(noteStr2)
        .setFontSize(ZenmeTixApp.getInstance().getResources().getDimensionPixelSize(R.dimen.product_price_text_small))
        .create();
  }

  public List<ProductReviewsBean.PrdReviewBean> getPdtReviews() {
    // Returns a new empty list each call when no reviews bean is set, so additions to it are not
    // kept.
    if (pdtReviewsBean == null) {
      return new ArrayList<>();
    }
    return pdtReviewsBean.getReviews();
  }

  public ProductReviewsBean getPdtReviewsBean() {
    return pdtReviewsBean;
  }

  public List<LooksBean.UmediasBean> getPrdLooks() {
    // The own prdLooks field is used only until a postponed bean is set; after that, setPrdLooks
    // no longer affects this getter. The other list getters here follow the same rule.
    if (prdPostponedBean == null) {
      return prdLooks;
    }
    return prdPostponedBean.getLooks();
  }

  public ProductPostponedBean getPrdPostponedBean() {
    return prdPostponedBean;
  }

  public ProductBean.PrdPreOwned getPreOwned() {
    return preOwnedBean;
  }

  public Boolean getPreOwnedPrd() {
    return preOwnedPrd;
  }

  public List<ProductBean> getPreOwnedPrds() {
    if (prdPostponedBean == null) {
      return preOwnedPrds;
    }
    return prdPostponedBean.getPreownedPrds();
  }

  public ProductBean getProduct() {
    return product;
  }

  public ProductEstimateReturned.ProductEstimateBean getProductEstimate() {
    return productEstimate;
  }

  public List<MessageVo> getProductMessageVos() {
    return productMessageVos;
  }

  public List<ProductBean> getRecentPrds() {
    if (prdPostponedBean == null) {
      return recentPrds;
    }
    return prdPostponedBean.getRecentPrds();
  }

  public List<ProductBean> getRelatePrds() {
    if (prdPostponedBean == null) {
      return relatePrds;
    }
    return prdPostponedBean.getRelatePrds();
  }

  //获取商品的支持的size
  public List<String> getSellerShowSizes() {
    List<String> returnList = new ArrayList<>();
    // Exactly one verified seller short-circuits to the single label "Unavailable" without looking
    // at sizes.
    if (prdPostponedBean != null && prdPostponedBean.getVerifiedSellers().size() == 1) {
      returnList.add("Unavailable");
      return returnList;
    }

    List<List<String>> nowSizes = getSellerStandardSize();

    for (List<String> data : nowSizes) {
      returnList.add(data.get(1));
    }

    // The header depends on whether any supported size matched. For example, two matches give
    // ["All Sizes","S","M"] and none gives ["In Stock"].
    String showFirst = returnList.size() > 0 ? "All Sizes" : "In Stock";
    returnList.add(0, showFirst);

    return returnList;
  }

  //找出支持的所有尺码
  public List<List<String>> getSellerStandardSize() {
    // Keeps, in the product's own order, the size entries whose element 0 appears in the postponed
    // bean's supported sizes, matched with equals. The postponed bean must be set whenever the
    // product has any sizes.
    List<List<String>> sizes = product.getSizesForStandard();
    List<List<String>> showSizes = new ArrayList<>();
    for (List<String> data : sizes) {
      if (prdPostponedBean.getSupportSizes().indexOf(data.get(0)) != -1) {
        showSizes.add(data);
      }
    }
    return showSizes;
  }

  public List<AvailabilityBean> getShowAvailabilityBeans() {
    // The merge runs only while the cache is empty. If both sources are empty, the merge is
    // retried on every call and the result stays empty.
    if (showAvailabilityBeans.size() == 0) {
      showAvailabilityBeans.addAll(availabilities);
      showAvailabilityBeans.addAll(outAvailabilities);
    }
    return showAvailabilityBeans;
  }

  //末尾追加一个 others 占位
  public List<ProductPostponedBean.VerifiedSellerBean> getShowSellerBeans() {
    // Appends a placeholder seller with aid "others" and empty sizes after the real sellers. This
    // needs prdPostponedBean to be set on first call.
    if (showSellerBeans.size() == 0) {
      showSellerBeans.addAll(prdPostponedBean.getVerifiedSellers());
      ProductPostponedBean.VerifiedSellerBean other = new ProductPostponedBean.VerifiedSellerBean();
      other.setAid("others");
      other.setSizes("");
      showSellerBeans.add(other);
    }
    return showSellerBeans;
  }

  public List<ProductBean> getSimilarPdts() {
    if (prdPostponedBean == null) {
      return similarPdts;
    }
    return prdPostponedBean.getSimilarPrds();
  }

  public StoreFrom getStoreFromType() {
    return storeFromType;
  }

  public List<ProductBean> getSwatchPdts() {
    return swatchPdts;
  }

  @SuppressLint("ResourceAsColor")
  public SpannableStringBuilder getVerifiedSellerRangePrice() {
    String countSeller =
        ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance())
            .getResources()
            .getQuantityText(R.plurals.verified_seller_count, 0)
            .toString();

    // Unlike the partner-store variant, the second line comes from the postponed bean's price
    // range, so that bean must be set.
    String rangePrice = prdPostponedBean.priceRange();

    return new SpanUtils()
        .appendLine(countSeller)
        .setFontSize(ZenmeTixApp.getInstance().getResources().getDimensionPixelSize(R.dimen.product_price_text_large))
        .append(rangePrice)
        .setFontSize(ZenmeTixApp.getInstance().getResources().getDimensionPixelSize(R.dimen.product_price_text_small))
        .create();
  }

  public ViewletBean getViewlet() {
    return viewlet;
  }

  public boolean isAllowCheckout() {
    // Differs from getAllowCheckout: the server flag counts only when the shop config is loaded
    // and has assisted checkout enabled.
    return allowCheckout
        && ShopConfigRepository.getInstance().getConfig2() != null
        && ShopConfigRepository.getInstance().getConfig2().isEnableAssistedCheckout();
  }

  public boolean isDisplayFirstSeenWithPhotoSrc() {
    return displayFirstSeenWithPhotoSrc;
  }

  public boolean isDisplayPartnerStoresBtn() {
    // This is computed from the availability lists each call; the displayPartnerStoresBtn field
    // plays no part.
    return product != null && (availabilities.size() > 0 || outAvailabilities.size() > 0);
  }

  public boolean isHasSize() {
    // This is computed from the product category ("c" or "s") each call; the hasSize field plays
    // no part, and a null product gives false.
    return (product != null
        && (product.getCategory().equals("c") || product.getCategory().equals("s")));
  }

  public Boolean isPreOwnedPrd() {
    return preOwnedPrd != null && preOwnedPrd;
  }

  public boolean isReviewSize() {
    if (reviewSize == 1) {
      return true;
    }
    return false;
  }

  public void setAllowCheckout(boolean allowCheckout) {
    this.allowCheckout = allowCheckout;
  }

  public void setAvailabilities(List<AvailabilityBean> availabilities) {
    this.availabilities = availabilities;
  }

  public void setDisplayFirstSeenWithPhotoSrc(boolean displayFirstSeenWithPhotoSrc) {
    this.displayFirstSeenWithPhotoSrc = displayFirstSeenWithPhotoSrc;
  }

  public void setOutAvailabilities(List<AvailabilityBean> outAvailabilities) {
    this.outAvailabilities = outAvailabilities;
  }

  public void setPdtReviewsBean(ProductReviewsBean pdtReviews) {
    this.pdtReviewsBean = pdtReviews;
  }

  public void setPrdLooks(List<LooksBean.UmediasBean> prdLooks) {
    this.prdLooks = prdLooks;
  }

  public void setPrdPostponedBean(ProductPostponedBean prdPostponedBean) {
    this.prdPostponedBean = prdPostponedBean;
  }

  public void setPreOwned(ProductBean.PrdPreOwned preOwnedBean) {
    this.preOwnedBean = preOwnedBean;
  }

  public void setPreOwnedPrd(Boolean preOwnedPrd) {
    this.preOwnedPrd = preOwnedPrd;
  }

  public void setPreOwnedPrds(List<ProductBean> preOwnedPrds) {
    this.preOwnedPrds = preOwnedPrds;
  }

  public void setProduct(ProductBean product) {
    this.product = product;
  }

  public void setProductEstimate(ProductEstimateReturned.ProductEstimateBean value) {
    this.productEstimate = value;
  }

  public void setProductMessageVos(List<MessageVo> productMessageVos) {
    this.productMessageVos = productMessageVos;
  }

  public void setRecentPrds(List<ProductBean> recentPrds) {
    this.recentPrds = recentPrds;
  }

  public void setRelatePrds(List<ProductBean> relatePrds) {
    this.relatePrds = relatePrds;
  }

  public void setShowAvailabilityBeans(List<AvailabilityBean> showAvailabilityBeans) {
    this.showAvailabilityBeans = showAvailabilityBeans;
  }

  public void setSimilarPdts(List<ProductBean> similarPdts) {
    this.similarPdts = similarPdts;
  }

  public void setStoreFromType(StoreFrom storeFromType) {
    this.storeFromType = storeFromType;
  }

  public void setSwatchPdts(List<ProductBean> swatchPdts) {
    this.swatchPdts = swatchPdts;
  }

  public void setViewlet(ViewletBean viewlet) {
    this.viewlet = viewlet;
  }

  public void updateStoreFromType() {
  }
  //------------------INNER CLASS SOME COMMON PROPERTY-----------------------------------------------

  public static class ViewletBean {

    /**
     * Kept as strings exactly as received; nothing here parses sizes or prices.
     */
    private String wsizes, wprice, currency;
    private boolean liked, owned, wanted;

    public String getCurrency() {
      return currency;
    }

    public String getWprice() {
      return wprice;
    }

    public String getWsizes() {
      return wsizes;
    }

    public boolean isLiked() {
      return liked;
    }

    public boolean isOwned() {
      return owned;
    }

    public boolean isWanted() {
      return wanted;
    }

    public void setCurrency(String currency) {
      this.currency = currency;
    }

    public void setLiked(boolean liked) {
      this.liked = liked;
    }

    public void setOwned(boolean owned) {
      this.owned = owned;
    }

    public void setWanted(boolean wanted) {
      this.wanted = wanted;
    }

    public void setWprice(String wprice) {
      this.wprice = wprice;
    }

    public void setWsizes(String wsizes) {
      this.wsizes = wsizes;
    }
  }
}
