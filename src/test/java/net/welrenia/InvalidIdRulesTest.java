/*
 * Starts with custom client ID 123, which the test Discord refuses because it knows only the
 * built-in ID, so the invalid-ID screen opens on the title screen. Its reset button must clear the
 * saved ID and let the built-in ID take over. In a world the refused ID is then cleared without a
 * screen, unless showInvalidIdScreenInGame is set.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class InvalidIdRulesTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void resetAndInGameHandling() throws Exception {
        Harness.start("{\"customDiscordClientId\": \"123\"}", Harness.BUILT_IN);
        Harness.run("click Reset to Default ID & Back to The Main Menu");
        // Reading the file confirms that the reset was saved to disk and not only changed in
        // memory.
        assertTrue(Files.readString(Harness.config()).contains("\"customDiscordClientId\": \"\""));
        Harness.await("activity app " + Harness.BUILT_IN, "details=\"On Main Menu\"");
        // In a world without showInvalidIdScreenInGame the refused custom ID is cleared.
        ModConfigData cfg = ModConfig.INSTANCE.instance();
        cfg.setCustomDiscordClientId("123");
        // The tick after joining gives the mod a game-loop pass in which the refused ID is acted
        // on.
        Harness.run("world Test", "tick");
        assertTrue(Files.readString(Harness.config()).contains("\"customDiscordClientId\": \"\""));
        Harness.await("connected app " + Harness.BUILT_IN);
        // With it, the screen shows in game and goes back to the game.
        cfg.setShowInvalidIdScreenInGame(true);
        cfg.setCustomDiscordClientId("123");
        // The tick after closing options is the point at which the invalid-ID screen is expected
        // to open in game.
        Harness.run("screen options", "close", "tick");
        assertTrue(Harness.screen().contains("[Client ID: 123]") && Harness.screen().contains("[Reset to Default ID & Back to Game]"), Harness.screen());
    }
}
