/*
 * A Gson-mapped model for product hints. Under the JSON key "products" it holds a search-key map,
 * a collection list and an "others" group that has its own product list and total. getOthersOffset
 * counts the products held in the others group, treating any missing level as zero.
 * isBothOtherAndCollection reports true when both lists hold items, and otherwise returns the
 * public flag.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HintForTagProductBean {
    @SerializedName("products")
    private ProductsReturned prdReturned;
    /**
     * Returned only when the computed check fails, so callers can force a true result even when
     * one list is empty.
     */
    public boolean bothOtherAndCollection=false;

    /**
     * Walks the null chain step by step, so a missing prdReturned, others or product list yields
     * 0, and 60 held products yield 60. The result is the list's size, not the others group's
     * total.
     */
    public int getOthersOffset(){
        if(prdReturned==null){
            return 0;
        }
        if(prdReturned.getOthers()==null){
            return 0;
        }
        if(prdReturned.getOthers().getProducts()==null){
            return 0;
        }
        return prdReturned.getOthers().getProducts().size();
    }

    /**
     * A missing prdReturned, others or others' products counts as empty; when present, the
     * collection must be non-null. If either list is empty, the result falls back to the public flag.
     */
    public boolean isBothOtherAndCollection() {
        if(prdReturned!=null&&(prdReturned.getCollection().size()>0)&&(getOthersOffset()>0)){
            return true;
        }else {
            return bothOtherAndCollection;
        }
    }

    public ProductsReturned getPrdReturned() {
        return prdReturned;
    }

    public void setPrdReturned(ProductsReturned prdReturned) {
        this.prdReturned = prdReturned;
    }

    public static class ProductsReturned {
        @SerializedName("search_keys")
        private Map<String,String>searchKeys =new HashMap<>();

        private OthersPrdsBean others;
        /**
         * Starts as an empty list so size() works on a freshly built instance before any
         * collection is set.
         */
        private List<ProductBean> collection=new ArrayList<>();

        public List<ProductBean> getCollection() {
            return collection;
        }

        public OthersPrdsBean getOthers() {
            return others;
        }

        public Map<String,String> getSearchKeys() {
            return searchKeys;
        }

        public void setCollection(List<ProductBean> collection) {
            this.collection = collection;
        }

        public void setOthers(OthersPrdsBean others) {
            this.others = others;
        }

        public void setSearchKeys(Map<String,String> searchKeys) {
            this.searchKeys = searchKeys;
        }

        public static class OthersPrdsBean {
            private List<ProductBean> products=new ArrayList<>();
            /**
             * Kept separately from products.size(), so the total can exceed the number of products
             * actually held.
             */
            private int total=0;

            public List<ProductBean> getProducts() {
                return products;
            }

            public int getTotal() {
                return total;
            }

            public void setProducts(List<ProductBean> products) {
                this.products = products;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }
}
