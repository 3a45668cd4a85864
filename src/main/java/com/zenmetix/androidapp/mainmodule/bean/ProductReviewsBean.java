/*
 * Models a product's reviews as Gson reads them from JSON: summary counts and averages, plus a
 * list of PrdReviewBean entries that can each hold ChildReviewBean replies. A review's message is
 * a string that is either plain text or a JSON object with "txt" and "imgs" keys. getMessageText
 * and getImages read those keys back out, and getContentJson builds that object from the message
 * and an image list. getOptionString turns the ';'-separated opt field into display text through
 * StatusFormatter. Field initializers such as fit_avg and sizeFit of -1 stay in place when the
 * JSON omits their key, because Gson builds these objects through their no-argument constructors.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StatusFormatter;

/**
 * 类的用途：商品review
 */
public class ProductReviewsBean {
    /**
     * These fields have no annotations, so each is read from a JSON key spelled exactly like the
     * field, which is why the names use snake_case.
     */
    private int total = 0;
    private String script;
    private int rate_avg;
    /**
     * fit_avg starts at -1 rather than 0 and keeps that value when the key is absent, while
     * rate_avg starts at 0.
     */
    private int fit_avg = -1;
    private String result;
    private boolean hasreviewed;
    /**
     * Starts as an empty list, so callers can iterate it even when the response has no "reviews"
     * key.
     */
    private List<PrdReviewBean> reviews = new java.util.ArrayList<>();

    public int getFit_avg() {
        return fit_avg;
    }

    public int getRate_avg() {
        return rate_avg;
    }

    public String getResult() {
        return result;
    }

    public List<PrdReviewBean> getReviews() {
        return reviews;
    }

