/*
 * Hand-written view binding for the VIP server screen. inflate() inflates fragment_vip_servers,
 * and the constructor then looks up the lock overlay, the swipe-refresh wrapper and the list by
 * id.
 */
package com.garvevan.apps.mi.Dotvpn.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvevan.apps.mi.Dotvpn.R

class FragmentVipServersBinding(val root: View) {

    /**
     * Each !! throws NullPointerException during construction if the layout lacks that id, so a
     * missing view fails at once rather than on first use.
     */
    val vipLockLayout: View = root.findViewById(R.id.vip_lock_layout)!!
    val vipSwipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.vip_swipe_refresh)!!
    val vipRecyclerview: RecyclerView = root.findViewById(R.id.vip_recyclerview)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentVipServersBinding(inflater.inflate(R.layout.fragment_vip_servers, parent, attachToParent))
    }
}
