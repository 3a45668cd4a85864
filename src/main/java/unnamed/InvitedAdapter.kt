package unnamed

import android.text.TextUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.Invited

/**
 * Rows of the invitations already sent: the invitee's username once they joined, else the e-mail
 * address, with a resend button until the row has been resent.
 */
class InvitedAdapter(data: MutableList<Invited>) :
    BaseItemAdapter<Invited, BaseViewHolder>(R.layout.item_invited, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Invited) {
        val joined = !TextUtils.isEmpty(item.invitee_uname)
        holder.setText(R.id.tv_invitee, if (joined) item.invitee_uname else item.invitee_email)
        holder.setText(R.id.tv_invited_on, StringNullSafety.nonNull(item.invited_on))
        holder.setGone(R.id.tv_invite_joined, !joined)
        holder.setGone(R.id.tv_invite_sent, joined || !item.isSend)
        holder.setGone(R.id.tv_invite_send, joined || item.isSend)
    }
}
