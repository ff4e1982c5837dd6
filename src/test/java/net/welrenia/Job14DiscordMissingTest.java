/*
 * Starts with no test Discord, so the Discord-closed reminder opens. Try Reconnect keeps it open
 * while nothing is listening. Ignoring for ten days stores a due time and returns to the title
 * screen. A test Discord started later receives the next screen's activity.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job14DiscordMissingTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void remindsIgnoresAndSendsOnceDiscordIsBack() throws Exception {
        Harness.start(null);
        assertTrue(Harness.screen().contains("Discord Is Not Running"), Harness.screen());
        Harness.run("click Try Reconnect");
        assertTrue(Harness.screen().contains("Discord Is Not Running"), Harness.screen());
        Harness.run("click Ignore for 10d");
        long next = ModConfig.INSTANCE.instance().getDiscordClosedReminderNextEpochSeconds();
        // 10 days is 10 × 86400 = 864000 seconds after now, with 60 seconds allowed for the test's
        // own run time.
        assertTrue(Math.abs(next - Instant.now().getEpochSecond() - 10 * 86400) < 60, "next reminder " + next);
        assertTrue(Harness.screen().startsWith("Screen: Title Screen"));
        Harness.run("screen title");
        // With the due time ten days away, returning to the title screen must not bring the
        // reminder back.
        assertTrue(Harness.screen().startsWith("Screen: Title Screen"));
        Harness.discord(Harness.BUILT_IN);
        Harness.run("screen multiplayer");
        Harness.await("details=\"On The Server Selector\"");
    }
}
