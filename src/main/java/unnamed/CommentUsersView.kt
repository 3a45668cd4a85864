package unnamed

import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean

/**
 * Screen that shows the @user and #topic suggestions for the text being typed.
 */
interface CommentUsersView {
    fun showUsers(commentUsrBeans: List<CommentUsrBean>?)
}
