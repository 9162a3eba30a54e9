/*
 * Drives the tournament lobby screen: it shows the roster, prize points, progress and chat for one
 * tournament and opens the game when the server seats the player. Socket listeners are registered
 * in onCreate and removed in disableSockets. Each listener gunzips its first payload argument,
 * parses it with Gson and switches to the UI thread before touching views. onTournamentListener
 * and onTournamentNewTourListener keep the shared connectedUsers and properties state current.
 * Each then calls notifyAdapter and setProperties or setInformation, which rebuild the list and
 * the labels from that state. Back navigation and finish send LEAVE or USER_LEAVED_TOURNAMENTS
 * events, so the server learns when the player exits.
 */
package com.fenvenor.spadesonline.ui.tournament

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.fenvenor.spadesonline.R
import com.fenvenor.spadesonline.adapter.RecyclerTournamentMessagesAdapter
import com.fenvenor.spadesonline.adapter.RecyclerTournamentUserAdapter
import com.fenvenor.spadesonline.application.App
import com.fenvenor.spadesonline.application.BaseActivity
import com.fenvenor.spadesonline.dialog.DGAlert
import com.fenvenor.spadesonline.network.BaseResponse
import com.fenvenor.spadesonline.network.GenericRetrofit
import com.fenvenor.spadesonline.network.Method
import com.fenvenor.spadesonline.network.callback.GenericCallback
import com.fenvenor.spadesonline.network.model.BaseUserModel
import com.fenvenor.spadesonline.network.model.GameMode
import com.fenvenor.spadesonline.network.model.RoomModel
import com.fenvenor.spadesonline.network.model.TournamentMessageModel
import com.fenvenor.spadesonline.network.model.TournamentModel
import com.fenvenor.spadesonline.network.model.TournamentPropertiesModel
import com.fenvenor.spadesonline.network.model.UserModel
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest
import com.fenvenor.spadesonline.network.request.SendComplainRequest
import com.fenvenor.spadesonline.network.response.ConnectResponse
import com.fenvenor.spadesonline.network.response.DisconnectResponse
import com.fenvenor.spadesonline.network.response.ErrorResponse
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse
import com.fenvenor.spadesonline.network.response.JoinRoomResponse
import com.fenvenor.spadesonline.network.response.SendComplainResponse
import com.fenvenor.spadesonline.network.response.StatusCodes
import com.fenvenor.spadesonline.network.response.TournamentMessageResponse
import com.fenvenor.spadesonline.network.response.TournamentResponse
import com.fenvenor.spadesonline.ui.game.ACGame
import com.fenvenor.spadesonline.util.AnimatorListener
import com.fenvenor.spadesonline.util.ByteUtils
import com.fenvenor.spadesonline.util.Event
import com.fenvenor.spadesonline.util.ImageUtil
import com.fenvenor.spadesonline.util.NotificationType
import com.fenvenor.spadesonline.util.Preferences
import com.fenvenor.spadesonline.util.ProgressBarAnimation
import com.fenvenor.spadesonline.util.TournamentTag
import com.fenvenor.spadesonline.util.Utils
import com.fenvenor.spadesonline.util.extensions.equal
import com.fenvenor.spadesonline.util.view.Button
import com.fenvenor.spadesonline.util.view.EditText
import com.fenvenor.spadesonline.util.view.GradientTextView
import com.fenvenor.spadesonline.util.view.NotificationView
import com.fenvenor.spadesonline.util.view.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonSyntaxException
import com.squareup.otto.Subscribe

import io.socket.emitter.Emitter

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.stream.Collectors

class ACTournament : BaseActivity() {
    /**
     * Chat adapter built over the same messages list instance, so appending to messages and then
     * notifying is enough to show a new line.
     */
    private var adapterMessages: RecyclerTournamentMessagesAdapter? = null
    /**
     * Comes from the "properties" intent extra. Server events replace it only when their
     * tournamentId equals the current one, which keeps the screen bound to a single tournament.
     */
    private var properties: TournamentPropertiesModel? = null
    private var WAITING = 0
    /**
     * Compared against properties.state; together with WAITING these select the texts, the list
     * headers and the back-press behaviour.
     */
    private val STARTED = 1
    private val FINISHED = 2
    /**
     * Request code used when the game activity is started from onJoinRoomListener.
     */
    private val GAME_PAGE = 9002
    /**
     * Players currently in the tournament. Server events replace it wholesale or edit it by
     * userId, and the status checks look up the local player in it.
     */
    private var connectedUsers: ArrayList<BaseUserModel> = arrayListOf()
    /**
     * Flattened list shown by rvUser, rebuilt by notifyAdapter from connectedUsers with optional
     * section header rows placed before each group.
     */
    private var users: ArrayList<BaseUserModel> = arrayListOf()
    private var messages: ArrayList<TournamentMessageModel> = arrayListOf()
    private var badWordsCount: Int = 0
    /**
     * Lines of the bundled badwords.txt asset, filled once by loadBadWords.
     */
    private val mSwearWords: MutableList<String> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.ac_tournament

