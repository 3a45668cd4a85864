/*
 * Holds one page of product-list results as Gson fills them: the products, any similar products,
 * paging counters and a few status strings. It has no logic. Both lists start empty, so callers
 * get an empty list rather than null when the JSON leaves them out, and each list setter replaces
 * the stored reference as given.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 产品列表的数据对象
 */

public class ProductListBean {

  private boolean debug;

  /**
   * Both are 0 when absent, and nothing here checks that offset stays within total.
   */
  private int offset, total; //偏移量，总量

  private String result;

  private String script;

  private String timestamp; //当前时间戳

  private List<ProductBean> products = new ArrayList<>(); //产品清单

  private List<ProductBean> similars = new ArrayList<>();

  //-----------------------GET AND SET--------------------------------------

  public int getOffset() {
    return offset;
  }

  public List<ProductBean> getProducts() {
    return products;
  }

  public String getResult() {
    return result;
  }

  public String getScript() {
    return script;
  }

  public List<ProductBean> getSimilars() {
    return similars;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public int getTotal() {
    return total;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setProducts(List<ProductBean> products) {
    this.products = products;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public void setScript(String script) {
    this.script = script;
  }

  public void setSimilars(List<ProductBean> similars) {
    this.similars = similars;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public void setTotal(int total) {
    this.total = total;
  }
}
