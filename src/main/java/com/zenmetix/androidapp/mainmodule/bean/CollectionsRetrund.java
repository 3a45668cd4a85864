/*
 * Holds a list of CollectionBean, an int isself, a script string and a result string, each exposed
 * through a plain getter and setter with no checks or conversion.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

/**
 * <p>返回的收藏列表</p>
 */
public class CollectionsRetrund {

    private int isself;
    /**
     * Has no initializer, so it stays null until a value is stored.
     */
    private List<CollectionBean> collections;
    private String script;
    private String result;

    public List<CollectionBean> getCollections() {
        return collections;
    }

    public int getIsself() {
        return isself;
    }

    public String getResult() {
        return result;
    }

    public String getScript() {
        return script;
    }

    public void setCollections(List<CollectionBean> collections) {
        this.collections = collections;
    }

    public void setIsself(int isself) {
        this.isself = isself;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
