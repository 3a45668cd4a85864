/*
 * Describes one color option. Its stored hexOrPic string is either an image URL or a bare hex
 * code. getEgPhotoUrl and getHexCode choose between those readings by testing for "http", and
 * getName and getShowName capitalise the English name through upperCase.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocaleUtils;

public class ColorBean {


    private String name; //颜色英文名
    private String nameChinese;//颜色中文名
    private String hexOrPic;//是图片url还是颜色hexcode

    private int red;
    private int green;
    private int blue;
    private String hexCode;

    private String egPhotoUrl;

    public ColorBean(String name, String nameChinese, String hexOrPic, int red, int green, int blue) {
        this.name = name;
        this.nameChinese = nameChinese;
        this.hexOrPic = hexOrPic;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Builds one bean per key, in the object's key order, and returns an empty list for an empty
     * object. Positions 0 to 2 become the red, green and blue ints, and position 4 becomes the
     * Chinese name. An array shorter than five elements makes get throw.
     */
    public static List<ColorBean> parseColors(JsonObject colorsObj) {
        List<ColorBean> list = new ArrayList<>();
        List<String> colorNames = new ArrayList<>(colorsObj.keySet());
        for (String colorName : colorNames) {
            JsonArray colorVa = colorsObj.getAsJsonArray(colorName);//下标3是颜色值或图片url
            String nameChinese = colorVa.get(4).getAsString();
            String hexOrPic = colorVa.get(3).getAsString();
            int egColorRed = colorVa.get(0).getAsInt();
            int egColorGreen = colorVa.get(1).getAsInt();
            int egColorBlue = colorVa.get(2).getAsInt();
            list.add(new ColorBean(colorName, nameChinese, hexOrPic, egColorRed, egColorGreen, egColorBlue));
        }
        return list;
    }

    public String getEgPhotoUrl() {
        // For a URL value, the fixed CDN prefix is swapped for LocaleUtils.getCdnBaseUrl(). A hex
        // value yields null.
        if (hexOrPic.contains("http")) {//图片和颜色二选一
            return hexOrPic.replace("https://cdn.example", LocaleUtils.getCdnBaseUrl());
        } else {
            return null;
        }
    }

    public String getHexCode() {
        // For example, "FF0000" becomes "#FF0000", while a URL value yields an empty string.
        if (hexOrPic.contains("http")) {
            return "";
        } else {
            return "#" + hexOrPic;
        }
    }

    /**
     * Lowercases the whole name before capitalising, so "NAVY BLUE" becomes "Navy blue".
     */
    public String getName() {
        String nameSys = name.toLowerCase();
        return upperCase(nameSys);
    }

    public String getNameChinese() {
        return nameChinese;
    }

    /**
     * Returns the Chinese name only when the lowercased language is "zh". Otherwise it returns the
     * same capitalised English form as getName.
     */
    public String getShowName() {
        return LocaleUtils.getLanguage().toLowerCase().equals("zh") ? nameChinese : upperCase(name.toLowerCase());
    }

    /**
     * Subtracting 32 turns ASCII a–z into A–Z. Only the first character changes, and a first
     * character outside a–z is left alone. An empty string makes ch[0] throw.
     */
    public String upperCase(String str) {
        char[] ch = str.toCharArray();
        if (ch[0] >= 'a' && ch[0] <= 'z') {
            ch[0] = (char) (ch[0] - 32);
        }
        return new String(ch);
    }
}
