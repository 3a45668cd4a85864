/*
 * Keeps the dark-mode choice as an integer in multi-process preferences and turns it into a yes/no
 * answer and a window style. isDarkMode reads the stored value on every call, so a value written
 * by setSavedMode is used by the next applyWindowTheme.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.view.Window

object DarkModeManager {
    fun getSavedMode():Int{
        return PrefsStore.getPreferences("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).getInt("SAVE_DARK_MODE", 1)
    }
    fun isDarkMode(context: Context):Boolean{
        val savedMode=getSavedMode()
        // -1 follows the system setting, 2 forces dark mode
        return if(savedMode==-1){
            (context.getResources().getConfiguration().uiMode
                    and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }else{
            // Every value other than -1 and 2, including the fallback 1 passed in getSavedMode,
            // gives light mode.
            savedMode==2
        }
    }
    fun applyWindowTheme(context: Context, window:Window?){
        if(isDarkMode(context)){
            WindowUtils.applyDarkWindow(window)
        }else{
            WindowUtils.applyLightWindow(window)
        }
    }
    fun setSavedMode(mode:Int){
        PrefsStore.getPreferences("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).
            putInt("SAVE_DARK_MODE", mode)
    }
}
