/*
 * Robolectric tests of the VIP server screen, run through MainActivity. Each test starts from a
 * seeded two-server list and checks the rendered rows, what a tap saves and reports, and how the
 * paid flag governs the lock overlay and its subscription link. They also check how a
 * pull-to-refresh against a local HTTP server merges fetched entries and reports success or a
 * malformed entry. VipServer and AppSettings are global objects, so tests reseed or restore them.
 */
package com.garvevan.apps.mi.Dotvpn.view.fragments

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvevan.apps.mi.Dotvpn.*
import com.garvevan.apps.mi.Dotvpn.model.*
import com.garvevan.apps.mi.Dotvpn.view.activites.*
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class VipServersFragmentTest {

    private lateinit var activity: MainActivity

    @Before
    fun launchWithTwoServers() {
        // The list outlives each test, so it is cleared before seeding to keep servers from
        // earlier tests out.
        VipServer.getVipServers().apply { clear(); add(Server("Paris")); add(Server("Oslo", ovpnConfigData = "client")) }
        val app = RuntimeEnvironment.getApplication()
        // The launch intent comes from the package manager, so setup fails if no launcher activity
        // is registered.
        activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup().get()
    }

    private fun rows(): List<TextView> {
        // Idling the main looper runs pending layout and posted work so the RecyclerView attaches
        // its rows.
        shadowOf(getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.vip_recyclerview)!!
        // This counts attached child views, not the adapter's item count.
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun pull(json: String, toast: String) {
        // Port 0 lets the system pick a free port, which is read back through api.address.port.
        val api = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // A length of 0 selects chunked transfer, so the body ends when the stream closes.
        api.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(json.toByteArray()) } }
        api.start()
        AppSettings.serversUrl = "http://localhost:${api.address.port}/"
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.vip_swipe_refresh)!!
        swipe.isRefreshing = true
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and invoked with the spinner already on, as a user pull
        // would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Polls at most 200 times at 50 ms each, about ten seconds, idling the looper so
        // main-thread completion can clear the spinner.
        for (i in 0 until 200) if (swipe.isRefreshing) Thread.sleep(50).also { shadowOf(getMainLooper()).idle() }
        api.stop(0)
        // The spinner and the loading dialog must both be gone after every pull, whether it
        // succeeded or failed.
        assertFalse(swipe.isRefreshing || ShadowDialog.getLatestDialog().isShowing)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun startListsVipServers() {
        assertEquals(listOf("Paris", "Oslo"), rows().map { it.text })
    }

    @Test
    fun choosingServerSavesCopyAndHandsItToApp() {
        rows()[1].performClick()
        val saved = activity.getSharedPreferences("dotvpn", 0).getString("server", null)
        // The expected copy has Oslo as name, country and operator, the literal ping, the row's
        // config and port 8080.
        assertEquals(Server("Oslo", "", "ping", 0, "Oslo", "Oslo", "client", 8080), Gson().fromJson(saved, Server::class.java))
        assertEquals("Oslo", activity.title)
    }

    @Test
    fun lockCoversListUnlessPaidAndOpensSubscription() {
        val lock = activity.findViewById<TextView>(R.id.vip_lock_layout)!!
        // performClick returns true only when a click listener is attached, so this checks that
        // the lock is visible and clickable.
        assertTrue(lock.isShown && lock.performClick())
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // userPaid is private, so it is set by reflection. A null target works because an object's
        // property is stored in a static field.
        val paid = AppSettings::class.java.getDeclaredField("userPaid").apply { isAccessible = true }
        paid.set(null, true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The flag is reset right after launch so other tests see the default.
        paid.set(null, false)
        assertFalse(activity.findViewById<TextView>(R.id.vip_lock_layout)!!.isShown)
    }

    @Test
    fun refreshAddsNewServersOnceAndReportsBadEntry() {
        val stub = File("stubs/servers.json").readText()
        pull(stub, "Servers list updated")
        // A second identical pull checks that fetched servers are not added twice.
        pull(stub, "Servers list updated")
        // The seeded Paris and Oslo stay first, and the new entries are appended after them in
        // order.
        assertEquals(listOf("Paris", "Oslo", "Frankfurt", "Tokyo"), VipServer.getVipServers().map { it.hostName })
        assertEquals(4, rows().size)
        // Dropping server_ip from one entry must make the whole refresh report an error.
        pull(stub.replace("\"server_ip\": \"127.0.0.1\", \"server_speed\": 80", "\"server_speed\": 80"), "Error getting servers")
    }
}
