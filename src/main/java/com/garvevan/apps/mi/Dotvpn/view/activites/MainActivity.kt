/*
 * Hosts the VIP server screen as the whole activity content and acts as its selection callback,
 * showing the chosen server's host name as the window title.
 */
package com.garvevan.apps.mi.Dotvpn.view.activites

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.garvevan.apps.mi.Dotvpn.listener.ServerSelectionCallback
import com.garvevan.apps.mi.Dotvpn.model.Server
import com.garvevan.apps.mi.Dotvpn.view.fragments.VipServersFragment

class MainActivity : FragmentActivity(), ServerSelectionCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = VipServersFragment()
        fragment.setCallback(this)
        // The callback is set before the commit so selections have a receiver. commitNow runs
        // synchronously, so the fragment's view exists before onCreate returns.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
    }

    override fun onServerSelected(server: Server) {
        title = server.hostName
    }
}
