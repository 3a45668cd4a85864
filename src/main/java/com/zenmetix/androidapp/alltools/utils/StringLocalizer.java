/*
 * Maps fixed English catalogue values (category names, filter conditions, list names and their
 * short codes, size standards, stock states) to localized strings, and formats discount labels.
 * translateCategory, translateSizeStandard and translateStockStatus each resolve a string resource
 * through the Context returned by LocaleUtils.applySavedLanguage. When no case matches, they
 * return the input. translateLabel first looks the value up in the per-gender translation maps
 * held by SubsManager, then falls through to translateCategory. translateLabel and discountLabel
 * both branch on whether AppSettings reports English.
 */
package com.zenmetix.androidapp.alltools.utils;

import android.content.Context;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.Gender;

import java.text.DecimalFormat;
import java.util.Map;

import unnamed.AppSettings;
import unnamed.LocaleUtils;
import unnamed.SubsManager;

public class StringLocalizer {

    /**
     * The match is exact and case-sensitive, and an unknown value comes back unchanged. val must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    public static String translateCategory(String val) {
        Context ctx = LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance());
        switch(val) {
            case "Women's Clothing":
                return ctx.getString(R.string.cm_womens_clothing);
            case "Women's Shoes":
                return ctx.getString(R.string.cm_womens_shoes);
            case "Women's Bags":
                return ctx.getString(R.string.cm_womens_bags);
            case "Women's Accessories":
                return ctx.getString(R.string.cm_womens_accessories);
            case "Women's Beauty":
                return ctx.getString(R.string.cm_womens_beauty);
            case "Men's Clothing":
                return ctx.getString(R.string.cm_mens_clothing);
            case "Men's Shoes":
                return ctx.getString(R.string.cm_mens_shoes);
            case "Men's Bags":
                return ctx.getString(R.string.cm_mens_bags);
            case "Men's Accessories":
                return ctx.getString(R.string.cm_mens_accessories);
            case "Men's Grooming":
                return ctx.getString(R.string.cm_mens_grooming);
            case "All Clothing":
                return ctx.getString(R.string.cm_all_clothing);
            case "All Shoes":
                return ctx.getString(R.string.cm_all_shoes);
            case "All Bags":
                return ctx.getString(R.string.cm_all_bags);
            case "All Accessories":
                return ctx.getString(R.string.cm_all_accessories);
            case "All Grooming":
                return ctx.getString(R.string.cm_all_grooming);
            case "All Beauty":
                return ctx.getString(R.string.cm_all_beauty);
            case "All":
                return ctx.getString(R.string.ddmenu_filter_condition_all);
            case "New":
                return ctx.getString(R.string.ddmenu_filter_condition_new);
            case "Preowned":
                return ctx.getString(R.string.ddmenu_filter_condition_preowned);
            case "Favorite":
                return ctx.getString(R.string.tv_favorite);
            case "Recent":
                return ctx.getString(R.string.tv_recent);
            case "Block":
                return ctx.getString(R.string.tv_block);
            // The short codes FAV, RCNT and BLK resolve to their own idx_ resources, separate from
            // the full words Favorite, Recent and Block above.
            case "FAV":
                return ctx.getString(R.string.idx_fav);
            case "RCNT":
                return ctx.getString(R.string.idx_recent);
            case "BLK":
                return ctx.getString(R.string.idx_block);
        }

        return val;
    }

    public static String translateLabel(String val) {
        // toLowerCase is applied before the comparison, so "EN" or "En" also counts as English and
        // returns val untouched.
        if (AppSettings.getLanguage().toLowerCase().equals("en")) {
            return val;
        }

        Map<String, Map<String, String>> tMap = SubsManager.getInstance().getTransByGender();
        // Without a translation map the value is returned as is, and the category table is not
        // tried at all.
        if (tMap == null) {
            return val;
        }

        Map<String, String> fMap = tMap.get(Gender.FEMALE.getRawValue());
        Map<String, String> mMap = tMap.get(Gender.MALE.getRawValue());
        // The female map is searched before the male map, so a key present in both yields the
        // female translation. The branch is chosen by key presence, so a key mapped to null
        // returns null rather than falling through.
        if (fMap != null && fMap.keySet().contains(val)) {
            return fMap.get(val);
        }

        if (mMap != null && mMap.keySet().contains(val)) {
            return mMap.get(val);
        }

        // Labels absent from both gender maps still get a chance at the fixed category, condition
        // and list translations.
        return translateCategory(val);
    }

    public static String discountLabel(int discountOff) {
        if (AppSettings.getLanguage().toLowerCase().equals("en")) {
            // For English the percentage is shown directly: 20 gives "20% off".
            return discountOff + "% off";
        }

        // Otherwise the label gives the share of the price still paid, in tenths, with one
        // decimal. For example, 20 gives (100 - 20) * 0.1 = 8.0, shown as "8.0折". 15 gives "8.5折"
        // and 0 gives "10.0折". The pattern also hides any floating-point residue from multiplying
        // by 0.1.
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format((100 - discountOff) * 0.1) + "折";
    }

    /**
     * Uses the same lookup-or-echo rule as translateCategory, so an unlisted size standard is
     * shown as its raw code.
     */
    public static String translateSizeStandard(String val) {
        Context ctx = LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance());
        switch(val) {
            case "Standard":
                return ctx.getString(R.string.size_standard_standard);
            case "KR":
                return ctx.getString(R.string.size_standard_kr);
            case "FR":
                return ctx.getString(R.string.size_standard_fr);
            case "Russia":
                return ctx.getString(R.string.size_standard_russia);
            case "UK":
                return ctx.getString(R.string.size_standard_uk);
            case "IT/EU":
                return ctx.getString(R.string.size_standard_it_eu);
            case "DE/DK":
                return ctx.getString(R.string.size_standard_de_dk);
            case "JP":
                return ctx.getString(R.string.size_standard_jp);
            case "Numeric":
                return ctx.getString(R.string.size_standard_numeric);
            case "US":
                return ctx.getString(R.string.size_standard_us);
        }

        return val;
    }

    /**
     * Also echoes unmatched stock states unchanged, so new server values still display, though
     * untranslated.
     */
    public static String translateStockStatus(String val) {
        Context ctx = LocaleUtils.applySavedLanguage(ZenmeTixApp.getInstance());
        switch(val) {
            case "All Sizes":
                return ctx.getString(R.string.size_all_sizes);
            case "Sold Out":
                return ctx.getString(R.string.size_sold_out);
            case "In Stock":
                return ctx.getString(R.string.size_in_stock);
            case "Unavailable":
                return ctx.getString(R.string.size_unavailable);
        }

        return val;
    }

}
