/*
 * Plain data record for one VPN server. The defaults let tests build partial instances, and
 * data-class equality compares every field.
 */
package com.garvevan.apps.mi.Dotvpn.model

data class Server(
    var hostName: String = "",
    var ipAddress: String = "",
    var ping: String = "",
    var speed: Long = 0,
    var country: String = "",
    var operator: String = "",
    var ovpnConfigData: String = "",
    var port: Int = 0,
    var protocol: String = "",
    var server_username: String = "",
    var server_password: String = ""
)
