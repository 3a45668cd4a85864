/*
 * Maps the one-letter gender codes in the JSON data to enum constants and to display text. Gson
 * reads each constant by its SerializedName code, and newGender converts a raw string by hand.
 * getShowString and words turn a constant back into a localized label or a fixed English label,
 * and all three branch on the same letters.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import unnamed.ContextLocaleUtil

enum class Gender(var rawValue: String) {

    @SerializedName("f")
    FEMALE("f"),

    @SerializedName("m")
    MALE("m"),

    @SerializedName("k")
    KIDS("k"),

    @SerializedName("c")
    YOUTH("c"),

    @SerializedName("b")
    BOY("b"),

    @SerializedName("g")
    GIRL("g"),

    @SerializedName("i")
    BABY("i"),

    @SerializedName("y")
    BABYBOY("y"),

    @SerializedName("r")
    BABYGIRL("r"),

    @SerializedName("")
    NONE(""),

    @SerializedName("u")
    UNIVERSAL("u");

    /**
     * Picks a string resource from the locale-wrapped app context. The codes k, c and i share the
     * kids label, and u or an empty code falls to else and shows the women's label.
     */
    fun getShowString(): String {
        val mContext = ContextLocaleUtil.wrap(ZenmeTixApp.getInstance())
        return when (this.rawValue) {
            "f" -> mContext.getString(R.string.txt_womens)
            "m" -> mContext.getString(R.string.txt_mens)
            "k", "c", "i" -> mContext.getString(R.string.txt_kids)
            "b" -> mContext.getString(R.string.txt_boys)
            "g" -> mContext.getString(R.string.txt_girls)
            "y" -> mContext.getString(R.string.txt_babyboys)
            "r" ->  mContext.getString(R.string.txt_babygirls)
            else -> mContext.getString(R.string.txt_womens)
        }
    }

    /**
     * Gives a fixed English label that is not localized; UNIVERSAL and NONE give an empty string.
     */
    val words: String get() {
        return when (this.rawValue) {
            "f" -> "Women"
            "m" -> "Men"
            "k" -> "Kids"
            "c" -> "Youth"
            "b" -> "Boys"
            "g" -> "Girls"
            "i" -> "Baby"
            "y" -> "Baby Boys"
            "r" -> "Baby Girls"
            else ->""
        }
    }

    companion object {
        /**
         * Null or an unknown code gives NONE, so callers get a constant for any input.
         */
        @JvmStatic
        fun newGender(gender: String?): Gender {
            return when (gender) {
                "f" -> FEMALE
                "m" -> MALE
                "k" -> KIDS
                "c" -> YOUTH
                "b" -> BOY
                "g" -> GIRL
                "i" -> BABY
                "y" -> BABYBOY
                "r" -> BABYGIRL
                "u" -> UNIVERSAL
                else -> NONE
            }
        }
    }
}
