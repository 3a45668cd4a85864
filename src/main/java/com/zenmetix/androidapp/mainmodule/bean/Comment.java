/*
 * Holds one comment as plain mutable fields with direct getters and setters: its author's name,
 * icon and flags, its text, its id and the id of its target. It has the same fields as
 * CommentBean.CommentsBean, but it is a separate type, and nothing shown converts between the two.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class Comment {

    private boolean lsblogger;
    private int cid;
    private String lsuname;
    /**
     * An int count that reads as 0 when unset. No conversion to a date is done here.
     */
    private int minutes;
    private String txt;
    /**
     * The target id is a String, while the comment id cid is an int.
     */
    private String targetid;
    private boolean lsmstar;
    private boolean lsofficial;
    private String lsuicon;

    public boolean isLsblogger() {
        return lsblogger;
    }

    public void setLsblogger(boolean lsblogger) {
        this.lsblogger = lsblogger;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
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

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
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
}
