// Stand-in for YACL's config serializer: saves the handler's instance and loads it back.
package dev.isxander.yacl3.config.v2.api;

public interface ConfigSerializer<T> {
    void save();

    void load();
}
