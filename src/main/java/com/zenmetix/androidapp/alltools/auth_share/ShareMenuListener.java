/*
 * Routes a tap in the share target grid to the matching share action by comparing the tapped
 * item's label with string resources. Facebook, Instagram, WeChat, Weibo, Pinterest and Twitter go
 * to their helpers; the copy, short-link, open and create-picture targets are handled inline. Each
 * matched target logs a "share" analytics event named after it. The Facebook dialog and Weibo
 * handler are created in each constructor, while the clipboard manager is fetched again on every
 * tap. The optional product or look data is used only by the create-picture target.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.CreateShareImageActivity;
import com.zenmetix.androidapp.mainmodule.bean2vo.ShortLinkVo;
import com.zenmetix.androidapp.vo.Looks2ImageVo;
import com.zenmetix.androidapp.vo.Product2ImageVo;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.List;

import unnamed.EventParams;
import unnamed.UserApi;
import unnamed.ResultCallback2;
import unnamed.CallbackWrapper;
import unnamed.InstagramShareHelper;
import unnamed.WeChatShareHelper;

public class ShareMenuListener implements AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * Fetched on every tap and later read by the short-link callback, which runs after the tap
     * handler has returned.
     */
    private ClipboardManager clipboardManager;
    /**
     * Created once per listener for its activity; the Weibo handler is registered in each
     * constructor before any share can use it.
     */
    private ShareDialog facebookDialog;
    /**
     * At most one of looksVo and productVo is set, depending on the constructor used; they only
     * feed the create-picture target.
     */
    private Looks2ImageVo looksVo;
    private Product2ImageVo productVo;
    private ShareInfo shareInfo;
    private WbShareHandler weiboHandler;

    public ShareMenuListener(Activity activity, ShareInfo shareInfo) {
        this.activity = activity;
        this.facebookDialog = new ShareDialog(activity);
        this.weiboHandler = new WbShareHandler(activity);
        this.weiboHandler.registerApp();
        this.shareInfo = shareInfo;
    }

    public ShareMenuListener(Activity activity, ShareInfo shareInfo, Product2ImageVo shareInfo2) {
        this.activity = activity;
        this.facebookDialog = new ShareDialog(activity);
        this.weiboHandler = new WbShareHandler(activity);
        this.weiboHandler.registerApp();
        this.shareInfo = shareInfo;
        this.productVo = shareInfo2;
    }

    public ShareMenuListener(Activity activity, ShareInfo shareInfo, Looks2ImageVo looksVo) {
        this.activity = activity;
        this.facebookDialog = new ShareDialog(activity);
        this.weiboHandler = new WbShareHandler(activity);
        this.weiboHandler.registerApp();
        this.shareInfo = shareInfo;
        this.looksVo = looksVo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null ShareInfo disables every target, including copying and picture generation.
        if (this.shareInfo == null) {
            return;
        }
        // The share target is identified by the label of the clicked item
        String text = ((TextView) view.findViewById(R.id.nameView)).getText().toString();
        // An empty label matches no target, so the tap is ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Resources resources = parent.getContext().getResources();
        this.clipboardManager = (ClipboardManager) parent.getContext().getSystemService("clipboard");
        // Branches are tried in order and the first label match wins, so each target's string must
        // differ from the others; a label that matches none does nothing.
        if (resources.getString(R.string.share_fb).equals(text)) {
            FacebookShareHelper.showShareDialog(this.facebookDialog, this.shareInfo);
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("FaceBook"));
        } else if (resources.getString(R.string.share_ins).equals(text)) {
            // With storage already granted the share runs at once; otherwise the request flow
            // below shares later, from its callback.
            if (!com.blankj.utilcode.util.PermissionUtils.isGranted(new String[]{com.blankj.utilcode.constant.PermissionConstants.STORAGE})) {
                com.blankj.utilcode.util.PermissionUtils permissionRequest = com.blankj.utilcode.util.PermissionUtils.permission(com.blankj.utilcode.constant.PermissionConstants.STORAGE);
                permissionRequest.rationale(new com.blankj.utilcode.util.PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(com.blankj.utilcode.util.UtilsTransActivity transActivity, final com.blankj.utilcode.util.PermissionUtils.OnRationaleListener.ShouldRequest chain) {
                        // The rationale dialog's positive button asks again; the negative button
                        // has no listener and calls nothing on the chain.
                        new AlertDialog.Builder(transActivity).setTitle(R.string.str_dialog_permission_title).setMessage(R.string.str_ask_for_permission).setPositiveButton(R.string.str_btn_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                chain.again(true);
                            }
                        }).setNegativeButton(R.string.str_btn_negative, null).create().show();
                    }
                });
                permissionRequest.callback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // The share runs only when the granted list holds exactly two entries; any
                        // other count does nothing.
                        if (granted.size() == 2) {
                            InstagramShareHelper.share(ShareMenuListener.this.activity, ShareMenuListener.this.shareInfo);
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        // Any permanent denial opens the app's system settings page; an ordinary
                        // denial does nothing.
                        if (deniedForever.size() > 0) {
                            com.blankj.utilcode.util.PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                });
                permissionRequest.request();
            } else {
                InstagramShareHelper.share(this.activity, this.shareInfo);
            }
            // Logged as soon as the target is chosen, before an asynchronous permission request
            // finishes and whatever its outcome.
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("Instagram"));
        } else if (resources.getString(R.string.share_wx_friend).equals(text)) {
            // Both WeChat entries use the same helper, told apart only by this flag: false for the
            // friends label, true for the timeline label.
            WeChatShareHelper.share(this.shareInfo, false);
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("WeChatFriends"));
        } else if (resources.getString(R.string.share_wx_time).equals(text)) {
            WeChatShareHelper.share(this.shareInfo, true);
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("WeChatTimeLine"));
        } else if (resources.getString(R.string.we_chat_mini_program).equals(text)) {
            WeChatShareHelper.shareMiniProgram(this.shareInfo);
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("WeChatMiniProgram"));
        } else if (resources.getString(R.string.weibo).equals(text)) {
            WeiboShareHelper.shareLink(this.weiboHandler, this.shareInfo);
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("Weibo"));
        } else if (resources.getString(R.string.share_pinterest).equals(text)) {
            // Opens the board picker, logging in first when there is no session.
            PinterestAuthHelper.authorize(this.activity, this.shareInfo);
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("Pinterest"));
        } else if (resources.getString(R.string.share_twitter).equals(text)) {
            TwitterShareHelper.shareToTwitter(this.activity, this.shareInfo);
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("Twitter"));
        } else if (resources.getString(R.string.copy_link).equals(text)) {
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("CopyLink"));
            // Copies the full link right away, unlike the short-link branch below, which waits for
            // the server.
            this.clipboardManager.setPrimaryClip(ClipData.newPlainText("text", this.shareInfo.getUrl()));
            ToastUtils.showShort(this.activity.getResources().getString(R.string.long_link_copy_user));
        } else if (resources.getString(R.string.short_link).equals(text)) {
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("ShortLink"));
            // The short link reaches the clipboard only on success. On failure, onError shows the
            // error message to the user.
            UserApi.createShortLink(this.shareInfo.getUrl(), "", new CallbackWrapper(new ResultCallback2<ShortLinkVo>() {
                @Override
                public void onError(String message) {
                    ToastUtils.showShort(message);
                }

                @Override
                public void onSuccess(ShortLinkVo result) {
                    // Uses the clipboard manager stored during the tap that started this request.
                    ShareMenuListener.this.clipboardManager.setPrimaryClip(ClipData.newPlainText("text", result.getShorturl()));
                    ToastUtils.showShort(ShareMenuListener.this.activity.getResources().getString(R.string.short_link_copy_user));
                }
            }));
        } else if (resources.getString(R.string.open_with_system).equals(text) && this.shareInfo.getUrl() != null) {
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("System"));
            // An implicit VIEW intent on the URL lets the system choose which app opens it.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.shareInfo.getUrl()));
            intent.setAction("android.intent.action.VIEW");
            this.activity.startActivity(intent);
        } else if (resources.getString(R.string.share_create_pic).equals(text)) {
            FirebaseAnalytics.getInstance(parent.getContext()).logEvent("share", EventParams.create("GeneratePicture"));
            // Product and look data share the "data" extra; since each constructor sets at most
            // one of them, at most one activity starts, and the two-argument constructor starts
            // none.
            if (this.productVo != null) {
                this.activity.startActivity(new Intent(this.activity, CreateShareImageActivity.class).putExtra("data", this.productVo));
            }
            if (this.looksVo != null) {
                this.activity.startActivity(new Intent(this.activity, CreateShareImageActivity.class).putExtra("data", this.looksVo));
            }
        }
    }
}
