/*
 * Holds a product swatch response as plain mutable fields: a result string, a script string and a
 * list of per-swatch entries, each with its own color, image, numeric id, product and sizes;
 * setters store and getters return each value as given, with no checks or conversions.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

public class PdtSwatchesBean {
    private String result;
    private String script;
    private List<SwatchBean> swatches;

    public String getResult() {
        return result;
    }

    public String getScript() {
        return script;
    }

    /**
     * Returns the stored list itself, so changes made through it show up here; null until
     * setSwatches is called.
     */
    public List<SwatchBean> getSwatches() {
        return swatches;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setSwatches(List<SwatchBean> swatches) {
        this.swatches = swatches;
    }

    public static class SwatchBean {
        private String color;
        private String img;
        /**
         * Defaults to 0 until setPid is called, while the other fields of a new swatch start as
         * null.
         */
        private int pid;
        private ProductBean product;
        private String sizes;

        public String getColor() {
            return color;
        }

        public String getImg() {
            return img;
        }

        public int getPid() {
            return pid;
        }

        public ProductBean getProduct() {
            return product;
        }

        public String getSizes() {
            return sizes;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        public void setSizes(String sizes) {
            this.sizes = sizes;
        }
    }
}
