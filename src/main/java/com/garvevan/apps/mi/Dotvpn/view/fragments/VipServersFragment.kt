/*
 * Shows the VIP server list in a swipe-to-refresh list and hands the server the user taps to the
 * host through ServerSelectionCallback. The Android context saved in onAttach is used to build the
 * preferences, the loading dialog and the lazy Volley queue, so those only work once the fragment
 * is attached. A refresh fetches servers as JSON, adds each one through VipServer and redraws the
 * adapter. A lock overlay covers the list for unpaid users when custom servers are allowed, and
 * tapping it opens SubscriptionActivity.
 */
package com.garvevan.apps.mi.Dotvpn.view.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.garvevan.apps.mi.Dotvpn.AppSettings
import com.garvevan.apps.mi.Dotvpn.R
import com.garvevan.apps.mi.Dotvpn.SharedPreference
import com.garvevan.apps.mi.Dotvpn.adapter.ServerAdapter
import com.garvevan.apps.mi.Dotvpn.adapter.VipServersAdapter
import com.garvevan.apps.mi.Dotvpn.databinding.FragmentVipServersBinding
import com.garvevan.apps.mi.Dotvpn.listener.ServerSelectionCallback
import com.garvevan.apps.mi.Dotvpn.model.Server
import com.garvevan.apps.mi.Dotvpn.model.VipServer
import com.garvevan.apps.mi.Dotvpn.utils.LoadingDialog
import com.garvevan.apps.mi.Dotvpn.utils.toast
import com.garvevan.apps.mi.Dotvpn.view.activites.SubscriptionActivity

import org.json.JSONException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VipServersFragment : Fragment(), ServerAdapter.ServerClickCallback {

    private lateinit var binding: FragmentVipServersBinding
    private var sharedPreference: SharedPreference? = null
    private lateinit var recyclerAdapter: VipServersAdapter
    private lateinit var loadingDialog: Dialog
    /**
     * Set only through setCallback, and it has no default, so the host must call setCallback
     * before any row is tapped or onItemClick throws.
     */
    private lateinit var callback: ServerSelectionCallback
    /**
     * Created on the first refresh, which reads mContext, so it cannot be touched before onAttach.
     */
    private val queue by lazy { Volley.newRequestQueue(mContext) }

    lateinit var mContext: Context

    fun setCallback(listener: ServerSelectionCallback) {
        callback = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVipServersBinding.inflate(layoutInflater, container, false)
        // onItemClick unwraps this with !!, which holds because rows exist only after the view has
        // been created.
        sharedPreference = SharedPreference(mContext)
        loadingDialog = LoadingDialog.initLoadingDialog(mContext)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When custom servers are not allowed, nothing is changed and the overlay keeps its
        // visibility from the layout.
        checkLockLayout()
        binding.vipLockLayout.setOnClickListener {
            startActivity(Intent(mContext, SubscriptionActivity::class.java))
        }

        binding.vipSwipeRefresh.setOnRefreshListener {
            binding.vipSwipeRefresh.isRefreshing = true
            gettingServersContent()
        }
        setupSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val dividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL)
        // The adapter starts from VipServer's current list, and refreshes add to it through
        // VipServer.addVipServer before notifyDataSetChanged.
        val servers = VipServer.getVipServers()
        recyclerAdapter = VipServersAdapter(mContext, servers, this)
        binding.vipRecyclerview.apply {
            setHasFixedSize(true)
            addItemDecoration(dividerItemDecoration)
            layoutManager = LinearLayoutManager(binding.vipRecyclerview.context)
            adapter = recyclerAdapter
        }
    }

    override fun onItemClick(server: Server) {
        // Builds a new Server from the tapped one, with the literal "ping" and the port 8080 in
        // their constructor slots and hostName reused in three positions, then saves it to
        // preferences before the callback fires.
        val server = Server(server.hostName, server.ipAddress, "ping", server.speed, server.hostName, server.hostName, server.ovpnConfigData, 8080,server.protocol,server.server_username,server.server_password)
        sharedPreference!!.saveServer(server)
        callback.onServerSelected(server)
    }

    private fun setupSwipeRefreshLayout() {
        binding.vipSwipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark)
        // This replaces the listener set in onViewCreated, so a swipe calls gettingServersContent
        // without setting isRefreshing again.
        binding.vipSwipeRefresh.setOnRefreshListener {
            gettingServersContent()
        }
    }

    private fun gettingServersContent() {
        // The success, JSON error and network error paths each stop the spinner and dismiss this
        // dialog.
        loadingDialog.show()
        val request = JsonObjectRequest(Request.Method.GET, AppSettings.serversUrl, null,
            { response ->
                try {
                    // The response must hold a "servers" array, and each entry needs all eight
                    // keys read below. A missing key throws JSONException partway through, so
                    // servers added before that entry stay added.
                    val serversArray = response.getJSONArray("servers")

                    for (i in 0 until serversArray.length()) {
                        val server = Server()
                        server.hostName = serversArray.getJSONObject(i).getString("server_name")
                        server.operator = serversArray.getJSONObject(i).getString("server_image_url")
                        server.ipAddress = serversArray.getJSONObject(i).getString("server_ip")
                        server.speed = serversArray.getJSONObject(i).getLong("server_speed")
                        server.protocol =  serversArray.getJSONObject(i).getString("server_proto")
                        server.server_username = serversArray.getJSONObject(i).getString("server_username")
                        server.server_password = serversArray.getJSONObject(i).getString("server_pass")
                        server.ovpnConfigData = serversArray.getJSONObject(i).getString("server_config")

                        // Appends to what VipServer already holds; nothing here clears earlier
                        // entries.
                        VipServer.addVipServer(server)
                    }
                    recyclerAdapter.notifyDataSetChanged()

                    toast(mContext, "Servers list updated")
                    binding.vipSwipeRefresh.isRefreshing = false
                    loadingDialog.dismiss()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.w("myres", "onResponse: " + e.message)
                    CoroutineScope(Dispatchers.Main).launch {
                        toast(mContext, "Error getting servers")
                        binding.vipSwipeRefresh.isRefreshing = false
                        loadingDialog.dismiss()
                    }
                }
            }) { error ->
                Log.w("myres", "onResponse: $error")
                binding.vipSwipeRefresh.isRefreshing = false
                loadingDialog.dismiss()
            }
        queue.add(request)
    }

    private fun checkLockLayout() {
        // If paid, the overlay is hidden. Otherwise it stays visible, and its click listener sends
        // the user to SubscriptionActivity.
        if (AppSettings.isCustomServersAllowed()) {
            val paid = AppSettings.isUserPaid()
            if (paid) {
                binding.vipLockLayout.visibility = View.GONE
            } else binding.vipLockLayout.visibility = View.VISIBLE
        }
    }
}
