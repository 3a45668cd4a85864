/*
 * Sends two API requests and routes their results: loaded invite information goes to the view
 * passed in at construction, while a failed submission shows the server's message as a short
 * toast. Each request wraps an anonymous ApiCallback in a ResponseCallback before handing it to
 * ApiClient.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.zenmetix.androidapp.mainmodule.bean.InvitedInfo;

public class InvitedInfoLoader {

    /**
     * Set once by the constructor and used by loadInvitedInfo on success, so it must not be null
     * by then.
     */
    private InvitedInfoView view;
    public InvitedInfoLoader(InvitedInfoView view){
        this.view = view;
    }

    /**
     * 查看已邀请的信息
     */
    public void loadInvitedInfo(int page, int size){
        ApiClient.getInvitedInfo(page,size,new ResponseCallback<InvitedInfo>(new ApiCallback<InvitedInfo>() {
            @Override
            public void onSuccess(InvitedInfo invitedInfo) {
                view.showInvitedInfo(invitedInfo);
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    /**
     * 提交邀请邮箱，短信内容
     */
    public void submitValues(String emails,String phones){
        // Success is ignored; a failure shows the server's message.
        ApiClient.submit(emails,phones,new ResponseCallback<Object>(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(message);
            }
        }));
    }

}
