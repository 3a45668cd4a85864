/*
 * Holds two lists of Banner values, banners and pages, as a plain mutable container whose setters
 * store the given list directly.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannersBean {

    private List<Banner> banners ;
    private List<Banner> pages ;

    /**
     * Both lists start empty, so the getters return non-null lists until a setter replaces them.
     */
    public BannersBean() {
        banners = new ArrayList<>();
        pages = new ArrayList<>();
    }
    public List<Banner> getBanners() {
        return banners;
    }

    public List<Banner> getPages() {
        return pages;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setPages(List<Banner> pages) {
        this.pages = pages;
    }
}