    public String getScript() {
        return script;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasreviewed() {
        return hasreviewed;
    }

    public void setFit_avg(int fit_avg) {
        this.fit_avg = fit_avg;
    }

    public void setHasreviewed(boolean hasreviewed) {
        this.hasreviewed = hasreviewed;
    }

    public void setRate_avg(int rate_avg) {
        this.rate_avg = rate_avg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setReviews(List<PrdReviewBean> reviews) {
        this.reviews = reviews;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A reply nested under a review, filled from the "childrenreviews" array. Unlike
     * PrdReviewBean, it keeps the raw key names, stores create_datetime as int rather than long,
     * and stores rate as int rather than float.
     */
    public static class ChildReviewBean{
        private int channel;
        private int rid;
        private String headline;
        private String opt;
        private int create_datetime;
        private String msg;
        private String country;
        private String merchant;
        private int up;
        private int down;
        private int rate;
        private int fit;
        private UserBean reviewto;
        private boolean hasreported;
        private boolean hasreviewed;
        /**
         * The author is read from the "lsuser" key; reviewto is read from its own key name.
         */
        @SerializedName("lsuser")
        private UserBean user;

        public int getChannel() {
            return channel;
        }

        public String getCountry() {
            return country;
        }

        public int getCreate_datetime() {
            return create_datetime;
        }

        public int getDown() {
            return down;
        }

        public int getFit() {
            return fit;
        }

        public String getHeadline() {
            return headline;
        }

        public String getMerchant() {
            return merchant;
        }

        public String getMsg() {
            return msg;
        }

        public String getOpt() {
            return opt;
        }

        public int getRate() {
            return rate;
        }

        public UserBean getReviewto() {
            return reviewto;
        }

        public int getRid() {
            return rid;
        }

        public int getUp() {
            return up;
        }

        public UserBean getUser() {
            return user;
        }

        public boolean isHasreported() {
            return hasreported;
        }

        public boolean isHasreviewed() {
            return hasreviewed;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCreate_datetime(int create_datetime) {
            this.create_datetime = create_datetime;
        }

        public void setDown(int down) {
            this.down = down;
        }

        public void setFit(int fit) {
            this.fit = fit;
        }

        public void setHasreported(boolean hasreported) {
            this.hasreported = hasreported;
        }

        public void setHasreviewed(boolean hasreviewed) {
            this.hasreviewed = hasreviewed;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setReviewto(UserBean reviewto) {
            this.reviewto = reviewto;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setUp(int up) {
            this.up = up;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }
    /**
     * A single top-level review. The annotations rename the server keys rid, headline, msg, rate
     * and fit to descriptive fields, and rate is read as a float into overall.
     */
    public static class PrdReviewBean{

        @SerializedName("rid")
        private int reviewId;
        @SerializedName("headline")
        private String title;
        @SerializedName("msg")
        private String message;
        @SerializedName("create_datetime")
        private long createDateTime;
        private String country;
        @SerializedName("lsuser")
        private UserBean user;
        private String merchant;
        private int up;
        private int down;
        @SerializedName("rate")
        private float overall;
        @SerializedName("fit")
        private int sizeFit=-1;
        private String size="";
        private String opt;
        @SerializedName("childrenreviews")
        private List<ChildReviewBean> childReviews=new ArrayList<>();
        private String height="";
        private String weight="";
        @SerializedName("hasreported")
        private boolean hasReported;
        @SerializedName("hasreviewed")
        private boolean hasReviewed;


        public List<ChildReviewBean> getChildReviews() {
            return childReviews;
        }

        /**
         * 内容需要转shuju
         * @param images
         * @return
         */
        public String getContentJson(java.util.List<String> images){
            // Builds the same {"txt", "imgs"} shape that getMessageText and getImages parse.
            // Example: message "Nice" with ["a.jpg"] gives a JSON object holding "txt":"Nice" and
            // "imgs":["a.jpg"], with key order following the HashMap. By default Gson leaves out
            // null map values, so a null message produces no "txt" key.
            Map<String,Object> content = new HashMap<>();
            content.put("txt",this.message);
            content.put("imgs",images);
            return new Gson().toJson(content);
        }

        public String getCountry() {
            return country;
        }

        public CountryBean getCountryObj(){
            // Returns a new object on each call, built from the raw country string.
            return new CountryBean(getCountry(),0);
        }

        public long getCreateDateTime() {
            return createDateTime;
        }

        public int getDown() {
            return down;
        }

        public String getHeight() {
            return height;
        }

        /**
         * Treats message as JSON only when it contains the substring "imgs". Text that is not a
         * JSON object, or JSON without an "imgs" list, gives an empty list. Gson reads a JSON
         * array under Object as a list, so the
         * cast yields the image strings. Without the substring the result is an empty list.
         * message must be non-null.
         */
        public List<String> getImages() {
            List<String> imgs = new ArrayList<>();
            if(message.contains("imgs")){
                try {
                    Map<String,Object> mm=new Gson().fromJson(this.message,new TypeToken<Map<String, Object>>(){}.getType());
                    if (mm != null && mm.get("imgs") instanceof List) {
                        imgs = (List<String>) mm.get("imgs");
                    }
                } catch (JsonParseException e) {
                    // plain text review without images
                }
            }
            return imgs;
        }

        public String getMerchant() {
            return merchant;
        }

        public String getMessage() {
            return message;
        }

        /**
         * 新版本review 文字内容在 json的txt字段
         * @return
         */
        public String getMessageText() {
            // message is either plain text or a JSON object whose "txt" field holds the text. The
            // test is a substring check for "txt"; text that is not such a JSON object is kept.
            // Example: {"txt":"Great fit","imgs":[]} gives "Great fit", while "Great fit" is
            // returned unchanged.
            String text=this.message;
            if(message.contains("txt")){
                try {
                    Map<String,Object> mm=new Gson().fromJson(this.message,new TypeToken<Map<String, Object>>(){}.getType());
                    // The instanceof check means a "txt" value that is not a string, such as a
                    // number, leaves the raw message as the result.
                    if (mm != null && mm.get("txt") instanceof String) {
                        text= (String) mm.get("txt");
                    }
                } catch (JsonParseException e) {
                    // plain text review
                }
            }
            return text;
        }

        public String getOpt() {
            return opt;
        }

        /**
         * 提取固定字符串
         * @return
         */
        public String getOptionString() {
            // Output is produced only when opt contains ';', so a single option such as "red"
            // yields "". Empty segments, as in "a;;b", are skipped. Each non-empty segment is
            // replaced by StatusFormatter.getLanguageString(segment) followed by three spaces,
            // which leaves trailing spaces at the end. Example: "a;b" gives text(a) + "   " +
            // text(b) + "   ".
            StringBuilder output = new StringBuilder();
            if (!TextUtils.isEmpty(getOpt()) && getOpt().contains(";")) {
                List<String> options = Arrays.asList(getOpt().split(";"));
                for (String option : options) {
                    if (!TextUtils.isEmpty(option)) {
                        String lanstr = StatusFormatter.getLanguageString(option);
                        output.append(lanstr + "   ");
                    }
                }
            }
            return output.toString();
        }

        /**
         * Read from the "rate" key as a float, so fractional ratings survive, unlike the int rate
         * in ChildReviewBean.
         */
        public float getOverall() {
            return overall;
        }

        public int getReviewId() {
            return reviewId;
        }

        public String getSize() {
            return size;
        }

        public int getSizeFit() {
            return sizeFit;
        }

        public String getTitle() {
            return title;
        }

        public int getUp() {
            return up;
        }

        public UserBean getUser() {
            return user;
        }

        public String getWeight() {
            return weight;
        }

        public boolean isHasReported() {
            return hasReported;
        }

        public boolean isHasReviewed() {
            return hasReviewed;
        }

        public void setChildReviews(List<ChildReviewBean> childReviews) {
            this.childReviews = childReviews;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCreateDateTime(long createDateTime) {
            this.createDateTime = createDateTime;
        }

        public void setDown(int down) {
            this.down = down;
        }

        public void setHasReported(boolean hasReported) {
            this.hasReported = hasReported;
        }

        public void setHasReviewed(boolean hasReviewed) {
            this.hasReviewed = hasReviewed;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }

        public void setOverall(float overall) {
            this.overall = overall;
        }

        public void setReviewId(int reviewId) {
            this.reviewId = reviewId;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSizeFit(int sizeFit) {
            this.sizeFit = sizeFit;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUp(int up) {
            this.up = up;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}
