// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.cyvidex.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Chat history and sending; sent messages go out as "Chat Messages" on the socket.io server at the chat port. */
public final class ChatCalls {
    private static SocketIOServer socket;

    private ChatCalls() {
    }

    static void register(AktiveBackend b) {
        List<Message> sent = new ArrayList<>();
        b.onReset(sent::clear);

        b.route("getChatMessages", req -> {
            Member me = b.requireUser(req);
            Member other = peer(b, req);
            JsonArray messages = new JsonArray();
            for (Message m : sent) {
                if ((m.from != me.id || m.to != other.id) && (m.from != other.id || m.to != me.id)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("text_message", m.text);
                o.addProperty("sent_date", m.date);
                o.addProperty("sent_by_user_id", m.from);
                messages.add(o);
            }
            socket();
            return Answer.ok().with("opponentUserInfo", other.toJson()).with("myInfo", me.toJson())
                    .with("messages", messages);
        });

        b.route("sendNewMessage", req -> {
            Member me = b.requireUser(req);
            Member other = peer(b, req);
            String text = req.require("sent_message");
            long date = System.currentTimeMillis();
            sent.add(new Message(me.id, other.id, text, date));
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("sender", me.id);
            event.put("receiver", other.id);
            event.put("text_message", text);
            event.put("sent_date", date);
            socket().getBroadcastOperations().sendEvent("Chat Messages", event);
            return Answer.ok();
        });
    }

    private record Message(int from, int to, String text, long date) {
    }

    private static Member peer(AktiveBackend b, Request req) {
        Member other = b.member(req.getLong("send_to_id", -1));
        if (other == null) throw new Fail(404, "user not found");
        return other;
    }

    static synchronized SocketIOServer socket() {
        if (socket == null) {
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            config.setPort(URI.create(Constants.CHAT_URL).getPort());
            // a run right after another finds the port's closed connections still in TIME_WAIT
            config.getSocketConfig().setReuseAddress(true);
            socket = new SocketIOServer(config);
            socket.start();
        }
        return socket;
    }

    /** How many chat screens are connected to the socket. */
    public static int connectedClients() {
        return socket().getAllClients().size();
    }
}
