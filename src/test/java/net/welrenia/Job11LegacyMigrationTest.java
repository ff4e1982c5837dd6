/*
 * Starts with two keys that are no longer used beside a current setting. An update notice must
 * list both as deprecated, the file must already lack them when the notice shows, and the current
 * setting must be kept. The notice's buttons open the config file by its absolute path and go on
 * to the title screen.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job11LegacyMigrationTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void removesLegacyKeysAndListsThem() throws Exception {
        Harness.start("{\"advancedUrl\": \"x\", \"multiplayerCopyButton\": true, \"generalShowWorldName\": true}", Harness.BUILT_IN);
        String screen = Harness.screen();
        assertTrue(screen.startsWith("Screen: Update Notice"), screen);
        assertTrue(screen.contains("• advancedUrl") && screen.contains("• multiplayerCopyButton") && screen.contains("Reason: Deprecated"), screen);
        String file = Files.readString(Harness.config());
        // The file is rewritten at start, before any button on the notice is pressed.
        assertFalse(file.contains("advancedUrl") || file.contains("multiplayerCopyButton"), file);
        assertTrue(file.contains("\"generalShowWorldName\": true"), file);
        Harness.run("click Open Config File");
        // Opening the file is recorded as an [opened] log line with the absolute config path.
        assertTrue(Harness.log().contains("[opened] " + Harness.config().toAbsolutePath()));
        Harness.run("click Continue to Main Menu");
        assertTrue(Harness.screen().startsWith("Screen: Title Screen"));
    }
}
