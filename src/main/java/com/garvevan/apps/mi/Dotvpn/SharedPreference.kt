/*
 * Saves the chosen server as Gson JSON under key "server" in the private "dotvpn" preferences.
 * apply() writes in the background and replaces any earlier choice.
 */
package com.garvevan.apps.mi.Dotvpn

import android.content.Context
import com.garvevan.apps.mi.Dotvpn.model.Server
import com.google.gson.Gson

class SharedPreference(context: Context) {

    private val preferences = context.getSharedPreferences("dotvpn", Context.MODE_PRIVATE)

    fun saveServer(server: Server) = preferences.edit().putString("server", Gson().toJson(server)).apply()
}
