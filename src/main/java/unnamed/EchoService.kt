package unnamed

import com.tinder.scarlet.Event
import com.tinder.scarlet.ws.Receive
import kotlinx.coroutines.flow.Flow

/**
 * The chat websocket (/ws/connect/): connection events and the text frames the backend pushes,
 * each a JSON object {"comment": {...}}. The app never sends frames on it.
 */
interface EchoService {
    @Receive
    fun observeEvents(): Flow<Event>

    @Receive
    fun events(): Flow<Event>

    @Receive
    fun observeMessages(): Flow<String>

    @Receive
    fun messages(): Flow<String>
}
