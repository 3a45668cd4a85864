/*
 * Handles a click on a share-sheet row by reading the row's label and comparing it with localized
 * share strings. The matching branch logs a Firebase Analytics "share" event with a content type,
 * then does one of three things: hands off to a per-network helper, copies the URL, or starts
 * another activity. The ShareData given at construction supplies the URL and content, and the
 * optional product or look image feeds the picture branch. After any click that gets past the
 * empty-label check, the listener clears its activity and callback, so later clicks return at the
 * first check.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.CreateShareImageActivity;
import com.zenmetix.androidapp.mainmodule.activities.FeedbackActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.vo.Looks2ImageVo;
import com.zenmetix.androidapp.vo.Product2ImageVo;

public class ShareItemClickListener implements OnItemChildClickListener {

    /**
     * Supplies the URL and content for every action; it is null after the first handled click.
     */
    private ShareData shareCallback;
    private Activity activity;
    /**
     * 产品分享
     */
    private Product2ImageVo productImage;
    /**
     * LOOK分享
     */
    private Looks2ImageVo looksImage;

    /**
     * 分享点击
     *
     * @param activity      {@link Activity}
     * @param shareCallback {@link ShareData}
     */
    public ShareItemClickListener(Activity activity, ShareData shareCallback) {
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    /**
     * 分享点击(用于分享产品)
     *
     * @param activity      {@link Activity}
     * @param shareCallback {@link ShareData}
     * @param images        分享的图片信息
     */
    public ShareItemClickListener(Activity activity, ShareData shareCallback, Product2ImageVo images) {
        this.activity = activity;
        this.shareCallback = shareCallback;
        this.productImage = images;
    }

    /**
     * Look variant: only looksImage is set, so the picture branch opens the share-image screen
     * with the look data.
     */
    public ShareItemClickListener(Activity activity, ShareData shareCallback, Looks2ImageVo images) {
        this.activity = activity;
        this.shareCallback = shareCallback;
        this.looksImage = images;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (shareCallback == null) return;
        // Rows are matched by their visible item_share_name text, so a row is recognized only if
        // it equals one of the string resources below in the current locale; an empty label does
        // nothing and leaves the fields intact.
        String content = ((TextView) view.findViewById(R.id.item_share_name)).getText().toString();
        if (TextUtils.isEmpty(content)) return;
        Resources resources = adapter.getContext().getResources();
        // Fetched on every click, though only the copy-link branch uses it.
        ClipboardManager clipboard = (ClipboardManager) adapter.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Branches are tested in order and at most one runs; every branch logs the event name
        // "share", and only its content-type bundle differs.
        if (resources.getString(R.string.share_facebook).equals(content)) {
            FacebookShareHelper.shareDialog(new ShareDialog(activity), shareCallback);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("FaceBook"));
        } else if (resources.getString(R.string.share_instagram).equals(content)) {
            InstagramShareHelper.share(activity, shareCallback);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("Instagram"));
        } else if (resources.getString(R.string.share_wechat_friends).equals(content)) {
            // This branch and the next call the same helper and differ only in the boolean flag
            // and the logged content type.
            WeChatShareHelper.shareToWeChat(activity, shareCallback, false);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("WeChatFriends"));
        } else if (resources.getString(R.string.share_wechat_timeline).equals(content)) {
            WeChatShareHelper.shareToWeChat(activity, shareCallback, true);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("WeChatTimeLine"));
        } else if (resources.getString(R.string.share_mini_program).equals(content)) {
            WeChatShareHelper.shareToWeChatMiniProgram(activity, shareCallback);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("WeChatMiniProgram"));
        } else if (resources.getString(R.string.share_weibo).equals(content)) {
            WeiboShareHelper.shareToWeibo(activity, shareCallback);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("Weibo"));
        } else if (resources.getString(R.string.share_pinterest).equals(content)) {
            PinterestShareHelper.shareToPinterest(activity, shareCallback);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("Pinterest"));
        } else if (resources.getString(R.string.share_twitter).equals(content)) {
            TwitterShareHelper.shareToTwitter(activity, shareCallback);
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("Twitter"));
        } else if (resources.getString(R.string.share_link_copy).equals(content)) {
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("CopyLink"));
            // Copies the raw URL under the label "text" and confirms with a toast.
            ClipData clip = ClipData.newPlainText("text", shareCallback.getUrl());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort(activity.getResources().getString(R.string.share_copy_success));
        } else if (resources.getString(R.string.share_link_short).equals(content)) {
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("ShortLink"));
            Intent intent = new Intent(activity, SingleFragmentActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("com.zenmetix.android.extra.SHARE_URL", shareCallback.getUrl());
            activity.startActivity(intent);
        } else if (resources.getString(R.string.share_system).equals(content) && shareCallback.getUrl() != null) {
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("System"));
            // Opens the URL with ACTION_VIEW, leaving the system to pick a handler.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri url = Uri.parse(shareCallback.getUrl());
            intent.setData(url);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } else if (resources.getString(R.string.share_pic).equals(content)) {
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("GeneratePicture"));
            // Both checks run independently: the product constructor leads to a launch with
            // productImage, the look constructor to a launch with looksImage, and the two-argument
            // constructor leads to no launch.
            if (productImage != null) {
                activity.startActivity(new Intent(activity, CreateShareImageActivity.class).putExtra("data", productImage));
            }
            if (looksImage != null) {
                activity.startActivity(new Intent(activity, CreateShareImageActivity.class).putExtra("data", looksImage));
            }
        } else if (resources.getString(R.string.product_info_report).equals(content)) {
            FirebaseAnalytics.getInstance(adapter.getContext()).logEvent("share", ShareAnalytics.contentTypeBundle("Report"));
            activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("url", shareCallback.getUrl()));
        }
        // Clearing both fields drops the Activity reference once a click is handled, and the null
        // check at the top then ignores later clicks.
        activity = null;
        shareCallback = null;
    }
}
