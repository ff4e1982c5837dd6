/*
 * Runs the game in a child JVM, the way a player would start it, against a test Discord that knows
 * client ID 555. The test follows the presence from the loading screen to the main menu, quits
 * through the child's stdin, and expects the activity for app 555 to be removed.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job01StartTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    /** The game stand-in loads the mod from fabric.mod.json in its own JVM, then quits. */
    @Test
    void startsWithTheConfiguredIdAndLeavesDiscordOnQuit() throws Exception {
        Harness.gameDir("{\"customDiscordClientId\": \"555\"}");
        Harness.discord("555");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child gets this JVM's java binary and classpath, so it loads the same mod classes
        // and the GameMain entry point.
        Process game = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "standin.GameMain", Harness.gameDir.toString())
                .redirectErrorStream(true).start();
        // The loading-screen activity must be sent before the main-menu one, and both must use the
        // configured ID.
        Harness.await("activity app 555", "details=\"In Loading Screen\" state=\"Game is loading...\"");
        Harness.await("activity app 555", "details=\"On Main Menu\"");
        game.getOutputStream().write("quit\n".getBytes(StandardCharsets.UTF_8));
        game.getOutputStream().flush();
        // readAllBytes returns only when the child closes its output, so waitFor after it does not
        // block for long.
        String output = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        game.waitFor();
        Harness.await("gone app 555");
        assertTrue(output.contains("Hello Fabric world!"), output);
        // The connection must be the second recorded event, not a later one.
        assertEquals("connected app 555", Harness.discord.events.get(1));
    }
}
