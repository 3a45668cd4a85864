package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean;

import java.util.List;

/**
 * What CommentPresenter reports to the older look comment screen: the @user / #topic suggestions
 * for the tag being typed (null when the lookup failed).
 */
public interface CommentUserCallback {

    void onUsersLoaded(List<CommentUsrBean> userList);
}
