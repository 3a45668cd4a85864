/*
 * Turns a saved search, stored as a link plus an optional encoded query, into a FilterBean and a
 * one-line summary. setupFilterBean reads gender, category and key=value parameters from both
 * sources. setLink runs it at once, while getFilter and getDisplayString run it only when no
 * filter is held. setQurey does not re-parse, so a query set after the link is ignored until
 * setLink is called again or setFilter(null) clears the filter. getDisplayString joins localized
 * labels for the parsed filter with " | ".
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.utils.LocaleUtils;
import com.zenmetix.androidapp.alltools.utils.StringLocalizer;
import com.zenmetix.androidapp.alltools.utils.StringUtils;
import com.zenmetix.androidapp.alltools.utils.UrlCoder;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SavedSearchBean {

    private int used;
    private String link;
    private String query;
    private int hid;
    private String name;
    private FilterBean filter;

    public String getQurey() {
        return query;
    }

    public void setQurey(String qurey) {
        this.query = qurey;
    }

    public FilterBean getFilter() {
        if (filter == null)
            filter = setupFilterBean();
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public String getDisplayString() {
        if (filter == null)
            filter = setupFilterBean();

        List<String> disList = new ArrayList<>();
        // This context carries the saved language, so sort names and flag labels follow it; the
        // category fallbacks below read from the application instance directly.
        Context context = LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance());

        String translatedName = null;
        // Every gender other than MALE uses the women's prefix, producing keys such as "Women's
        // Shoes" for the translator.
        String cateName = "Women's ";
        if (filter.gender == Gender.MALE) {
            cateName = "Men's ";
        }
        if (filter.category.equals("c")) {
            translatedName = StringLocalizer.translateCategory(cateName + "Clothing");
        } else if (filter.category.equals("b")) {
            translatedName = StringLocalizer.translateCategory(cateName + "Bags");
        } else if (filter.category.equals("s")) {
            translatedName =StringLocalizer.translateCategory(cateName + "Shoes");
        } else if (filter.category.equals("a")) {
            translatedName = StringLocalizer.translateCategory(cateName + "Accessories");
        } else if (filter.category.equals("e") && filter.gender == Gender.FEMALE) {
            translatedName = StringLocalizer.translateCategory(cateName + "Beauty");
        } else if (filter.category.equals("e")) {
            translatedName = StringLocalizer.translateCategory(cateName + "Grooming");
        } else {
            if (filter.gender == Gender.FEMALE) {
                translatedName = ZenmeTixApp.getInstance().getString(R.string.txt_womens);
            } else {
                translatedName = ZenmeTixApp.getInstance().getString(R.string.txt_mens);
            }
        }
        disList.add(translatedName);

        if (!TextUtils.isEmpty(filter.subCategory)) {
            // Values are URL-decoded only when they hold several ";"-separated entries.
            // "Dresses;Tops" adds two items, while a single value is added as stored.
            if (filter.subCategory.contains(";")) {
                String[] subCates = UrlCoder.decode(filter.subCategory).split(";");
                List<String> subCatesList = Arrays.asList(subCates);
                disList.addAll(subCatesList);
            } else {
                disList.add(filter.subCategory);
            }
        }

        if (!TextUtils.isEmpty(filter.designers)) {
            if (filter.designers.contains(";")) {
                String[] subCates = UrlCoder.decode(filter.designers).split(";");
                List<String> subCatesList = Arrays.asList(subCates);
                disList.addAll(subCatesList);
            } else
                disList.add(filter.designers);
        }


        // Entries of ddmenu_sort_names must follow the indices below, 0 for "pick" through 7 for
        // "-discount". An unlisted orderBy adds no sort label.
        String[] sortNames = context.getResources().getStringArray(R.array.ddmenu_sort_names);
        List<String> sortNameList = Arrays.asList(sortNames);
        switch (filter.orderBy) {
            case "pick":
                disList.add(sortNameList.get(0));
                break;
            case "-found_datetime":
                disList.add(sortNameList.get(1));
                break;
            case "-diff":
                disList.add(sortNameList.get(2));
                break;
            case "-liked":
                disList.add(sortNameList.get(3));
                break;
            case "-saleprice":
                disList.add(sortNameList.get(4));
                break;
            case "saleprice":
                disList.add(sortNameList.get(5));
                break;
            case "-betterprice_time":
                disList.add(sortNameList.get(6));
                break;
            case "-discount":
                disList.add(sortNameList.get(7));
                break;
        }
        if (!TextUtils.isEmpty(filter.colorName)) {
            disList.add(filter.colorName);
        }

        // A size value of exactly "IT" or "ANY" adds nothing; otherwise each decoded ";"-separated
        // size becomes its own item.
        if (!TextUtils.isEmpty((filter.sizes))&&!filter.sizes.equals("IT")&&!filter.sizes.equals("ANY")){
            disList.addAll(Arrays.asList(UrlCoder.decode(filter.sizes).split(";")));
        }


        if (filter.isFreeDuty()){
            disList.add(context.getString(R.string.pdt_detail_avail_duty_included));
        }
        if (filter.isFreeShip()){
            disList.add(context.getString(R.string.pdt_detail_avail_free_shipping));
        }
        if (!TextUtils.isEmpty(filter.merchants))
            disList.addAll(Arrays.asList(UrlCoder.decode(filter.merchants).split(";")));


        return StringUtils.join(" | ", disList);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
        // Re-parsing here replaces any filter given through setFilter and uses the query as set at
        // this moment.
        filter = setupFilterBean();
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An empty link returns a default FilterBean without reading query at all.
     */
    private FilterBean setupFilterBean() {
        FilterBean tmpFilter = new FilterBean();

        if (TextUtils.isEmpty(link)) {
            return tmpFilter;
        }

        // Turns a page fragment into a query parameter the loop below can read.
        // "/women/shoes#page=3" becomes "/women/shoes?page=3", and a link already holding "?" gets
        // "&page=3".
        String tmpLink = link.replace("#page", link.contains("?") ? "&page" : "?page");

        if (tmpLink.contains("https://store-cn.example")) {
            tmpLink = tmpLink.replace("https://store-cn.example", "");
        } else if (tmpLink.contains("https://store.example")) {
            tmpLink = tmpLink.replace("https://store.example", "");
        } else if (tmpLink.contains("https://test.store-cn.example")) {
            tmpLink = tmpLink.replace("https://test.store-cn.example", "");
        } else if (tmpLink.contains("https://test.store.example")) {
            tmpLink = tmpLink.replace("https://test.store.example", "");
        }

        // "/women/" does not contain "/men/", so only men's paths become MALE. Every other link,
        // including one with no gender segment, is FEMALE.
        if (tmpLink.contains("/men/")) {
            tmpFilter.gender = Gender.MALE;
        } else {
            tmpFilter.gender = Gender.FEMALE;
        }

        // Keywords are searched in the whole remaining link, query included, and the first match
        // wins, so a link with both "clothing" and "shoes" is category "c". Jewelry is filed as
        // accessories with a preset subcategory.
        if (tmpLink.contains("clothing")) {
            tmpFilter.category = "c";
        } else if (tmpLink.contains("bags")) {
            tmpFilter.category = "b";
        } else if (tmpLink.contains("shoes")) {
            tmpFilter.category = "s";
        } else if (tmpLink.contains("accessories")) {
            tmpFilter.category = "a";
        } else if (tmpLink.contains("jewelry")) {
            tmpFilter.category = "a";
            tmpFilter.subCategory = "jewelry";
        } else if (tmpLink.contains("beauty")) {
            tmpFilter.category = "e";
        } else if (tmpLink.contains("grooming")) {
            tmpFilter.category = "e";
        }

        Set<String> uniParArr = new HashSet<>();
        // Only text after the first "?" is parameters. The HashSet drops exact duplicates but has
        // no order, so when one key appears with different values, which one is kept is not
        // predictable.
        int paramEnd = tmpLink.indexOf("?");
        if (-1 != paramEnd) {
            String paramsPath = tmpLink.substring(paramEnd + 1);
            uniParArr = new HashSet<>(Arrays.asList(paramsPath.split("&")));
        }

        if (!TextUtils.isEmpty(query)) {
            try {
                // The query is decoded once as UTF-8 before splitting, so its pairs join the set
                // decoded while the link's pairs stay encoded.
                String decodedQuery = URLDecoder.decode(query, "utf-8");
                List<String> spArr;
                spArr = Arrays.asList(decodedQuery.split("&"));
                Set<String> deSp = new HashSet<>(spArr);
                uniParArr.addAll(deSp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        for (String str : uniParArr) {
            List<String> vPairs = Arrays.asList(str.split("="));
            // Pairs without exactly one "=" are skipped. "key=" splits to just ["key"], since
            // split drops trailing empties, and "a=b=c" gives three parts.
            if (vPairs.size() != 2) continue;
            String key = vPairs.get(0);
            String value = vPairs.get(1);
            if (key.equals("discount")) {
                // The -1 limit keeps an empty bound, so "10;" gives 10 to 100 and ";50" gives 0 to
                // 50. A non-numeric bound throws NumberFormatException out of this method.
                String[] disp = value.split(";", -1);
                if (disp.length == 2) {
                    int min = disp[0].equals("") ? 0 : Integer.parseInt(disp[0]);
                    tmpFilter.minDiscount = min;
                    tmpFilter.maxDiscount = disp[1].equals("") ? 100 : Integer.parseInt(disp[1]);
                }
            } else if (key.equals("price")) {
                String[] pp = value.split(";", -1);
                if (pp.length == 2) {
                    int min = pp[0].equals("") ? 0 : Integer.parseInt(pp[0]);
                    tmpFilter.minPrice = min;
                    // An empty upper price sets maxPrice to null, unlike discount's default of
                    // 100.
                    tmpFilter.maxPrice = pp[1].equals("") ? null : Integer.parseInt(pp[1]);
                }
            } else if (key.equals("subcategory") && !TextUtils.isEmpty(tmpFilter.subCategory)) {
                List<String> wvs = new ArrayList<>(Arrays.asList(value.split(";")));
                tmpFilter.subCategory = StringUtils.join(";", URLParseActivity.mergeArrays(tmpFilter.subCategory.split(";"), wvs.toArray(new String[wvs.size()])));
            } else if (key.equals("subcategory")) {
                tmpFilter.subCategory = value;
            } else if (key.equals("orderby")) {
                tmpFilter.orderBy = value;
            } else if (key.equals("merchants")) {
                tmpFilter.merchants = value;
            } else if (key.equals("designers")) {
                tmpFilter.designers = value;
            } else if (key.equals("sizes")) {
                tmpFilter.sizes = value;
            } else if (key.equals("txt")) {
                tmpFilter.searchTerm = value;
            } else if (key.equals("colors")) {
                tmpFilter.colorName = value;
            } else if (key.equals("freeduty")) {
                // Boolean.valueOf is true only for "true" in any letter case, so a value such as
                // "1" gives false.
                tmpFilter.isFreeDuty = Boolean.valueOf(value);
            } else if (key.equals("freeship")) {
                tmpFilter.isFreeShip = Boolean.valueOf(value);
            } else if (key.equals("page")) {
                // Converts a 1-based page to an item offset: page 3 with an amount of 20 gives (3
                // - 1) * 20 = 40.
                tmpFilter.offset = (Integer.parseInt(value) - 1) * tmpFilter.amount;
            } else if (key.equals("condition")) {
                tmpFilter.condition = value;
            }
        }
        return tmpFilter;
    }

}
