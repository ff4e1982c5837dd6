// Stand-in for the Discord client: it listens on discord-ipc-0 in XDG_RUNTIME_DIR (else
// java.io.tmpdir), accepts the handshake of a known application ID, refuses any other with an
// "Invalid Client ID" close frame, answers each SET_ACTIVITY, and prints a line for each event.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.jcm.discordgamesdk.Core;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DiscordMain implements AutoCloseable {
    private static final Gson GSON = new Gson();
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final Path socket;
    private final Set<String> knownIds;
    private final ServerSocketChannel server;
    private final List<SocketChannel> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        String dir = System.getenv("XDG_RUNTIME_DIR");
        if (dir == null || dir.isBlank()) dir = System.getProperty("java.io.tmpdir");
        DiscordMain discord = new DiscordMain(Paths.get(dir), Arrays.asList(args));
        Runtime.getRuntime().addShutdownHook(new Thread(discord::close));
        Thread.currentThread().join();
    }

    public DiscordMain(Path dir, Collection<String> knownIds) throws IOException {
        Files.createDirectories(dir);
        // Only discord-ipc-0 is used; the real client moves on to the next number when that one is
        // taken.
        this.socket = dir.resolve("discord-ipc-0");
        this.knownIds = Set.copyOf(knownIds);
        Files.deleteIfExists(socket);
        // Only a Unix domain socket is opened; on Windows the real client listens on a named pipe
        // instead.
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        event("listening on " + socket + ", known application IDs " + knownIds);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    SocketChannel client = server.accept();
                    clients.add(client);
                    Thread serve = new Thread(() -> serve(client), "discord-client");
                    serve.setDaemon(true);
                    serve.start();
                }
            } catch (IOException closed) {
                // the server was stopped
            }
        }, "discord-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(SocketChannel client) {
        String app = "?";
        try {
            JsonObject handshake = read(client);
            if (handshake == null) return;
            app = handshake.get("client_id").getAsString();
            if (!knownIds.contains(app)) {
                write(client, 2, json("code", 4000, "message", "Invalid Client ID"));
                event("refused app " + app + ": Invalid Client ID");
                client.close();
                return;
            }
            // The real client's READY also carries config and user objects; this one sends only
            // the protocol version.
            write(client, 1, json("cmd", "DISPATCH", "evt", "READY", "data", json("v", 1)));
            event("connected app " + app);
            JsonObject frame;
            while ((frame = read(client)) != null) {
                // Frames with any other command, or with none, get no reply here. A PING frame is
                // read like any other and never answered with the PONG the real client sends, and
                // other commands get no response or error either.
                if (!frame.has("cmd") || !frame.get("cmd").getAsString().equals("SET_ACTIVITY")) continue;
                JsonObject activity = frame.getAsJsonObject("args").getAsJsonObject("activity");
                event("activity app " + app + ": " + describe(activity));
                write(client, 1, json("cmd", "SET_ACTIVITY", "data", activity, "nonce", frame.get("nonce")));
            }
        } catch (IOException | RuntimeException e) {
            // the app went away
        }
        event("gone app " + app);
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }

    private static String describe(JsonObject activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("details=\"").append(text(activity, "details")).append("\" state=\"").append(text(activity, "state")).append('"');
        JsonObject assets = activity.has("assets") ? activity.getAsJsonObject("assets") : new JsonObject();
        sb.append(" large_image=").append(text(assets, "large_image")).append(" large_text=\"").append(text(assets, "large_text")).append('"');
        if (activity.has("timestamps")) sb.append(" start=").append(Instant.ofEpochMilli(activity.getAsJsonObject("timestamps").get("start").getAsLong()));
        sb.append(" buttons=[");
        if (activity.has("buttons")) {
            for (JsonElement button : activity.getAsJsonArray("buttons")) {
                JsonObject b = button.getAsJsonObject();
                if (sb.charAt(sb.length() - 1) != '[') sb.append(", ");
                sb.append(text(b, "label")).append(" -> ").append(text(b, "url"));
            }
        }
        return sb.append(']').toString();
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    private static JsonObject json(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) json.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return json;
    }

    /** One frame: a little-endian opcode and length, then UTF-8 JSON; null when the app closed. */
    private static JsonObject read(SocketChannel client) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        if (!fill(client, header)) return null;
        int opcode = header.getInt(0);
        ByteBuffer body = ByteBuffer.allocate(header.getInt(4));
        if (!fill(client, body) || opcode == 2) return null;
        return GSON.fromJson(new String(body.array(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static boolean fill(SocketChannel client, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (client.read(buffer) < 0) return false;
        }
        return true;
    }

    private static void write(SocketChannel client, int opcode, JsonObject payload) throws IOException {
        ByteBuffer frame = Core.frame(opcode, payload);
        while (frame.hasRemaining()) client.write(frame);
    }

    private void event(String line) {
        events.add(line);
        System.out.println("[discord] " + line);
    }

    /** Stops listening, drops every app and deletes the socket file. */
    @Override
    public void close() {
        try {
            server.close();
            for (SocketChannel client : clients) client.close();
            Files.deleteIfExists(socket);
        } catch (IOException ignored) {
        }
        event("stopped");
    }
}
