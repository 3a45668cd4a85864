/*
 * Turns one LookBean into a display-ready feed item. The constructor does all the work once: it
 * copies user fields and counters, picks badge and look-type icon resources, sizes the look's
 * photo and its linked photos for the screen, and builds spannable title, description and
 * comment-preview text with clickable @ and # tokens. The nested LookPhotoVo sizes one photo and
 * turns its TagBeans into TagVo markers placed in pixels on that photo. The like, follow and
 * editor-pick setters also write to the wrapped LookBean, so the bean and this object stay in
 * step. messageLessSpanBuilder is never built here and only gets a value through its setter.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

import android.text.SpannableStringBuilder;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean.BlogBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentBean;
import com.zenmetix.androidapp.mainmodule.bean.LookBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.TagBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BagItem;
import unnamed.ClickableLinkSpan;
import unnamed.ContextLocaleUtil;
import unnamed.DateUtils;
import unnamed.LayoutSizes;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import unnamed.ResourceUtils;
import unnamed.ScreenUtils;

public class LookBeanVo implements BagItem {
    private LookBean lookBean;
    private String umid;

    private int uid;
    private String userName;
    private String userIcon;
    /**
     * Holds a mipmap resource id for the user badge; the default 0 means no badge is shown.
     */
    private int userType = 0;
    private String lsuName;
    private String city;
    private String privacy;

    /**
     * Starts as false but is overwritten from the bean in the constructor.
     */
    private Boolean following = false;
    private Boolean editorPick;
    /**
     * Holds the mipmap resource id of the look-type icon, or 0 for an ordinary look that is not an
     * editor pick and has no blog or collection.
     */
    private int lookType;
    private int likeCount;
    private boolean liked;
    private int commentCount;
    private int addToCollectionCount;
    private String timeFormat;

    private List<ProductBean> taggedProducts;
    private List<LookPhotoVo> photos;
    private List<CollectionBean> taggedCollections;
    private List<BlogBean> taggedBlogs;

    private String firstPhotoUrl;
    private int itemWidth;
    private int itemHeight;
    private String videoUrl;
    private CollectionBean collection;
    private BlogBean blog;
    private String title = "";
    private String description;
    /**
     * Stays null when both title and description are empty, because it is only built inside that
     * check.
     */
    private SpannableStringBuilder messageSpanBuilder;
    private SpannableStringBuilder messageLessSpanBuilder;
    private SpannableStringBuilder commentsSpanBuilder;
    private String lookUrl;

    /**
     * isItemHeightFixed is passed to every LookPhotoVo; when true, a photo taller than the preview
     * height is capped to it, and when false, photos keep their full-width height.
     */
    public LookBeanVo(LookBean lookBean, Boolean isItemHeightFixed) {
        this.lookBean = lookBean;

        umid = lookBean.getUmid();
        uid = lookBean.getUserid();
        userName = lookBean.getUname();
        userIcon = lookBean.getLsicon();
        lsuName = lookBean.getLsuname();
        city = lookBean.getCity();
        privacy = lookBean.getPrivacy();

        // The star badge wins when the bean reports both star and official.
        if (lookBean.isLsmstar()) {
            userType = R.mipmap.ic_user_badge_star;
        } else if (lookBean.isLsofficial()) {
            userType = R.mipmap.ic_user_badge_official;
        }

        following = lookBean.isFollowing();
        editorPick = lookBean.isEditorPick();
        // videoUrl stays null unless the bean has a non-empty video URL, so callers can test it
        // for null alone.
        if (lookBean.getVideoUrl() != null && !lookBean.getVideoUrl().isEmpty()) {
            this.videoUrl = lookBean.getVideoUrl();
        }

        // For editor picks, linked looks take priority over blog, and blog over collection. The
        // blog and collection fields are assigned again from the bean at the end of the
        // constructor, so these branches only decide lookType.
        if (lookBean.isEditorPick()) {
            if (lookBean.getLinked() != null && lookBean.getLinked().size() > 0) {
                lookType = R.mipmap.ic_look_type_pick_linked;
            } else if (lookBean.getBlog() != null) {
                lookType = R.mipmap.ic_look_type_pick_blog;
                this.blog = lookBean.getBlog();
            } else if (lookBean.getCollection() != null) {
                lookType = R.mipmap.ic_look_type_pick_collection;
                this.collection = lookBean.getCollection();
            } else {
                lookType = R.mipmap.ic_look_type_pick;

            }
        } else {
            if (lookBean.getBlog() != null) {
                lookType = R.mipmap.ic_look_type_blog;
                this.blog = lookBean.getBlog();
            } else if (lookBean.getCollection() != null) {
                lookType = R.mipmap.ic_look_type_collection;
                this.collection = lookBean.getCollection();
            } else {
                lookType = 0;
            }
        }

        // The bean's getLiked() supplies the like count and isLikes() the current user's liked
        // flag; setLikeCount and setLiked write back to the same pair.
        likeCount = lookBean.getLiked();
        liked = lookBean.isLikes();
        commentCount = lookBean.getCommentCount();
        addToCollectionCount = lookBean.getCollectionCount();
        // The creation time is taken as seconds and multiplied by the long literal 1000L, so the
        // product is computed as a long number of milliseconds.
        timeFormat = DateUtils.formatTime(lookBean.getCreateDatetime() * 1000L);
        if (lookBean.getTitle() != null) {
            title = lookBean.getTitle();
        }

        // Only one leading newline is removed: "\n\nHello" becomes "\nHello". The bean's
        // description must not be null here.
        if (lookBean.getDescription().startsWith("\n"))
            description = lookBean.getDescription().substring(1);
        else
            description = lookBean.getDescription();

        // The look's own photo is always first in the list, and linked looks follow in the bean's
        // order.
        List<LookPhotoVo> photoVoList = new ArrayList<>();
        LookPhotoVo mixedPhotoVo = new LookPhotoVo(lookBean, isItemHeightFixed);
        // The first photo's display height becomes the ceiling for every linked photo.
        int height = mixedPhotoVo.getHeight();
        photoVoList.add(mixedPhotoVo);
        for (LookBean linkedLookBean : lookBean.getLinked()) {
            LookPhotoVo lookPhotoVo = new LookPhotoVo(linkedLookBean, isItemHeightFixed);
            // A taller linked photo is shrunk with its aspect ratio kept. For example, with a
            // ceiling of 600 and a linked photo of 400x800, the width becomes 400*600/800 = 300
            // and the height 600. The 1f factor makes the math floating-point, so the width is not
            // truncated before the division.
            if (lookPhotoVo.getHeight() > height) {
                lookPhotoVo.setWidth((int) (1f * lookPhotoVo.getWidth() * height / lookPhotoVo.getHeight()));
                lookPhotoVo.setHeight(height);
            }
            photoVoList.add(lookPhotoVo);
        }

        // Two-column grid cell: half of the screen width less an 8 px gutter. For example, 1080
        // gives (1080-8)*0.5 = 536. The height then follows the first photo's raw width/height
        // ratio, so a ratio of 0.8 gives 536/0.8 = 670.
        itemWidth = (int) ((ScreenUtils.getScreenWidth() - 8) * 0.5f);
        itemHeight = (int) (itemWidth / mixedPhotoVo.getImageRatio());

        firstPhotoUrl = mixedPhotoVo.getPhotoUrl();
        photos = photoVoList;
        taggedProducts = lookBean.getProducts();
        taggedCollections = lookBean.getCollections();
        taggedBlogs = lookBean.getBlogs();

        // Text of the form "title\n\ndescription\ntime"; a title-only look gets no timestamp,
        // since the time is appended only after a description.
        if (!description.isEmpty() || !title.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            List<ClickableLinkSpan.SpanRange> titleSpanRangeList = new ArrayList<>();
            if (!title.isEmpty()) {
                stringBuilder.append(title);
                stringBuilder.append("\n\n");
                // The emphasis range starts at 0 and covers the title plus its two newlines,
                // because it is made right after they are appended.
                ClickableLinkSpan.SpanRange spanRange = new ClickableLinkSpan.SpanRange(0,
                        stringBuilder.length(), R.color.text_emphasis, true);
                titleSpanRangeList.add(spanRange);
            }
            if (!description.isEmpty()) {
                stringBuilder.append(description);
                stringBuilder.append("\n");
                stringBuilder.append(timeFormat);
            }
            messageSpanBuilder = getSpanStrBuilder(stringBuilder, titleSpanRangeList);
        }

        // The comment preview is an optional localized count line, followed by one line per
        // preview comment in the form "name text", with the name emphasized. When commentCount is
        // 0 but comments are present, the text begins with a newline.
        StringBuilder stringBuilderComments = new StringBuilder();
        List<ClickableLinkSpan.SpanRange> spanRangeList = new ArrayList<>();
        if (lookBean.getCommentCount() > 0) {
            String commentsTips = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getContext())
                    .getString(R.string.look_comments_tip, "" + (lookBean.getCommentCount()));
            ClickableLinkSpan.SpanRange spanRange = new ClickableLinkSpan.SpanRange(stringBuilderComments.length(),
                    commentsTips.length(), R.color.text_tips_gray);
            spanRangeList.add(spanRange);
            stringBuilderComments.append(commentsTips);
        }
        for (CommentBean comment : lookBean.getComments()) {
            stringBuilderComments.append("\n");
            // The range is created after the newline is appended, so it starts exactly at the
            // commenter's name.
            ClickableLinkSpan.SpanRange spanRange = new ClickableLinkSpan.SpanRange(stringBuilderComments.length(),
                    comment.getLsuname().length(), R.color.text_emphasis, true);
            spanRangeList.add(spanRange);
            stringBuilderComments.append(comment.getLsuname());
            stringBuilderComments.append(" ");
            stringBuilderComments.append(comment.getTxt());
        }
        // Unlike messageSpanBuilder, this is always non-null, though it can be empty.
        commentsSpanBuilder = getSpanStrBuilder(stringBuilderComments, spanRangeList);

        // Only the relative part is stored; getLookUrl puts the base URL in front on each call.
        lookUrl = lookBean.getFullUrl();
        // Assigned here for every look, whatever branch the look-type selection above took.
        blog = lookBean.getBlog();
        collection = lookBean.getCollection();
    }

    /**
     * parse hash tags and user tags and set click listeners for them.
     *
     * @param stringBuilder original whole text
     * @return parsed result
     */
    private SpannableStringBuilder getSpanStrBuilder(StringBuilder stringBuilder,
                                                     List<ClickableLinkSpan.SpanRange> spanRangeList) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
        // A token is @ or # followed by one or more letters in any script, digits, underscore, 〜,
        // ー, dot, apostrophe or hyphen. For example, "love #summer-look!" yields "#summer-look",
        // and the "!" ends the match.
        String regex = "([@#])[\\p{L}0-9_〜ー.'-]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(stringBuilder);
        while (matcher.find()) {
            spannableStringBuilder.setSpan(new ClickableLinkSpan(stringBuilder.substring(matcher.start(),
                            matcher.end())),
                    matcher.start(), matcher.end(), 0);
        }
        // The fixed ranges are applied after the token spans, so a @ or # token inside a title or
        // commenter name carries both spans over the same characters.
        for (ClickableLinkSpan.SpanRange spanRange : spanRangeList) {
            spannableStringBuilder.setSpan(new ClickableLinkSpan(stringBuilder.substring(spanRange.getStart(),
                            spanRange.getEnd()), spanRange),
                    spanRange.getStart(), spanRange.getEnd(), 0);
        }
        return spannableStringBuilder;
    }

    /**
     * Two items count as equal when their umid values match; otherwise this falls back to
     * identity. This item's umid must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        LookBeanVo lookBeanVo = obj instanceof LookBeanVo ? (LookBeanVo) obj : null;
        if (lookBeanVo == null) {
            return false;
        }
        if (umid.equals(lookBeanVo.getUmid())) {
            return true;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String toString() {
        return "LookBeanVo{" +
                "lookBean=" + lookBean +
                ", umid='" + umid + '\'' +
                ", uid=" + uid +
                ", userName='" + userName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", userType=" + userType +
                ", following=" + following +
                ", editorPick=" + editorPick +
                ", lookType=" + lookType +
                ", likeCount=" + likeCount +
                ", liked=" + liked +
                ", commentCount=" + commentCount +
                ", addToCollectionCount=" + addToCollectionCount +
                ", timeFormat='" + timeFormat + '\'' +
                ", taggedProducts=" + taggedProducts +
                ", photos=" + photos +
                ", firstPhotoUrl='" + firstPhotoUrl + '\'' +
                ", itemWidth=" + itemWidth +
                ", itemHeight=" + itemHeight +
                ", videoUrl='" + videoUrl + '\'' +
                ", collection=" + collection +
                ", blog=" + blog +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", messageSpanBuilder=" + messageSpanBuilder +
                ", messageLessSpanBuilder=" + messageLessSpanBuilder +
                ", commentsSpanBuilder=" + commentsSpanBuilder +
                ", lookUrl='" + lookUrl + '\'' +
                '}';
    }

    public LookBean getLookBean() {
        return lookBean;
    }

    public List<LookPhotoVo> getPhotos() {
        return photos;
    }

    public String getUmid() {
        return umid;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getUserType() {
        return userType;
    }

    public Boolean getFollowing() {
        return following;
    }

    public Boolean isFollowing() {
        return following;
    }

    public Boolean isEditorPick() {
        return editorPick;
    }

    public int getLookType() {
        return lookType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getAddToCollectionCount() {
        return addToCollectionCount;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public List<ProductBean> getTaggedProducts() {
        return taggedProducts;
    }

    public String getFirstPhotoUrl() {
        return firstPhotoUrl;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public CollectionBean getCollection() {
        return collection;
    }

    public BlogBean getBlog() {
        return blog;
    }

    public List<CollectionBean> getTaggedCollections() {
        return taggedCollections;
    }

    public List<BlogBean> getTaggedBlogs() {
        return taggedBlogs;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public SpannableStringBuilder getMessageSpanBuilder() {
        return messageSpanBuilder;
    }

    public SpannableStringBuilder getMessageLessSpanBuilder() {
        return messageLessSpanBuilder;

    }

    public void setMessageLessSpanBuilder(SpannableStringBuilder messageLessSpanBuilder) {
        this.messageLessSpanBuilder = messageLessSpanBuilder;
    }

    public SpannableStringBuilder getCommentsSpanBuilder() {
        return commentsSpanBuilder;
    }

    public String getLookUrl() {
        // The base URL is read on each call, so a change to it shows up in later results.
        return ZenmeTixUrls.getBaseUrl() + lookUrl;
    }

    public String getLsuName() {
        return lsuName;
    }

    public void setLsuName(String lsuName) {
        this.lsuName = lsuName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    /**
     * Each of these setters writes to the wrapped LookBean as well, so code that reads
     * getLookBean() sees the same change.
     */
    public void setEditorPick(Boolean editorPick) {
        this.editorPick = editorPick;
        this.lookBean.setEditorPick(editorPick);
    }

    public void setFollowing(Boolean following) {
        this.following = following;
        this.lookBean.setFollowing(following);
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        this.lookBean.setLiked(likeCount);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        this.lookBean.setLikes(liked);
    }

    /**
     * Scales one photo to the screen width, caps its height when asked, and converts the look's
     * tags into TagVo markers whose pixel positions match the final size.
     */
    public static class LookPhotoVo {
        private String photoUrl;
        private String videoUrl;

        private int width;
        private int height;
        private float imageRatio;
        /**
         * The preview height cap is read once, when each photo object is created.
         */
        private int lookFeedPhotoMaxHeight = LayoutSizes.Companion.getPreviewHeight();
        private List<TagVo> tagVos = new ArrayList<>();

        public LookPhotoVo(LookBean lookBean, Boolean isItemHeightFixed) {
            this.photoUrl = lookBean.getImageUrl();
            this.videoUrl = lookBean.getVideoUrl();

            // Fits the photo to the full screen width: height = beanHeight*screenWidth/beanWidth.
            // For example, a 1000x1500 photo on a 1080 px screen gives a height of 1620.
            int lookPhotoHeight = (int) (1.0f * lookBean.getHeight() * ScreenUtils.getScreenWidth()
                    / lookBean.getWidth());

            // The cap applies only when heights are fixed. With a 1200 cap, the 1620 example
            // becomes 1200 high and 1080*1200/1620 = 800 wide.
            if (lookPhotoHeight > lookFeedPhotoMaxHeight && isItemHeightFixed) {
                this.height = lookFeedPhotoMaxHeight;
                this.width = (int) (1f * ScreenUtils.getScreenWidth() * lookFeedPhotoMaxHeight / lookPhotoHeight);
            } else {
                this.height = lookPhotoHeight;
                this.width = ScreenUtils.getScreenWidth();
            }

            tagVos.clear();
            for (TagBean tagBean : lookBean.getTags()) {
                ProductBean productBean = tagBean.getProduct();
                TagVo tagVo = new TagVo();
                tagVo.setScaleX(tagBean.getX());
                tagVo.setScaleY(tagBean.getY());
                // Position codes 10 and 20 map to 0, and 11 and 21 map to 1; any other code leaves
                // the TagVo's own default.
                int positionOnItem = tagBean.getPosition();
                if (positionOnItem == 10 || positionOnItem == 20) {
                    tagVo.setPosition(0);
                } else if (positionOnItem == 11 || positionOnItem == 21) {
                    tagVo.setPosition(1);
                }

                // The tag's x and y are scaled by the final width and height, so markers land on
                // the capped image and not on the full-width one.
                tagVo.setX(tagBean.getX() * width);
                tagVo.setY(tagBean.getY() * height);
                tagVo.setProductId(tagBean.getPosition());

                // The tag kinds are checked in a fixed order, and each later match overwrites the
                // index, label, detail and type. So keywords override hashtag, then collection,
                // blog, user, designer and product. categoryId, brand and title come only from
                // this first product/designer branch.
                if (productBean != null) {
                    tagVo.setCategoryId(2);
                    // A list price that is empty or "0", or a product with no sizes, shows the
                    // localized fallback text instead of a price. Listprice and sizes must be
                    // non-null.
                    if (productBean.getListprice().isEmpty()
                            || productBean.getListprice().equals("0")
                            || productBean.getSizes().isEmpty()) {
                        tagVo.setPrice(ContextLocaleUtil
                                .getLocalizedContext(ZenmeTixApp.getContext())
                                .getString(R.string.look_tag_more_products));
                    } else {
                        tagVo.setPrice(productBean.getDisplayPrice().toString());
                    }
                    tagVo.setLink(productBean.getPid() + "");
                    tagVo.setBrand(productBean.getDesignerDetail().getName());
                    tagVo.setTitle(productBean.getDesignerDetail().getName());
                    tagVo.setIndex(7);
                    tagVo.setLabel(productBean.getDesigner() + "\n" + productBean.getTagDisplayPrice());
                    tagVo.setDetail(String.valueOf(productBean.getPid()));
                    tagVo.setType(R.drawable.ic_tag_type_product);
                } else {
                    tagVo.setCategoryId(1);
                    tagVo.setBrand(tagBean.getDesignerName());
                    tagVo.setTitle(tagBean.getDesignerName());
                }

                if (tagBean.getDesigner() != null) {
                    tagVo.setIndex(1);
                    tagVo.setLabel(tagBean.getDesignerName());
                    tagVo.setDetail(tagBean.getDesignerName());
                    tagVo.setType(R.drawable.ic_tag_type_designer);
                }

                UserBean tagedUserBean = tagBean.getUser();
                if (tagedUserBean != null) {
                    tagVo.setIndex(5);
                    tagVo.setLabel("@" + tagedUserBean.getUsername());
                    tagVo.setDetail(tagedUserBean.getUsername());
                    tagVo.setType(R.drawable.ic_tag_type_user);
                }

                BlogBean blogBean = tagBean.getBlog();
                if (blogBean != null) {
                    tagVo.setIndex(3);
                    tagVo.setLabel(blogBean.getTitle());
                    tagVo.setDetail(String.valueOf(blogBean.getBid()));
                    tagVo.setType(R.drawable.ic_tag_type_blog);
                }

                CollectionBean collectionBean = tagBean.getCollection();
                if (collectionBean != null) {
                    tagVo.setIndex(4);
                    tagVo.setLabel(collectionBean.getName());
                    tagVo.setDetail(collectionBean.getCurl());
                    tagVo.setType(R.drawable.ic_tag_type_collection);
                }

                String hashtag = tagBean.getHashtag();
                if (!ResourceUtils.isNullOrEmpty(hashtag)) {
                    tagVo.setIndex(6);
                    tagVo.setLabel(hashtag);
                    tagVo.setDetail(hashtag);
                    tagVo.setType(R.drawable.ic_tag_type_hashtag);
                }

                String keywords = tagBean.getKeywords();
                if (!ResourceUtils.isNullOrEmpty(keywords)) {
                    tagVo.setIndex(2);
                    tagVo.setLabel(keywords);
                    tagVo.setDetail(keywords);
                    tagVo.setType(R.drawable.ic_tag_type_designer);
                }

                tagVos.add(tagVo);
            }
            // The ratio comes from the bean's raw dimensions, not the capped ones. The outer class
            // uses it for the grid cell height.
            this.imageRatio = (float) lookBean.getWidth() / lookBean.getHeight();
        }

        public int getWidth() {
            return width;
        }

        /**
         * The outer constructor uses the width and height setters to fit linked photos under the
         * first photo's height.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public float getImageRatio() {
            return imageRatio;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public List<TagVo> getTagVos() {
            return tagVos;
        }

        public void setTagVos(List<TagVo> tagVos) {
            this.tagVos = tagVos;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
