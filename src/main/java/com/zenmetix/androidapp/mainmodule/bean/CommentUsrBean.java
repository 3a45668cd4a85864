/*
 * Holds a comment author's official flag and star flag, with three plain string fields exposed
 * through getters and setters.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class CommentUsrBean {

    private boolean isofficial;
    /**
     * Kept as an int. isIsmstar is true only for 1, so values such as 2 read as false, and
     * setIsmstar writes back only 1 or 0.
     */
    private int ismstar;
    private String i;
    private String t;
    private String v;

    public String getI() {
        return i;
    }

    public String getT() {
        return t;
    }

    public String getV() {
        return v;
    }


    public boolean isIsmstar() {
        return ismstar == 1;
    }

    public boolean isIsofficial() {
        return isofficial;
    }

    public void setI(String i) {
        this.i = i;
    }


    public void setIsmstar(boolean ismstar) {
        this.ismstar = ismstar ? 1 : 0;
    }

    public void setIsofficial(boolean isofficial) {
        this.isofficial = isofficial;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setV(String v) {
        this.v = v;
    }
}