    /**
     * Wires the chat, the complaint and warning dialogs and the socket listeners, then asks the
     * server for the roster. Loading stays visible until a tournament or error event hides it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        properties = intent.getSerializableExtra("properties") as TournamentPropertiesModel
        // Starts the chat warning banner 100dp above its place; the animation further down slides
        // it into view.
        findViewById<RelativeLayout>(R.id.flChatWarning)
            .translationY = -Utils.dp2px(resources, 100f)
        // Listeners must be registered before the emits below, so the replies to those emits are
        // not missed.
        App.getInstance().tournamentSocket.on(Method.ERROR_STATE.action, onErrorListener)
        App.getInstance().tournamentSocket.on(Method.CONNECT_TO_ROOM.action, onJoinRoomListener)
        App.getInstance().tournamentSocket.on(Method.CONNECT_TO_TOURNAMENT.action, onTournamentListener)
        App.getInstance().tournamentSocket.on(Method.TOURNAMENT_MESSAGE.action, onTournamentMessageListener)
        App.getInstance().tournamentSocket.on(Method.TOURNAMENT_NEW_TOUR.action, onTournamentNewTourListener)
        FirebaseCrashlytics.getInstance().log("ACTournament onCreate tournamentSocket listeners on")
        findViewById<RecyclerView>(R.id.rvUser)
            .layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvChat)
            .layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Anonymous adapter subclass so that a long list of complaint logic can reach this
        // activity's dialogs, loading state and strings.
        adapterMessages = object : RecyclerTournamentMessagesAdapter(this@ACTournament, messages) {
            override fun onComplainUser(message: TournamentMessageModel) {

                // The first dialog asks for confirmation. Only its send button builds and submits
                // the complaint; close does nothing.
                DGAlert(
                    this@ACTournament,
                    getString(R.string.complain_title),
                    getString(
                        R.string.complain_description_send,
                        message.user!!.name
                    ),
                    {
                        // The complaint carries the reported user, the current app user as
                        // complainer, and the exact message text.
                        val request = SendComplainRequest()
                        request.user = message.user
                        request.complainer = App.getInstance().currentUser
                        request.message = message.message
                        onShowLoading()
                        GenericRetrofit.sendComplainRequest(
                            request,
                            object : GenericCallback<SendComplainResponse> {
                                // Shows the server's statusMessage as the result. Loading is
                                // hidden on both the success and the error path, so it never stays
                                // stuck.
                                override fun onSuccess(response: SendComplainResponse) {
                                    DGAlert(
                                        this@ACTournament,
                                        getString(R.string.complain_title),
                                        response.statusMessage,
                                        {},
                                        getString(R.string.ok)
                                    ).show()
                                    onHideLoading()
                                }

                                override fun onError() {
                                    onHideLoading()
                                }
                            })
                    },
                    getString(R.string.send),
                    {},
                    getString(R.string.close)
                ).show()
            }
        }
        findViewById<RecyclerView>(R.id.rvChat).adapter = adapterMessages

        // Hidden again by onTournamentListener or onErrorListener once the server answers.
        onShowLoading()
        // When the caller asks to join, a CONNECT event with the modified current user is sent
        // first. The USERS request below is sent in every case, so the roster loads whether or not
        // the player joined.
        if (intent.getBooleanExtra("isConnect", false)) {
            isConnect = true
            val model = TournamentModel()
            model.setUserWithModify(App.getInstance().currentUser)
            model.tag = TournamentTag.CONNECT.tag
            model.tournamentId = properties?.tournamentId
            emitTournament(Method.CONNECT_TO_TOURNAMENT, model)
        } else {
            isConnect = false
        }

        val model = TournamentModel()
        model.tag = TournamentTag.USERS.tag
        model.tournamentId = properties?.tournamentId
        emitTournament(Method.CONNECT_TO_TOURNAMENT, model)

        // Empty input is ignored. The text is emitted and the field cleared, but nothing is
        // appended locally: a line appears only when the server sends it back through
        // onTournamentMessageListener.
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etMessage).text)) {
                val message = TournamentMessageModel()
                message.setUserWithModify(App.getInstance().currentUser)
                message.message = findViewById<EditText>(R.id.etMessage).text.toString()
                message.tournamentId = properties?.tournamentId
                emitTournament(Method.TOURNAMENT_MESSAGE, message)
                findViewById<EditText>(R.id.etMessage).setText("")
            }
        }
        // Goes back the way the back key does; onBackPressed removes the listeners when it leaves.
        findViewById<Button>(R.id.btnHome).setOnClickListener {
            onBackPressed()
        }
        // Posting to the chat view defers reading the asset file until after this method returns
        // and the view is queued, rather than doing it inline during creation.
        findViewById<RecyclerView>(R.id.rvChat).post {
            loadBadWords()
        }

        // Chat is disabled only when the user is blocked and remainingBlockDay is not the string
        // "0". The hint then shows that day count and the send button turns gray.
        if (App.getInstance().currentUser != null && App.getInstance().currentUser.isMessageBlocked) {
            if (!TextUtils.equals(App.getInstance().currentUser.remainingBlockDay, "0")) {
                findViewById<EditText>(R.id.etMessage).hint =
                    getString(
                        R.string.chat_disable_bad_words_message,
                        App.getInstance().currentUser.remainingBlockDay
                    )
                findViewById<EditText>(R.id.etMessage).isEnabled = false
                findViewById<Button>(R.id.btnSend).isEnabled = false
                findViewById<Button>(R.id.btnSend)
                    .setBackgroundResource(R.drawable.button_tournament_gray)
            }
        }

        // Once the "don't show again" preference is set, the animated warning icon stays hidden on
        // later visits.
        if (Preferences.getBoolean(Preferences.Keys.COMPLAIN_WARNING_TOURNAMENT, false)) {
            findViewById<LottieAnimationView>(R.id.warningView).visibility =
                View.GONE
            findViewById<LottieAnimationView>(R.id.warningView).cancelAnimation()
        }
        // The dialog's first button hides the icon and stores the preference for future visits;
        // the close button hides it only for this screen.
        findViewById<LottieAnimationView>(R.id.warningView).setOnClickListener {
            DGAlert(
                this,
                getString(R.string.complain_title),
                getString(R.string.complain_description),
                {
                    findViewById<LottieAnimationView>(R.id.warningView).visibility =
                        View.GONE
                    findViewById<LottieAnimationView>(R.id.warningView).cancelAnimation()
                    Preferences.setBoolean(Preferences.Keys.COMPLAIN_WARNING_TOURNAMENT, true)
                },
                getString(R.string.dont_show_again),
                {
                    findViewById<LottieAnimationView>(R.id.warningView).visibility =
                        View.GONE
                    findViewById<LottieAnimationView>(R.id.warningView).cancelAnimation()
                },
                getString(R.string.close)
            ).show()
        }

        // After one second the banner slides from its offset position down to its layout position
        // in 400ms. Tapping it slides it up by its full height.
        findViewById<RelativeLayout>(R.id.flChatWarning).animate()
            .translationY(0f)
            .setStartDelay(1000)
            .setDuration(400)
            .start()
        findViewById<RelativeLayout>(R.id.flChatWarning)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.flChatWarning).animate()
                    .translationY(-findViewById<RelativeLayout>
                        (R.id.flChatWarning).height.toFloat())
                    .setDuration(200)
                    .start()
            }
    }

    /**
     * Also when the screen closes without home or back (the system finishes or recreates it), its
     * listeners leave the shared socket.
     */
    override fun onDestroy() {
        disableSockets()
        super.onDestroy()
    }

