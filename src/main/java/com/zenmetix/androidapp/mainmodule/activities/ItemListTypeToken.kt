/*
 * Holds the generic list type that Gson needs to parse the sorted items JSON.
 */
package com.zenmetix.androidapp.mainmodule.activities

import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean

internal class ItemListTypeToken : TypeToken<List<ItemListBean.ItemBean>>()
