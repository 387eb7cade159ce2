/*
 * Registers one default-network callback with the system ConnectivityManager and relays its
 * capability changes and network losses to the registered listeners. Nothing is relayed until init
 * runs, and until then isConnected reports true. Listeners live in a set, so registering one twice
 * keeps a single entry, and passing null to register or unregister does nothing.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper

/**
 * Watches the device's network and tells the registered listeners, on the main thread, when it
 * comes and goes.
 */
object LazyLoadHelper {
    /**
     * Insertion-ordered, so listeners are told in the order they registered.
     */
    private val listeners = linkedSetOf<NetworkCallbackListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var connectivity: ConnectivityManager? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            // Each dispatch walks a copy of the set, so a listener can unregister itself while it
            // is being told.
            mainHandler.post { listeners.toList().forEach { it.onConnected(network, capabilities) } }
        }

        override fun onLost(network: Network) {
            mainHandler.post { listeners.toList().forEach { it.onNetworkLost() } }
        }
    }

    /** Starts watching the network; later calls from the same application do nothing. */
    fun init(context: Context) {
        val manager = context.applicationContext.getSystemService(ConnectivityManager::class.java) ?: return
        // Same manager as before: the callback is already on it, so it is not registered twice.
        if (manager === connectivity) return
        // A different manager takes over, so the callback is removed from the old one first.
        connectivity?.unregisterNetworkCallback(callback)
        connectivity = manager
        manager.registerDefaultNetworkCallback(callback)
    }

    fun register(listener: NetworkCallbackListener?) {
        listener?.let { listeners += it }
    }

    fun unregister(listener: NetworkCallbackListener?) {
        listener?.let { listeners -= it }
    }

    fun isConnected(): Boolean {
        // Without init there is nothing to ask, so the app is treated as online; an active network
        // with no capabilities counts as offline.
        val manager = connectivity ?: return true
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
