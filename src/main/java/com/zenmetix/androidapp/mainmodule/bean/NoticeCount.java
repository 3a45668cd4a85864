/*
 * Holds notice counters keyed by short JSON names, one int per kind, and derives a grand total and
 * a combined comment figure from them. clearAll and the setters reset or overwrite counters in
 * place, so one instance can be reused between fetches. noticeTotal and the getters read whatever
 * the last parse or set left.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

public class NoticeCount {

    /**
     * Every counter starts at 0, so a key missing from the JSON leaves its count at zero;
     * newMessageCount gets the same 0 as an int default.
     */
    @SerializedName("uf")
    private int newFollowersCount=0;
    @SerializedName("mc")
    private int lookCommentCount=0;
    @SerializedName("mm")
    private int lookMetionCount=0;
    @SerializedName("ml")
    private int lookLikesCount=0;
    @SerializedName("mn")
    private int newLookCount=0;
    @SerializedName("dm")
    private int newMessageCount;

    @SerializedName("pr")
    private int productBackInStockCount=0;

    @SerializedName("pb")
    private int productBetterPriceCount=0;

    @SerializedName("fn")
    private int productNewArrivalCount=0;

    @SerializedName("fs")
    private int productNewSaleCount=0;

    @SerializedName("po")
    private int productOneLeftCount=0;

    /**
     * Resets all eleven counters, including newMessageCount, so noticeTotal returns 0 right after
     * the call.
     */
    public void clearAll(){
        newFollowersCount=0;
        lookCommentCount=0;
        lookMetionCount=0;
        lookLikesCount=0;
        newLookCount=0;
        newMessageCount=0;
        productBackInStockCount=0;
        productBetterPriceCount=0;
        productNewArrivalCount=0;
        productNewSaleCount=0;
        productOneLeftCount=0;
    }

    /**
     * Sums all eleven counters with int addition, which wraps on overflow rather than failing.
     * Mentions are counted once here and are also folded into getLookCommentCount.
     */
    public int noticeTotal(){
        return newFollowersCount + lookCommentCount + lookMetionCount + lookLikesCount + newLookCount + newMessageCount
                + productBackInStockCount + productBetterPriceCount + productNewArrivalCount + productNewSaleCount + productOneLeftCount;
    }
    /**
     * Returns comments plus mentions, so mc 3 and mm 2 give 5, and the value read back after
     * setLookCommentCount(4) is 4 plus the mention count. No getter exposes lookMetionCount alone,
     * and no setter writes it.
     */
    public int getLookCommentCount() {
        return lookCommentCount+lookMetionCount;
    }

    public int getLookLikesCount() {
        return lookLikesCount;
    }

    public int getNewFollowersCount() {
        return newFollowersCount;
    }

    public int getNewLookCount() {
        return newLookCount;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public int getProductBackInStockCount() {
        return productBackInStockCount;
    }

    public int getProductBetterPriceCount() {
        return productBetterPriceCount;
    }

    public int getProductNewArrivalCount() {
        return productNewArrivalCount;
    }

    public int getProductNewSaleCount() {
        return productNewSaleCount;
    }

    public int getProductOneLeftCount() {
        return productOneLeftCount;
    }

    /**
     * Writes only the comment part of the sum that getLookCommentCount returns.
     */
    public void setLookCommentCount(int lookCommentCount) {
        this.lookCommentCount = lookCommentCount;
    }

    public void setLookLikesCount(int lookLikesCount) {
        this.lookLikesCount = lookLikesCount;
    }

    public void setNewFollowersCount(int newFollowersCount) {
        this.newFollowersCount = newFollowersCount;
    }

    public void setNewLookCount(int newLookCount) {
        this.newLookCount = newLookCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public void setProductBackInStockCount(int productBackInStockCount) {
        this.productBackInStockCount = productBackInStockCount;
    }

    public void setProductBetterPriceCount(int productBetterPriceCount) {
        this.productBetterPriceCount = productBetterPriceCount;
    }

    public void setProductNewArrivalCount(int productNewArrivalCount) {
        this.productNewArrivalCount = productNewArrivalCount;
    }

    public void setProductNewSaleCount(int productNewSaleCount) {
        this.productNewSaleCount = productNewSaleCount;
    }

    public void setProductOneLeftCount(int productOneLeftCount) {
        this.productOneLeftCount = productOneLeftCount;
    }
}
