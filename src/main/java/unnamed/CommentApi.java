package unnamed;

import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned;

/**
 * Static wrappers for comments: post, load, delete, and the support (like) votes.
 */
public class CommentApi {

    /** Comments are loaded 20 at a time. */
    private static final int PAGE_SIZE = 20;

    /**
     * Posts a comment on a target: typ "um" a look, "cm" a reply to a comment, "cl" a collection.
     */
    public static void addComment(String tid, String text, String typ, ResponseCallback2<? super ApiResponseBean<CommentBean>> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .postComment(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), tid, text, typ), callback);
    }

    public static void getComments(int offset, String tid, String typ, ResponseCallback2<? super CommentsReturned> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .getMessageList(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), PAGE_SIZE, offset, tid, typ, 1), callback);
    }

    public static void loadComments(int offset, String tid, String typ, ResponseCallback2<? super CommentsReturned> callback) {
        getComments(offset, tid, typ, callback);
    }

    public static void deleteComment(int cid, ResponseCallback2<? super JsonObject> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().messageRemove(String.valueOf(cid)), callback);
    }

    /**
     * Supports (1) or withdraws support (0) from a comment; the answer is not reported.
     */
    static void vote(int cid, int supported) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().messageLike(String.valueOf(cid), supported),
                new ResponseCallback<Object>());
    }

    public static void likeMessage(int cid) {
        vote(cid, 1);
    }

    public static void supportComment(int cid) {
        vote(cid, 1);
    }

    public static void unsupportComment(int cid) {
        vote(cid, 0);
    }
}
