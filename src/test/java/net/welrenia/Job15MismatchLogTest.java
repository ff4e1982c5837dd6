/*
 * Turns on mismatch logging and a one-time override, then opens the video options. There the class
 * mapping and the title mapping disagree, and this must write a single timestamped log file.
 * Showing a config screen directly, whose two mappings differ only in text, must add nothing to
 * that file. The log's rows give class, title, mapping, details and state for each screen.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.class_310;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job15MismatchLogTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void logsMismatchesAndUsesTheTitleMappingOnce() throws Exception {
        Harness.start("{\"logScreenMismatches\": true, \"useOverrideScreenOnce\": true}", Harness.BUILT_IN);
        Harness.run("screen options", "screen video");
        Harness.await("details=\"Configuring Video Settings\" state=\"In Config Screen\"");
        // A config screen's two mappings differ only in text, which is no mismatch.
        Harness.run();
        // Sets the screen straight through the game client rather than by a command, with a config
        // screen titled Waystones Config.
        class_310.method_1551().method_1507(new ScreenMappingTest.ClothConfigScreen("Waystones Config"));
        // The mod name is taken from the screen title, so Waystones Config gives Configuring
        // Waystones.
        Harness.await("details=\"Configuring Waystones\" state=\"In Config Screen\"");
        List<Path> logs;
        try (Stream<Path> files = Files.list(Harness.gameDir.resolve("logs"))) {
            logs = files.toList();
        }
        // Exactly one file is expected, so the video screen produced the only mismatch.
        assertEquals(1, logs.size());
        // The file name ends in an eight-digit and a six-digit number joined by an underscore.
        assertTrue(logs.get(0).getFileName().toString().matches("minecraft-on-discord-screen-mismatch-\\d{8}_\\d{6}\\.log"));
        String log = Files.readString(logs.get(0));
        // The video screen's class maps to VIDEO_OPTIONS while its title maps to MOD_CONFIG.
        assertTrue(log.contains("Class mapping=VIDEO_OPTIONS title mapping=MOD_CONFIG"), log);
        // The screen shown before the mismatch, options, is also listed with its details and
        // state.
        assertTrue(log.contains("net.minecraft.class_429 | \"Options\" | OPTIONS | In Options | Browsing Options"), log);
        assertTrue(log.contains("net.minecraft.class_446 | \"Video Settings\" | VIDEO_OPTIONS"), log);
        // No entry may start from a MOD_CONFIG class mapping, so the Waystones screen is not
        // logged.
        assertFalse(log.contains("Class mapping=MOD_CONFIG"), log);
    }
}
