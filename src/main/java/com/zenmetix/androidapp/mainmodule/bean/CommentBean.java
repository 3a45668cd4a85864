/*
 * Holds a page of comments together with its result, script, tid, timestamp and total, as mutable
 * fields with plain accessors. The comments list holds CommentsBean entries, each carrying one
 * comment's text, author details, minutes and target id. No accessor derives, copies or validates
 * any value.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

public class CommentBean {

    private String result;
    private String script;
    private String tid;
    /**
     * Kept as an unparsed string rather than a numeric time.
     */
    private String timestamp;
    /**
     * Set independently of comments. Nothing here keeps it equal to the size of the list, so it
     * can differ from getComments().size().
     */
    private int total;
    /**
     * Null until setComments is called. The getter and setter pass the same list reference in and
     * out, so changes made through either are shared.
     */
    private List<CommentsBean> comments;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * Static nested entry type for one comment. It has the same fields as the top-level Comment
     * class, but it is a distinct type.
     */
    public static class CommentsBean {

        private int cid;
        private boolean lsblogger;
        private boolean lsmstar;
        private boolean lsofficial;
        private String lsuicon;
        private String lsuname;
        /**
         * An int count that reads as 0 when unset. Nothing here turns it into a date or formats
         * it.
         */
        private int minutes;
        private String targetid;
        private String txt;

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public boolean isLsblogger() {
            return lsblogger;
        }

        public void setLsblogger(boolean lsblogger) {
            this.lsblogger = lsblogger;
        }

        public boolean isLsmstar() {
            return lsmstar;
        }

        public void setLsmstar(boolean lsmstar) {
            this.lsmstar = lsmstar;
        }

        public boolean isLsofficial() {
            return lsofficial;
        }

        public void setLsofficial(boolean lsofficial) {
            this.lsofficial = lsofficial;
        }

        public String getLsuicon() {
            return lsuicon;
        }

        public void setLsuicon(String lsuicon) {
            this.lsuicon = lsuicon;
        }

        public String getLsuname() {
            return lsuname;
        }

        public void setLsuname(String lsuname) {
            this.lsuname = lsuname;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public String getTargetid() {
            return targetid;
        }

        public void setTargetid(String targetid) {
            this.targetid = targetid;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }
}
