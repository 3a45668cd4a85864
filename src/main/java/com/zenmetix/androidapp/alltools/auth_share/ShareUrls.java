/*
 * Builds share links and share messages. Link builders fill placeholder tokens (pid, uid, uname,
 * lookid, cid) in URL templates from ZenmeTixUrls using String.replace, which replaces every
 * occurrence. The uid slot gets the logged-in user's id, or an empty string when there is no user.
 * Message helpers put a title, slogan or URL into app string resources.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import com.blankj.utilcode.util.StringUtils;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;

import java.net.URLEncoder;

import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;

public class ShareUrls {

    public static String buildProductUrl(String productId) {

        // Only productId is URL-encoded, and the one-argument encode uses the platform default
        // charset. Ids passed to the other builders are inserted as given.
        return ZenmeTixUrls.productUrl()
                .replace("pid", URLEncoder.encode(productId))
                .replace("uid", ZenmeTixApp.getInstance().getUser() != null ? "" + ZenmeTixApp.getInstance().getUser().getUid() : "");

    }

    public static String buildProductShareUrl(String productId) {

        return ZenmeTixUrls.productPhotoUrl()
                .replace("pid", URLEncoder.encode(productId))
                .replace("uid", ZenmeTixApp.getInstance().getUser() != null ? "" + ZenmeTixApp.getInstance().getUser().getUid() : "");

    }

    public static String buildUserUrl(String userName) {

        return ZenmeTixUrls.userUrl()
                .replace("uid", ZenmeTixApp.getInstance().getUser() != null ? "" + ZenmeTixApp.getInstance().getUser().getUid() : "")
                .replace("uname", userName);
    }


    public static String buildUserTabUrl(String userName, String tab) {
        // Here the path is assembled directly instead of from a template. For example, userName
        // "u1", tab "looks" and uid 42 give "/closet/u1/looks/?refinfo=42", which is passed to
        // buildUrl; with no user it ends in "?refinfo=".
        String uid = ZenmeTixApp.getInstance().getUser() != null ? "" + ZenmeTixApp.getInstance().getUser().getUid() : "";
        return ZenmeTixUrls.buildUrl("/closet/" + userName + "/" + tab + "/?refinfo=" + uid);
    }



    public static String buildLookUrl(String userName, String lookId) {

        // Fills uid first, then lookid and uname, each inserted without encoding.
        return ZenmeTixUrls.userLookUrl()
                .replace("uid", ZenmeTixApp.getInstance().getUser() != null ? "" + ZenmeTixApp.getInstance().getUser().getUid() : "")
                .replace("lookid", lookId)
                .replace("uname", userName);

    }

    public static String buildCollectionUrl(String collectionId ) {

        // collectionId is inserted as given, without encoding.
        return ZenmeTixUrls.collectionUrl()
                .replace("cid", collectionId)
                .replace("uid", ZenmeTixApp.getInstance().getUser() != null ? "" + ZenmeTixApp.getInstance().getUser().getUid() : "");

    }

    public static String getShareTitle(String slogan) {
        // The slogan is the single format argument of the share_msg_slogan resource.
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_msg_slogan, slogan);
    }

    public static String formatTitle(String title) {
        return  String.format(StringUtils.getString(R.string.product_string_format), title);
    }

    public static String formatShareMessage(String title ,String url) {
        // The arguments go into the format in order: the title first, then the URL.
        return  String.format(StringUtils.getString(R.string.share_msg), title, url);
    }

    public static String formatLookMessage(String title ,String url) {
        return  String.format(StringUtils.getString(R.string.share_look_short_info), title, url);
    }
}
