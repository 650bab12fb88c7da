/*
 * Process-wide mutable VIP server list, returned live. Adding skips any server equal to one
 * already present in every field.
 */
package com.garvevan.apps.mi.Dotvpn.model

object VipServer {

    private val vipServers = ArrayList<Server>()

    fun getVipServers() = vipServers

    fun addVipServer(server: Server) {
        if (server !in vipServers) vipServers.add(server)
    }
}
