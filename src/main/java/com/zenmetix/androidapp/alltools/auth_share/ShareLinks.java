/*
 * Text builders format a string resource with the given names or ids, while URL builders take a
 * template from ZenmeTixUrls and swap its tokens with String.replace, which changes every
 * occurrence. In every URL builder the uid token receives the signed-in user's uid, or an empty
 * string when getUser() returns null.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;

import java.net.URLEncoder;

import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;

/**
 * Builds share texts from string resources and URLs by replacing placeholder tokens in
 * ZenmeTixUrls templates.
 */
public class ShareLinks {
    public static String buildUserShareText(String userName) {
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_user_text, userName);
    }

    public static String buildUserUrl(String userName) {
        // Only the uid is looked up; the user name goes in as given, without URL encoding.
        return ZenmeTixUrls.userUrl().replace("uid", ZenmeTixApp.getInstance().getUser() != null ? ZenmeTixApp.getInstance().getUser().getUid() + "" : "").replace("uname", userName);
    }

    public static String buildCollectionUrl(String collectionId) {
        return ZenmeTixUrls.collectionUrl().replace("cid", collectionId).replace("uid", ZenmeTixApp.getInstance().getUser() != null ? ZenmeTixApp.getInstance().getUser().getUid() + "" : "");
    }

    public static String buildProductShareText(String productName) {
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_product_text, productName);
    }

    public static String buildProductUrl(String productId) {
        // Product ids pass through URLEncoder with the platform default charset, so an id "a b"
        // becomes "a+b"; collection, user and look values are not encoded.
        return ZenmeTixUrls.productPhotoUrl().replace("pid", URLEncoder.encode(productId)).replace("uid", ZenmeTixApp.getInstance().getUser() != null ? ZenmeTixApp.getInstance().getUser().getUid() + "" : "");
    }

    public static String buildProductApiUrl(String productId) {
        return ZenmeTixUrls.productUrl().replace("pid", URLEncoder.encode(productId)).replace("uid", ZenmeTixApp.getInstance().getUser() != null ? ZenmeTixApp.getInstance().getUser().getUid() + "" : "");
    }

    public static String buildLookShareText(String userName, String lookId) {
        // The user name and look id fill the resource's format placeholders in the order given.
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_look_text, userName, lookId);
    }

    public static String buildLookApiUrl(String userName, String looksId) {
        // Three tokens are replaced in turn: uid, then uname, then lookid.
        return ZenmeTixUrls.userLookUrl().replace("uid", ZenmeTixApp.getInstance().getUser() != null ? ZenmeTixApp.getInstance().getUser().getUid() + "" : "").replace("uname", userName).replace("lookid", looksId);
    }

    public static String buildLookDescription(String userName, String userId) {
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_look_text_new, userName, userId);
    }
}
