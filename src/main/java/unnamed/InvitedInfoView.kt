package unnamed

import com.zenmetix.androidapp.mainmodule.bean.InvitedInfo

/**
 * The screen that InvitedInfoLoader hands a loaded page of invitations to.
 */
interface InvitedInfoView {
    fun showInvitedInfo(data: InvitedInfo)
}
