// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * In-memory HTTP server answering the app's backend calls on http://host:port/&lt;pathName&gt;.
 * Route groups register into one table with {@link #route}; every call runs under this object's
 * lock, so routes and test set-up code see consistent data.
 */
public final class AktiveBackend {
    /** getAllSports order: the index is the sport id (repository/DataRepository.java). */
    public static final List<String> SPORTS = Collections.unmodifiableList(
            Arrays.asList("Football", "Tennis", "Volleyball", "Badminton", "Cricket"));

    /** Parses a multipart body into request.params (and whatever else it needs); set by GalleryCalls. */
    public interface BodyParser {
        void parse(Request request) throws IOException;
    }

    private static AktiveBackend instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** The last request of each path, for tests to see what the app sent. */
    public final Map<String, Request> lastRequests = new ConcurrentHashMap<>();
    private final List<Runnable> resetHooks = new ArrayList<>();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private int lastMemberId;
    private int lastInvitationId;
    private HttpServer server;

    public volatile BodyParser multipartParser;
    /** Decides who matches search event_tournament=1; TournamentCalls may replace it. */
    public volatile Predicate<Member> inEventOrTournament = m -> m.eventTournament;

    public AktiveBackend() {
        AccountCalls.register(this);
        ChatCalls.register(this);
        TournamentCalls.register(this);
        SocialCalls.register(this);
        MarketCalls.register(this);
        SettingsCalls.register(this);
        GalleryCalls.register(this);
    }

    public static synchronized AktiveBackend start() {
        if (instance == null) {
            AktiveBackend backend = new AktiveBackend();
            backend.listen(System.getProperty("aktive.server.host", "127.0.0.1"),
                    Integer.getInteger("aktive.server.port", 18080));
            instance = backend;
        }
        return instance;
    }

    /** The running instance, or null before {@link #start()}. */
    public static synchronized AktiveBackend running() {
        return instance;
    }

    public void stop() {
        synchronized (AktiveBackend.class) {
            if (server != null) server.stop(0);
            server = null;
            if (instance == this) instance = null;
        }
    }

    private void listen(String host, int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on " + host + ":" + port, e);
        }
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "aktive-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:18080/", the form of the app's base URL. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + port() + "/";
    }

    // ---- routing ----

    static String pathName(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    public void route(String path, Route route) {
        routes.put(pathName(path), route);
    }

    public void onReset(Runnable hook) {
        synchronized (this) {
            resetHooks.add(hook);
        }
    }

    public Answer handle(Request request) {
        lastRequests.put(request.path, request);
        Route route = routes.get(request.path);
        if (route == null) return Answer.error(404, "unknown path " + request.path);
        synchronized (this) {
            try {
                return route.handle(request);
            } catch (Fail f) {
                return Answer.error(f.code, f.getMessage());
            } catch (Exception e) {
                return Answer.error(500, String.valueOf(e));
            }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            answer = handle(parse(ex));
        } catch (Exception e) {
            answer = Answer.error(400, String.valueOf(e));
        }
        byte[] out = answer.raw != null ? answer.raw : answer.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.raw != null ? answer.rawType : "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer.code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Request parse(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), type, body);
        req.params.putAll(Request.parseForm(ex.getRequestURI().getRawQuery()));
        // loopj may label a multipart body as url-encoded, so sniff the boundary line too.
        boolean multipart = (type != null && type.toLowerCase().startsWith("multipart/"))
                || (body.length > 1 && body[0] == '-' && body[1] == '-');
        if (multipart) {
            BodyParser parser = multipartParser;
            if (parser != null) parser.parse(req);
        } else if (body.length > 0) {
            req.params.putAll(Request.parseForm(new String(body, StandardCharsets.UTF_8).trim()));
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- data ----

    public synchronized void reset() {
        members.clear();
        tokens.clear();
        invitations.clear();
        lastRequests.clear();
        lastMemberId = 0;
        lastInvitationId = 0;
        for (Runnable hook : resetHooks) hook.run();
    }

    public synchronized Member addMember(String email, String password) {
        if (email != null && memberByEmail(email) != null) throw new Fail(409, "Email already registered");
        Member m = new Member(++lastMemberId);
        m.email = email;
        m.password = password;
        members.put(m.id, m);
        return m;
    }

    public synchronized Member memberByEmail(String email) {
        if (email == null) return null;
        for (Member m : members.values()) {
            if (m.email != null && m.email.equalsIgnoreCase(email.trim())) return m;
        }
        return null;
    }

    public synchronized Member member(long id) {
        return members.get((int) id);
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
    }

    /** Issues a new token for the member, as loginUser does. */
    public synchronized String login(Member m) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, m.id);
        return token;
    }

    public synchronized Member memberForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : members.get(id);
    }

    /** The caller, or a 401 {"status":false,"message":"invalid token"}. */
    public synchronized Member requireUser(Request request) {
        Member m = memberForToken(request.token());
        if (m == null) throw new Fail(401, "invalid token");
        return m;
    }

    public synchronized List<Invitation> invitations() {
        return new ArrayList<>(invitations);
    }

    public synchronized Invitation invitation(long id) {
        for (Invitation i : invitations) if (i.id == id) return i;
        return null;
    }

    /** The invitation or connection between a and b, or null. */
    public synchronized Invitation between(Member a, Member b) {
        for (Invitation i : invitations) if (i.involves(a.id, b.id)) return i;
        return null;
    }

    public synchronized Invitation invite(Member from, Member to) {
        Invitation i = new Invitation(++lastInvitationId, from.id, to.id);
        invitations.add(i);
        return i;
    }

    public synchronized boolean removeInvitation(Invitation i) {
        return invitations.remove(i);
    }

    public synchronized Invitation connect(Member a, Member b) {
        Invitation i = between(a, b);
        if (i == null) i = invite(a, b);
        i.accepted = true;
        return i;
    }

    public synchronized boolean connected(Member a, Member b) {
        Invitation i = between(a, b);
        return i != null && i.accepted;
    }

    public synchronized List<Member> connectionsOf(Member m) {
        List<Member> out = new ArrayList<>();
        for (Invitation i : invitations) {
            if (i.accepted && (i.fromId == m.id || i.toId == m.id)) {
                Member other = members.get(i.other(m.id));
                if (other != null) out.add(other);
            }
        }
        return out;
    }

    /** Blocks and drops any invitation or connection between the two. */
    public synchronized void block(Member by, Member whom, int reportLevel) {
        by.blocked.put(whom.id, reportLevel);
        invitations.removeIf(i -> i.involves(by.id, whom.id));
    }

    public synchronized boolean blockedEitherWay(Member a, Member b) {
        return a.blocked.containsKey(b.id) || b.blocked.containsKey(a.id);
    }

    public static JsonArray toJson(List<Member> list) {
        JsonArray a = new JsonArray();
        for (Member m : list) a.add(m.toJson());
        return a;
    }
}
