package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.NoticeCount;

/**
 * The unread notice counts for the main screen's badge.
 */
public class NoticeRepository {

    public static void fetchNoticeCount(ResponseCallback2<? super NoticeCount> callback) {
        NoticeApi.fetchNoticeCount(callback);
    }
}
