/*
 * Holds the state of a product search filter and turns it into localized display text and a search
 * URL. The filter covers gender, category and subcategory, designers, merchants, price and
 * discount ranges, colour, sizes, condition and sort key. searchUrlPath builds a path prefix
 * through ShopConfigRepository and appends "?" plus the query parameters as a JSON object.
 * searchUrl splits that string at the "?", parses the JSON back, encodes each value and prepends
 * the regional base URL. The display methods take a localized context from the app instance and
 * map sort keys to the prd_search_order string array by position. setSearchTerm also overwrites
 * orderBy, so a custom sort must be set after the search term.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContextLocaleUtil;
import unnamed.LocaleUtils;
import unnamed.NameValidator;
import unnamed.ShopConfigRepository;
import unnamed.StringNullSafety;
import unnamed.WebUrls;

public class FilterBean {

    /**
     * Sort keys in the same order as the entries of the prd_search_order resource array, so a
     * key's index is its display-name index; setSearchTerm picks index 0 ("-score") or index 1
     * ("pick") from this list.
     */
    public static List<String> prdSearchOrderKeys=new ArrayList<>(Arrays.asList(
            "-score","pick","-found_datetime","-liked","-saleprice",
            "saleprice","-betterprice_time","-discount_amount","-discount"
    ));

    public static List<String> getPrdSearchOrderNames(Context c){
        return Arrays.asList(c.getResources().getStringArray(R.array.prd_search_order));
    }

    /**
     * Resolves a sort key to its display name by fixed position, for example "saleprice" gives
     * entry 5. An unknown or null key falls to the final return and gets entry 1, the same name as
     * "pick". The resource array needs at least nine entries for every key to resolve.
     */
    public static String prdSearchOrderByVisbleName(String orderKey) {
        Context c = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance());
        List<String> prdSearchOrderNames=getPrdSearchOrderNames(c);
        if ("-score".equals(orderKey)) {
            return prdSearchOrderNames.get(0);
        }else if("pick".equals(orderKey)){
            return prdSearchOrderNames.get(1);
        }else if("-found_datetime".equals(orderKey)){
            return prdSearchOrderNames.get(2);

        }else if("-liked".equals(orderKey)){
            return prdSearchOrderNames.get(3);
        }else if("-saleprice".equals(orderKey)){
            return prdSearchOrderNames.get(4);
        }else if("saleprice".equals(orderKey)){
            return prdSearchOrderNames.get(5);
        }else if("-betterprice_time".equals(orderKey)){
            return prdSearchOrderNames.get(6);
        }else if("-discount_amount".equals(orderKey)){
            return prdSearchOrderNames.get(7);
        }else if("-discount".equals(orderKey)){
            return prdSearchOrderNames.get(8);
        }
        return prdSearchOrderNames.get(1);
    }

    private String name;
    private int  hid;

    public Gender gender = LocaleUtils.getDefaultGender();

    public String category = "";
    public String subCategory = "";

    private String searchTerm = "";

    public String merchants = "";
    public String designers = "";
    public String userNames ="";
    public String hashtags ="";
    public String types ="";

    public int minDiscount = 0;
    public int maxDiscount = 100;
    public int minPrice=0;
    /**
     * Defaults to 0, which searchUrlPath treats as no upper price bound.
     */
    public int maxPrice;

    public int page = 1;
    public int offset = 0;
    public int amount = 60;
    public String material = "";
    public String colorName = "";
    /**
     * "IT" works as the unset value: searchUrlPath omits sizes when it is "IT", and
     * getDisplayString skips both "IT" and "ANY".
     */
    public String sizes = "IT";
    public boolean onSale = false;
    /**
     * "pick" is the default sort and is never sent as an orderby query parameter.
     */
    private String orderBy = "pick";
    public boolean isFreeDuty = false;
    public boolean isFreeShip = false;
    /**
     * "n" is the default; "u" instead adds a "/pre-owned" path prefix and drops the condition
     * query parameter.
     */
    public String condition ="n";
    public int similarPid=0;

    /**
     * designers is a ";"-separated list and must be non-null. Several names give a count, for
     * example "A;B;C" gives "3 Designers", which is not localized. A single name is returned as
     * is, and "A;" also gives "A" because split drops trailing empty pieces. An empty string gives
     * the localized all_designers text.
     */
    public String displayDesignersTitle() {
        Context c = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance());
        if (! designers.equals("")) {
            String[] ss = designers.split(";");
            if (ss.length > 1) {
                return ss.length + " Designers";
            } else {
                return ss[0];
            }
        }
        return c.getString(R.string.all_designers);
    }

    /**
     * With no category, returns the gender's label, or all_products when the gender is NONE or
     * UNIVERSAL. With a category but no subcategory, returns the parent's name. A ";"-joined
     * subcategory has its empty pieces removed and passes its first and last pieces on, so
     * "tops;;tees" calls getSubChildCategoryDisplay with "tops" and "tees".
     */
    public String displayMenuTitle() {
        Context c = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance());
        if(TextUtils.isEmpty(category) ){
            if((gender!=Gender.NONE) && (gender != Gender.UNIVERSAL) ) {
                return gender.getShowString();
            }else {
                return c.getString(R.string.all_products);
            }
        }else  if(TextUtils.isEmpty(subCategory)){
            return ShopConfigRepository.getParentDisplayName(gender,category);
        }else{
            if (subCategory.contains(";")) {
                List<String> subCategoryList = new ArrayList<>(Arrays.asList(subCategory.split("[;]")));
                subCategoryList.removeAll(Collections.singleton(""));
                if ((!TextUtils.isEmpty(subCategoryList.get(0))) && (!TextUtils.isEmpty(subCategoryList.get(subCategoryList.size() - 1)))) {
                    return ShopConfigRepository.getSubChildCategoryDisplay(gender,category,subCategoryList.get(0), subCategoryList.get(subCategoryList.size() - 1));
                } else if (!TextUtils.isEmpty(subCategoryList.get(0))) {
                    return ShopConfigRepository.getSubCategoryDisplayName(gender,category,subCategoryList.get(0));
                } else {
                    return ShopConfigRepository.getSubCategoryDisplayName(gender,category,subCategory);
                }
            } else {
                return ShopConfigRepository.getSubCategoryDisplayName(gender,category,subCategory);
            }
        }
    }

    public String displaySortTitle() {
        return prdSearchOrderByVisbleName(orderBy);
    }

    public int getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getColorName() {
        return colorName;
    }

    public String getDesigners() {
        return designers;
    }

    /**
     * Joins the active filter parts with " | " in a fixed order: gender, parent category,
     * subcategory pieces, designers, sort name, colour, sizes, free duty, free shipping,
     * merchants. The sort name always resolves through the fallback, so it shows even for the
     * default sort. For example, "Women | <parent name> | A | B | <sort name>" comes from
     * designers "A;B".
     */
    public String getDisplayString() {
        List<String> sl = new ArrayList<String>();
        Context context = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance());
        String genderStr = gender.getShowString();
        if (! TextUtils.isEmpty(genderStr)) {
            sl.add(genderStr);
        }
        if (! TextUtils.isEmpty(category)) {
            sl.add(ShopConfigRepository.getParentDisplayName(gender,category));
        }
        if (! TextUtils.isEmpty(subCategory)) {
            // Empty pieces between separators are kept, so "x;;y" adds "x", "" and "y".
            sl.addAll(Arrays.asList(StringNullSafety.nullSafe(subCategory).split(";")));
        }
        if (! TextUtils.isEmpty(designers)) {
            sl.addAll(Arrays.asList(StringNullSafety.nullSafe(designers).split(";")));
        }

        String orderName = prdSearchOrderByVisbleName(orderBy);
        if (! TextUtils.isEmpty(orderName)) {
            sl.add(orderName);
        }
        if (! TextUtils.isEmpty(colorName)) {
            sl.add(colorName);
        }
        if (! TextUtils.isEmpty(sizes) && ! sizes.equals("IT") && ! sizes.equals("ANY")) {
            sl.addAll(Arrays.asList(StringNullSafety.nullSafe(sizes).split(";")));
        }
        if (isFreeDuty()) {
            sl.add(context.getString(R.string.free_duty));
        }
        if (isFreeShip()) {
            sl.add(context.getString(R.string.free_ship));
        }
        if (! TextUtils.isEmpty(merchants)) {
            sl.addAll(Arrays.asList(StringNullSafety.nullSafe(merchants).split(";")));
        }
        return NameValidator.join(" | ", sl);
    }

    public Gender getGender() {
        return gender;
    }

    public String getHashtags() {
        return hashtags;
    }

    public int getHid() {
        return hid;
    }

    public String getMaterial() {
        return material;
    }

    public int getMaxDiscount() {
        return maxDiscount;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public String getMerchants() {
        return merchants;
    }

    public int getMinDiscount() {
        return minDiscount;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getPage() {
        return page;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public int getSimilarPid() {
        return similarPid;
    }

    public String getSizes() {
        return sizes;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getTypes() {
        return types;
    }

    public String getUserNames() {
        return userNames;
    }

    public boolean isFreeDuty() {
        return isFreeDuty;
    }

    public boolean isFreeShip() {
        return isFreeShip;
    }

    public boolean isOnSale() {
        return onSale;
    }

    /**
     * Splits at the first "?" only (limit 2), so a "?" inside a JSON value stays in the query.
     * Keys are added unencoded; values go through Uri.encode, so {"page":"1","txt":"red bag"}
     * gives "page=1&txt=red%20bag". Parameter order follows the HashMap that searchUrlPath
     * serialized, so it is not fixed.
     */
    public String searchUrl(){
        String searchUrlPath=searchUrlPath();
        String[] searchUrl2= searchUrlPath.split("[?]",2);
        JsonObject jsonObject= JsonParser.parseString(searchUrl2[1]).getAsJsonObject();
        List<String> paramList=new ArrayList<>();
        for (String key: jsonObject.keySet()) {
            paramList.add(key+"="+Uri.encode(jsonObject.get(key).getAsString()));
        }
        String paramStr= NameValidator.join("&", paramList);
        return WebUrls.INSTANCE.getRegionBaseUrl()+searchUrl2[0]+"?"+paramStr;
    }

    /**
     * Builds the search path followed by "?" and the query parameters as JSON.
     */
    public String searchUrlPath() {
        // Each branch appends at most one prefix to an empty path, so url holds only the category
        // part until condition and query are applied.
        String url = "";
        // prefix
        if(TextUtils.isEmpty(this.category) ) {
            // Only KIDS and MALE get their own prefix; every other gender, NONE included, uses the
            // women's path.
            if(this.gender==Gender.KIDS){
                url += "/shop-kids/";
            }else if(this.gender==Gender.MALE){
                url += "/shop-men/";
            }else {
                url += "/shop-women/";
            }
        }else  if(TextUtils.isEmpty(this.subCategory)){
            url += ShopConfigRepository.getParentCategoryUrl(this.gender,this.category);
        }else{
            // Unlike displayMenuTitle, empty pieces are not removed here. "tops;tees" uses both
            // pieces, and "tops;" splits to just ["tops"], so "tops" is passed as both child and
            // sub-child. ";tees" starts with an empty piece and adds no prefix at all.
            if(this.subCategory.contains(";") ) {
                List<String> ssl = Arrays.asList(this.subCategory.split(";"));
                if((! TextUtils.isEmpty(ssl.get(0))) && (! TextUtils.isEmpty(ssl.get(ssl.size() - 1)))) {
                    url += ShopConfigRepository.getSubChildCategoryUrl(this.gender,this.category, ssl.get(0), ssl.get(ssl.size() - 1));
                } else if (! TextUtils.isEmpty(ssl.get(0))) {
                    url += ShopConfigRepository.getSubCategoryUrl(this.gender,this.category, ssl.get(0));
                } else {
                    url += "";
                }
            }else {
                url += ShopConfigRepository.getSubCategoryUrl(this.gender,this.category, this.subCategory);
            }
        }

        // Applied after the category prefix so that "/pre-owned" comes first, for example
        // "/pre-owned/shop-women/".
        if(this.condition.equals("u")) {
            url = "/pre-owned" + url;
        }

        // query
        Map<String,String> qm = new HashMap<String,String>();
        // Always "1": the page and offset fields have no effect on the built URL.
        qm.put("page","1");
        // Only these five category codes become a query parameter; any other value still shapes
        // the path prefix but is left out of the query.
        switch (this.category) {
            case "s":
                qm.put("category","s");
                break;
            case "a":
                qm.put("category","a");
                break;
            case "b":
                qm.put("category","b");
                break;
            case "e":
                qm.put("category","e");
                break;
            case "c":
                qm.put("category","c");
                break;
        }
        if(! TextUtils.isEmpty(this.subCategory)) {
            qm.put("subcategory",StringNullSafety.nullSafe(this.subCategory));
        }
        if(! orderBy.equals("pick")) {
            qm.put("orderby",orderBy);
        }
        if (! TextUtils.isEmpty(this.designers)) {
            qm.put("designers",StringNullSafety.nullSafe(this.designers));
        }
        if(! TextUtils.isEmpty(this.merchants)) {
            qm.put("merchants",StringNullSafety.nullSafe(this.merchants));
        }

        // Zero means no lower bound. The upper bound is dropped when it is 0 or equals the app
        // config's maximum, so both empty means no price parameter. With minPrice 50 and maxPrice
        // 0 the value is "50;"; with 0 and 200 under a config maximum of 1000 it is ";200".
        String tmpImin = (this.minPrice == 0) ? "" : this.minPrice + "";
        String tmpImax = (this.maxPrice != 0 && ZenmeTixApp.getInstance().getConfig().getMaxPrice() != this.maxPrice) ? this.maxPrice + "" : "";
        if(! "".equals(tmpImin) || ! "".equals(tmpImax)) {
            qm.put("price",tmpImin + ";" + tmpImax);
        }
        // 0 and 100 are the full discount range and are left blank, so 30 and 100 give "30;" and
        // the defaults send nothing.
        String tmpDimin = (this.minDiscount == 0) ? "" : this.minDiscount + "";
        String tmpDimax = (this.maxDiscount == 100) ? "" : this.maxDiscount + "";
        if(! "".equals(tmpDimin) || ! "".equals(tmpDimax)) {
            qm.put("discount",tmpDimin + ";" + tmpDimax);
        }
        if(! TextUtils.isEmpty(this.searchTerm)){
            qm.put("txt",StringNullSafety.nullSafe(this.searchTerm));
        }
        if(! TextUtils.isEmpty(this.colorName)){
            qm.put("colors",StringNullSafety.nullSafe(this.colorName));
        }
        if(this.isFreeShip){
            qm.put("freeshipping","1");
        }
        if(this.isFreeDuty){
            qm.put("freeduty","1");
        }
        if(! this.sizes.equals("IT")) {
            qm.put("sizes",StringNullSafety.nullSafe(this.sizes));
        }
        // Pre-owned is already expressed by the path prefix, so "u" is not repeated as a
        // parameter.
        if(! this.condition.equals("u")){
            qm.put("condition",this.condition);
        }
        // The JSON object after "?" is the form searchUrl expects to parse back.
        url = url + "?" + new Gson().toJson(qm);
        return url;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDesigners(String designers) {
        this.designers = designers;
    }

    public void setFreeDuty(boolean freeDuty) {
        isFreeDuty = freeDuty;
    }

    public void setFreeShip(boolean freeShip) {
        isFreeShip = freeShip;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setMaxDiscount(int maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMerchants(String merchants) {
        this.merchants = merchants;
    }

    public void setMinDiscount(int minDiscount) {
        this.minDiscount = minDiscount;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * A non-empty term switches the sort to relevance ("-score"); an empty or null term resets it
     * to "pick". Either way any earlier setOrderBy value is lost.
     */
    public void setSearchTerm(String searchTerm) {
        if(! TextUtils.isEmpty(searchTerm)) {
            this.orderBy = prdSearchOrderKeys.get(0);
        } else {
            this.orderBy = prdSearchOrderKeys.get(1);
        }
        this.searchTerm = searchTerm;
    }

    public void setSimilarPid(int similarPid) {
        this.similarPid = similarPid;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setUserNames(String userNames) {
        this.userNames = userNames;
    }

    /**
     * Sets the same values as the field initializers.
     */
    public FilterBean() {
        this.gender = LocaleUtils.getDefaultGender();
        this.orderBy="pick";
        this.condition ="n";
    }

    /**
     * Fills the filter from a map of defaults. The first six keys are assigned without a
     * containsKey check, so a missing key sets that field to null instead of its default. Each
     * value must already have the target type (Gender, String, Integer or boolean), or the cast
     * throws. "txt" is written straight to searchTerm, bypassing setSearchTerm, so orderBy keeps
     * the mapped value. Free shipping is read from "freeship".
     */
    public FilterBean(Map<String,Object> defaultArgs) {
        this.gender=(Gender)defaultArgs.get("gender");
        this.category=(String)defaultArgs.get("category");
        this.orderBy=(String)defaultArgs.get("orderby");
        this.subCategory=(String)defaultArgs.get("subcategory");
        this.merchants=(String)defaultArgs.get("merchants");
        this.designers=(String)defaultArgs.get("designers");
        if(defaultArgs.containsKey("mindiscount")){
            this.minDiscount=(Integer)defaultArgs.get("mindiscount");
        }
        if(defaultArgs.containsKey("maxdiscount")){
            this.maxDiscount=(Integer)defaultArgs.get("maxdiscount");
        }
        if(defaultArgs.containsKey("minprice")){
            this.minPrice=(Integer)defaultArgs.get("minprice");
        }
        if(defaultArgs.containsKey("maxprice")){
            this.maxPrice=(Integer)defaultArgs.get("maxprice");
        }
        if(defaultArgs.containsKey("sizes")){
            this.sizes= (String)defaultArgs.get("sizes");
        }
        if(defaultArgs.containsKey("txt")){
            this.searchTerm= (String)defaultArgs.get("txt");
        }
        if(defaultArgs.containsKey("colors")){
            this.colorName=(String)defaultArgs.get("colors");
        }
        if(defaultArgs.containsKey("freeduty")){
            this.isFreeDuty= (boolean)defaultArgs.get("freeduty");
        }
        if(defaultArgs.containsKey("freeship")){
            this.isFreeShip= (boolean)defaultArgs.get("freeship");
        }
        if(defaultArgs.containsKey("usernames")){
            this.userNames= (String)defaultArgs.get("usernames");
        }
        if(defaultArgs.containsKey("hashtags")){
            this.hashtags= (String)defaultArgs.get("hashtags");
        }
        if(defaultArgs.containsKey("types")){
            this.types= (String)defaultArgs.get("types");
        }
        if(defaultArgs.containsKey("condition")){
            this.condition= (String)defaultArgs.get("condition");
        }
         // "page" arrives as a String and is turned into an item offset rather than stored in
         // page. amount is still its default 60 here, so "3" gives an offset of (3 - 1) * 60 =
         // 120.
         if(defaultArgs.containsKey("page")){
             this.offset=(Integer.parseInt((String)defaultArgs.get("page"))-1)*this.amount;
         }
    }
}
