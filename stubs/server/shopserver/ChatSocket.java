// Stand-in for the shop's backend, written for tests and the start of the app: the chat push socket
// (socket.io). It learns who is connected (update_user), answers online states (get_state), passes
// messages stored by member_chat/send_msg on to their receiver (send_msg -> get_msg), sends the
// unread ones on connecting and marks them read (del_msg), all on the same state the HTTP API serves.
package shopserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.LinkedHashMap;
import java.util.Map;

final class ChatSocket {

    /** The client's own member id, kept on the connection by update_user. */
    private static final String USER = "u_id";

    private final State state;
    private final SocketIOServer server;

    ChatSocket(State state, int port) {
        this.state = state;
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        // The port was found free with SO_REUSEADDR (ServerSocket's default); a client connection that
        // used it may still be in TIME_WAIT, which a listener without SO_REUSEADDR can't bind over.
        configuration.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(configuration);
        server.addEventListener("update_user", Map.class, (client, data, ack) -> updateUser(client, data));
        server.addEventListener("get_state", Map.class, (client, data, ack) -> sendStates(client, data));
        server.addEventListener("send_msg", Map.class, (client, data, ack) -> passOn(data));
        server.addEventListener("del_msg", Map.class, (client, data, ack) -> markRead(client, data));
    }

    void start() {
        server.start();
    }

    /** Netty winds down for a few seconds; that happens on a daemon thread so that stop() returns at once. */
    void stop() {
        Thread stopper = new Thread(server::stop, "shopserver-chat-stop");
        stopper.setDaemon(true);
        stopper.start();
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private boolean online(String memberId) {
        return !server.getRoomOperations(memberId).getClients().isEmpty();
    }

    /** {m_id, f_id, f_name, t_id, t_name, t_msg, add_time, online} as get_msg carries it. */
    private static Map<String, Object> messageJson(Model.ChatMessage message, int online) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("m_id", message.mId);
        json.put("f_id", message.fId);
        json.put("f_name", message.fName);
        json.put("t_id", message.tId);
        json.put("t_name", message.tName);
        json.put("t_msg", message.tMsg);
        json.put("add_time", Json.text(message.addTime));
        json.put("online", online);
        return json;
    }

    /** Registers the connection under u_id and sends it the messages it has not read yet. */
    private void updateUser(SocketIOClient client, Map<?, ?> user) {
        String memberId = text(user.get("u_id"));
        if (memberId.isEmpty()) {
            return;
        }
        client.set(USER, memberId);
        client.joinRoom(memberId);
        Map<String, Object> unread = new LinkedHashMap<>();
        synchronized (state) {
            for (Model.ChatMessage message : state.data.messages) {
                if (message.tId.equals(memberId) && !message.read) {
                    unread.put(message.mId, messageJson(message, online(message.fId) ? 1 : 0));
                }
            }
        }
        client.sendEvent("get_msg", unread);
    }

    /** {u_state: {id: 1 online / 0 offline}} for every id asked about. */
    private void sendStates(SocketIOClient client, Map<?, ?> asked) {
        Map<String, Object> states = new LinkedHashMap<>();
        for (Object memberId : asked.keySet()) {
            states.put(text(memberId), online(text(memberId)) ? 1 : 0);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("u_state", states);
        client.sendEvent("get_state", reply);
    }

    /** Sends a message that member_chat/send_msg stored to its receiver's connections. */
    private void passOn(Map<?, ?> sent) {
        String messageId = text(sent.get("m_id"));
        Model.ChatMessage message;
        synchronized (state) {
            message = State.find(state.data.messages, m -> m.mId.equals(messageId));
        }
        if (message != null) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put(message.mId, messageJson(message, 1));
            server.getRoomOperations(message.tId).sendEvent("get_msg", event);
        }
    }

    /** Marks the messages from f_id to this connection's member up to max_id as read. */
    private void markRead(SocketIOClient client, Map<?, ?> shown) {
        String memberId = client.get(USER);
        String fromId = text(shown.get("f_id"));
        long maxId;
        try {
            maxId = Long.parseLong(text(shown.get("max_id")));
        } catch (NumberFormatException e) {
            return;
        }
        synchronized (state) {
            for (Model.ChatMessage message : state.data.messages) {
                if (message.fId.equals(fromId) && message.tId.equals(memberId) && Long.parseLong(message.mId) <= maxId) {
                    message.read = true;
                }
            }
        }
    }
}
