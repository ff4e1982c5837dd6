// Stand-in for YACL's Gson serializer: every @SerialEntry field of the handler's instance, as a
// JSON object in one file. Keys the file lacks keep their values; keys the class lacks are ignored.
package dev.isxander.yacl3.config.v2.api.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.ConfigSerializer;
import dev.isxander.yacl3.config.v2.api.SerialEntry;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class GsonConfigSerializerBuilder<T> {
    /**
     * Plain Gson with pretty printing here; YACL's Gson serializer also registers its own type
     * adapters, such as for text and colours, which this one lacks.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final ConfigClassHandler<T> handler;
    private Path path;

    private GsonConfigSerializerBuilder(ConfigClassHandler<T> handler) {
        this.handler = handler;
    }

    public static <T> GsonConfigSerializerBuilder<T> create(ConfigClassHandler<T> handler) {
        return new GsonConfigSerializerBuilder<>(handler);
    }

    public GsonConfigSerializerBuilder<T> setPath(Path path) {
        this.path = path;
        return this;
    }

    public ConfigSerializer<T> build() {
        return new ConfigSerializer<>() {
            public void save() {
                JsonObject json = new JsonObject();
                try {
                    for (Field field : fields()) json.add(field.getName(), GSON.toJsonTree(field.get(handler.instance()), field.getGenericType()));
                    Files.createDirectories(path.getParent());
                    Files.writeString(path, GSON.toJson(json), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

            public void load() {
                if (!Files.exists(path)) return;
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    JsonObject json = GSON.fromJson(reader, JsonObject.class);
                    if (json == null) return;
                    // Every value is read before any is set, so a file that can't be read changes nothing.
                    java.util.Map<Field, Object> values = new java.util.LinkedHashMap<>();
                    for (Field field : fields()) {
                        if (json.has(field.getName())) values.put(field, GSON.fromJson(json.get(field.getName()), field.getGenericType()));
                    }
                    for (java.util.Map.Entry<Field, Object> value : values.entrySet()) value.getKey().set(handler.instance(), value.getValue());
                } catch (Exception e) {
                    throw new IllegalStateException("Can't read config file " + path + ": " + e.getMessage(), e);
                }
            }
        };
    }

    private java.util.List<Field> fields() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        for (Field field : handler.configClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(SerialEntry.class)) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
