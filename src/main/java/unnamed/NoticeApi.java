package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.NoticeBean;
import com.zenmetix.androidapp.mainmodule.bean.NoticeCount;

import java.util.List;

/**
 * Static wrappers for notices: the unread counts and a page of one kind of notices.
 */
public class NoticeApi {

    public static void fetchNoticeCount(ResponseCallback2<? super NoticeCount> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .getNoticesCount(LocaleUtils.getCountry(), LocaleUtils.getLanguage()), callback);
    }

    /**
     * typs is one notice kind or several joined by ";", e.g. "mc;mm".
     */
    public static void getNotices(int amount, int offset, String typs, ResponseCallback2<? super List<NoticeBean>> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .getNoticeAll(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), amount, offset, typs), callback);
    }
}
