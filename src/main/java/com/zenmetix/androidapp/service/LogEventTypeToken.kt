/*
 * Gives Gson the full Map<String, String> type, which erasure would hide.
 */
package com.zenmetix.androidapp.service

import com.google.gson.reflect.TypeToken

class LogEventTypeToken : TypeToken<Map<String, String>>()
