/*
 * Tracks the device's active network as a coarse type code (none, wifi, 2g, 3g, 4g or other),
 * together with the extra info of a mobile connection. The state is computed once when the object
 * is first accessed. A receiver is then registered that recomputes the state on each connectivity
 * broadcast and tells listeners only when the type or the extra info changed. updateNetworkState
 * does the classification from the active NetworkInfo, by transport type and mobile subtype;
 * networkTypeName and isConnected only read the stored code.
 */
package com.google.base.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import app.utils.StringUtils
import com.google.base.InitProvider

object NetworkManager {
    /**
     * Holds one of the constants at the bottom; it stays NONE until init runs updateNetworkState.
     */
    private var networkType = 0
    /**
     * Extra info of a mobile or other connection; null when offline or on wifi.
     */
    private var networkExtraInfo: String? = null
    /**
     * Resolved from the application context when the object is first initialized.
     */
    private var connectivityManager: ConnectivityManager =
        InitProvider.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Called in list order, after the new state has been stored.
     */
    private val listeners: MutableList<NetworkChangeListener> = ArrayList()

    // 2g,3g,3gnet,wap,net,cmwap,cmnet,ctwap,ctnet,uniwap,uninet
    // wap,block,net?

    private val wapApnNames = arrayOf("cmwap", "3gwap", "uniwap", "ctwap")

    /**
     * Mobile subtypes counted as 2G, matched through contains.
     */
    private val twoGSubtypes = arrayOf(
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_IDEN,
        TelephonyManager.NETWORK_TYPE_1xRTT
    )

    /**
     * Mobile subtypes counted as 3G; a subtype that is in neither list and is not LTE falls
     * through to OTHER.
     */
    private val threeGSubtypes = arrayOf(
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_EHRPD
    )

    init {
        // The state is computed before the receiver exists, so a broadcast that arrives right
        // after registration notifies no one unless the state really differs.
        updateNetworkState()
        InitProvider.appContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                    // Listeners see new values only when updateNetworkState reports a change.
                    if (updateNetworkState()) {
                        for (networkChangeListener in listeners) {
                            networkChangeListener.onNetworkChanged(
                                networkType,
                                networkTypeName,
                                networkExtraInfo
                            )
                        }
                    }
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    // Elements match when identical or when their hash codes (0 for null) are equal
    fun <T> contains(array: Array<T>, element: T?): Boolean {
        // For the Int subtypes passed in here, hashCode equals the value, so the check comes down
        // to comparing subtype numbers.
        for (item in array) {
            if (item === element || (item?.hashCode() ?: 0) == (element?.hashCode() ?: 0)) {
                return true
            }
        }
        return false
    }

    val networkTypeName: String
        get() = when (networkType) {
            NONE -> "none"
            WIFI -> "wifi"
            MOBILE_2G -> "2g"
            MOBILE_3G -> "3g"
            MOBILE_4G -> "4g"
            OTHER -> "unknown"
            else -> "unknown"
        }

    private fun isTwoG(info: NetworkInfo): Boolean {
        return contains(twoGSubtypes, info.subtype)
    }

    private fun isThreeG(info: NetworkInfo): Boolean {
        return contains(threeGSubtypes, info.subtype)
    }

    private fun isFourG(info: NetworkInfo): Boolean {
        // Only LTE counts as 4G.
        return info.subtype == TelephonyManager.NETWORK_TYPE_LTE
    }

    /**
     * True for every code above NONE, OTHER included.
     */
    val isConnected: Boolean
        get() = networkType > NONE

    private fun isWifi(info: NetworkInfo): Boolean {
        // Checked before any subtype list, so a wifi connection is never classified as mobile.
        return info.type == ConnectivityManager.TYPE_WIFI
    }

    // Returns true when the network type or its extra info changed
    @Synchronized
    private fun updateNetworkState(): Boolean {
        // The previous values are captured first, so the result compares against the state as it
        // was before this call; the method is synchronized so concurrent calls cannot interleave.
        val previousType = networkType
        val previousInfo = networkExtraInfo
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // No active network, or one that is not available, counts as NONE and clears the extra
        // info.
        if (networkInfo == null || !networkInfo.isAvailable) {
            networkType = NONE
            networkExtraInfo = null
        } else {
            // Checks run in the order wifi, 2G, 3G, 4G and stop at the first match; anything else
            // is OTHER.
            if (isWifi(networkInfo)) {
                networkType = WIFI
                networkExtraInfo = null
            } else if (isTwoG(networkInfo)) {
                networkType = MOBILE_2G
                networkExtraInfo = networkInfo.extraInfo
            } else if (isThreeG(networkInfo)) {
                networkType = MOBILE_3G
                networkExtraInfo = networkInfo.extraInfo
            } else if (isFourG(networkInfo)) {
                networkType = MOBILE_4G
                networkExtraInfo = networkInfo.extraInfo
            } else {
                networkType = OTHER
                networkExtraInfo = networkInfo.extraInfo
            }
        }
        // Example: moving from 3G with some extra info to wifi changes the type and clears the
        // info, so it returns true; a repeated broadcast with the same type and info returns false
        // and calls no listener.
        return previousType != networkType || !StringUtils.isEqualNullSafe(
            previousInfo,
            networkExtraInfo
        )
    }

    /**
     * NONE is the lowest code, which isConnected relies on; OTHER stands apart at 100.
     */
    const val NONE = 0
    const val WIFI = 1
    const val MOBILE_2G = 2
    const val MOBILE_3G = 3
    const val MOBILE_4G = 4
    const val OTHER = 100

    /**
     * Receives the new code, its label and the extra info, which may be null.
     */
    interface NetworkChangeListener {
        fun onNetworkChanged(networkType: Int, networkTypeName: String?, extraInfo: String?)
    }
}
