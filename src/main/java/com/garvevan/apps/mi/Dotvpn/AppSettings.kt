/*
 * Holds process-wide settings: the URL servers are refreshed from, plus fixed feature and payment
 * flags.
 */
package com.garvevan.apps.mi.Dotvpn

/** isUserPaid: no billing service is joined here, so the user has not paid. */
object AppSettings {
    var serversUrl = "http://localhost:8080/servers.json"
    private var userPaid = false

    fun isCustomServersAllowed() = true

    fun isUserPaid() = userPaid
}
