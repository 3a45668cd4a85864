/*
 * Holds a response with a script string, a result string and a nested group of hashtag lists split
 * into hot, scene and style. Each list is whatever was last set and stays null until then.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

public class HashTagBean {

    private String script;
    private String result;
    private HashtagsBean hashtags;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public HashtagsBean getHashtags() {
        return hashtags;
    }

    public void setHashtags(HashtagsBean hashtags) {
        this.hashtags = hashtags;
    }

    /**
     * Declared static, so instances are created without an enclosing HashTagBean.
     */
    public static class HashtagsBean {
        private List<String> hot;
        private List<String> scene;
        private List<String> style;

        public List<String> getHot() {
            return hot;
        }

        public void setHot(List<String> hot) {
            this.hot = hot;
        }

        public List<String> getScene() {
            return scene;
        }

        public void setScene(List<String> scene) {
            this.scene = scene;
        }

        public List<String> getStyle() {
            return style;
        }

        public void setStyle(List<String> style) {
            this.style = style;
        }

    }
}