    /**
     * The chat listener is re-added here because onPause removes it. The hasListeners guard avoids
     * a second registration on the first resume, since onCreate already added it.
     */
    override fun onResume() {
        super.onResume()
        if (!App.getInstance().tournamentSocket
                .hasListeners(Method.TOURNAMENT_MESSAGE.action)
        ) {
            App.getInstance().tournamentSocket.on(
                Method.TOURNAMENT_MESSAGE.action,
                onTournamentMessageListener
            )
        }
        setInformation()
        controlConnectedState()
    }

    /**
     * While the screen is paused, chat events are not received and messages sent during that time
     * are not added to the list.
     */
    override fun onPause() {
        super.onPause()
        App.getInstance().tournamentSocket
            .off(Method.TOURNAMENT_MESSAGE.action, onTournamentMessageListener)
    }

    /**
     * Removes every listener added in onCreate, so a later socket event can no longer reach this
     * activity. Called on home, back, tournament finish and destroy.
     */
    private fun disableSockets() {
        App.getInstance().tournamentSocket.off(Method.ERROR_STATE.action, onErrorListener)
        App.getInstance().tournamentSocket.off(Method.CONNECT_TO_ROOM.action, onJoinRoomListener)
        App.getInstance().tournamentSocket.off(Method.CONNECT_TO_TOURNAMENT.action, onTournamentListener)
        App.getInstance().tournamentSocket
            .off(Method.TOURNAMENT_MESSAGE.action, onTournamentMessageListener)
        App.getInstance().tournamentSocket
            .off(Method.TOURNAMENT_NEW_TOUR.action, onTournamentNewTourListener)
        FirebaseCrashlytics.getInstance().log("ACTournament disableSockets tournamentSocket listeners off")
    }

