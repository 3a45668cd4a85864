/*
 * Builds share titles and share URLs for closets, looks, collections, users and products. Titles
 * come from formatted string resources. URLs come from ZenmeTixUrls templates, in which
 * placeholder words such as uid, uname, lookid, cid and pid are replaced with real values. The uid
 * placeholder takes the signed-in user's id, or an empty string when no user is set.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.net.Uri;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;

import java.net.URLEncoder;

/**
 * @describe: 生产分享内容标题Url
 */

public class ShareUrlBuilder {



    public static String getClosetShareTitle(String closetName){
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_closet_title, closetName);
    }


    public static String getUserShareUrl(String uname){
        // User names are percent-encoded as a path segment and inserted last.
        return ZenmeTixUrls.userUrl().replace("uid",ZenmeTixApp.getInstance().getUsr()==null?"":ZenmeTixApp.getInstance().getUsr().getUid()+"")
                .replace("uname",Uri.encode(uname));
    }


    public static String getLooksShareTitle(String closetName){
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_looks_title, closetName);
    }

    /**
     * Each replace swaps every occurrence of its placeholder, including any inside text put in by
     * an earlier step, so the order here decides which inserted values could be altered; uname
     * goes last and stays untouched.
     */
    public static String getLookShareUrl(String uname,String lookid){
        return ZenmeTixUrls.userLookUrl().replace("uid",ZenmeTixApp.getInstance().getUsr()==null?"":ZenmeTixApp.getInstance().getUsr().getUid()+"")
                .replace("lookid", lookid)
                .replace("uname",Uri.encode(uname));

    }



    public static String getCollectionShareTitle(String uname,String cname){
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_collection_title,uname,cname);
    }


    public static String getCollectionShareUrl(String collectionId){
        return ZenmeTixUrls.collectionUrl().replace("cid", collectionId)
                .replace("uid",ZenmeTixApp.getInstance().getUsr()==null?"":ZenmeTixApp.getInstance().getUsr().getUid()+"");
    }



    public static String getProductShareTitle(String uname,String pname){
        return ZenmeTixApp.getInstance().getResources().getString(R.string.share_product_title,uname,pname);

    }


    /**
     * Product ids are form-encoded with URLEncoder, which turns a space into "+", while user names
     * go through Uri.encode, which turns it into "%20".
     */
    public static String getProductShareUrl(String productId){
        return ZenmeTixUrls.productUrl().replace("pid", URLEncoder.encode(productId))
                .replace("uid",ZenmeTixApp.getInstance().getUsr()==null?"":ZenmeTixApp.getInstance().getUsr().getUid()+"");
    }

    public static String getProductImageShareUrl(String pid){
        return ZenmeTixUrls.productPhotoUrl().replace("pid", URLEncoder.encode(pid))
                .replace("uid",ZenmeTixApp.getInstance().getUsr()==null?"":ZenmeTixApp.getInstance().getUsr().getUid()+"");
    }


}
