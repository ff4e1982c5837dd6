// Stand-in for Fabric Loader: the game directory, its config directory, and the Minecraft version.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    public static final String MINECRAFT_VERSION = "1.21.8";
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Paths.get("").toAbsolutePath();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        // Only the id minecraft is known here, while Fabric Loader finds a container for each
        // loaded mod.
        if (!id.equals("minecraft")) return Optional.empty();
        ModMetadata metadata = () -> () -> MINECRAFT_VERSION;
        return Optional.of(() -> metadata);
    }
}
