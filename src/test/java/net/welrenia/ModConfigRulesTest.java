/*
 * Tests ModConfig's helpers directly, without starting the game. Duration parsing accepts days
 * before hours, trims and ignores case, and returns null for bad text. Reminder times follow the
 * reminder mode, and a custom text that cannot be parsed gives null. Legacy keys are found in the
 * config file and then removed. The static block points Fabric at a fresh game directory before
 * ModConfig.INSTANCE is read, and the legacy test creates the config file there itself.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class ModConfigRulesTest {
    private static final ModConfig CONFIG;

    static {
        try {
            FabricLoader.getInstance().setGameDir(Harness.gameDir(null));
        } catch (java.io.IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
        CONFIG = ModConfig.INSTANCE;
    }

    @Test
    void durationsNeedDaysBeforeHoursAndSomeTime() {
        // 2 × 86400 + 5 × 3600 = 172800 + 18000 = 190800.
        assertEquals(190800L, CONFIG.parseDurationSeconds("2d5h"));
        // Surrounding spaces are trimmed and an upper-case D is accepted: 3 × 86400 = 259200.
        assertEquals(3 * 86400L, CONFIG.parseDurationSeconds(" 3D "));
        // Null is expected for hours before days, a space inside, a zero total, empty text, a
        // number with no unit, and a day count too large to fit.
        for (String bad : new String[]{"5h2d", "2d 5h", "0d0h", "", "12", "99999999999999999999d"}) assertNull(CONFIG.parseDurationSeconds(bad), bad);
    }

    @Test
    void reminderTimesFollowTheMode() {
        ModConfigData cfg = new ModConfigData();
        cfg.setDiscordClosedReminderMode(DiscordClosedReminderMode.DAYS_30);
        // DAYS_30 adds 30 × 86400 = 2592000 to the given time, giving 2593000.
        assertEquals(1000L + 30 * 86400, CONFIG.computeNextReminderEpochSeconds(1000L, cfg));
        cfg.setDiscordClosedReminderMode(DiscordClosedReminderMode.CUSTOM);
        cfg.setDiscordClosedReminderCustom("12h");
        // 12h is 12 × 3600 = 43200 seconds.
        assertEquals(43200L, CONFIG.resolveReminderSeconds(cfg));
        cfg.setDiscordClosedReminderCustom("soon");
        // A custom text that does not parse gives no next reminder time.
        assertNull(CONFIG.computeNextReminderEpochSeconds(1000L, cfg));
        cfg.setDiscordClosedReminderMode(DiscordClosedReminderMode.NEVER);
        assertNull(CONFIG.computeNextReminderEpochSeconds(1000L, cfg));
    }

    @Test
    void legacyKeysAreFoundAndRemoved() throws Exception {
        // With no config file yet, nothing is reported.
        assertEquals(List.of(), CONFIG.checkLegacy());
        Files.createDirectories(Harness.config().getParent());
        Files.writeString(Harness.config(), "");
        // An empty file is also read as having no legacy keys, with no exception.
        assertEquals(List.of(), CONFIG.checkLegacy());
        Files.writeString(Harness.config(), "{\"multiplayerCopyButton\": true, \"advancedUrl\": \"x\", \"privacyMode\": true}");
        List<ConfigChange> changes = CONFIG.checkLegacy();
        // The two keys are expected in this order, not in the order they appear in the file.
        assertEquals(List.of("advancedUrl", "multiplayerCopyButton"), changes.stream().map(ConfigChange::getSettingName).toList());
        CONFIG.applyLegacyFixes(changes);
        String file = Files.readString(Harness.config());
        // The comma after privacyMode true means the rewritten file has more keys after the kept
        // one.
        assertTrue(!file.contains("advancedUrl") && !file.contains("multiplayerCopyButton") && file.contains("\"privacyMode\": true,"), file);
        // After the fixes, the in-memory instance reflects privacyMode from the file.
        assertTrue(CONFIG.instance().getPrivacyMode());
    }
}
