/*
 * Holds one store review parsed by Gson: @SerializedName maps the server's keys onto fields, and
 * the initializers supply defaults for keys that are missing. The msg text is either plain review
 * text or a JSON object with a txt string and an imgs list. getContentJson builds that object from
 * the current message, and getMessageText and getImages read the two parts back, falling back to
 * the raw text or an empty list. getCountryObj wraps the country and uses the app's stored setting
 * when the review has none.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppSettings;

public class StoreReview {

    @SerializedName("isofficial")
    private boolean isOfficial=false;//isOfficial 不给的情况下默认给成false

    @SerializedName("good_service")
    private boolean goodCustomerService=false;//good service 不给的情况下默认给成false

    @SerializedName("fast_shipping")
    private boolean fastShipping=false;//fast shipping

    @SerializedName("easy_return")
    private boolean easyReturn=false;//easy return

    /**
     * These are primitive ints, so a missing key leaves 0, which cannot be told apart from a real
     * 0.
     */
    @SerializedName("lsuid")
    private int userId;//reviewer uid

    @SerializedName("rid")
    private int reviewId;//rid

    @SerializedName("lsuname")
    private String username;//用户名

    @SerializedName("country")
    private String country;//国家


    @SerializedName("merchant")
    private String merchant;//商家

    @SerializedName("headline")
    private String title;//标题

    @SerializedName("createon")
    private String createDateTime;//创建时间

    /**
     * This is a primitive float, so a missing key leaves 0.
     */
    @SerializedName("overall")
    private float overall;//总体分数


    @SerializedName("msg")
    private String message;

    @SerializedName("lsuicon")
    private String userIconUrl;//用户的icon URL

    /**
     * Wraps the current message and the given list into one JSON object and leaves message
     * unchanged. For example, message Nice with [a.jpg] gives {"txt":"Nice","imgs":["a.jpg"]}; key
     * order is not fixed because a HashMap is used. Storing that result through setMessage makes
     * getMessageText return Nice and getImages return [a.jpg].
     */
    public String getContentJson(List<String> bitmaps){
        Map<String,Object> subcates=new HashMap<>();
        subcates.put("txt",message);
        subcates.put("imgs",bitmaps);
        return new Gson().toJson(subcates);
    }
    /**
     * A null country and an empty one both fall back to AppSettings.getCountry(); each call builds
     * a new CountryBean.
     */
    public CountryBean getCountryObj() {
        if(TextUtils.isEmpty(country)){
            return new CountryBean(AppSettings.getCountry(),0);
        }else{
            return new CountryBean(country,0);
        }
    }

    public String getCreateDateTime() {
        return createDateTime;
    }
    public List<String> getImages() {
       List<String> images=new ArrayList<>();
       // A plain substring test on the raw text decides whether to parse it as JSON. Without the
       // marker, or when the text is not such a JSON object or has no imgs list, the result is an
       // empty list; otherwise it is the parsed imgs entry.
       if(message != null && message.contains("imgs")){
           try {
               Gson gson = new Gson();
               Type type = new TypeToken<Map<String, Object>>() {}.getType();
               Map<String, Object> contentMap = gson.fromJson(message,type);
               if (contentMap != null && contentMap.get("imgs") instanceof List) {
                   // The cast is unchecked: only the container is tested to be a List, and its
                   // elements are whatever values Gson parsed under imgs.
                   images= (List<String>) contentMap.get("imgs");
               }
           } catch (JsonParseException e) {
               // plain text review without images
           }
       }
       return images;
    }
    public String getMerchant() {
        return merchant;
    }

    public String getMessage() {
        return message;
    }
    public String getMessageText() {
        String content= message;
        // Text without the marker, or that is not a JSON object with a txt text, is returned
        // unchanged; otherwise the result is the txt entry.
        if(message != null && message.contains("txt")){
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> contentMap = gson.fromJson(message, type);
                if (contentMap != null && contentMap.get("txt") instanceof String) {
                    content= (String) contentMap.get("txt");
                }
            } catch (JsonParseException e) {
                // plain text review
            }
        }
        return content;

    }

    public float getOverall() {
        return overall;
    }

    public int getReviewId() {
        return reviewId;
    }

    public String getTitle() {
        return title;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isEasyReturn() {
        return easyReturn;
    }

    public boolean isFastShipping() {
        return fastShipping;
    }

    public boolean isGoodCustomerService() {
        return goodCustomerService;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setEasyReturn(boolean easyReturn) {
        this.easyReturn = easyReturn;
    }

    public void setFastShipping(boolean fastShipping) {
        this.fastShipping = fastShipping;
    }

    public void setGoodCustomerService(boolean goodCustomerService) {
        this.goodCustomerService = goodCustomerService;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    /**
     * Accepts plain text or getContentJson output; getImages and getMessageText parse it again on
     * every call, and nothing is cached.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
