/*
 * Captures the full generic type List<String> so Gson can read JSON arrays into string lists.
 */
package com.zenmetix.androidapp.mainmodule.activities

import com.google.gson.reflect.TypeToken

class HashTagTypeToken : TypeToken<List<String>>()
