/*
 * Starts with a custom ID 555, total playtime, and buttons whose label and URL are padded with
 * spaces, one of them using an ftp URL. It checks that the text is trimmed and that the ftp button
 * is left out. It also checks that the timer keeps running across screens, and that privacy mode
 * hides the world and the API status and falls back to the built-in ID.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job08PresenceOptionsTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    /**
     * Cuts the text between start= and the buttons part, so it assumes that each activity lists
     * buttons right after the timestamp.
     */
    private static String start(String activity) {
        return activity.substring(activity.indexOf("start="), activity.indexOf(" buttons="));
    }

    @Test
    void privacyPlaytimeAndButtons() throws Exception {
        // Only the first button is expected in the activity, so the second, with its ftp URL, must
        // be dropped.
        Harness.start("""
                {"customDiscordClientId": "555", "showTotalPlaytime": true, "discordEnableButtons": true,
                 "discordButton1Label": "  My Website  ", "discordButton1Url": " https://me.example ",
                 "discordButton2Label": "Bad", "discordButton2Url": "ftp://me.example"}""", Harness.BUILT_IN, "555");
        String menu = Harness.await("activity app 555", "details=\"On Main Menu\"", "buttons=[My Website -> https://me.example]");
        // The pause makes a timer restart show up as a different start= value in the comparison
        // below.
        Harness.sleep(20);
        Harness.run("screen options");
        // With showTotalPlaytime on, the start time is the same on the menu and in options.
        assertEquals(start(menu), start(Harness.await("details=\"In Options\"")));
        ModConfig.INSTANCE.instance().setPrivacyMode(true);
        Harness.run("world Secret", "api setStatus Hidden Values");
        String privacy = Harness.last();
        // Privacy mode overrides both the world name and the API status, and the custom ID 555 is
        // replaced by the built-in ID.
        assertTrue(privacy.startsWith("activity app " + Harness.BUILT_IN + ": details=\"Playing Minecraft\" state=\"In Game\""), privacy);
    }
}
