/*
 * An accessibility service that reads on-screen text aloud. onServiceConnected creates the
 * text-to-speech engine, and its init listener chooses Chinese or English from the app locale. For
 * one event type, the event's source node tree is walked and each TextView's text is queued for
 * speech. Another event type stops any speech in progress. onInterrupt and onDestroy check that
 * the engine exists before they use it.
 */
package com.zenmetix.androidapp.service

import android.accessibilityservice.AccessibilityService
import android.speech.tts.TextToSpeech
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import unnamed.ContextLocaleUtil
import java.util.Locale

class ZenmeTixAccessibilityService : AccessibilityService() {
    private lateinit var textToSpeech: TextToSpeech

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        val eventType = event.eventType
        if (eventType == 2048) {
            val node = event.source ?: return
            collectText(node)
        } else if (eventType == 1) {
            if (textToSpeech.isSpeaking) {
                textToSpeech.stop()
            }
        }
    }

    override fun onInterrupt() {
        if (this::textToSpeech.isInitialized) {
            textToSpeech.stop()
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        textToSpeech = TextToSpeech(this, initListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::textToSpeech.isInitialized) {
            textToSpeech.shutdown()
        }
    }

    /**
     * Property initializers run at construction, before onServiceConnected, so this listener
     * already exists when the engine is created.
     */
    private val initListener = TextToSpeech.OnInitListener { status: Int ->
        if (status == TextToSpeech.SUCCESS) {
            val language = ContextLocaleUtil.language(this)
            // Only "zh" selects Chinese; every other language falls back to English.
            textToSpeech.setLanguage(if (language == "zh") Locale.CHINESE else Locale.ENGLISH)
        }
    }

    private fun collectText(node: AccessibilityNodeInfo) {
        try {
            // A node is spoken only when its class name is exactly android.widget.TextView, and
            // its children are not visited. Other nodes are searched depth-first, and null
            // children are skipped.
            when {
                "android.widget.TextView" == node.className -> {
                    val content = node.text
                    speak(content)
                }
                node.childCount > 0 -> {
                    for (i in 0 until node.childCount) {
                        val child = node.getChild(i) ?: continue
                        collectText(child)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun speak(content: CharSequence) {
        // QUEUE_ADD appends to the speech queue, so the TextViews are read in tree order instead
        // of each one cutting off the one before.
        textToSpeech.speak(content, TextToSpeech.QUEUE_ADD, null, null)
    }
}
