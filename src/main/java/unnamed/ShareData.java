package unnamed;

import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;

/**
 * What a share sends: title, link, text and image address. The text is the description, also
 * set through setContent. It is a ShareInfo, so the share helpers take it as it is.
 */
public class ShareData extends ShareInfo {

    public void setContent(String content) {
        setDescription(content);
    }

    public String getContent() {
        return getDescription();
    }
}
