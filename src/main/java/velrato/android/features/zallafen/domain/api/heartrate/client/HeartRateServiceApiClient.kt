/*
 * Declares a Scarlet WebSocket service. Each of the three send methods pushes one message object
 * over the socket. receiveEvents exposes the socket's lifecycle and incoming-message events as a
 * coroutine channel that callers consume.
 */
package velrato.android.features.zallafen.domain.api.heartrate.client

import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.HeartRateMesssage
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import velrato.android.features.zallafen.domain.api.heartrate.jsonmodel.StatusMessage
import kotlinx.coroutines.channels.ReceiveChannel

interface HeartRateServiceApiClient {

    @Send
    fun sendOpenConnection(openConnectionEvent: OpenConnectionMessage)

    @Send
    fun sendStatus(statusEvent: StatusMessage)

    @Send
    fun sendHeartRate(heartRateEvent: HeartRateMesssage)

    @Receive
    fun receiveEvents(): ReceiveChannel<WebSocket.Event>
}
