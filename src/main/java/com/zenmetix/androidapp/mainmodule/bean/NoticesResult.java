/*
 * Wraps one notice response: a timestamp and a script string beside the NoticeBean array read from
 * key mNoticeBeans.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

public class NoticesResult {

    @SerializedName("timestamp")
    private String      timestamp;
    @SerializedName("script")
    private String      script;
    @SerializedName("mNoticeBeans")
    private NoticeBean[] mNoticeBeans;

    /**
     * Returns the stored array itself, so changes a caller makes show in this result; it is null
     * when the key was absent.
     */
    public NoticeBean[] getNoticeBeans() {
        return mNoticeBeans;
    }

    public String getScript() {
        return script;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setNoticeBeans(NoticeBean[] mNoticeBeans) {
        this.mNoticeBeans = mNoticeBeans;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
