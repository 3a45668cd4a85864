/*
 * Builds selectable country entries from a config JSON object keyed by country code and orders
 * them by a fixed priority list. Each entry stores its code in lower case and derives a Locale, a
 * java.util.Currency and a CDN flag path from it. Country names, currency names and symbols are
 * produced at call time in the language UserSession reports, so they follow the session language.
 * The country name may also carry the name in the country's own language in parentheses.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.UserSession;

public class CountryBean {

    private String countryCode;
    private Locale countryLocale;
    private Currency countryCurrency;
    private String countryFlagUrl;
    private int maxPrice;

    //国家代码对应的语言
    private Map<String, String> helpMap = new HashMap<String,String>(){
        {
            // Keys are upper-case codes, so lookups upper-case the stored lower-case code; a
            // country absent here gets no second name appended.
            put("US","en");
            put("JP","ja");
            put("KR","ko");
            put("HK","zh");
            put("GB","en");
            put("ES","es");
            put("SG","zh");
            put("DE","de");
            put("PL","pl");
            put("RU","ru");
            put("IT","it");
            put("FR","fr");
            put("EE","et");
            put("TR","tr");
            put("NL","nl");
            put("PT","pt");
            put("CN","zh");
        }
    };

    //构造方法二使用的字段
    private String countryName;
    private String currencySymbol;
    private String currencyName;
    private String currencyCode;

    //构造方法一
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public CountryBean(String countryCode, int maxPrice) {
        // countryCode must be non-null and name a country that java.util.Currency accepts;
        // otherwise Currency.getInstance throws IllegalArgumentException.
        this.countryCode = countryCode.toLowerCase();
        countryLocale = new Locale("", countryCode.toLowerCase());
        countryCurrency = Currency.getInstance(countryLocale);
        countryFlagUrl = "/app/flag-circular/" + countryCode.toLowerCase() + ".png";
        currencySymbol = countryCurrency.getSymbol();
        this.maxPrice = maxPrice;
    }

    //构造方法二
    public CountryBean(String countryCode,
                       String countryName,
                       String currencyCode,
                       String currencySymbol,
                       int maxPrice) {
        // Same derivation as the first constructor; the given name, codes and symbol are stored
        // alongside the locale-derived currency.
        this.countryCode = countryCode.toLowerCase();
        countryLocale = new Locale("", countryCode.toLowerCase());
        countryCurrency = Currency.getInstance(countryLocale);
        countryFlagUrl = "/app/flag-circular/" + countryCode.toLowerCase() + ".png";
        this.countryName = countryName;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        this.maxPrice = maxPrice;
    }

    //得到国家集合数据
    public static List<CountryBean> parseCounties(JsonObject country) {
        List<CountryBean> countries = new ArrayList<>();
        // Keys are copied into a list before iterating; the resulting order is then replaced by
        // the sort below.
        ArrayList<String> strings = new ArrayList<>(country.keySet());
        for (String code : strings) {
            // Each value must be an array of at least four elements, in the order name, currency,
            // symbol and max price; a shorter array or a non-numeric fourth element makes
            // JsonArray throw. The second element is stored as currencyCode.
            JsonArray jsonArray = country.getAsJsonArray(code);
            String countryName = jsonArray.get(0).getAsString();
            String currencyName = jsonArray.get(1).getAsString();
            String currencySymbol = jsonArray.get(2).getAsString();
            int maxPrice = jsonArray.get(3).getAsInt();
            //国家名字、货币名字、货币符号、max价格
            countries.add(new CountryBean(code, countryName, currencyName, currencySymbol, maxPrice));
        }
        // Priority list in lower case, matching the constructor's lower-casing of the JSON keys.
        final List<String> countryCodes = new ArrayList<>(Arrays.asList("us", "cn", "hk", "au", "gb", "jp","ru","kr", "ca","sg","fr","it"));

        Collections.sort(countries, new Comparator<CountryBean>() {
            @Override
            public boolean equals(Object object) {
                return super.equals(object);
            }

            @Override
            public int compare(CountryBean c1, CountryBean c2) {
                int index1 = countryCodes.indexOf(c1.countryCode);
                // Codes not in the list get 100, beyond every listed index, so they sort after all
                // listed countries; Collections.sort is stable, so they keep their key order.
                // Example: keys "de", "fr", "us" get 100, 10 and 0 and sort to us, fr, de.
                index1 = index1 == -1 ? 100 : index1;
                int index2 = countryCodes.indexOf(c2.countryCode);
                index2 = index2 == -1 ? 100 : index2;
                return index1 > index2 ? 1 : (index1 < index2 ? -1 : 0);
            }
        });
        return countries;
    }


    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryFlagUrl() {
        return UserSession.getCdnHost() + countryFlagUrl;
    }

    public String getCountryName() {
        // The locale has only a region, so this yields the country's name written in the session
        // language.
        String displayName = countryLocale.getDisplayName(new Locale(UserSession.getLanguage(),""));
        // Hong Kong's name is replaced in both spellings, and the same replacement is applied to
        // the second name below so the equality check still matches.
        if(displayName.equals("香港")){
            displayName="中国香港";
        }
        if(displayName.equals("Hong Kong")){
            displayName="Hong Kong Of China";
        }
        if (helpMap.containsKey(countryCode.toUpperCase())){
            String helpDisplayName = new Locale("", countryCode.toLowerCase())
                    .getDisplayName(new Locale(helpMap.get(countryCode.toUpperCase())));
            if (helpDisplayName.equals("香港")){
                helpDisplayName="中国香港";
            }
            if (helpDisplayName.equals("Hong Kong")){
                helpDisplayName="Hong Kong Of China";
            }
            // Example: code "us" with session language "en" gives the same name twice, so nothing
            // is added; when the country's mapped language gives a different name, that name is
            // appended in parentheses.
            if (!displayName.equals(helpDisplayName)){
              displayName=displayName+"("+helpDisplayName+")";
            }
        }
        return displayName;
    }

    public String getCurrencyCode() {
        // Taken from the locale-derived Currency, so it depends only on the country code.
        return countryCurrency.getCurrencyCode();
    }

    //KITKAT表示至少4.4的API(19)支持
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getCurrencyName() {
        return countryCurrency.getDisplayName(new Locale(UserSession.getLanguage(), ""));
    }

    public String getCurrencySymbol() {
        // Symbol as rendered for the session language, which can differ from the one the first
        // constructor stored using the default locale.
        return countryCurrency.getSymbol(new Locale(UserSession.getLanguage(), ""));
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    /**
     * True only for "us", the one country with zip lookup and a state picker.
     */
    public boolean isUnitedState() {
        return countryCode.equalsIgnoreCase("us");
    }

    /**
     * Case-insensitive match against "cn".
     */
    public boolean isChinese() {
        if (countryCode.toLowerCase().equalsIgnoreCase("cn"))
            return true;
        return false;
    }

}
