/*
 * Carries a single newicon string value with its getter and setter.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class SaveIcon {

    private String newicon;

    public String getNewicon() {
        return newicon;
    }

    public void setNewicon(String newicon) {
        this.newicon = newicon;
    }
}
