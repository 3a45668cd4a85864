/*
 * Turns taps in the share grid into concrete share actions, by position, in the same order as the
 * grid's icon table. Each constructor creates a Facebook share dialog, registers a Weibo handler
 * on the activity and stores the share content. Two constructors also store a product or look
 * image, which only the generate-picture row uses. A tap is ignored when the content is null;
 * otherwise the action is chosen by position and a Firebase share event naming the target is
 * logged. Short-link creation runs a network request behind a loading dialog and copies the result
 * to the clipboard.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ProgressSubscriber;
import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ResultCallback;
import com.zenmetix.androidapp.alltools.utils.AnalyticsBundles;
import com.zenmetix.androidapp.alltools.utils.ToastUtils;
import com.zenmetix.androidapp.mainmodule.activitys.CreateShareImageActivity;
import com.zenmetix.androidapp.mainmodule.bean2vo.ShortLinkVo;
import com.zenmetix.androidapp.vo.Looks2ImageVo;
import com.zenmetix.androidapp.vo.Product2ImageVo;
import com.sina.weibo.sdk.share.WbShareHandler;

import unnamed.ApiRequests;
import unnamed.LoadingDialog;

/**
 * @describe: 分享项点击处理监听器
 */

public class ShareItemClickListener  implements AdapterView.OnItemClickListener{

    private  WbShareHandler weiboHandler;
    private  Activity activity;
    private ShareContent shareContent;
    private  ShareDialog facebookDialog;
    //剪贴板管理器
    private ClipboardManager clipboardManager;
    //Looks视觉分享图资源
    private Looks2ImageVo looksImage;
    //商品视觉分享图资源
    private Product2ImageVo productImage;



    /**
     * All three constructors perform the same setup, and the Weibo handler is registered here at
     * construction so it is ready before any tap.
     */
    public ShareItemClickListener(Activity activity, ShareContent shareContent){
        this.activity=activity;
        facebookDialog=new ShareDialog(activity);
        weiboHandler=new WbShareHandler(activity);
        weiboHandler.registerApp();
        this.shareContent=shareContent;
    }

    /**
     * Product variant: position 9 opens the picture-generation screen with this product image.
     */
    public ShareItemClickListener(Activity activity, ShareContent shareContent, Product2ImageVo productImage){
        this.activity=activity;
        facebookDialog=new ShareDialog(activity);
        weiboHandler=new WbShareHandler(activity);
        weiboHandler.registerApp();
        this.shareContent=shareContent;
        this.productImage=productImage;
    }

    /**
     * Look variant: position 9 opens the picture-generation screen with this look image.
     */
    public ShareItemClickListener(Activity activity, ShareContent shareContent, Looks2ImageVo looksImage){
        this.activity=activity;
        facebookDialog=new ShareDialog(activity);
        weiboHandler=new WbShareHandler(activity);
        weiboHandler.registerApp();
        this.shareContent=shareContent;
        this.looksImage=looksImage;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without content, no action runs and no analytics event is logged, for any row.
        if(shareContent==null){
            return;
        }
        // The clipboard service is fetched on every tap and kept in a field because the short-link
        // callback uses it later.
        clipboardManager=(ClipboardManager)parent.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // These positions must match the row order in ShareGridDialog's table, from 0 for Facebook
        // to 9 for generate-picture.
        switch (position){
            case 0:
                //FB分享
                FacebookShareHelper.shareLink(facebookDialog,shareContent);
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("FaceBook"));
            break;
            case 1: {
                //ins分享
                ImageShareHelper.shareImage(activity,shareContent);
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("Instagram"));
            }
            break;
            case 2:
                //WeChat分享
                WeChatShareHelper.shareToWeChat(shareContent);
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("WeChatFriends"));
                break;
            case 3:
                /**
                 *分享到朋友圈
                 */
                WeChatShareHelper.shareToWeChat(shareContent,true);
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("WeChatTimeLine"));
                break;
            case 4:
                //微博分享
                WeiboShareHelper.shareToWeibo(weiboHandler,shareContent);
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("Weibo"));
                break;
            case 5://Pinterest分享
                PinterestLoginHelper.shareToPinterest(activity,shareContent);
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("Pinterest"));
                break;
            case 6://Twitter分享
                TwitterShareHelper.shareToTwitter(activity,shareContent);
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("Twitter"));
                break;
            case 7://生成短链
                // Unlike most rows, this one logs its event before the request starts, so the
                // event is recorded even if link creation fails.
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("ShortLink"));
                // The loading dialog opens before the request, and both the success and the
                // failure callbacks dismiss it.
                LoadingDialog.getInstance(activity).show();
                // Sends the page URL with an empty second argument; the result comes back through
                // the ResultCallback wrapped in ProgressSubscriber.
                ApiRequests.createShortLink2(shareContent.getUrl(), "", new ProgressSubscriber(new ResultCallback<ShortLinkVo>() {
                    @Override
                    public void onSuccess(ShortLinkVo result) {
                        LoadingDialog.getInstance(activity).dismiss();
                        // The short URL replaces the clipboard's primary clip as plain text, and a
                        // toast then confirms it.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text",result.getShorturl()));
                        ToastUtils.showShort(activity.getResources().getString(R.string.toast_short_build_success));
                    }
                    @Override
                    public void onFailure(String msg) {
                        // Failure only closes the loading dialog; no message appears and the
                        // clipboard is left as it was.
                        LoadingDialog.getInstance(activity).dismiss();
                    }
                }));
                break;
            case 8://打开浏览器
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("System"));
                // A null URL skips opening the browser, though the event above is still logged; an
                // empty URL is not caught here.
                if(shareContent.getUrl()==null){
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(shareContent.getUrl()));
                intent.setAction(Intent.ACTION_VIEW);
                activity.startActivity(intent);
                break;
            case 9:
                FirebaseAnalytics.getInstance(parent.getContext()).logEvent(FirebaseAnalytics.Event.SHARE, AnalyticsBundles.contentTypeBundle("GeneratePicture"));
                //生成分享图
                if(productImage!=null){
                    activity.startActivity(new Intent(activity, CreateShareImageActivity.class).putExtra("data",productImage));
                }
                if(looksImage!=null) {
                    activity.startActivity(new Intent(activity, CreateShareImageActivity.class).putExtra("data", looksImage));
                }
                break;
        }
    }
}
