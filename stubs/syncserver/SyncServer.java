// Stand-in for the mPaaS sync server (the gateway of the sync long link): a small working
// replacement that runs on this machine, on an ephemeral port of 127.0.0.1. It speaks the link's
// frames ([int length][byte type][payload]: 1 INIT, 2 HEARTBEAT, 3 SYNC, 4 DIRECT) and sync packets
// (version byte, two-byte op code, JSON body). It keeps the messages of each business under rising
// sync keys and, per device and per user, the sync key acknowledged so far. Each link speaks for
// the user that its latest INIT names (none after the app unbinds its user). A message for a user
// goes to the links of that user only, a device-wide one to every device; each is pushed (op 2001,
// as a SYNC frame, or a DIRECT one) as it comes, on a link's 1001 all that it has not
// acknowledged, and to a synced link whose INIT names another user that user's waiting messages. It takes the acknowledgements (2002), answers upstream
// messages (3001) with 3002, and keeps every other packet the client sends.
package syncserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncServer implements Closeable {
    private static final byte INIT = 1;
    private static final byte HEARTBEAT = 2;
    private static final byte SYNC = 3;
    private static final byte DIRECT = 4;

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Business name to its type code (fixed for a name, as a configured server's would be). */
    private final Map<String, String> bizTypes = new LinkedHashMap<>();
    /** Business name to its messages, in sync key order. */
    private final Map<String, List<Message>> messages = new HashMap<>();
    /** "device/business" and "user:id/business" to the sync key that device or user acknowledged. */
    private final Map<String, Long> acked = new HashMap<>();
    /** The other packets the clients sent, as "op body". */
    private final List<String> received = new CopyOnWriteArrayList<>();

    private SyncServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Starts a server on an ephemeral port of 127.0.0.1. */
    public static SyncServer start() throws IOException {
        SyncServer server = new SyncServer(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        Thread accept = new Thread(server::accept, "sync-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** "host:port", the form of the sync.gateway setting. */
    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /**
     * Takes a message, {"biz": name, "data": payload} and optionally "id" (a new one by default),
     * "direct" (true: a DIRECT frame), "app" (the app it is for; the device's by default) and "userId"
     * (the user it is for; every device by default), gives it the business's next sync key and
     * pushes it to the connected devices it is for. Returns its id.
     */
    public synchronized String push(String json) {
        JSONObject request = JSON.parseObject(json);
        String biz = request.getString("biz");
        List<Message> list = messages.computeIfAbsent(biz, b -> new ArrayList<>());
        bizTypes.computeIfAbsent(biz, b -> Integer.toHexString(b.hashCode()));
        Message message = new Message(biz, list.size() + 1L, request.getString("id"), request.getString("data"),
                request.getBooleanValue("direct"), request.getString("app"), request.getString("userId"));
        list.add(message);
        for (Client client : clients) {
            // A device that has not synced yet gets it with its pending messages at its sync.
            if (client.synced && message.isFor(client)) {
                client.send(message);
            }
        }
        return message.id;
    }

    /** Waits until a device has acknowledged the message msgId; false after timeoutMs. */
    public synchronized boolean awaitAck(String msgId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!isAcked(msgId)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    /** The packets other than 1001 and 2002 that the clients sent, as "op body". */
    public List<String> received() {
        return received;
    }

    /** Closes every client's connection, as a broken network would. */
    public void dropClients() {
        for (Client client : clients) {
            client.close();
        }
    }

    @Override
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        dropClients();
    }

    private boolean isAcked(String msgId) {
        for (List<Message> list : messages.values()) {
            for (Message message : list) {
                if (message.id.equals(msgId)) {
                    for (Map.Entry<String, Long> entry : acked.entrySet()) {
                        // A user's message counts as acknowledged by that user's links only.
                        boolean principal = message.user != null ? entry.getKey().equals("user:" + message.user + "/" + message.biz)
                                : !entry.getKey().startsWith("user:") && entry.getKey().endsWith("/" + message.biz);
                        if (principal && entry.getValue() >= message.syncKey) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                Thread reader = new Thread(client::read, "sync-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized void ack(Client client, String biz, long syncKey, boolean forUser) {
        acked.merge(client.deviceId + "/" + biz, syncKey, Math::max);
        if (forUser && client.userId != null) {
            acked.merge("user:" + client.userId + "/" + biz, syncKey, Math::max);
        }
        notifyAll();
    }

    /**
     * Waits until a link's INIT has been taken that speaks for userId (null or empty: for no user); false
     * after timeoutMs.
     */
    public synchronized boolean awaitLink(String userId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Client client : clients) {
                if (client.deviceId != null && Objects.equals(client.userId, userId == null || userId.isEmpty() ? null : userId)) {
                    return true;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
    }

    /** Pushes what the device has not acknowledged: all of it, or only the messages of user. */
    private synchronized void sendPending(Client client, String user) {
        for (Map.Entry<String, List<Message>> entry : messages.entrySet()) {
            for (Message message : entry.getValue()) {
                String principal = message.user != null ? "user:" + message.user : client.deviceId;
                if (message.isFor(client) && (user == null || user.equals(message.user))
                        && message.syncKey > acked.getOrDefault(principal + "/" + entry.getKey(), 0L)) {
                    client.send(message);
                }
            }
        }
        client.synced = true;
    }

    private synchronized String bizName(String bizType) {
        for (Map.Entry<String, String> entry : bizTypes.entrySet()) {
            if (entry.getValue().equals(bizType)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private synchronized String bizType(String biz) {
        return bizTypes.get(biz);
    }

    private static final class Message {
        final String biz;
        final long syncKey;
        final String id;
        final String data;
        final boolean direct;
        final String app;
        /** The user it is for; null for the whole device. */
        final String user;

        Message(String biz, long syncKey, String id, String data, boolean direct, String app, String user) {
            this.biz = biz;
            this.syncKey = syncKey;
            this.id = id != null ? id : UUID.randomUUID().toString();
            this.data = data;
            this.direct = direct;
            this.app = app;
            this.user = user;
        }

        boolean isFor(Client client) {
            return user == null || user.equals(client.userId);
        }
    }

    private final class Client {
        final Socket socket;
        final DataOutputStream out;
        volatile String deviceId;
        volatile String appName;
        /** The user that the link's latest INIT names; null when none is bound. */
        volatile String userId;
        /** Set once its first sync (1001) has had the pending messages: live pushes go to it. */
        volatile boolean synced;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void read() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (true) {
                    int length = in.readInt();
                    byte type = in.readByte();
                    byte[] payload = new byte[length - 1];
                    in.readFully(payload);
                    onFrame(type, payload);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                clients.remove(this);
                close();
            }
        }

        void onFrame(byte type, byte[] payload) {
            if (type == INIT) {
                JSONObject init = JSON.parseObject(new String(payload, StandardCharsets.UTF_8));
                appName = init.getString("app_name");
                String user = init.getString("user_id");
                synchronized (SyncServer.this) {
                    String before = userId;
                    userId = user == null || user.isEmpty() ? null : user;
                    write(INIT, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
                    deviceId = init.getString("device_id");
                    if (synced && userId != null && !userId.equals(before)) {
                        sendPending(this, userId);
                    }
                    SyncServer.this.notifyAll();
                }
                if (init.containsKey("sync1001")) {
                    on1001(init.getJSONObject("sync1001"));
                }
            } else if (type == HEARTBEAT) {
                write(HEARTBEAT, new byte[0]);
            } else if (type == SYNC && payload.length >= 3) {
                int op = ((payload[1] & 0xff) << 8) | (payload[2] & 0xff);
                String body = new String(payload, 3, payload.length - 3, StandardCharsets.UTF_8);
                onPacket(op, body);
            }
        }

        void onPacket(int op, String body) {
            if (op == 1001) {
                on1001(JSON.parseObject(body));
                return;
            }
            if (op == 2002) {
                JSONArray infos = JSON.parseObject(body).getJSONArray("biz_sync_info");
                for (int i = 0; infos != null && i < infos.size(); i++) {
                    JSONObject info = infos.getJSONObject(i);
                    String biz = bizName(info.getString("biz_type"));
                    if (biz != null) {
                        ack(this, biz, info.getLongValue("sync_key"), true);
                    }
                }
                return;
            }
            received.add(op + " " + body);
            if (op == 3001) {
                JSONObject reply = new JSONObject();
                reply.put("code", 0);
                reply.put("msg_ids", list(JSON.parseObject(body).getString("msg_id")));
                write(SYNC, packet(3002, reply));
            }
        }

        /**
         * A sync: the keys the device could not acknowledge before count as acknowledged. They mix
         * the device's keys and its user's, so they count for the device alone: a user's message
         * is sent again, and the client acknowledges what it has seen.
         */
        void on1001(JSONObject sync) {
            JSONObject keys = JSON.parseObject(sync.getString("biz_sync_keys"));
            if (keys != null) {
                for (String biz : keys.keySet()) {
                    ack(this, biz, keys.getLongValue(biz), false);
                }
            }
            sendPending(this, null);
        }

        void send(Message message) {
            JSONObject oplog = new JSONObject();
            oplog.put("msg_id", message.id);
            oplog.put("payload", message.data);
            JSONObject data = new JSONObject();
            data.put("biz_type", bizType(message.biz));
            data.put("biz_name", message.biz);
            data.put("multi_device", false);
            data.put("persistent_biz", true);
            data.put("sync_key", message.syncKey);
            data.put("pf", 0);
            data.put("oplog", list(oplog));
            JSONObject sync = new JSONObject();
            // A user's message speaks for the user (principal type 1), any other for the device (2).
            sync.put("principal_id", message.user != null ? message.user : deviceId);
            sync.put("principal_id_type", message.user != null ? 1 : 2);
            sync.put("app_name", message.app != null ? message.app : appName);
            sync.put("biz_sync_data", list(data));
            write(message.direct ? DIRECT : SYNC, packet(2001, sync));
        }

        void write(byte type, byte[] payload) {
            synchronized (out) {
                try {
                    out.writeInt(payload.length + 1);
                    out.writeByte(type);
                    out.write(payload);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static JSONArray list(Object item) {
        JSONArray list = new JSONArray();
        list.add(item);
        return list;
    }

    private static byte[] packet(int op, JSONObject body) {
        byte[] json = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[3 + json.length];
        packet[0] = 1;
        packet[1] = (byte) (op >> 8);
        packet[2] = (byte) op;
        System.arraycopy(json, 0, packet, 3, json.length);
        return packet;
    }
}
