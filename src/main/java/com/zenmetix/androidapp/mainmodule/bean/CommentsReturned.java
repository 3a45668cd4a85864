/*
 * Holds a comments response: the comment list, a total count, and result, script, tid, timestamp
 * and type strings. Each is exposed through a plain getter and setter. @SerializedName fills type
 * from the JSON key "typ". total is stored as given and is not tied to the size of the list.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentsReturned {

    /**
     * The empty-list default means getComments returns an empty list rather than null when no list
     * was supplied, unless setComments stores null.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private String result;
    private String script;
    private String tid;
    private String timestamp;
    private int total;
    @SerializedName("typ")
    private String type;

    public List<CommentBean> getComments() {
        return comments;
    }

    public String getResult() {
        return result;
    }

    public String getScript() {
        return script;
    }

    public String getTid() {
        return tid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }
}
