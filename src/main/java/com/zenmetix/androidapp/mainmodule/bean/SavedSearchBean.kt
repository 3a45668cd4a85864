/*
 * Holds a saved search and derives a FilterBean from its link and query. Reading filter builds the
 * bean once through setupFilterBean and caches it. Assigning link clears that cache so the next
 * read rebuilds it, while assigning filter replaces the cache directly. Building strips a known
 * host from the link and moves the link's query text into the query field. It then reads gender
 * and category from the last path segment and applies the decoded key=value pairs from query.
 */
package com.zenmetix.androidapp.mainmodule.bean

import android.text.TextUtils
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import unnamed.ShopConfigRepository
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class SavedSearchBean {
     var hid = 0
     var name: String? = null
    /**
     * Clearing the cache here means the next read of filter reparses the new link.
     */
    var link: String? = null
        set(value) {
            field = value
            filterCache = null
        }
    var used = 0
    var products: List<ProductBean>? = null
    var privacy: String? = null
    var query: String? = null
    /**
     * A null value means the filter has not been built yet or was cleared by a new link.
     */
    private var filterCache: FilterBean? = null
    /**
     * Assigning null makes the next read build the filter again from link and query.
     */
    var filter: FilterBean?
        get() {
            if (filterCache == null) filterCache = setupFilterBean()
            return filterCache
        }
        set(value) {
            filterCache = value
        }

    /**
     * 获取过滤条件
     */
    private fun setupFilterBean(): FilterBean {
        val filterBean = FilterBean()
        // A null or empty link yields a blank FilterBean, without name or hid copied in.
        if (TextUtils.isEmpty(link)) return filterBean
        filterBean.name = name
        filterBean.hid = hid

        var parentsText: String
        var subCategory: String? = null
        //处理多页标识
        var realLink = link!!.replace("#page", if (link!!.contains("?")) "&page" else "?page")
        // Only the first listed host found is removed, leaving a relative path.
        if (realLink.contains("https://zenmetix.cn")) {
            realLink = realLink.replace("https://zenmetix.cn", "")
        } else if (realLink.contains("https://zenmetix.com")) {
            realLink = realLink.replace("https://zenmetix.com", "")
        } else if (realLink.contains("https://test.zenmetix.cn")) {
            realLink = realLink.replace("https://test.zenmetix.cn", "")
        } else if (realLink.contains("https://test.zenmetix.com")) {
            realLink = realLink.replace("https://test.zenmetix.com", "")
        }
        if (realLink.contains("?")) {
            // The path before the first "?" is kept. The text after the last "?" is added to
            // query, joined with "&" when query already has content, so each rebuild appends it
            // again.
            val split = realLink.split("?")
            var subLink: String?
            if (split.isNotEmpty()) subLink = split[0]
            else subLink = realLink
            if (split.size > 1)
                query =
                    if (TextUtils.isEmpty(query)) split[split.size - 1] else query + "&" + split[split.size - 1]
            realLink = subLink
        }

        // Only the last path segment is inspected, for example "designers-women-clothing".
        val names = realLink.split("/")
        val categories = names[names.size - 1]

        // The first matching branch wins. "-baby-girls" and "-baby-boys" are excluded from the
        // "-baby" case and are checked before "-girls" and "-boys".
        when {
            categories.contains("-women") -> {
                parentsText = "-women"
                filterBean.gender = Gender.FEMALE
            }
            categories.contains("-men") -> {
                parentsText = "-men"
                filterBean.gender = Gender.MALE
            }
            categories.contains("-kids") -> {
                parentsText = "-kids"
                filterBean.gender = Gender.KIDS
            }
            categories.contains("-baby") && !categories.contains("-baby-girls") && !categories.contains("-baby-boys") -> {
                parentsText = "-baby"
                filterBean.gender = Gender.BABY
            }
            categories.contains("-baby-girls") -> {
                parentsText = "-baby-girls"
                filterBean.gender = Gender.BABYGIRL
            }
            categories.contains("-baby-boys") -> {
                parentsText = "-baby-boys"
                filterBean.gender = Gender.BABYBOY
            }
            categories.contains("-youth") -> {
                parentsText = "-youth"
                filterBean.gender = Gender.YOUTH
            }
            categories.contains("-girls") -> {
                parentsText = "-girls"
                filterBean.gender = Gender.GIRL
            }
            categories.contains("-boys") -> {
                parentsText = "-boys"
                filterBean.gender = Gender.BOY
            }
            else -> parentsText = ""
        }

        // The text after the first occurrence of the marker becomes subLink. For
        // "designers-women-clothing", subLink is "-clothing", which ends with "clothing" and gives
        // category "c".
        val lastIndexOf = categories.indexOf(parentsText)
        if (-1 != lastIndexOf) {
            var subLink = categories.substring(lastIndexOf + parentsText.length)
            // A "-sale" ending sets the sort order, and replace removes every "-sale" before the
            // category checks.
            if (subLink.endsWith("-sale")) {
                filterBean.orderBy = "-discount_amount"
                subLink = subLink.replace("-sale", "")
            }
            if (subLink.endsWith("clothing")) {
                //服装
                filterBean.category = "c"
            } else if (subLink.endsWith("bags")) {
                //包包
                filterBean.category = "b"
            } else if (subLink.endsWith("shoes")) {
                //鞋子
                filterBean.category = "s"
            } else if (subLink.endsWith("accessories")) {
                //饰品
                filterBean.category = "a"
            } else if (subLink.endsWith("beauty") || subLink.endsWith("grooming") || subLink.endsWith(
                    "care"
                )
            ) {
                //美妆
                filterBean.category = "e"
            } else {
                //需要翻译成大写
                if (subLink.isNotEmpty()) {
                    // For example, "-evening-dresses" becomes "eveningdresses" and is looked up in
                    // the reverse map for the gender. Category is set only on a hit, but
                    // subCategory is always set, with its first letter upper-cased.
                    subCategory = subLink.replace("-", "")
                    val subCategories = ShopConfigRepository.getSubcategoryReverses(filterBean.gender)
                    val category = subCategories[subCategory]
                    if (!TextUtils.isEmpty(category)) {
                        filterBean.category = category
                    }
                    filterBean.subCategory = upperCase(subCategory)
                }
            }
        }

        // The query is split before its keys and values are decoded. The set drops repeated
        // pairs, but its iteration order is not fixed.
        val set = HashSet<String>()
        // The pairs include any text taken from the link above.
        if (!TextUtils.isEmpty(query)) {
            try {
                val split = query!!.split("&")
                set.addAll(HashSet(split))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        for (s in set) {
            val split = s.split("=")
            // Pairs without exactly one "=", such as "a" or "a=b=c", are skipped. Decoding happens
            // after splitting, so encoded "&" or "=" inside a value stays in that value.
            if (split.size != 2) continue
            val key = URLDecoder.decode(split[0], "utf-8")
            val value = URLDecoder.decode(split[1], "utf-8")
            // For example, "10;50" gives a minimum of 10 and a maximum of 50. Empty sides default
            // to 0 and 100, and a value without exactly one ";" leaves both bounds unchanged.
            if (key == "discount") {
                val split1 = value.split(";")
                if (split1.size == 2) {
                    filterBean.minDiscount = if (split1[0] == "") 0 else split1[0].toInt()
                    filterBean.maxDiscount = if (split1[1] == "") 100 else split1[1].toInt()
                }
                continue
            } else if (key == "price") {
                val split1 = value.split(";")
                if (split1.size == 2) {
                    // Unlike discount, an empty upper bound becomes 0.
                    filterBean.minPrice = if (split1[0] == "") 0 else split1[0].toInt()
                    filterBean.maxPrice = if (split1[1] == "") 0 else split1[1].toInt()
                }
                continue
            } else if (key == "subcategory" && !TextUtils.isEmpty(filterBean.subCategory)) {
                // Merges the path's subcategory with the query's ";" list through mergeUnique.
                // This branch has no continue, but none of the later keys can match "subcategory".
                filterBean.subCategory = URLParseActivity.mergeUnique(
                    filterBean.subCategory!!.split(";").toTypedArray(),
                    value.split(";").toTypedArray()
                ).joinToString(";")
            } else if (key == "subcategory") {
                filterBean.subCategory = value
                continue
            }
            if (key == "orderby") {
                filterBean.orderBy = value
            }
            if (key == "merchants") {
                filterBean.merchants = value
            }
            if (key == "designers") {
                filterBean.designers = value
            }
            if (key == "sizes") {
                filterBean.sizes = value
            }
            if (key == "txt") {
                filterBean.searchTerm = value
            }
            if (key == "colors") {
                filterBean.colorName = value
            }
            if (key == "freeduty") {
                filterBean.isFreeDuty = value.toBoolean()
            }
            if (key == "freeship") {
                filterBean.isFreeShip = value.toBoolean()
            }
            if (key == "page") {
                // Page numbers start at 1, so "page=3" with an amount of 20 gives offset 40.
                filterBean.offset = (value.toInt() - 1) * filterBean.amount
            }
            if (key == "condition") {
                filterBean.condition = value
            }
        }
        return filterBean
    }

    /**
     * Upper-cases only a first character in ASCII 'a' to 'z' (codes 97 to 122) by subtracting 32,
     * so "evening" becomes "Evening". The input must not be empty.
     */
    private fun upperCase(str: String): String {
        val str = str.toCharArray()
        var ch = str[0].code
        if (ch in 97..122) {
            ch -= 32
            str[0] = ch.toChar()
        }
        return String(str)
    }
}
