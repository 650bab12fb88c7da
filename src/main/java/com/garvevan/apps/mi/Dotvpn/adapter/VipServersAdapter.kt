/*
 * Shows each server's host name as a padded plain TextView row and reports a tapped row's server
 * through ServerAdapter.ServerClickCallback. The list is kept by reference, not copied, so later
 * changes to it appear once the adapter is notified.
 */
package com.garvevan.apps.mi.Dotvpn.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvevan.apps.mi.Dotvpn.model.Server

class VipServersAdapter(
    private val context: Context,
    private val servers: List<Server>,
    private val callback: ServerAdapter.ServerClickCallback
) : RecyclerView.Adapter<VipServersAdapter.ViewHolder>() {

    class ViewHolder(val hostName: TextView) : RecyclerView.ViewHolder(hostName)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(context).apply { setPadding(32, 32, 32, 32) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.hostName.text = servers[position].hostName
        // The lambda captures the bound position and looks up servers[position] when the click
        // happens.
        holder.hostName.setOnClickListener { callback.onItemClick(servers[position]) }
    }

    override fun getItemCount() = servers.size
}

/**
 * ServerAdapter only holds the click callback interface that the adapter above uses.
 */
class ServerAdapter {

    interface ServerClickCallback {
        fun onItemClick(server: Server)
    }
}
