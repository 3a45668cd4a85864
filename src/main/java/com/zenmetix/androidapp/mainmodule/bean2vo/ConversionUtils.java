/*
 * Turns server look beans into display objects for feeds and detail views, and parses one
 * order-preview JSON. circleVoFromLooks and circleVoFromSLooks map a look entry into a CircleVo
 * whose image list holds the main image and then one image per linked entry. Each image is sized
 * to the screen width, capped at looksImageMaxHeight, and carries tag markers placed in pixels.
 * Products found on the tags are gathered into the card's goods list. discoveryFromLooks builds
 * lighter half-width Discovery cards with no images or tags. The three look converters choose user
 * type and card type in the same flag order and share the one static height cap.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean.LooksBean;
import com.zenmetix.androidapp.mainmodule.bean.OrderPreviewBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocaleUtils;
import unnamed.TimeUtils;
import unnamed.WindowStyler;

/**
 * 将数据实体转换成适合展示给用户的数据协议类（xx来自于xxBean，然后xxVo变量存入Bean中的一些字段，
 * 然后丰富内部属性，最后经过Vo适当的格式处理后就可以当做用户所见格式的中间类
 */
public class ConversionUtils {
    private static final String TAG = ConversionUtils.class.getSimpleName();
    /**
     * Computed once when the class is first loaded and read from ZenmeTixApp.getInstance(), so the
     * app instance must exist by then. Later changes to the bar heights are not picked up. Every
     * looks image height below is capped to this value.
     */
    private static int looksImageMaxHeight = ScreenUtils.getScreenHeight() - WindowStyler.getStatusBarHeight(ZenmeTixApp.getInstance())
            - WindowStyler.getNavigationBarHeight(ZenmeTixApp.getInstance()) - SizeUtils.dp2px(158.0F);
    /**
     * 初始化 model 列表展示时 model 展示界面
     */
    public static List<CircleVo> circleVoFromLooks(LooksBean looksBean) {
        // Starts empty and is returned as is when getUmedias() is null or empty, so callers get an
        // empty list rather than null. Otherwise it holds one CircleVo per entry, in input order.
        List<CircleVo> circleVoList = new ArrayList<>();
        if(looksBean.getUmedias() != null && looksBean.getUmedias().size() > 0) {
            for(LooksBean.UmediasBean item : looksBean.getUmedias()) {
                CircleVo circleVo = new CircleVo();
                circleVo.setCircleId(item.getUmid());
                // The star flag is tested before the official flag, so an entry with both set gets
                // 2131558411. An entry with neither gets 0.
                if(item.isLsmstar()) {
                    circleVo.setUsrType(2131558411);
                } else if(item.isLsofficial()) {
                    circleVo.setUsrType(2131558412);
                } else {
                    circleVo.setUsrType(0);
                }
                circleVo.setRefinfo(item.getRefinfo());
                circleVo.setEditor_pick(item.isEditor_pick());
                // Appending "" turns the numeric user id into its decimal string. The like count
                // is converted the same way a few lines below.
                circleVo.setUsrId(item.getUserid() + "");
                circleVo.setUsrImage(item.getLsicon());
                circleVo.setUsrName(item.getUname());
                circleVo.setLike(item.isLikes());
                circleVo.setLikeSum(item.getLiked() + "");
                // create_datetime is taken as seconds and scaled to milliseconds before
                // formatting. The 1000L literal makes the product a long, so a seconds count near
                // the int limit does not wrap around.
                circleVo.setTime(TimeUtils.formatTime(item.getCreate_datetime() * 1000L));
                // When dsp is null, setComment is skipped and the comment keeps CircleVo's own
                // default.
                if(item.getDsp()!=null){
                    circleVo.setComment(item.getDsp());
                }
                circleVo.setCommentSum(item.getCommented());
                // Type is chosen first by editor pick, then in each branch by a non-empty linked
                // list, then by blog, then by collection. Example: a non-picked entry with both a
                // blog and a collection but no linked entries gets 2131558486 and the blog's title
                // and id, and the collection is ignored. When linked is non-empty, strBlog is not
                // set even if a blog exists.
                if(item.isEditor_pick()) {
                    if(item.getLinked() != null && item.getLinked().size() > 0) {
                        circleVo.setType(2131558494);
                    } else {
                        if(item.getBlog() != null) {
                            circleVo.setType(2131558487);
                            // strBlog is a two-element array of display text and then the id as a
                            // string, e.g. {title, "42"} for blog id 42.
                            circleVo.setStrBlog(new String[]{item.getBlog().getTitle(), item.getBlog().getBid() + ""});
                        } else if(item.getCollection() != null) {
                            circleVo.setType(2131558489);
                            circleVo.setStrBlog(new String[]{item.getCollection().getName(), item.getCollection().getCid() + ""});
                        } else {
                            circleVo.setType(2131558495);
                        }
                    }
                } else {
                    if(item.getLinked() != null && item.getLinked().size() > 0) {
                        circleVo.setType(2131558493);
                    } else {
                        if(item.getBlog() != null) {
                            circleVo.setType(2131558486);
                            circleVo.setStrBlog(new String[]{item.getBlog().getTitle(), item.getBlog().getBid() + ""});
                        } else if(item.getCollection() != null) {
                            circleVo.setType(2131558488);
                            circleVo.setStrBlog(new String[]{item.getCollection().getName(), item.getCollection().getCid() + ""});
                        } else {
                            circleVo.setType(0);
                        }
                    }
                }
                // Holds the main image first, then the linked images in their list order.
                List<CircleImageViewVo> imageViewVoList = new ArrayList<>();
                CircleImageViewVo imageViewVo = new CircleImageViewVo();
                imageViewVo.setImage(item.getLink());
                // Float arithmetic keeps the fraction and keeps the product out of int range
                // limits. Example: an 800×1200 image with a screen width of 1080 gives 1200 × 1080 / 800 =
                // 1620.
                imageViewVo.setHeight((int) ((1f * item.getHeight()) * ScreenUtils.getScreenWidth() / item.getWidth()));
                // The full screen width is the starting width; it is narrowed only when the height
                // cap below applies.
                imageViewVo.setWidth(ScreenUtils.getScreenWidth());
                // Example: with the 1620 height from above and a cap of 1400, the width becomes
                // 1080 × 1400 / 1620 = 933 after truncation and the height becomes 1400, keeping
                // the aspect ratio.
                if(imageViewVo.getHeight() > looksImageMaxHeight) {
                    // 先按原高度等比缩小宽度，再限制高度
                    imageViewVo.setWidth((int) (imageViewVo.getWidth() * 1f * looksImageMaxHeight / imageViewVo.getHeight()));
                    imageViewVo.setHeight(looksImageMaxHeight);
                }
                // There is one goods list per card. Products from the main image's tags go in
                // first, then products from each linked image's tags. Nothing is de-duplicated, so
                // a product tagged twice appears twice.
                List<TagVo> tagVoList = new ArrayList<>();
                List<ProductBean> productBeans = new ArrayList<>();
                // getTags() is iterated here without a null check, so the main image's tag list
                // must be non-null. An empty list just yields no tags.
                for(LooksBean.UmediasBean.TagsBean tagsBean : item.getTags()) {
                    ProductBean productBean = tagsBean.getProduct();
                    TagVo tagVo = new TagVo();
                    // Tag coordinates are multiplied by the final, already capped image size, so
                    // they act as fractions of the image. Computing them after the cap keeps the
                    // markers aligned. Example: an x of 0.25 on a 1080-wide image gives 270.
                    tagVo.setPositionX(tagsBean.getX() * imageViewVo.getWidth());
                    tagVo.setPositionY(tagsBean.getY() * imageViewVo.getHeight());
                    tagVo.setOrder(tagsBean.getPosition());
                    // A tag with a product becomes kind 2, with the product id as sku and its
                    // designer name as both brand and label. A tag without one becomes kind 1,
                    // with only the tag's own designer name and no link or sku.
                    if(productBean != null) {
                        productBeans.add(productBean);
                        tagVo.setKind(2);
                        // The link text is looked up through the saved language with string id
                        // 2131755414 each time a product tag is built.
                        tagVo.setLink(LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance()).getString(2131755414));
                        tagVo.setSku(productBean.getPid() + "");
                        // getDesignerDetail() is dereferenced directly, so every product on a tag
                        // must carry designer details.
                        tagVo.setBrand(productBean.getDesignerDetail().getName());
                        tagVo.setLabel(productBean.getDesignerDetail().getName());
                    } else {
                        tagVo.setKind(1);
                        tagVo.setBrand(tagsBean.getDesigner_name());
                        tagVo.setLabel(tagsBean.getDesigner_name());
                    }
                    tagVoList.add(tagVo);
                }
                imageViewVo.setTagVos(tagVoList);
                imageViewVoList.add(imageViewVo);
                // 共同模特
                if(item.getLinked() != null && item.getLinked().size() > 0) {
                    // Each linked entry adds one more image to the card, sized, capped and tagged
                    // the same way as the main image.
                    for(LooksBean.UmediasBean.LinkedBean linkedBean : item.getLinked()) {
                        CircleImageViewVo imageViewVo2 = new CircleImageViewVo();
                        imageViewVo2.setImage(linkedBean.getLink());
                        // Unlike the main image, this height is computed in int arithmetic, so the
                        // fraction is truncated and screen width × height must fit in an int.
                        // Example: 1080 × 1000 / 750 = 1440.
                        imageViewVo2.setHeight(ScreenUtils.getScreenWidth() * linkedBean.getHeight() / linkedBean.getWidth());
                        imageViewVo2.setWidth(ScreenUtils.getScreenWidth());
                        if(imageViewVo2.getHeight() > looksImageMaxHeight) {
                            // The cap here also uses int math: a 1080-wide image of height 1800
                            // under a 1400 cap gets a width of 1080 × 1400 / 1800 = 840.
                            imageViewVo2.setWidth(imageViewVo2.getWidth() * looksImageMaxHeight / imageViewVo2.getHeight());
                            imageViewVo2.setHeight(looksImageMaxHeight);
                        }
                        List<TagVo> tagVoList2 = new ArrayList<>();
                        // Linked tags are null-checked, so a linked entry with no tag list still
                        // yields an image, with an empty tag list.
                        if(linkedBean.getTags() != null && linkedBean.getTags().size() > 0) {
                            for(LooksBean.UmediasBean.TagsBean tagsBean2 : linkedBean.getTags()) {
                                ProductBean productBean2 = tagsBean2.getProduct();
                                TagVo tagVo2 = new TagVo();
                                tagVo2.setPositionX(tagsBean2.getX() * imageViewVo2.getWidth());
                                tagVo2.setPositionY(tagsBean2.getY() * imageViewVo2.getHeight());
                                tagVo2.setOrder(tagsBean2.getPosition());
                                if(productBean2 != null) {
                                    // Appends to the same goods list as the main image's products,
                                    // after them.
                                    productBeans.add(productBean2);
                                    tagVo2.setKind(2);
                                    tagVo2.setLink(LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance()).getString(2131755414));
                                    tagVo2.setSku(productBean2.getPid() + "");
                                    tagVo2.setBrand(productBean2.getDesignerDetail().getName());
                                    tagVo2.setLabel(productBean2.getDesignerDetail().getName());
                                } else {
                                    tagVo2.setKind(1);
                                    tagVo2.setBrand(tagsBean2.getDesigner_name());
                                    tagVo2.setLabel(tagsBean2.getDesigner_name());
                                }
                                tagVoList2.add(tagVo2);
                            }
                        }
                        imageViewVo2.setTagVos(tagVoList2);
                        imageViewVoList.add(imageViewVo2);
                    }
                }
                circleVo.setImages(imageViewVoList);
                circleVo.setGoods(productBeans);
                circleVoList.add(circleVo);
            }
        }
        return circleVoList;
    }

    /**
     * 单独加载 itemmodel
     */
    public static CircleVo circleVoFromSLooks(LooksBean.UmediasBean sBean) {
        // Builds the same CircleVo as one pass of the circleVoFromLooks loop, with the same
        // user-type, card-type, tag and goods rules. The only difference is how the main image
        // height is computed below.
        CircleVo circleVo = new CircleVo();
        circleVo.setCircleId(sBean.getUmid());
        if(sBean.isLsmstar()) {
            circleVo.setUsrType(2131558411);
        } else if(sBean.isLsofficial()) {
            circleVo.setUsrType(2131558412);
        } else {
            circleVo.setUsrType(0);
        }
        circleVo.setRefinfo(sBean.getRefinfo());
        circleVo.setEditor_pick(sBean.isEditor_pick());
        circleVo.setUsrId(sBean.getUserid() + "");
        circleVo.setUsrImage(sBean.getLsicon());
        circleVo.setUsrName(sBean.getUname());
        circleVo.setLike(sBean.isLikes());
        circleVo.setLikeSum(sBean.getLiked() + "");
        circleVo.setTime(TimeUtils.formatTime(sBean.getCreate_datetime() * 1000L));
        if(sBean.getDsp()!=null){
            circleVo.setComment(sBean.getDsp());
        }
        circleVo.setCommentSum(sBean.getCommented());
        if(sBean.isEditor_pick()) {
            if(sBean.getLinked() != null && sBean.getLinked().size() > 0) {
                circleVo.setType(2131558494);
            } else {
                if(sBean.getBlog() != null) {
                    circleVo.setType(2131558487);
                    circleVo.setStrBlog(new String[]{sBean.getBlog().getTitle(), sBean.getBlog().getBid() + ""});
                } else if(sBean.getCollection() != null) {
                    circleVo.setType(2131558489);
                    circleVo.setStrBlog(new String[]{sBean.getCollection().getName(), sBean.getCollection().getCid() + ""});
                } else {
                    circleVo.setType(2131558495);
                }
            }
        } else {
            if(sBean.getLinked() != null && sBean.getLinked().size() > 0) {
                circleVo.setType(2131558493);
            } else {
                if(sBean.getBlog() != null) {
                    circleVo.setType(2131558486);
                    circleVo.setStrBlog(new String[]{sBean.getBlog().getTitle(), sBean.getBlog().getBid() + ""});
                } else if(sBean.getCollection() != null) {
                    circleVo.setType(2131558488);
                    circleVo.setStrBlog(new String[]{sBean.getCollection().getName(), sBean.getCollection().getCid() + ""});
                } else {
                    circleVo.setType(0);
                }
            }
        }
        List<CircleImageViewVo> imageViewVoList = new ArrayList<>();
        CircleImageViewVo imageViewVo = new CircleImageViewVo();
        imageViewVo.setImage(sBean.getLink());
        // Here the main image height uses int arithmetic (screen width × height / width), which
        // truncates. Example: 1080 × 1000 / 750 = 1440. circleVoFromLooks computes the same value
        // in float before casting.
        imageViewVo.setHeight(ScreenUtils.getScreenWidth() * sBean.getHeight() / sBean.getWidth());
        imageViewVo.setWidth(ScreenUtils.getScreenWidth());
        if(imageViewVo.getHeight() > looksImageMaxHeight) {
            imageViewVo.setWidth(imageViewVo.getWidth() * looksImageMaxHeight / imageViewVo.getHeight());
            imageViewVo.setHeight(looksImageMaxHeight);
        }
        List<TagVo> tagVoList = new ArrayList<>();
        List<ProductBean> productBeans = new ArrayList<>();
        // As in the list version, the main tag list must be non-null.
        for(LooksBean.UmediasBean.TagsBean tagsBean : sBean.getTags()) {
            ProductBean productBean = tagsBean.getProduct();
            TagVo tagVo = new TagVo();
            tagVo.setPositionX(tagsBean.getX() * imageViewVo.getWidth());
            tagVo.setPositionY(tagsBean.getY() * imageViewVo.getHeight());
            tagVo.setOrder(tagsBean.getPosition());
            if(productBean != null) {
                productBeans.add(productBean);
                tagVo.setKind(2);
                tagVo.setLink(LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance()).getString(2131755414));
                tagVo.setSku(productBean.getPid() + "");
                tagVo.setBrand(productBean.getDesignerDetail().getName());
                tagVo.setLabel(productBean.getDesignerDetail().getName());
            } else {
                tagVo.setKind(1);
                tagVo.setBrand(tagsBean.getDesigner_name());
                tagVo.setLabel(tagsBean.getDesigner_name());
            }
            tagVoList.add(tagVo);
        }
        imageViewVo.setTagVos(tagVoList);
        imageViewVoList.add(imageViewVo);
        // Linked images and their tags follow the same rules as in circleVoFromLooks, and their
        // products are added to this card's goods list.
        if(sBean.getLinked() != null && sBean.getLinked().size() > 0) {
            for(LooksBean.UmediasBean.LinkedBean linkedBean : sBean.getLinked()) {
                CircleImageViewVo imageViewVo2 = new CircleImageViewVo();
                imageViewVo2.setImage(linkedBean.getLink());
                imageViewVo2.setHeight(ScreenUtils.getScreenWidth() * linkedBean.getHeight() / linkedBean.getWidth());
                imageViewVo2.setWidth(ScreenUtils.getScreenWidth());
                if(imageViewVo2.getHeight() > looksImageMaxHeight) {
                    imageViewVo2.setWidth(imageViewVo2.getWidth() * looksImageMaxHeight / imageViewVo2.getHeight());
                    imageViewVo2.setHeight(looksImageMaxHeight);
                }
                List<TagVo> tagVoList2 = new ArrayList<>();
                if(linkedBean.getTags() != null && linkedBean.getTags().size() > 0) {
                    for(LooksBean.UmediasBean.TagsBean tagsBean2 : linkedBean.getTags()) {
                        ProductBean productBean2 = tagsBean2.getProduct();
                        TagVo tagVo2 = new TagVo();
                        tagVo2.setPositionX(tagsBean2.getX() * imageViewVo2.getWidth());
                        tagVo2.setPositionY(tagsBean2.getY() * imageViewVo2.getHeight());
                        tagVo2.setOrder(tagsBean2.getPosition());
                        if(productBean2 != null) {
                            productBeans.add(productBean2);
                            tagVo2.setKind(2);
                            tagVo2.setLink(LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance()).getString(2131755414));
                            tagVo2.setSku(productBean2.getPid() + "");
                            tagVo2.setBrand(productBean2.getDesignerDetail().getName());
                            tagVo2.setLabel(productBean2.getDesignerDetail().getName());
                        } else {
                            tagVo2.setKind(1);
                            tagVo2.setBrand(tagsBean2.getDesigner_name());
                            tagVo2.setLabel(tagsBean2.getDesigner_name());
                        }
                        tagVoList2.add(tagVo2);
                    }
                }
                imageViewVo2.setTagVos(tagVoList2);
                imageViewVoList.add(imageViewVo2);
            }
        }
        circleVo.setImages(imageViewVoList);
        circleVo.setGoods(productBeans);
        return circleVo;
    }

    /**
     * Builds one Discovery per look entry, in input order, and returns an empty list when
     * getUmedias() is null or empty. Only the main image is kept, at half the screen width, with
     * no tags, no linked images and no height cap. Products are gathered only from the main
     * image's tags.
     */
    public static List<Discovery> discoveryFromLooks(LooksBean looksBeanPre) {
        List<Discovery> discoveryList = new ArrayList<>();
        if(looksBeanPre.getUmedias() != null && looksBeanPre.getUmedias().size() > 0) {
            for(LooksBean.UmediasBean item : looksBeanPre.getUmedias()) {
                Discovery discovery = new Discovery();
                discovery.setDiscoveryId(item.getUmid());
                // Uses the same flag order as circleVoFromLooks: star before official, and 0 for
                // neither.
                if(item.isLsmstar()) {
                    discovery.setUsrType(2131558411);
                } else if(item.isLsofficial()) {
                    discovery.setUsrType(2131558412);
                } else {
                    discovery.setUsrType(0);
                }
                discovery.setImageUrl(item.getLink());
                // Example: an 800×1200 image with a screen width of 1080 gives 1200 × 1080 / 800 / 2 = 810
                // in int math. No height cap applies here, and the width must be non-zero.
                discovery.setHeight(item.getHeight() * ScreenUtils.getScreenWidth() / item.getWidth() / 2);
                // Half the screen width in int math, e.g. 1080 gives 540, and an odd width such as
                // 1081 also gives 540.
                discovery.setWidth(ScreenUtils.getScreenWidth() / 2);
                discovery.setUsrId(item.getUserid() + "");
                discovery.setUsrImg(item.getLsicon());
                discovery.setUsrName(item.getUname());
                discovery.setLike(item.isLikes());
                discovery.setLikeSum(item.getLiked() + "");
                // Uses the same seconds-to-milliseconds scaling as the CircleVo converters.
                discovery.setTime(TimeUtils.formatTime(item.getCreate_datetime() * 1000L));
                // Card types follow the same rules and ids as circleVoFromLooks, but strBlog gets
                // only the blog title or collection name, without the id.
                if(item.isEditor_pick()) {
                    if(item.getLinked() != null && item.getLinked().size() > 0) {
                        discovery.setType(2131558494);
                    } else {
                        if(item.getBlog() != null) {
                            discovery.setType(2131558487);
                            discovery.setStrBlog(item.getBlog().getTitle());
                        } else if(item.getCollection() != null) {
                            discovery.setType(2131558489);
                            discovery.setStrBlog(item.getCollection().getName());
                        } else {
                            discovery.setType(2131558495);
                        }
                    }
                } else {
                    if(item.getLinked() != null && item.getLinked().size() > 0) {
                        discovery.setType(2131558493);
                    } else {
                        if(item.getBlog() != null) {
                            discovery.setType(2131558486);
                            discovery.setStrBlog(item.getBlog().getTitle());
                        } else if(item.getCollection() != null) {
                            discovery.setType(2131558488);
                            discovery.setStrBlog(item.getCollection().getName());
                        } else {
                            discovery.setType(0);
                        }
                    }
                }
                // Unlike the CircleVo converters, linked entries' tags are not scanned here, and
                // tags without a product are skipped.
                List<ProductBean> productBeanList = new ArrayList<>();
                // getTags() must be non-null here too.
                for(LooksBean.UmediasBean.TagsBean tagsBean : item.getTags()) {
                    ProductBean productBean = tagsBean.getProduct();
                    if(productBean != null) {
                        productBeanList.add(productBean);
                    }
                }
                discovery.setGoodsList(productBeanList);
                discoveryList.add(discovery);
            }
        }
        return discoveryList;
    }

    /**
     * Parses an order preview and handles the "options" object separately. That object is keyed by
     * size, and each size in the parsed sizes list becomes an OptionsBean whose type is that size,
     * in sizes-list order. Without an "options" key, Gson parses the whole object directly.
     */
    public static OrderPreviewBean json2OrderPreviewBean(JsonObject orderResultJson){
        if(orderResultJson.has("options")){//获取选项
            // remove detaches "options" from the caller's JsonObject, so this call changes its
            // argument. The removal also keeps the size-keyed object out of the Gson parse of
            // OrderPreviewBean on the next line.
            JsonObject options = orderResultJson.remove("options").getAsJsonObject();
            OrderPreviewBean orderPreviewBean = new Gson().fromJson(orderResultJson.toString(),OrderPreviewBean.class);
            List<OrderPreviewBean.OptionsBean> oList = new ArrayList<>();
            // getSizes() must be non-null, and every size in it must exist as a key of options.
            // Example: sizes ["S","M"] with options {"S":{...},"M":{...}} yields two OptionsBean
            // objects with types "S" and "M".
            for (String size : orderPreviewBean.getSizes()) {
                // A new Gson is created for each size, and each entry is turned back into a string
                // and parsed again.
                OrderPreviewBean.OptionsBean optionsBean = new Gson().fromJson(options.get(size).toString(),OrderPreviewBean.OptionsBean.class);
                optionsBean.setType(size);
                oList.add(optionsBean);
            }
            // Sizes present in options but absent from the sizes list are dropped.
            orderPreviewBean.setOptions(oList);
            return orderPreviewBean;
        }else {
            return new Gson().fromJson(orderResultJson.toString(), OrderPreviewBean.class);
        }
    }
}
