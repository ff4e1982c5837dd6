/*
 * Starts with custom ID 123, which the test Discord refuses, so the title screen offers a form to
 * fix it. Its link buttons open developer-portal pages. Saving a non-numeric ID or one the test
 * Discord does not know leaves 123 in place, while 555 is accepted, reported as validated, and
 * used on the main menu.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job12InvalidCustomIdTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void fixesTheIdOnTheTitleScreen() throws Exception {
        Harness.start("{\"customDiscordClientId\": \"123\"}", Harness.BUILT_IN, "555");
        assertTrue(Harness.screen().contains("[Client ID: 123]"), Harness.screen());
        Harness.run("click Open This App ID", "click Open Discord Dev Portal", "type \"Client ID\" ", "click Open This App ID");
        // Counts every opened developer-portal URL across these clicks; one of them must be the
        // information page for app 123.
        assertEquals(2, Harness.log().stream().filter(line -> line.startsWith("[opened] https://discord.com/developers/applications")).count());
        assertTrue(Harness.log().contains("[opened] https://discord.com/developers/applications/123/information"));
        // abc is not numeric and 999 is unknown to the test Discord, so neither save may change
        // the stored ID.
        Harness.run("type \"Client ID\" abc", "click Save New ID", "type \"Client ID\" 999", "click Save New ID");
        assertEquals("123", ModConfig.INSTANCE.instance().getCustomDiscordClientId());
        Harness.run("type \"Client ID\" 555", "click Save New ID");
        assertTrue(Harness.screen().contains("ID Validated and Connected"), Harness.screen());
        assertEquals("555", ModConfig.INSTANCE.instance().getCustomDiscordClientId());
        Harness.run("click Back to The Main Menu");
        Harness.await("activity app 555", "details=\"On Main Menu\"");
    }
}
