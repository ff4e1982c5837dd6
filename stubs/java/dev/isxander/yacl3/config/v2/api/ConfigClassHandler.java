// Stand-in for YACL's config class handler: one instance of the config class, made with its
// no-argument constructor, loaded and saved by its serializer.
package dev.isxander.yacl3.config.v2.api;

import java.util.function.Function;
import net.minecraft.class_2960;
import org.slf4j.LoggerFactory;

public final class ConfigClassHandler<T> {
    private final Class<T> configClass;
    private final T instance;
    private ConfigSerializer<T> serializer;

    private ConfigClassHandler(Class<T> configClass) {
        this.configClass = configClass;
        try {
            this.instance = configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Config class " + configClass.getName() + " needs a no-argument constructor", e);
        }
    }

    public static <T> Builder<T> createBuilder(Class<T> configClass) {
        return new Builder<>(configClass);
    }

    public T instance() {
        return instance;
    }

    public Class<T> configClass() {
        return configClass;
    }

    public ConfigSerializer<T> serializer() {
        return serializer;
    }

    /** False, with an error logged and the instance unchanged, when the file can't be read. */
    public boolean load() {
        try {
            serializer.load();
            return true;
        } catch (RuntimeException e) {
            LoggerFactory.getLogger("ConfigClassHandler").error(e.getMessage());
            return false;
        }
    }

    public static final class Builder<T> {
        private final Class<T> configClass;
        private Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer;

        private Builder(Class<T> configClass) {
            this.configClass = configClass;
        }

        /**
         * The id is dropped here; YACL's handler keeps it and returns it from id().
         */
        public Builder<T> id(class_2960 id) {
            return this;
        }

        public Builder<T> serializer(Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer) {
            this.serializer = serializer;
            return this;
        }

        public ConfigClassHandler<T> build() {
            ConfigClassHandler<T> handler = new ConfigClassHandler<>(configClass);
            handler.serializer = serializer.apply(handler);
            return handler;
        }
    }
}
