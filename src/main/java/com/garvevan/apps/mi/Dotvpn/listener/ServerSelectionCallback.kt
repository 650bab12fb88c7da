/*
 * Contract through which the server screen passes a chosen server onward.
 */
package com.garvevan.apps.mi.Dotvpn.listener

import com.garvevan.apps.mi.Dotvpn.model.Server

interface ServerSelectionCallback {
    fun onServerSelected(server: Server)
}
