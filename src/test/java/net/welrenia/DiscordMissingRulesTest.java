/*
 * Drives the Discord-closed reminder screen while no test Discord is listening, changing the
 * shared config instance between commands. It checks the ignore button's label for a parsed custom
 * duration and for text that is not a duration. It checks that NEVER mode lets Try Reconnect fall
 * through to the title screen, and that Try Reconnect connects once a DiscordMain with the
 * built-in ID is started.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class DiscordMissingRulesTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void reminderTimeModeAndIgnoreLabel() throws Exception {
        // The next reminder is set an hour ahead, so the title screen shown at start must not be
        // the reminder.
        long later = Instant.now().getEpochSecond() + 3600;
        Harness.start("{\"discordClosedReminderMode\": \"CUSTOM\", \"discordClosedReminderCustom\": \"36h\", \"discordClosedReminderNextEpochSeconds\": " + later + "}");
        assertTrue(Harness.screen().startsWith("Screen: Title Screen"), Harness.screen());
        ModConfigData cfg = ModConfig.INSTANCE.instance();
        // Moving the due time into the past makes the next visit to the title screen show the
        // reminder.
        cfg.setDiscordClosedReminderNextEpochSeconds(Instant.now().getEpochSecond() - 1);
        Harness.run("screen title");
        // The custom duration 36h is shown in days and hours: 36 = 24 + 12, giving 1d12h.
        assertTrue(Harness.screen().contains("[Ignore for 1d12h]"), Harness.screen());
        cfg.setDiscordClosedReminderCustom("later");
        Harness.run("click Try Reconnect");
        // Text that does not parse as a duration leaves the button without a time, so it reads
        // Ignore for now.
        assertTrue(Harness.screen().contains("[Ignore for now]"), Harness.screen());
        cfg.setDiscordClosedReminderMode(DiscordClosedReminderMode.NEVER);
        Harness.run("click Try Reconnect");
        assertTrue(Harness.screen().startsWith("Screen: Title Screen"), Harness.screen());
        // Try Reconnect connects once Discord is there.
        cfg.setDiscordClosedReminderMode(DiscordClosedReminderMode.DAYS_5);
        Harness.run("screen title");
        // The test Discord is started only at this point, so the reconnect below is the first call
        // that can reach it.
        Harness.discord(Harness.BUILT_IN);
        Harness.run("click Try Reconnect");
        Harness.await("details=\"On Main Menu\"");
    }
}
