package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned;

import java.util.List;

/**
 * Requests of the older look comment screen: the comments of a look, the @user / #topic
 * suggestions for a key such as "@an", and posting a comment on the look (typ "um").
 */
public class CommentPresenter {

    private final CommentUserCallback view;

    public CommentPresenter(CommentUserCallback view) {
        this.view = view;
    }

    /**
     * Requests one page of the look's comments. The screen's callback has no member for them, so
     * the answer is not shown.
     */
    public void loadComments(int amount, int offset, String lookId) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .getMessageList(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), amount, offset, lookId, "um", 1),
                new ResponseCallback<CommentsReturned>());
    }

    /**
     * A failed lookup reports null, which hides the suggestions.
     */
    public void loadCommentUsers(String key) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().getHintList(key),
                new ResponseCallback<>(new ApiCallback<List<CommentUsrBean>>() {
                    @Override
                    public void onSuccess(List<CommentUsrBean> data) {
                        view.onUsersLoaded(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        view.onUsersLoaded(null);
                    }
                }));
    }

    public void reportComment(String lookId, String comment) {
        CommentApi.addComment(lookId, comment, "um", new ResponseCallback<ApiResponseBean<CommentBean>>());
    }
}
