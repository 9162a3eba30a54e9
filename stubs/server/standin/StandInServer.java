// Stand-in for the game server the app talks to (there is none here): the main socket.io socket,
// the tournament socket.io socket (netty-socketio) and the JSON REST API (the JDK's HttpServer),
// all on 127.0.0.1, everything kept in memory. Event names are those of the app's
// network.Method, REST paths those of network.ServiceMethod.
// Run: java -cp <test class path> standin.StandInServer [mainPort tournamentPort restPort]
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.util.AttributeKey;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInServer {
    // Settings (milliseconds unless named otherwise); tests may change them before start().
    /** How long a "play now" room waits for people before bots take the empty seats. */
    public static long botWaitMs = Long.getLong("standin.botWaitMs", 2500);
    /** A bot's think time before each bid or card while a person is at the table. */
    public static long botMoveMs = Long.getLong("standin.botMoveMs", 900);
    /** Extra wait before a bot leads a new trick, while the last one is cleared on screen. */
    public static long trickPauseMs = Long.getLong("standin.trickPauseMs", 1300);
    /** A bot's move at a table of bots only (tournament tables). */
    public static long botOnlyMoveMs = Long.getLong("standin.botOnlyMoveMs", 20);
    /** From a full table to its first deal. */
    public static long startDelayMs = Long.getLong("standin.startDelayMs", 3000);
    /** From the last trick of a hand to the next deal. */
    public static long nextDealMs = Long.getLong("standin.nextDealMs", 6000);
    /** From the end of a game to the next game at the same (still full) table. */
    public static long newGameMs = Long.getLong("standin.newGameMs", 12000);
    /** How long a dropped connection keeps its seat in a game before a bot takes it. */
    public static long pauseLimitMs = Long.getLong("standin.pauseLimitMs", 30000);
    /** How long a tournament a person joined waits before bots take its free places. */
    public static long tournamentBotWaitMs = Long.getLong("standin.tournamentBotWaitMs", 3000);
    /** From a full tournament (PREPARED, counting down) to its first round. */
    public static long tournamentStartMs = Long.getLong("standin.tournamentStartMs", 10000);
    /** From a new tournament round to the seating of its players. */
    public static long tournamentSeatMs = Long.getLong("standin.tournamentSeatMs", 1500);
    /** Hands in a game of a "play now" room and of a tournament game. */
    public static int playNowHandCount = Integer.getInteger("standin.playNowHandCount", 5);
    /** Seconds a player has for a bid or a card at a "play now" table (the room's handTime). */
    public static int playNowHandTime = Integer.getInteger("standin.playNowHandTime", 20);
    public static int tournamentHandCount = Integer.getInteger("standin.tournamentHandCount", 2);
    /** App versions (InitRequest.version): below the first is a major update, below the second a minor one. */
    public static int minVersion = Integer.getInteger("standin.minVersion", 1);
    public static int latestVersion = Integer.getInteger("standin.latestVersion", 54);

    // network.Method actions.
    static final String CONNECT_TO_ROOM = "connectToRoom";
    static final String CONNECT_TO_RANDOM_ROOM = "connectToRandomRoom";
    static final String ERROR_STATE = "errorState";
    static final String UPDATE_ROOM = "updateRoom";
    static final String SEND_MESSAGE_TO_ROOM = "sendMessageToRoom";
    static final String INFO_MESSAGE = "infoMessage";
    static final String DISCONNECT_TO_ROOM = "disconnectToRoom";
    static final String USER_JOINED_ROOM = "userJoinedRoom";
    static final String USER_LEAVED_ROOM = "userLeavedRoom";
    static final String USER_PAUSED_ROOM = "userPausedRoom";
    static final String USER_RESUMED_ROOM = "userResumedRoom";
    static final String CONNECT_TO_TOURNAMENT = "connectToTournament";
    static final String TOURNAMENT_MESSAGE = "tournamentMessage";
    static final String TOURNAMENT_NEW_TOUR = "tournamentNewTour";

    // network.response.StatusCodes.
    static final int SUCCESS = 200;
    static final int ERROR_ROOM_FULL = 1001;
    static final int ERROR_SEAT_FULL = 1002;
    static final int ERROR_ROOM_NOT_FOUND = 1003;
    static final int ERROR_USER_NOT_MIN_LEVEL = 1004;
    static final int ERROR_USER_NOT_FOUND = 1005;
    static final int ERROR_TOURNAMENT_JOIN = 1006;
    static final int NOT_FOUND = 404;

    static final Random RANDOM = new Random();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    /** Connected socket clients by userId, per socket (main, tournament). */
    static final Map<String, SocketIOClient> MAIN_CLIENTS = new ConcurrentHashMap<>();
    static final Map<String, SocketIOClient> TOURNAMENT_CLIENTS = new ConcurrentHashMap<>();

    private static StandInServer running;
    /** Every piece of state is touched on this one thread only. */
    private static ScheduledExecutorService engine;

    private final int mainPort;
    private final int tournamentPort;
    private final int restPort;
    private SocketIOServer mainSocket;
    private SocketIOServer tournamentSocket;
    private Rest rest;

    private StandInServer(int mainPort, int tournamentPort, int restPort) {
        this.mainPort = mainPort;
        this.tournamentPort = tournamentPort;
        this.restPort = restPort;
    }

    public static void main(String[] args) {
        int mainPort = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        int tournamentPort = args.length > 1 ? Integer.parseInt(args[1]) : 3001;
        int restPort = args.length > 2 ? Integer.parseInt(args[2]) : 3002;
        try {
            start(mainPort, tournamentPort, restPort);
        } catch (Exception e) {
            // e.g. a BindException: netty's non-daemon threads would otherwise keep the JVM alive
            e.printStackTrace();
            System.exit(1);
        }
        System.out.println("stand-in server: main socket " + mainPort + ", tournament socket " + tournamentPort
                + ", REST " + restPort + " on 127.0.0.1");
    }

    /**
     * Starts the three servers with empty state. While one is running on the same ports it is
     * returned as it is; one on other ports is stopped first.
     */
    public static synchronized StandInServer start(int mainPort, int tournamentPort, int restPort) throws Exception {
        if (running != null) {
            if (running.mainPort == mainPort && running.tournamentPort == tournamentPort && running.restPort == restPort) {
                return running;
            }
            running.stop();
        }
        StandInServer server = new StandInServer(mainPort, tournamentPort, restPort);
        engine = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-engine");
            t.setDaemon(true);
            return t;
        });
        call(() -> {
            Users.clear();
            Rooms.clear();
            Tournaments.reset();
            return null;
        });
        try {
            server.mainSocket = socketServer(mainPort, MAIN_CLIENTS);
            server.mainSocket.start();
            server.tournamentSocket = socketServer(tournamentPort, TOURNAMENT_CLIENTS);
            server.tournamentSocket.addEventListener(CONNECT_TO_TOURNAMENT, Map.class, (client, data, ack) ->
                    on(client, data, Tournaments::request));
            server.tournamentSocket.addEventListener(TOURNAMENT_MESSAGE, Map.class, (client, data, ack) ->
                    on(client, data, Tournaments::chat));
            server.tournamentSocket.start();
            server.rest = new Rest(restPort);
        } catch (Exception e) {
            running = server;
            server.stop();
            throw e;
        }
        running = server;
        return server;
    }

    /** Stops the servers and drops all state; safe to call more than once. */
    public synchronized void stop() {
        if (rest != null) {
            rest.stop();
        }
        for (SocketIOServer s : new SocketIOServer[]{mainSocket, tournamentSocket}) {
            if (s != null) {
                try {
                    s.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        rest = null;
        mainSocket = null;
        tournamentSocket = null;
        synchronized (StandInServer.class) {
            if (running == this) {
                running = null;
                engine.shutdownNow();
                MAIN_CLIENTS.clear();
                TOURNAMENT_CLIENTS.clear();
            }
        }
    }

    /** The sid of the polling connection that a WebSocket was opened for (a probe's). */
    private static final AttributeKey<UUID> SESSION = AttributeKey.valueOf("standin.sid");

    /** One socket.io server with the room events; connections are kept by the userId of their query. */
    private static SocketIOServer socketServer(int port, Map<String, SocketIOClient> clients) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // default false: a restart fails to bind while old connections sit in TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer server = new SocketIOServer(config);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                // netty-socketio leaves WebSocket ping frames unanswered; the app's OkHttp pings
                // (pingInterval) and drops the connection when no pong comes back; the same handler
                // keeps polling moving while a probe upgrades it (noopWhileUpgrading)
                pipeline.addBefore(WEB_SOCKET_TRANSPORT, "webSocketPong", new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        if (msg instanceof PingWebSocketFrame) {
                            ctx.writeAndFlush(new PongWebSocketFrame(((PingWebSocketFrame) msg).content()));
                            return;
                        }
                        if (msg instanceof FullHttpRequest) {
                            List<String> sid = new QueryStringDecoder(((FullHttpRequest) msg).uri()).parameters().get("sid");
                            if (sid != null)
                                ctx.channel().attr(SESSION).set(UUID.fromString(sid.get(0)));
                        } else if (msg instanceof TextWebSocketFrame && "2probe".equals(((TextWebSocketFrame) msg).text())) {
                            // a polling connection's probe, on the WebSocket opened with its sid
                            SocketIOClient client = server.getClient(ctx.channel().attr(SESSION).get());
                            if (client instanceof NamespaceClient)
                                noopWhileUpgrading(ctx, ((NamespaceClient) client).getBaseClient());
                        }
                        ctx.fireChannelRead(msg);
                    }
                });
            }
        });
        server.addConnectListener(client -> {
            String userId = userId(client);
            if (userId != null) {
                clients.put(userId, client);
                run(() -> Rooms.connected(client, userId, clients == TOURNAMENT_CLIENTS));
            }
        });
        server.addDisconnectListener(client -> {
            String userId = userId(client);
            if (userId != null) {
                clients.remove(userId, client);
                run(() -> {
                    Rooms.disconnected(client, userId);
                    Tournaments.disconnected(client);
                });
            }
        });
        server.addEventListener(CONNECT_TO_ROOM, Map.class, (client, data, ack) -> on(client, data, Rooms::join));
        server.addEventListener(CONNECT_TO_RANDOM_ROOM, Map.class, (client, data, ack) -> on(client, data, Rooms::joinRandom));
        server.addEventListener(UPDATE_ROOM, Map.class, (client, data, ack) -> on(client, data, Rooms::update));
        server.addEventListener(SEND_MESSAGE_TO_ROOM, Map.class, (client, data, ack) -> on(client, data, Rooms::message));
        server.addEventListener(INFO_MESSAGE, Map.class, (client, data, ack) -> on(client, data, Rooms::info));
        server.addEventListener(DISCONNECT_TO_ROOM, Map.class, (client, data, ack) ->
                on(client, data, (c, userId, json) -> Rooms.leave(userId, json)));
        return server;
    }

    /**
     * netty-socketio answers a WebSocket probe with one noop on polling; a poll that the client
     * sends after that noop waits for the next ping, and the client's move to WebSocket waits for
     * it. A noop every 100 ms until the move is made (or the probe is gone) lets each poll end.
     */
    private static void noopWhileUpgrading(ChannelHandlerContext ctx, ClientHead client) {
        ctx.executor().schedule(() -> {
            if (ctx.channel().isActive() && client.getCurrentTransport() == Transport.POLLING) {
                client.send(new Packet(PacketType.NOOP, client.getEngineIOVersion()), Transport.POLLING);
                noopWhileUpgrading(ctx, client);
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    interface Handler {
        void handle(SocketIOClient client, String userId, JsonObject data);
    }

    /** Hands a client's event to the engine thread, with the userId of the connection. */
    private static void on(SocketIOClient client, Object data, Handler handler) {
        JsonObject json = Json.fromEvent(data);
        String userId = userId(client);
        run(() -> handler.handle(client, userId != null ? userId : Json.str(Json.child(json, "user"), "userId"), json));
    }

    static String userId(SocketIOClient client) {
        String id = client.getHandshakeData().getSingleUrlParam("userId");
        return id == null || id.isEmpty() ? null : id;
    }

    static void send(SocketIOClient client, String event, JsonObject payload) {
        if (client != null && client.isChannelOpen()) {
            client.sendEvent(event, Json.encode(payload));
        }
    }

    /** People connected on either socket. */
    static int onlineUserCount() {
        Set<String> ids = ConcurrentHashMap.newKeySet();
        ids.addAll(MAIN_CLIENTS.keySet());
        ids.addAll(TOURNAMENT_CLIENTS.keySet());
        return ids.size();
    }

    static long nextId() {
        return IDS.incrementAndGet();
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    static void run(Runnable task) {
        engine.execute(guard(task));
    }

    static ScheduledFuture<?> later(long ms, Runnable task) {
        return engine.schedule(guard(task), ms, TimeUnit.MILLISECONDS);
    }

    /** Runs on the engine thread and waits for the result (REST handlers). */
    static <T> T call(Callable<T> task) throws Exception {
        return engine.submit(task).get(30, TimeUnit.SECONDS);
    }

    private static Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }
}
