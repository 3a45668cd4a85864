/*
 * Passes chat paging to the service with the current country and language codes, and sends a
 * message through the shared comment call.
 */
package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned;

/**
 * Static wrappers for the direct-message chat: a page of the conversation and sending a message.
 */
public class MessageApi {

    /**
     * The service gets amount before offset, then the target id and type, and a fixed trailing 0.
     */
    public static void getComments(int offset, int amount, String tid, String typ, ResponseCallback2<? super CommentsReturned> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .getMessageList(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), amount, offset, tid, typ, 0), callback);
    }

    /**
     * Uses the comment-posting call, so a sent message comes back as a comment bean.
     */
    public static void send(String tid, String text, String typ, ResponseCallback2<? super ApiResponseBean<CommentBean>> callback) {
        CommentApi.addComment(tid, text, typ, callback);
    }
}
