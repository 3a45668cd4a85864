/*
 * Handles ALPN on BouncyCastle JSSE sockets: the factory accepts a socket only when BouncyCastle
 * is available and the socket is a BCSSLSocket, and the adapter it creates writes the offered
 * protocol names into the socket's parameters and reads back the negotiated one.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLParameters
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter :SocketAdapter{
    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Unchecked cast: the caller must pass a BCSSLSocket, as matchesSocket checks, or this
        // throws ClassCastException.
        val bcSocket = sslSocket as BCSSLSocket
        val alpnResult = bcSocket.applicationProtocol
        // A null result and an empty one both mean nothing was negotiated, and both map to null.
        return if (alpnResult == null || alpnResult == "") {
            null
        } else alpnResult
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            // Read-modify-write keeps the socket's other parameters and replaces only the ALPN
            // list.
            val bcParameters: BCSSLParameters = bcSocket.getParameters()
            bcParameters.applicationProtocols = ProtocolUtil.toNames(protocols)
                .toTypedArray()
            bcSocket.setParameters(bcParameters)
        }
    }

    override fun isSupported(): Boolean {
        return Platform.instance.isBcAvailable
    }

    companion object {
        val factory = object : SocketAdapterFactory.Factory {
            public override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                return Platform.instance.isBcAvailable && sslSocket is BCSSLSocket
            }

            public override fun create(sslSocket: SSLSocket): SocketAdapter {
                return BouncyCastleSocketAdapter()
            }
        }
    }
}
