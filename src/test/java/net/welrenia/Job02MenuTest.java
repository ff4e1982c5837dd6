/*
 * Walks through title, multiplayer, singleplayer, mod menu and config screens. It checks each
 * screen's details and state text, and that moving to a new screen restarts the presence timer.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job02MenuTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void screensSetThePresenceAndRestartTheTimer() throws Exception {
        Harness.start(null, Harness.BUILT_IN);
        Harness.await("details=\"On Main Menu\" state=\"Idle\"");
        Harness.run("screen multiplayer");
        String first = Harness.await("details=\"On The Server Selector\" state=\"Browsing MP\"");
        // A short pause between the two screens makes a restarted timer give a different start=
        // value.
        Harness.sleep(20);
        Harness.run("screen singleplayer");
        String second = Harness.await("details=\"On their world list\" state=\"Browsing SP\"");
        // Compares each text from start= to its end, so a timer that was not restarted would make
        // the two equal.
        assertNotEquals(first.substring(first.indexOf("start=")), second.substring(second.indexOf("start=")));
        // Opening the mod menu is expected to send the mod list activity, and then the activity
        // for this mod's config screen.
        Harness.run("modmenu");
        Harness.await("details=\"Viewing Mods\" state=\"Mod Menu\"");
        Harness.await("details=\"Configuring Minecraft On Discord\" state=\"In Config Screen\"");
        Harness.run("screen title");
        Harness.await("details=\"On Main Menu\" state=\"Idle\"");
    }
}
