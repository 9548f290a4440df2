// Stand-in for the mini-program remote debug server (the IDE's side of the remote debug link): a
// plain WebSocket server on an ephemeral port of 127.0.0.1 that takes the links of the apps, prints
// each text message that reaches it and keeps them in order.
package remotedebugserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RemoteDebugServer {
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    /** The text messages that reached the server, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private RemoteDebugServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static RemoteDebugServer start() throws IOException {
        RemoteDebugServer server = new RemoteDebugServer(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        Thread accept = new Thread(server::accept, "remote-debug-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** The address that the app's link is to open. */
    public String url() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread link = new Thread(() -> serve(socket), "remote-debug-link");
                link.setDaemon(true);
                link.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The opening handshake (RFC 6455), then frames until the link closes. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                long length = second & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = first & 0x0F;
                // Only a close frame (opcode 8) gets an answer here. A ping (opcode 9) gets no
                // pong, although RFC 6455 asks every WebSocket endpoint to answer one. A binary
                // message (opcode 2) is read but not kept.
                if (opcode == 8) {
                    out.write(new byte[]{(byte) 0x88, 0});
                    return;
                }
                if (opcode == 0 || opcode == 1) {
                    message.write(payload);
                    if ((first & 0x80) != 0) {
                        String text = message.toString("UTF-8");
                        message.reset();
                        received.add(text);
                        System.out.println("remote debug server <- " + text);
                    }
                }
            }
        } catch (IOException e) {
            // The link is gone.
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n' && c >= 0; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String accept(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
    }
}
