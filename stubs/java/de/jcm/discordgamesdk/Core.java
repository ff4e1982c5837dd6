// Stand-in for discord-game-sdk4j's core: connects to Discord's local IPC socket (discord-ipc-0 to
// 9), handshakes with the client ID, sends commands and reads Discord's replies. A frame is a 4-byte
// little-endian opcode, a 4-byte little-endian length and UTF-8 JSON.
package de.jcm.discordgamesdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Speaks Discord's IPC protocol over the socket itself and loads no native library, unlike
 * discord-game-sdk4j's Core, which wraps Discord's native Game SDK.
 */
public class Core implements AutoCloseable {
    static final int OP_HANDSHAKE = 0;
    static final int OP_FRAME = 1;
    static final int OP_CLOSE = 2;
    private static final Gson GSON = new Gson();

    private final SocketChannel channel;
    private final ActivityManager activityManager = new ActivityManager(this);
    private final ByteBuffer incoming = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
    private volatile boolean open = true;
    private volatile boolean connected = true;

    public Core(CreateParams params) {
        Path socket = findSocket();
        // Failures here and in runCallbacks surface as IllegalStateException, where
        // discord-game-sdk4j throws its GameSDKException carrying a Result.
        if (socket == null) throw new IllegalStateException("Discord is not running: no discord-ipc socket found (NotRunning)");
        try {
            channel = SocketChannel.open(StandardProtocolFamily.UNIX);
            channel.connect(UnixDomainSocketAddress.of(socket));
        } catch (IOException e) {
            throw new IllegalStateException("Could not connect to Discord at " + socket + ": " + e.getMessage(), e);
        }
        JsonObject handshake = new JsonObject();
        handshake.addProperty("v", 1);
        handshake.addProperty("client_id", Long.toString(params.getClientID()));
        send(OP_HANDSHAKE, handshake);
        List<JsonObject> reply = new ArrayList<>();
        try {
            while (reply.isEmpty()) {
                if (channel.read(incoming) < 0) throw new IOException("Discord closed the pipe during the handshake");
                reply.addAll(takeFrames());
            }
            channel.configureBlocking(false);
        } catch (IOException e) {
            closeQuietly();
            throw new IllegalStateException(e.getMessage(), e);
        }
        JsonObject first = reply.get(0);
        if (!first.has("evt") || !"READY".equals(first.get("evt").getAsString())) {
            closeQuietly();
            String reason = first.has("message") ? first.get("message").getAsString() : first.toString();
            throw new IllegalStateException(reason);
        }
    }

    /** The directories Discord puts its socket in, in the order they are probed. */
    static Path findSocket() {
        for (String dir : new String[]{System.getenv("XDG_RUNTIME_DIR"), System.getenv("TMPDIR"), System.getProperty("java.io.tmpdir"), "/tmp"}) {
            if (dir == null || dir.isBlank()) continue;
            for (int i = 0; i < 10; i++) {
                Path candidate = Paths.get(dir, "discord-ipc-" + i);
                if (Files.exists(candidate)) return candidate;
            }
        }
        return null;
    }

    public ActivityManager activityManager() {
        return activityManager;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isDiscordRunning() {
        return connected;
    }

    /** Reads Discord's replies; throws once the connection is closed. */
    public void runCallbacks() {
        try {
            int read = channel.read(incoming);
            if (read < 0) throw new IOException("Discord closed the pipe");
            for (JsonObject frame : takeFrames()) {
                if (frame.has("code") && frame.has("message")) throw new IOException("Discord closed the pipe: " + frame.get("message").getAsString());
            }
        } catch (IOException e) {
            connected = false;
            throw new IllegalStateException("Discord pipe closed: " + e.getMessage(), e);
        }
    }

    /** One frame, ready to write; Discord's side writes its frames with this too. */
    public static ByteBuffer frame(int opcode, JsonObject payload) {
        byte[] json = GSON.toJson(payload).getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + json.length).order(ByteOrder.LITTLE_ENDIAN).putInt(opcode).putInt(json.length).put(json).flip();
    }

    synchronized void send(int opcode, JsonObject payload) {
        ByteBuffer frame = frame(opcode, payload);
        try {
            while (frame.hasRemaining()) channel.write(frame);
        } catch (IOException e) {
            connected = false;
            throw new IllegalStateException("Discord pipe broken: " + e.getMessage(), e);
        }
    }

    /** The complete frames read so far; a close frame is returned as its JSON. */
    private List<JsonObject> takeFrames() {
        List<JsonObject> frames = new ArrayList<>();
        incoming.flip();
        while (incoming.remaining() >= 8) {
            incoming.mark();
            incoming.getInt();
            int length = incoming.getInt();
            if (incoming.remaining() < length) {
                incoming.reset();
                break;
            }
            byte[] json = new byte[length];
            incoming.get(json);
            frames.add(GSON.fromJson(new String(json, StandardCharsets.UTF_8), JsonObject.class));
        }
        incoming.compact();
        return frames;
    }

    private void closeQuietly() {
        open = false;
        connected = false;
        try {
            channel.close();
        } catch (IOException ignored) {
        }
    }

    /** Says goodbye with a close frame and reads Discord's last replies, so none is cut off. */
    @Override
    public void close() {
        if (!open) return;
        try {
            if (connected) {
                send(OP_CLOSE, new JsonObject());
                channel.shutdownOutput();
                long deadline = System.currentTimeMillis() + 1000;
                while (channel.read(incoming.clear()) >= 0 && System.currentTimeMillis() < deadline) Thread.sleep(5);
            }
        } catch (IOException | RuntimeException | InterruptedException ignored) {
        }
        closeQuietly();
    }
}
