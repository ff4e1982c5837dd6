/*
 * Picks an OS folder from os.name, an architecture folder from the lowercased os.arch, and a
 * platform file name from System.mapLibraryName. It then streams that classpath resource into a
 * fresh temp file that is deleted when the JVM exits. The method returns the file without loading
 * it, so the caller must pass it to System.load.
 */
package net.welrenia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Copies the Discord Game SDK native library for this OS and architecture out of the mod's
 * classpath (natives/&lt;os&gt;/&lt;arch&gt;/) to a temporary file that System.load accepts.
 */
@Environment(EnvType.CLIENT)
public class NativeLoader {
    public static File loadDiscordLibrary() throws IOException {
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        // Any os.name matching neither substring, for example one for a BSD system, is sent to the
        // linux folder.
        String os = osName.contains("win") ? "windows" : osName.contains("mac") ? "macos" : "linux";
        // Used as reported by the JVM with no mapping between aliases, so the resource folder must
        // carry the exact value, such as amd64 or aarch64.
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        String name = System.mapLibraryName("discord_game_sdk");
        String resource = "natives/" + os + "/" + arch + "/" + name;
        try (InputStream in = NativeLoader.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("No Discord Game SDK native library for " + os + "/" + arch + " (" + resource + ")");
            // The suffix is cut from the mapped name so the temp file keeps the library extension;
            // for example libdiscord_game_sdk.so gives .so.
            File file = File.createTempFile("discord_game_sdk", name.substring(name.lastIndexOf('.')));
            file.deleteOnExit();
            // createTempFile has already made an empty file at this path, so without
            // REPLACE_EXISTING the copy would fail with FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        }
    }
}
