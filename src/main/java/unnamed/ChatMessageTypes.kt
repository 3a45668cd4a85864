package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The app's name for an observable value of the chat screens (a message's sending state).
 */
typealias LiveValue<T> = LiveData<T>

/**
 * The app's name for a value the chat screens set and observe (e.g. whether older messages remain).
 */
typealias StateLiveData<T> = MutableLiveData<T>
