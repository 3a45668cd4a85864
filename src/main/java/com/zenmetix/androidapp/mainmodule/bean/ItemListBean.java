/*
 * Models a paged item list read from JSON with Gson. The top level holds result, script, timestamp
 * and total next to the item list, and each ItemBean holds two numeric ids, a product and a page.
 * Only two methods derive values: refinfoString builds a reference string from the ids, and
 * PageBean.getDomain computes a fallback from its link when no domain was stored. All other
 * accessors store and return fields unchanged.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import unnamed.xl;

public class ItemListBean {

    /**
     * Stays null if the JSON has no "items" key, since the field has no initializer.
     */
    private List<ItemBean> items;
    private String result;
    private String script;
    private String timestamp;
    private int total;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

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

    public static class ItemBean {

        /**
         * The JSON key is "id", so renaming this field does not change parsing, while renaming pid
         * would. The 0 defaults are what refinfoString treats as absent.
         */
        @SerializedName("id")
        private int itemid = 0;
        private int pid = 0;
        private ProductBean prd;
        private PageBean page;

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public ProductBean getPrd() {
            return prd;
        }

        public void setPrd(ProductBean prd) {
            this.prd = prd;
        }

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        /**
         * Appends each id only when it is non-zero. For itemid 12 and pid 34 the result is
         * "u_ac12prdcard34". With itemid 0 it is "u_ac34", and with both 0 it is just "u_ac".
         */
        public String refinfoString(String reftype) {
            String iDStr = "u_ac";
            if (itemid != 0) {
                // The "prdcard" suffix belongs to itemid, so it appears only when itemid is set.
                iDStr += itemid + "prdcard";
            }
            if (pid != 0) {
                iDStr += pid;
            }
            return iDStr;
        }

        public static class PageBean {

            private String cover;
            private String domain;
            private String filePath;
            private String link;
            private String title;

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            /**
             * An empty domain counts as missing. When the link parses, the value from xl.a is
             * returned without being stored, so that work repeats on every call.
             */
            public String getDomain() {
                // without a stored domain, derive it from the link
                if (TextUtils.isEmpty(domain)) {
                    try {
                        return xl.a(new URL(link));
                    } catch (MalformedURLException e) {
                        // A malformed link is only logged. The method then returns the stored
                        // domain, which is null or empty at this point.
                        e.printStackTrace();
                    }
                }
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
