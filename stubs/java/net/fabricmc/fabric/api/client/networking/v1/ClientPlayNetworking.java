// Stand-in for Fabric API's client play networking: payloads from the server are decoded with the
// registered codec and handed to their receiver; payloads to the server are encoded and sent.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.slf4j.LoggerFactory;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        // A receiver whose payload type has no registered codec is accepted here, while Fabric API
        // throws for it.
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139 codec = PayloadTypeRegistry.playC2S().codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered for sending");
        class_310 client = class_310.method_1551();
        if (client.method_1562() == null) throw new IllegalStateException("Cannot send payloads when not in game!");
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        client.method_1562().sendToServer(id, buf.toByteArray());
    }

    /** The server sends a payload: it is decoded and handed to its receiver on the client. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(class_2960 id, byte[] data) {
        class_9139 codec = PayloadTypeRegistry.playS2C().codec(id);
        PlayPayloadHandler handler = HANDLERS.get(id);
        if (codec == null || handler == null) {
            LoggerFactory.getLogger("ClientPlayNetworking").warn("Dropped payload {}: no codec or receiver registered", id);
            return;
        }
        class_8710 payload = (class_8710) codec.decode(new class_9129(data));
        class_310 client = class_310.method_1551();
        // The receiver runs on whatever thread called receive here, while Fabric API runs play
        // payload receivers on the client thread.
        handler.receive(payload, new Context() {
            public class_310 client() {
                return client;
            }

            public class_746 player() {
                return client.field_1724;
            }
        });
    }
}
