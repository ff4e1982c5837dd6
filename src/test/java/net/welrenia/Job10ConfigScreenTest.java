/*
 * Opens the config screen through the mod menu with privacy mode on in the file. It checks that
 * categories, groups and option values are listed. It then toggles options, types a custom ID,
 * saves, and reads the written JSON to confirm each change, and that privacyMode from the file was
 * kept.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class Job10ConfigScreenTest {
    @Test
    void showsEveryOptionAndSavesChanges() throws Exception {
        Harness.start("{\"privacyMode\": true}");
        Harness.run("modmenu");
        String screen = Harness.screen();
        // The current values appear inside the labels, such as the default 10 days interval and
        // the 1d12h custom duration.
        for (String shown : new String[]{"Category: Singleplayer / Multiplayer", "Group: Singleplayer", "Group: Multiplayer", "Category: Privacy",
                "[Privacy mode: True]", "Category: Discord", "Group: Discord Closed Reminder", "[Reminder interval: 10 days]",
                "[Custom duration (1d12h): 1d12h]", "Category: Screens", "[Use overridden screen once: False]", "[Show server IP: True]"}) {
            assertTrue(screen.contains(shown), shown + " in " + screen);
        }
        // Two clicks on Reminder interval move it from the 10 days shown to DAYS_20, as asserted
        // below.
        Harness.run("click Show world name", "click Reminder interval", "click Reminder interval",
                "type \"Custom Application ID\" 555", "click Save Changes", "click Done");
        JsonObject json = JsonParser.parseString(Files.readString(Harness.config())).getAsJsonObject();
        assertEquals(true, json.get("generalShowWorldName").getAsBoolean());
        assertEquals("DAYS_20", json.get("discordClosedReminderMode").getAsString());
        assertEquals("555", json.get("customDiscordClientId").getAsString());
        assertEquals(true, json.get("privacyMode").getAsBoolean());
        // Done leaves the config screen and returns to the mod list it was opened from.
        assertTrue(Harness.screen().startsWith("Screen: Mods"));
    }
}
