/*
 * Gathers log events in memory and posts them to the server in batches. sendLog turns each map
 * into JSON and passes it in a start intent. onStartCommand parses it back and adds it to the
 * list, and the list is flushed once it holds 12 events or when the service is destroyed.
 */
package com.zenmetix.androidapp.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import unnamed.ResponseCallback
import unnamed.UserApi

class LogAgentService : Service() {
    private val logEvents = mutableListOf<Map<String,String>>()

    private fun flushLogs() {
        // The whole list is sent as one JSON array of objects, then cleared right after the call
        // returns.
        UserApi.sendLogs(Gson().toJson(logEvents), ResponseCallback())
        logEvents.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        flushLogs()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.hasExtra("com.zenmetix.android.extra.LOG_AGENT") == true) {
            val text= intent.getStringExtra("com.zenmetix.android.extra.LOG_AGENT")
            // The type token carries the generic Map type, which Gson cannot get from a plain
            // class because of erasure.
            val map:Map<String,String> = Gson().fromJson(text, LogEventTypeToken().type)
            logEvents.add(map)
            // The list is flushed as soon as it reaches 12, so it never holds more than 12 events.
            if (logEvents.size==12){
                flushLogs()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        fun sendLog(c: Context, logEvent: Map<String, String>) {
            c.startService(
                Intent(c, LogAgentService::class.java)
                    .putExtra("com.zenmetix.android.extra.LOG_AGENT", Gson().toJson(logEvent))
            )
        }
    }
}