    /**
     * Reads the asset line by line until readLine returns null, and closes it. Any exception is
     * printed and swallowed, so a failure leaves the list with whatever lines were read before it.
     */
    private fun loadBadWords() {
        try {
            if (assets != null) {
                val fileName = "badwords.txt"
                var mLine: String?

                val reader: BufferedReader = BufferedReader(
                    InputStreamReader(
                        assets.open(fileName)
                    )
                )
                try {
                    mLine = reader.readLine()
                    while (mLine != null) {
                        mSwearWords.add(mLine)
                        mLine = reader.readLine()
                    }
                } finally {
                    reader.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the status text from properties.state and the local player's entry. While waiting it
     * shows the waiting text. Once started it shows lost (in red), next tour, or not joined, the
     * last when the user is absent from connectedUsers. For any other state, or null properties,
     * the text is left unchanged.
     */
    private fun setInformation() {
        if (properties != null && properties!!.state == WAITING) {
            findViewById<TextView>(R.id.tvInfo)
                .text = getString(R.string.tournament_state_waiting_for_gamer)
        } else if (properties != null && properties!!.state == STARTED) {
            val me = connectedUsers.stream()
                .filter { u -> TextUtils.equals(u.userId, App.getInstance().currentUserId) }
                .findFirst()
                .orElse(null)
            if (me != null) {
                if (me.isTournamentGameOver) {
                    findViewById<TextView>(R.id.tvInfo)
                        .text = getString(R.string.tournament_state_tournament_lost)
                    findViewById<TextView>(R.id.tvInfo).setTextColor(
                        ContextCompat.getColor(
                            this@ACTournament,
                            R.color.toastRedColor
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tvInfo)
                        .text = getString(R.string.tournament_state_tournament_next_tour)
                }
            } else {
                findViewById<TextView>(R.id.tvInfo)
                    .text = getString(R.string.tournament_state_not_join)
            }
        }

        // The text grows, and shrinks back once grown (a second animate call at once would
        // replace the growth, as both set the same animator).
        findViewById<TextView>(R.id.tvInfo)
            .animate()
            .scaleX(1.2F)
            .scaleY(1.2F)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(500)
            .setStartDelay(400)
            .withEndAction {
                findViewById<TextView>(R.id.tvInfo)
                    .animate()
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setDuration(500)
                    .setStartDelay(0)
            }
    }

    /**
     * Fills the header from properties and connectedUsers, then refreshes the status text. It does
     * nothing while properties is null.
     */
    private fun setProperties() {
        properties ?: return

        findViewById<TextView>(R.id.tvTotal).text = properties?.playerCount.toString()
        findViewById<TextView>(R.id.tvCount).text = connectedUsers.size.toString()
        findViewById<TextView>(R.id.tvGameCount).text =
            getString(R.string.game_count, properties?.handCount)
        // gameMode is stored as an enum ordinal, so it is compared with the ordinals of SOLO and
        // DOUBLE. Any other value leaves the label as it was.
        if (properties?.gameMode != null && properties!!.gameMode == GameMode.SOLO.ordinal) {
            findViewById<TextView>(R.id.tvGameMode).text = getString(R.string.game_mode_single)
        } else if (properties?.gameMode != null && properties!!.gameMode == GameMode.DOUBLE.ordinal) {
            findViewById<TextView>(R.id.tvGameMode).text = getString(R.string.game_mode_double)
        }

        // Only a winnerCount of exactly 1 chooses the single-winner text; any other value,
        // including null, chooses the second text.
        if (properties != null && properties!!.winnerCount == 1) {
            findViewById<TextView>(R.id.tvTour)
                .text = getString(R.string.tournament_winner_count_1)
        } else {
            findViewById<TextView>(R.id.tvTour)
                .text = getString(R.string.tournament_winner_count_2)
        }

        // The first three entries of points are the prize values for places one to three.
        findViewById<GradientTextView>(R.id.tvFirstXp).text = properties?.points?.get(0).toString()
        findViewById<GradientTextView>(R.id.tvFirstXp).visibility = View.VISIBLE

        findViewById<GradientTextView>(R.id.tvSecondXp)
            .text = properties?.points?.get(1).toString()
        findViewById<GradientTextView>(R.id.tvSecondXp).visibility = View.VISIBLE

        findViewById<GradientTextView>(R.id.tvThirdXp)
            .text = properties?.points?.get(2).toString()
        findViewById<GradientTextView>(R.id.tvThirdXp).visibility = View.VISIBLE
        // Animates the bar from its current progress to the percentage of seats taken, using
        // integer division. For example, 6 of 16 players gives 600 / 16 = 37.
        val anim: Animation = ProgressBarAnimation(
            findViewById(R.id.pbProgress),
            findViewById<ProgressBar>(R.id.pbProgress).progress.toFloat(),
            (100 * connectedUsers.size / properties!!.playerCount).toFloat()
        )
        anim.duration = 1000
        findViewById<ProgressBar>(R.id.pbProgress).startAnimation(anim)
        setInformation()
    }

    private fun controlConnectedState() {
    }

    /**
     * Fills the three podium slots from the first three users in list order. The empty catch means
     * any failure stops silently and leaves the remaining slots as they were.
     */
    private fun setWinnerUser(users: List<BaseUserModel>) {
        try {
            // The badge and level text are set only when the user has a level object; the name,
            // photo and XP are set in every case.
            users[0].level?.let {
                findViewById<ImageView>(R.id.imLevel1).setImageResource(it.levelBadgeResourceId)
                findViewById<TextView>(R.id.tvLevel1).text = it.level.toString()
            }
            ImageUtil.loadProfile(
                this,
                users[0],
                findViewById(R.id.imProfile1)
            )
            findViewById<TextView>(R.id.tvName1).text = users[0].name
            findViewById<TextView>(R.id.tvXP1).text = users[0].xp.toString()

            users[1].level?.let {
                findViewById<ImageView>(R.id.imLevel2).setImageResource(it.levelBadgeResourceId)
                findViewById<TextView>(R.id.tvLevel2).text = it.level.toString()
            }
            ImageUtil.loadProfile(
                this,
                users[1],
                findViewById(R.id.imProfile2)
            )
            findViewById<TextView>(R.id.tvName2).text = users[1].name
            findViewById<TextView>(R.id.tvXP2).text = users[1].xp.toString()

            users[2].level?.let {
                findViewById<ImageView>(R.id.imLevel3).setImageResource(it.levelBadgeResourceId)
                findViewById<TextView>(R.id.tvLevel3).text = it.level.toString()
            }
            ImageUtil.loadProfile(
                this,
                users[2],
                findViewById(R.id.imProfile3)
            )
            findViewById<TextView>(R.id.tvName3).text = users[2].name
            findViewById<TextView>(R.id.tvXP3).text = users[2].xp.toString()
        } catch (e: Exception) {
        }
    }

    /**
     * Shows incoming notifications as an in-app banner while the activity is open, except
     * friend-removal notifications.
     */
    @Subscribe
    fun onEventReceived(event: Event.NotificationReceived) {
        if (isActivityOpen() && event.notification.type != NotificationType.FRIEND_REMOVED) {
            NotificationView(this).show(event.notification)
        }
    }

    /**
     * Leaves directly when the tournament is finished or the user is not in connectedUsers. While
     * waiting, a joined user sends LEAVE and leaves. During play, a user still in the game must
     * confirm quitting, and a user already out leaves without asking.
     */
    override fun onBackPressed() {
        if (properties != null && properties!!.state == FINISHED) {
            super.onBackPressed()
        } else if (isConnectedTournament()) {
            if (properties != null && properties!!.state == WAITING) {
                userLeaved()
                super.onBackPressed()
            } else if (!isUserGameOver()) {
                val dialog = DGAlert(
                    this,
                    getString(R.string.warning),
                    getString(R.string.tournamentQuitMessage),
                    {
                        // Quitting sends LEAVE before closing, so the server drops the player from
                        // the tournament.
                        userLeaved()
                        disableSockets()
                        super.onBackPressed()
                    },
                    getString(R.string.yes),
                    {},
                    getString(R.string.no)
                )
                // Any exception from showing the dialog is ignored; in that case the screen stays
                // open.
                try {
                    dialog.show()
                } catch (e: Exception) {
                }
                return
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
        // Listeners are removed on every path that leaves the screen; "no" keeps them.
        disableSockets()
    }

    /**
     * True when connectedUsers holds an entry whose userId equals the app's userId.
     */
    private fun isConnectedTournament(): Boolean =
        connectedUsers
            .stream()
            .filter { u -> u.userId == App.getInstance().currentUserId }
            .findFirst()
            .isPresent

    /**
     * Returns the local player's isTournamentGameOver flag, or false when the player is not in
     * connectedUsers.
     */
    private fun isUserGameOver(): Boolean =
        connectedUsers
            .stream()
            .filter { u -> u.userId == App.getInstance().currentUserId }
            .findFirst()
            .map { it.isTournamentGameOver }
            .orElse(false)

    /**
     * Handles the start of a new round. It refreshes properties and the roster from the payload,
     * then plays a round-start animation for a player still in the game.
     */
    private val onTournamentNewTourListener = Emitter.Listener {
        runOnUiThread {
            try {
                // Only logs the payload size; an IOException from measuring it is printed and
                // ignored.
                App.errorLog("SIZE", "onTournamentNewTourListener " + ByteUtils.sizeOf(it[0].toString()) + " byte")
            } catch (e: IOException) {
                e.printStackTrace()
            }

            App.infoLog(TAG, "onTournamentNewTourListener")
            // A JSON error leaves response null, and the handler then carries on with the current
            // connectedUsers.
            var response: TournamentResponse? = null
            try {
                response = App.getInstance().gson
                        .fromJson(
                                ByteUtils.getDecompressedGzipString(it[0].toString(), null),
                                TournamentResponse::class.java
                        )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }

            if (response != null) {
                if (response.properties != null) {
                    // An event for another tournament is dropped before any state or view changes.
                    if (!TextUtils.equals(response.properties!!.tournamentId, properties?.tournamentId)) {
                        return@runOnUiThread
                    }
                    properties = response.properties
                }

                if (response.connectedUsers != null) {
                    connectedUsers = response.connectedUsers!!
                    notifyAdapter()
                }
            }

            // The branch depends on the local player's entry in the roster just updated.
            val me = connectedUsers.stream()
                .filter { u: BaseUserModel -> TextUtils.equals(u.userId, App.getInstance().currentUserId) }
                .findFirst()
                .orElse(null)
            if (me != null) {
                if (!me.isTournamentGameOver) {
                    // Players already out are counted. When there are any, the animation starts
                    // after 3000ms instead of at once.
                    val lostUsers = connectedUsers.stream()
                        .filter { u: BaseUserModel -> u.isTournamentGameOver }
                        .collect(Collectors.toList())
                    // The overlay layer and the animation view are shown together and both hidden
                    // when the animation ends; the listener then removes itself, so rounds do not
                    // pile listeners up.
                    findViewById<View>(R.id.viLayer).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.animView).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.animView).addAnimatorListener(object : AnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            findViewById<View>(R.id.viLayer).visibility = View.GONE
                            findViewById<LottieAnimationView>(R.id.animView).visibility = View.GONE
                            findViewById<LottieAnimationView>(R.id.animView).removeAnimatorListener(this)
                        }
                    })
                    App.infoLog(TAG, "onTournamentNewTourListener playAnimation")
                    if (lostUsers.size == 0) {
                        findViewById<LottieAnimationView>(R.id.animView).playAnimation()
                    } else {
                        val mainHandler = HandlerCompat.createAsync(Looper.getMainLooper())
                        mainHandler.postDelayed({
                            findViewById<LottieAnimationView>(R.id.animView).playAnimation()
                        }, 3000)
                    }
                }

                findViewById<TextView>(R.id.tvInfo)
                    .text = getString(R.string.tournament_state_tournament_start)
                // The text grows, and shrinks back once grown; both act on the same
                // ViewPropertyAnimator of tvInfo.
                findViewById<TextView>(R.id.tvInfo)
                    .animate()
                    .scaleX(1.2F)
                    .scaleY(1.2F)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setDuration(500)
                    .setStartDelay(400)
                    .withEndAction {
                        findViewById<TextView>(R.id.tvInfo)
                            .animate()
                            .scaleX(1.0F)
                            .scaleY(1.0F)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .setDuration(500)
                            .setStartDelay(0)
                    }
            } else {
                // Falls back to the general status text when the local player is not in the
                // roster.
                setInformation()
            }
            controlConnectedState()
        }
    }

    /**
     * Main roster handler. It hides loading, checks the tournament id, applies the change named by
     * response.tag to connectedUsers, then refreshes the header and the list. Unknown tags only
     * trigger that refresh.
     */
    private val onTournamentListener = Emitter.Listener {
        runOnUiThread {
            try {
                App.errorLog("SIZE", "onTournamentListener2 " + ByteUtils.sizeOf(it[0].toString()) + " byte")
            } catch (e: IOException) {
                e.printStackTrace()
            }
            App.infoLog(TAG, "onTournamentListener")
            var response: TournamentResponse? = null
            try {
                response = App.getInstance().gson
                    .fromJson(
                        ByteUtils.getDecompressedGzipString(it[0].toString(), null),
                        TournamentResponse::class.java
                    )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }

            // Loading is hidden before the tournament id check, so even a dropped event clears it.
            onHideLoading()
            if (response != null) {
                if (response.properties != null) {
                    if (!TextUtils.equals(response.properties!!.tournamentId, properties?.tournamentId)) {
                        return@runOnUiThread
                    }
                    properties = response.properties
                }

                // USERS replaces the whole roster; a null connectedUsers keeps the old one.
                if (TournamentTag.USERS equal response.tag as String) {
                    if (response.connectedUsers != null) {
                        connectedUsers = response.connectedUsers!!
                    }
                } else if (TournamentTag.CONNECT equal response.tag) {
                    if (response.user != null) {
                        // CONNECT adds the user only if no entry already has the same userId, so
                        // repeated join events do not duplicate rows.
                        if (!connectedUsers.stream()
                                .anyMatch { s -> TextUtils.equals(s.userId, response.user!!.userId) }
                        ) {
                            connectedUsers.add(response.user!!)
                        }
                    }
                } else if (TournamentTag.LEAVE equal response.tag) {
                    if (response.user != null) {
                        // LEAVE removes every entry with the user's id. Going backwards keeps
                        // removeAt from shifting entries that have not been checked yet.
                        for (i in connectedUsers.indices.reversed()) {
                            if (connectedUsers[i].userId == response.user!!.userId) {
                                connectedUsers.removeAt(i)
                            }
                        }
                    }
                } else if (TournamentTag.UPDATED equal response.tag) {
                    if (response.users != null) {
                        // UPDATED replaces each roster entry whose userId matches an updated user.
                        // Users not already in the roster are ignored.
                        for (updated in response.users!!) {
                            for (i in connectedUsers.indices.reversed()) {
                                if (TextUtils.equals(
                                        updated.userId,
                                        connectedUsers[i].userId
                                    )
                                ) {
                                    connectedUsers[i] = updated
                                }
                            }
                        }
                    }
                } else if (TournamentTag.FINISH equal response.tag) {
                    // FINISH stops all socket handling, schedules a profile refresh, and swaps the
                    // lobby views for the winner layout.
                    disableSockets()
                    updateUserDetails()
                    findViewById<RelativeLayout>(R.id.rlFirst).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlSecond).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlThird).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlNewTournament).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvUser).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.flChat).visibility = View.GONE

                    findViewById<View>(R.id.layoutWinner).visibility = View.VISIBLE
                    findViewById<GradientTextView>(R.id.tvFirstWinner)
                        .text = properties?.points?.get(0).toString()
                    findViewById<GradientTextView>(R.id.tvSecondWinner)
                        .text = properties?.points?.get(1).toString()
                    findViewById<GradientTextView>(R.id.tvThirdWinner)
                        .text = properties?.points?.get(2).toString()

                    // The podium is filled only when at least three users are sent, since
                    // setWinnerUser reads indexes 0 to 2.
                    if (response.users != null && response.users!!.size > 2) {
                        setWinnerUser(response.users!!)
                    }
                }

                setProperties()
                notifyAdapter()
                controlConnectedState()
            }
        }
    }

    /**
     * Chat handler. statusCode 1 is shown as a toast with the server message. Any other status
     * with a non-null message is appended to the chat and scrolled into view.
     */
    private val onTournamentMessageListener = Emitter.Listener {
        runOnUiThread {
            App.infoLog(TAG, "onTournamentMessageListener")
            var response: TournamentMessageResponse? = null
            try {
                response = App.getInstance().gson
                    .fromJson(
                        ByteUtils.getDecompressedGzipString(it[0].toString(), null),
                        TournamentMessageResponse::class.java
                    )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            if (response != null) {
                if (1 == response.statusCode) {
                    showToast(this, response.message, 1)
                } else {
                    if (response.message != null) {
                        val model = TournamentMessageModel()
                        model.user = response.user
                        model.message = response.message
                        messages.add(model)
                        adapterMessages?.notifyDataSetChanged()
                        if (adapterMessages != null) {
                            // Scrolls to the last index after the notify call, so the new line
                            // becomes visible.
                            findViewById<RecyclerView>(R.id.rvChat)
                                .smoothScrollToPosition(adapterMessages!!.itemCount - 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the display list in the order advancing, continuing, then out. The description text
     * is picked from how many players remain.
     */
    private fun notifyAdapter() {
        users.clear()

        val advanceUsers: ArrayList<BaseUserModel> = ArrayList()
        val continuedUsers: ArrayList<BaseUserModel> = ArrayList()
        val lostUsers: ArrayList<BaseUserModel> = ArrayList()
        for (model in connectedUsers) {
            // Game over takes precedence: a player flagged both lost and winning goes into the out
            // group.
            if (model.isTournamentGameOver) {
                lostUsers.add(model)
            } else if (model.isTournamentWin) {
                advanceUsers.add(model);
            } else {
                continuedUsers.add(model);
            }
        }

        properties?.let {
            try {
                // Remaining players are connected minus lost. Exactly 4 remaining shows the final
                // text and exactly 8 the semi-final text.
                if (it.state == WAITING) {
                    findViewById<TextView>(R.id.tvDescription)
                        .setText(R.string.tournament_state_waiting_for_gamer)
                } else if (connectedUsers.size - lostUsers.size == 4) {
                    findViewById<TextView>(R.id.tvDescription)
                        .setText(R.string.tournament_desc_final)
                } else if (connectedUsers.size - lostUsers.size == 8) {
                    findViewById<TextView>(R.id.tvDescription)
                        .setText(R.string.tournament_desc_half_final)
                } else {
                    // Tour number: log base winnerCount of (total / remaining * winnerCount)
                    findViewById<TextView>(R.id.tvDescription)
                        .setText(
                            getString(
                                R.string.tournament_desc_tour_info,
                                (Math.log((connectedUsers.size / (connectedUsers.size - lostUsers.size)) * properties!!.winnerCount!!.toDouble()) / Math.log(
                                    properties!!.winnerCount!!.toDouble()
                                )).toInt()
                            )
                        )
                }
            } catch (e: Exception) {
                // Any failure in picking the description, such as a null winnerCount, falls back
                // to the default text.
                findViewById<TextView>(R.id.tvDescription)
                    .setText(R.string.tournament_desc_tour_info_default)
            }
        }

        // Header rows are plain UserModel entries carrying a title, a color and the group size.
        // They are added only while the tournament is STARTED, and only for groups that are not
        // empty.
        if (properties != null && properties!!.state == STARTED && advanceUsers.size > 0) {
            val model = UserModel()
            model.title = getString(R.string.tournament_winner) + " (" + advanceUsers.size + ")"
            model.setColor("#10d223")
            advanceUsers.add(0, model)

        }
        users.addAll(advanceUsers)
        if (continuedUsers.size > 0) {
            if (properties != null && properties!!.state == STARTED) {
                val model = UserModel()
                model.title = getString(R.string.tournament_continuing) + " (" + continuedUsers.size + ")"
                model.setColor("#2cd1ff")
                continuedUsers.add(0, model)
            }
            users.addAll(continuedUsers)
        }
        if (lostUsers.size > 0) {
            if (properties != null && properties!!.state == STARTED) {
                val model = UserModel()
                model.title = getString(R.string.tournament_lost) + " (" + lostUsers.size + ")"
                model.setColor("#d44553")
                lostUsers.add(0, model)
            }
            users.addAll(lostUsers)
        }

        // A new adapter is set on every call instead of notifying the old one.
        findViewById<RecyclerView>(R.id.rvUser).adapter = RecyclerTournamentUserAdapter(this, users)
    }

    /**
     * The toast is shown only for disconnects of the tournament socket.
     */
    @Subscribe
    fun onEventReceived(event: DisconnectResponse) {
        if (event.isTournament) {
            showToast(this, getString(R.string.connectedWillResume), 1)
        }
    }

    /**
     * After the tournament socket reconnects, the roster is requested again, with loading shown
     * until the reply arrives.
     */
    @Subscribe
    fun onEventReceived(event: ConnectResponse) {
        if (event.isTournament) {
            showToast(this, getString(R.string.connectedResume), 0)
            onShowLoading()
            val model = TournamentModel()
            model.tag = TournamentTag.USERS.tag
            model.tournamentId = properties?.tournamentId
            emitTournament(Method.CONNECT_TO_TOURNAMENT, model)
        }
    }

    /**
     * Catches any Exception during decoding, not just JSON errors. Loading is always hidden, and a
     * toast appears only for the tournament-join error code.
     */
    private val onErrorListener = Emitter.Listener {
        runOnUiThread {
            App.infoLog(TAG, "ErrorResponse")
            var response: BaseResponse? = null
            try {
                response = App.getInstance().gson
                    .fromJson(
                        ByteUtils.getDecompressedGzipString(it[0].toString(), null),
                        ErrorResponse::class.java
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            onHideLoading()
            if (response != null) {
                App.errorLog(TAG, "ErrorResponse " + response.statusCode)
                if (StatusCodes.ERROR_TOURNAMENT_JOIN == response.statusCode) {
                    showToast(this, response.statusMessage, 1)
                }
            }
        }
    }

    /**
     * Gate that lets a single room join open the game screen; onJoinRoomListener clears it and its
     * delayed task sets it back.
     */
    private var canJoinRoom = true

    /**
     * Opens the game when the server reports a successful room join that includes the local
     * player. Otherwise it hides loading and shows the join error toast.
     */
    private val onJoinRoomListener = Emitter.Listener {
        runOnUiThread {
            App.infoLog(TAG, "JoinRoomResponse")
            var response: JoinRoomResponse? = null
            try {
                response = App.getInstance().gson
                    .fromJson(
                        ByteUtils.getDecompressedGzipString(it[0].toString(), null),
                        JoinRoomResponse::class.java
                    )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }

            // While the gate is closed, the event is dropped before any new reset task is
            // scheduled, so the task posted by the accepted event is the only one that reopens it.
            if (!canJoinRoom) {
                return@runOnUiThread
            }
            // Ignore further join events for one second
            val mainHandler = HandlerCompat.createAsync(Looper.getMainLooper())
            mainHandler.postDelayed({ canJoinRoom = true }, 1000L)

            val room: RoomModel? = response?.room
            // Requires a parsed response, a room and SUCCESS status. The player is then looked up
            // among the room's users by the app's userId.
            if (response != null && room != null && StatusCodes.SUCCESS == response.statusCode) {
                val me: UserModel? =
                    room.users.stream()
                        .filter { u: UserModel -> App.getInstance().currentUserId == u.userId }
                        .findFirst()
                        .orElse(null)
                if (me != null && room != null) {
                    canJoinRoom = false
                    App.infoLog(TAG, "JoinRoomResponse " + me.name + " " + me.userId + " " + me.turn)
                    FirebaseCrashlytics.getInstance().log("ACTournament Join " + me.name + " " + me.userId + " " + me.turn + " " + room.roomToken)
                    // The game screen receives the room, the player's name, turn and model, a
                    // tournament flag, the value 5 for "come", and the tournament id.
                    val intent = Intent(this, ACGame::class.java)
                    intent.putExtra("room", room)
                    intent.putExtra("name", me.name)
                    intent.putExtra("turn", me.turn)
                    intent.putExtra("me", me)
                    intent.putExtra("isTournament", true)
                    intent.putExtra("come", 5)
                    intent.putExtra("tournamentId", properties?.tournamentId)
                    startActivityForResult(intent, GAME_PAGE)

                    onHideLoading()
                } else {
                    onHideLoading()
                    showToast(this, getString(R.string.roomJoinError), 1)
                }
            } else {
                onHideLoading()
                showToast(this, getString(R.string.roomJoinError), 1)
            }
        }
    }

    private fun setEditTextEnable(enable: Boolean) {
        if (enable && badWordsCount < 2) {
            findViewById<EditText>(R.id.etMessage).isEnabled = true
        } else {
            findViewById<EditText>(R.id.etMessage)
                .setHint(R.string.chat_disable_bad_words_message)
            findViewById<EditText>(R.id.etMessage).isEnabled = false
        }
        findViewById<Button>(R.id.btnSend).isEnabled = false
        findViewById<Button>(R.id.btnSend).isClickable = false
        findViewById<Button>(R.id.btnSend).setTextColor(resources.getColor(R.color.gray))
        findViewById<EditText>(R.id.etMessage).isFocusable = false
        findViewById<EditText>(R.id.etMessage).isEnabled = false
    }

    /**
     * Tells the server this user leaves, sending the modified current user with the LEAVE tag.
     */
    private fun userLeaved() {
        val model = TournamentModel()
        model.setUserWithModify(App.getInstance().currentUser)
        model.tag = TournamentTag.LEAVE.tag
        model.tournamentId = properties?.tournamentId
        emitTournament(Method.CONNECT_TO_TOURNAMENT, model)
    }

    /**
     * Every way of closing the activity first emits USER_LEAVED_TOURNAMENTS for this tournament,
     * before the activity finishes.
     */
    override fun finish() {
        val model = TournamentModel()
        model.tag = TournamentTag.USER_LEAVED_TOURNAMENTS.tag
        model.tournamentId = properties?.tournamentId
        emitTournament(Method.CONNECT_TO_TOURNAMENT, model)
        super.finish()
    }

    /**
     * Stores the refreshed profile as the app user; responses that are null or have no user are
     * ignored.
     */
    @Subscribe
    fun onResponse(response: GetUserDetailResponse?) {
        if (response == null || response.user == null) {
            return
        }
        App.getInstance().setUser(response.user)
    }

    /**
     * One second after the tournament finishes, requests the current user's details asynchronously
     * through enqueue.
     */
    private fun updateUserDetails() {
        val mainHandler = HandlerCompat.createAsync(Looper.getMainLooper())
        mainHandler.postDelayed({
            val request = GetUserDetailRequest()
            request.async = true
            request.user = App.getInstance().currentUser
            enqueue(request)
        }, 1000)
    }
    private var isConnect = true
}
