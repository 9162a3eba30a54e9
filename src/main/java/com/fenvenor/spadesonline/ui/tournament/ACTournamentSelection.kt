/*
 * Shows a horizontally scrolling list of tournaments received over the tournament socket, sorted
 * by state, and opens ACTournament when one is tapped or joined. onResume registers
 * onTournamentListener and emits a TOURNAMENTS request; each reply is decompressed, parsed,
 * regrouped into tours and passed to createAdapter the first time or notifyAdapter afterwards.
 * onPause and onDestroy emit TOURNAMENTS_LEAVE and unregister the listener, and onDestroy also
 * closes the socket and releases the native ad. Otto events report the tournament socket's
 * connection state through isConnecting and the loading indicator, and route invite and
 * achievement notifications.
 */
package com.fenvenor.spadesonline.ui.tournament

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import androidx.core.os.HandlerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvenor.spadesonline.R
import com.fenvenor.spadesonline.adapter.RecyclerTournamentAdapter
import com.fenvenor.spadesonline.application.App
import com.fenvenor.spadesonline.application.BaseActivity
import com.fenvenor.spadesonline.network.Method
import com.fenvenor.spadesonline.network.model.TournamentControllerModel
import com.fenvenor.spadesonline.network.model.TournamentModel
import com.fenvenor.spadesonline.network.request.GetRoomDetailRequest
import com.fenvenor.spadesonline.network.response.ConnectResponse
import com.fenvenor.spadesonline.network.response.ConnectingResponse
import com.fenvenor.spadesonline.network.response.ConnectionErrorResponse
import com.fenvenor.spadesonline.network.response.DisconnectResponse
import com.fenvenor.spadesonline.network.response.GetRoomDetailResponse
import com.fenvenor.spadesonline.network.response.TournamentResponse
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView
import com.fenvenor.spadesonline.ui.home.ACRoomDetail
import com.fenvenor.spadesonline.ui.profile.FRAchievements
import com.fenvenor.spadesonline.util.ByteUtils
import com.fenvenor.spadesonline.util.Event
import com.fenvenor.spadesonline.util.NotificationType
import com.fenvenor.spadesonline.util.Preferences
import com.fenvenor.spadesonline.util.TournamentTag
import com.fenvenor.spadesonline.util.Utils
import com.fenvenor.spadesonline.util.view.NotificationView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonSyntaxException
import com.squareup.otto.Subscribe
import io.socket.emitter.Emitter
import java.io.IOException
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ACTournamentSelection : BaseActivity() {

    var recyclerTournamentAdapter: RecyclerTournamentAdapter? = null

    /**
     * Request code passed to startActivityForResult when opening ACTournament.
     */
    val TOURNAMENT_PAGE: Int = 9003

    private var tournaments: ArrayList<TournamentControllerModel>? = null

    /**
     * Values compared against properties.state to group tournaments; any other state, or a null
     * one, leaves the tournament out of tours.
     */
    private val STARTED: Int = 1
    private val FINISHED: Int = 2
    private val PREPARED: Int = 3
    var WAITING: Int = 0
    private var admobNativeAppInstallAd: NativeAd? = null

    /**
     * Set only by ConnectingResponse and cleared by ConnectResponse or ConnectionErrorResponse;
     * while true, a join tap shows a toast instead of starting another connect.
     */
    var isConnecting = false
    /**
     * Throttle flags for notifyAdapter: a false flag blocks that kind of refresh until the
     * matching runnable below sets it back to true.
     */
    var isCanNotifyWaiting = true
    var isCanNotifyAll = true
    /**
     * Debounce flag for list taps; after a tap it returns to true 2500 ms later.
     */
    var canJoinTournament = true
    /**
     * Ordered list handed to the adapter's constructor; onTournamentListener clears and refills it
     * on every reply.
     */
    var tours: ArrayList<TournamentControllerModel> = ArrayList()

    /**
     * Runs the throttle runnables on the main looper; onDestroy sets it to null and onResume
     * recreates it.
     */
    var tournamentHandler: Handler? = HandlerCompat.createAsync(Looper.getMainLooper())

    var notifyWaitingRunnable: Runnable =
        Runnable { isCanNotifyWaiting = true }

    var notifyAllRunnable: Runnable =
        Runnable { isCanNotifyAll = true }

    /**
     * Builds the adapter only when the RecyclerView has none yet. The work is wrapped in
     * runOnUiThread from a Default dispatcher thread, so it is posted to the main thread and may
     * run after the caller has already returned.
     */
    private fun createAdapter() {
        runBlocking {
            withContext(Dispatchers.Default) {
                runOnUiThread {
                    if (findViewById<RecyclerView>(R.id.rvTournaments).adapter == null) {
                        Log.e("Tournament->", "Adapter created")
                        recyclerTournamentAdapter = object :
                            RecyclerTournamentAdapter(this@ACTournamentSelection, tours) {
                            // Join path: with a connected socket it opens ACTournament with
                            // isConnect true; while a connection is in progress it only shows a
                            // toast; otherwise it checks connectivity and starts connecting, and
                            // the ConnectResponse handler below then asks for the list again.
                            override fun onClickedJoin(item: TournamentControllerModel?) {
                                if (!canJoinTournament) {
                                    return
                                }
                                val handler =
                                    HandlerCompat.createAsync(Looper.getMainLooper())
                                // The reset is posted on every tap that gets past the guard,
                                // though the flag is set to false only in the connected branch.
                                handler.postDelayed(
                                    { canJoinTournament = true },
                                    2500
                                )
                                if (App.getInstance().tournamentSocket
                                        .connected()
                                ) {
                                    canJoinTournament = false
                                    val intent = Intent(
                                        this@ACTournamentSelection,
                                        ACTournament::class.java
                                    )
                                    intent.putExtra("isConnect", true)
                                    intent.putExtra("properties", item?.properties)
                                    startActivityForResult(intent, TOURNAMENT_PAGE)
                                } else if (isConnecting) {
                                    onShowLoading()
                                    showToast(
                                        this@ACTournamentSelection,
                                        getString(R.string.connecting),
                                        2
                                    )
                                } else {
                                    // Utils.internetConnectionAvailable is given 5000; when it
                                    // returns false, nothing connects and only the checkConnection
                                    // toast appears.
                                    if (Utils.internetConnectionAvailable(5000)) {
                                        onShowLoading()
                                        App.getInstance().tournamentSocket.connect()
                                    } else {
                                        showToast(
                                            this@ACTournamentSelection,
                                            getString(R.string.checkConnection),
                                            1
                                        )
                                    }
                                }
                            }

                            // Opening a card sends isConnect false with the same properties extra,
                            // so ACTournament opens without joining.
                            override fun onItemClicked(item: TournamentControllerModel?) {
                                if (!canJoinTournament) {
                                    return
                                }
                                canJoinTournament = false
                                val handler =
                                    HandlerCompat.createAsync(Looper.getMainLooper())
                                handler.postDelayed(
                                    { canJoinTournament = true },
                                    2500
                                )
                                val intent = Intent(
                                    this@ACTournamentSelection,
                                    ACTournament::class.java
                                )
                                intent.putExtra("isConnect", false)
                                intent.putExtra("properties", item?.properties)
                                startActivityForResult(intent, TOURNAMENT_PAGE)
                            }
                        }
                        findViewById<RecyclerView>(R.id.rvTournaments).adapter = recyclerTournamentAdapter
                        // The native ad slot is added only once at least one tournament is
                        // present.
                        if (recyclerTournamentAdapter!!.getItemCount() > 0) {
                            recyclerTournamentAdapter!!.addAdmobNativeAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Refresh throttle: a full notifyDataSetChanged runs at most once every 10 s. In between, only
     * the first wCount positions are refreshed, at most once per 300 ms. Example: an update at 0 s
     * redraws everything; one at 0.2 s redraws nothing; one at 0.5 s with 3 waiting tournaments
     * calls notifyItemChanged for positions 0, 1 and 2; one at 10.1 s redraws everything again.
     */
    private fun notifyAdapter() {
        runBlocking {
            withContext(Dispatchers.Default) {
                runOnUiThread {
                    if (recyclerTournamentAdapter!!.getItemCount() > 0) {
                        recyclerTournamentAdapter!!.addAdmobNativeAd()
                    }
                    if (isCanNotifyAll) {
                        isCanNotifyAll = false
                        isCanNotifyWaiting = false
                        tournamentHandler?.postDelayed(notifyWaitingRunnable, 300)
                        tournamentHandler?.postDelayed(notifyAllRunnable, 10000)
                        Log.e("Tournament->", "isCanNotifyAll adapter notifyDataSetChanged()")
                        findViewById<RecyclerView>(R.id.rvTournaments).adapter?.notifyDataSetChanged()
                    } else if (isCanNotifyWaiting) {
                        isCanNotifyWaiting = false
                        // Waiting tournaments are added to tours first, so their count is also the
                        // number of leading positions to refresh.
                        val wCount = tours.count { it.properties?.state == WAITING }
                        Log.e("Tournament->", "notifyItemChanged()")
                        for (x in 0 until wCount) {
                            findViewById<RecyclerView>(R.id.rvTournaments).adapter?.notifyItemChanged(x)
                        }
                        tournamentHandler?.postDelayed(notifyWaitingRunnable, 300)
                    }
                }
            }
        }
    }

    /**
     * Socket callback for CONNECT_TO_TOURNAMENT. args[0] holds a gzip-compressed JSON string that
     * is decompressed before Gson parses it into TournamentResponse.
     */
    private val onTournamentListener = Emitter.Listener { args ->
        runOnUiThread {
            try {
                // Logs only the payload size; an IOException from measuring it is printed and
                // processing goes on.
                App.errorLog(
                    "SIZE",
                    "onTournamentListener ${ByteUtils.sizeOf(args[0].toString())} byte"
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }

            App.infoLog(TAG, "TournamentResponse")
            var response: TournamentResponse? = null
            try {
                // A JsonSyntaxException leaves response null, so the loading indicator is hidden
                // and the current list stays unchanged.
                response = App.getInstance().gson.fromJson(
                    ByteUtils.getDecompressedGzipString(args[0].toString(), null),
                    TournamentResponse::class.java
                )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            onHideLoading()
            var daily: TournamentControllerModel? = null
            if (response != null && response.tournaments != null) {
                tournaments = response.tournaments
                // tours is emptied before refilling, so each reply replaces the whole list rather
                // than merging into it.
                tours.clear()
                val waiting = ArrayList<TournamentControllerModel>()
                val started = ArrayList<TournamentControllerModel>()
                val finished = ArrayList<TournamentControllerModel>()
                val prepared = ArrayList<TournamentControllerModel>()
                if (tournaments != null) {
                    tournaments?.forEach {
                        when (it.properties?.state) {
                            WAITING -> waiting.add(it)
                            STARTED -> started.add(it)
                            FINISHED -> finished.add(it)
                            PREPARED -> prepared.add(it)
                        }
                    }
                }
                // The daily tournament is taken out of its group, to go ahead of it below; there
                // is one place for it, so a further daily one stays in its group.
                for (group in listOf(waiting, prepared, started)) {
                    val iterator = group.listIterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (daily == null && item.properties?.isDailyTournament == true) {
                            iterator.remove()
                            daily = item
                        }
                    }
                }
                if (daily?.properties?.state == WAITING) {
                    tours.add(daily)
                }
                // Final order is waiting, then prepared, then started, then finished, with server
                // order kept inside each group; the notifyAdapter refresh depends on waiting items
                // coming first.
                tours.addAll(waiting)
                if (daily?.properties?.state == PREPARED) {
                    tours.add(daily)
                }
                tours.addAll(prepared)
                if (daily?.properties?.state == STARTED) {
                    tours.add(daily)
                }
                tours.addAll(started)
                tours.addAll(finished)

                // createAdapter handles the first non-null reply; every later one goes through the
                // throttled notifyAdapter.
                if (findViewById<RecyclerView>(R.id.rvTournaments).adapter == null) {
                    createAdapter()
                } else {
                    notifyAdapter()
                }
            }
        }
    }

    /**
     * Detaches only onTournamentListener from CONNECT_TO_TOURNAMENT; the socket itself stays open.
     */
    private fun disableSockets() {
        App.getInstance().tournamentSocket
            .off(
                Method.CONNECT_TO_TOURNAMENT.action,
                onTournamentListener
            )
    }

    /**
     * Loads one native ad. If the adapter already exists and has items, the ad is handed to it and
     * the whole list is redrawn; otherwise the ad is only stored in admobNativeAppInstallAd.
     */
    private fun requestAdmobNativeAd() {
        val builder = AdLoader.Builder(this, getString(R.string.admob_tournament_native_ad_id))
        val adLoader = builder.forNativeAd { nativeAd ->
            Log.d("ADMOB NATIVE AD", "onNativeAdLoaded")
            // The ad loaded before is released; the adapter is handed the new one below.
            admobNativeAppInstallAd?.destroy()
            admobNativeAppInstallAd = nativeAd
            recyclerTournamentAdapter?.let {
                recyclerTournamentAdapter!!.setNativeAppInstallAd(nativeAd)
                if (recyclerTournamentAdapter!!.getItemCount() > 0) {
                    recyclerTournamentAdapter!!.addAdmobNativeAd()
                    recyclerTournamentAdapter!!.notifyDataSetChanged()
                }
            }

        }
            .withAdListener(object : AdListener() {
                // A failed load is only logged, and the list stays without an ad.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("ADMOB NATIVE AD", "loadAdError message =" + loadAdError.message)
                    Log.d("ADMOB NATIVE AD", "loadAdError code =" + loadAdError.code)
                }
            })


            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        // Any exception thrown when starting the load is printed and ignored.
        try {
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asynchronous room lookup; the reply arrives as a GetRoomDetailResponse in onResponse.
     */
    private fun sendRoomDetailRequest(roomToken: String) {
        val request = GetRoomDetailRequest()
        request.setRoomToken(roomToken)
        request.setAsync(true)
        enqueue(request)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_tournament_selection
    }

    /**
     * A true preference subscribes to the "tournament" topic and uses the gray button background;
     * false unsubscribes and uses the green one.
     */
    private fun setNotification() {
        if (Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false)) {
            FirebaseMessaging.getInstance().subscribeToTopic("tournament")
            findViewById<LinearLayout>(R.id.flNotification).setBackgroundResource(R.drawable.button_tournament_gray)
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("tournament")
            findViewById<LinearLayout>(R.id.flNotification).setBackgroundResource(R.drawable.button_tournament_green)
        }
    }

    /**
     * Every returning activity, whatever its request code, triggers a new native ad request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requestAdmobNativeAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Horizontal layout, so tournaments scroll sideways.
        findViewById<RecyclerView>(R.id.rvTournaments).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        setNotification()

        // The button flips the stored preference, then setNotification applies the new topic
        // subscription and background.
        findViewById<LinearLayout>(R.id.flNotification).setOnClickListener {
            if (Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false)) {
                Preferences.setBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false)
            } else {
                Preferences.setBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, true)
            }
            setNotification()
        }
        requestAdmobNativeAd()

    }

    /**
     * Pending throttle runnables are removed before the handler is dropped, so none of them runs
     * after the activity is gone.
     */
    override fun onDestroy() {
        tournamentHandler?.removeCallbacks(notifyAllRunnable)
        tournamentHandler?.removeCallbacks(notifyWaitingRunnable)
        tournamentHandler = null
        // Sends the same leave message as onPause, then detaches the listener and closes the
        // tournament socket completely.
        val model = TournamentModel()
        model.tag = TournamentTag.TOURNAMENTS_LEAVE.tag
        emitTournament(
            Method.CONNECT_TO_TOURNAMENT, model
        )
        disableSockets()
        App.getInstance().closeTournamentSocket()
        // Recycles the rows, which stops the countdowns of prepared ones.
        findViewById<RecyclerView>(R.id.rvTournaments).adapter = null

        // The adapter's reference to the ad is cleared before the ad is destroyed.
        if (admobNativeAppInstallAd != null) {
            recyclerTournamentAdapter?.setNativeAppInstallAd(null)
            admobNativeAppInstallAd?.destroy()
            admobNativeAppInstallAd = null
        }
        super.onDestroy()
    }

    /**
     * Acts only while the activity is open: invites lead to a room lookup, achievements show an
     * unlock view, FRIEND_REMOVED is ignored and any other type shows a general notification view.
     */
    @Subscribe
    fun onEventReceived(event: Event.NotificationReceived) {
        if (isActivityOpen()) {
            if (event.getNotification().getType() == NotificationType.INVITE_GAME) {
                val roomToken = event.getNotification().getRoomToken()
                sendRoomDetailRequest(roomToken)
            } else if (event.getNotification().getType() == NotificationType.ACHIEVEMENT) {
                val achievement = event.getNotification().getAchievement()
                // An achievement without a title takes it from FRAchievements.titles at the
                // achievement's id; its icon comes from R.array.achievement_active at the same
                // index, with 0 as the default.
                if (TextUtils.isEmpty(achievement.getTitle())) {
                    achievement.setTitle(FRAchievements.titles[achievement.getId()])
                }
                achievement.setDrawableActiveId(
                    resources.obtainTypedArray(R.array.achievement_active)
                        .run { getResourceId(achievement.getId(), 0).also { recycle() } }
                )
                UnlockAchievementView(this).show(achievement)
            } else if (event.getNotification().getType() != NotificationType.FRIEND_REMOVED) {
                NotificationView(this).show(event.getNotification())
            }
        }
    }

    /**
     * Tells the server this screen is leaving and stops listening, so replies arriving while
     * paused never reach tours; the socket stays open until onDestroy.
     */
    override fun onPause() {
        super.onPause()
        val model = TournamentModel()
        model.tag = TournamentTag.TOURNAMENTS_LEAVE.tag
        emitTournament(
            Method.CONNECT_TO_TOURNAMENT, model
        )
        disableSockets()
    }

    /**
     * A null response, or one without a room, does nothing. Otherwise the main socket's
     * ERROR_STATE and CONNECT_TO_ROOM listeners are removed before ACRoomDetail opens with the
     * room.
     */
    @Subscribe
    fun onResponse(response: GetRoomDetailResponse?) {
        if (isActivityOpen()) {
            if (response == null || response.room == null) {
                return
            }
            if (App.getInstance().socket != null) {
                App.getInstance().socket.off(Method.ERROR_STATE.action)
                App.getInstance().socket.off(Method.CONNECT_TO_ROOM.action)
                FirebaseCrashlytics.getInstance().log("AcRooms onResponse socket listeners off")
            }
            val bundle = Bundle()
            bundle.putSerializable("room", response.room)
            val intent = Intent(this, ACRoomDetail::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 9001)
        }
    }

    /**
     * Undoes onPause: recreates the handler if onDestroy cleared it, registers the listener before
     * emitting TOURNAMENTS so the reply is not missed, and shows loading until the reply or a
     * connection event hides it.
     */
    override fun onResume() {
        super.onResume()

        if (tournamentHandler == null) {
            tournamentHandler =
                HandlerCompat.createAsync(Looper.getMainLooper())
        }

        App.getInstance().tournamentSocket.on(
            Method.CONNECT_TO_TOURNAMENT.action,
            onTournamentListener
        )
        val model = TournamentModel()
        model.tag = TournamentTag.TOURNAMENTS.tag
        emitTournament(
            Method.CONNECT_TO_TOURNAMENT, model
        )
        onShowLoading()

        if (isActivityOpen()) {
            val roomToken = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN)
            // A stored invite token is deleted before the lookup is sent, so each invite is
            // handled only once.
            if (!TextUtils.isEmpty(roomToken)) {
                Preferences.deleteKey(Preferences.Keys.INVITED_ROOM_TOKEN)
                sendRoomDetailRequest(roomToken)
            }
        }
    }


    /**
     * Tournament-socket connection: clears isConnecting and asks for the tournament list again,
     * which refills tours through onTournamentListener.
     */
    @Subscribe
    fun onEventReceived(event: ConnectResponse) {
        if (event.isTournament) {
            isConnecting = false
            onShowLoading()
            val model = TournamentModel()
            model.tag = TournamentTag.TOURNAMENTS.tag
            emitTournament(
                Method.CONNECT_TO_TOURNAMENT, model
            )
        }
    }

    /**
     * Tournament-socket disconnect only hides the loading indicator; isConnecting keeps its value.
     */
    @Subscribe
    fun onEventReceived(event: DisconnectResponse) {
        if (event.isTournament) {
            App.infoLog(TAG, "DisconnectResponse")
            onHideLoading()
        }
    }

    /**
     * Marks a connection as in progress, so join taps show the connecting toast instead of calling
     * connect again.
     */
    @Subscribe
    fun onEventReceived(event: ConnectingResponse) {
        if (event.isTournament) {
            App.infoLog(TAG, "ConnectingResponse")
            FirebaseCrashlytics.getInstance().log("ConnectingResponse")
            isConnecting = true
            onHideLoading()
        }
    }

    /**
     * A failed connection clears isConnecting, so the next join tap tries to connect again.
     */
    @Subscribe
    fun onEventReceived(event: ConnectionErrorResponse) {
        if (event.isTournament) {
            App.infoLog(TAG, "ConnectionErrorResponse")
            isConnecting = false

            onHideLoading()
        }
    }
}
