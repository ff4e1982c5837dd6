/*
 * Checks the presence API used by other mods. A status set in a world is sent, batched button,
 * client-ID and timestamp calls are sent together, and an opened screen takes over with the
 * built-in ID. A status call after the screen closes is sent again.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job07ApiTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void otherModsSetThePresenceUntilAScreenOpens() throws Exception {
        Harness.start(null, Harness.BUILT_IN, "555");
        Harness.run("world Test", "api setStatus \"Fishing\" \"At the lake\"");
        Harness.await("details=\"Fishing\" state=\"At the lake\"");
        // Within 200 ms of the last call: held back, then sent together by the debounce.
        Harness.run("api setButtons Wiki https://wiki.example \"\" \"\"", "api setCustomClientId 555", "api setTimestamp 1700000000", "wait 400");
        // A single activity must carry all three held-back changes, including the switch to app
        // 555.
        Harness.await("activity app 555", "details=\"Fishing\"", "start=2023-11-14T22:13:20Z", "buttons=[Wiki -> https://wiki.example]");
        Harness.run("screen options");
        // A screen's presence uses the player's ID, so the API's client ID no longer applies here.
        Harness.await("activity app " + Harness.BUILT_IN, "details=\"In Options\"");
        Harness.run("close", "tick");
        // Called directly rather than through a command; last() waits until no more activities
        // arrive so that the final one is checked.
        MinecraftOnDiscordClient.updateExternalStatus("Mining", "Deep down");
        assertTrue(Harness.last().contains("details=\"Mining\" state=\"Deep down\""));
    }
}
