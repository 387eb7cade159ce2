package network

import android.net.Network
import android.net.NetworkCapabilities

/** Told when the device gets or loses its network. */
interface NetworkCallbackListener {
    /**
     * May be called again and again for the same network as its capabilities change.
     */
    fun onConnected(network: Network, networkCapabilities: NetworkCapabilities)
    fun onNetworkLost()
}
