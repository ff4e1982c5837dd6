/*
 * Drives the mod through Harness text commands and waits for the activity text it should produce,
 * to pin down which source of presence text wins: API calls over the server's payload over the
 * configured base. It then turns off the multiplayer toggles in ModConfig one at a time and checks
 * how much of a server's payload is still taken. The steps build on each other in order, since
 * each starts from the state the one before it left.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class PresenceRulesTest {
    /**
     * Runs once after every test in the class, so the Discord side is shared by all of them.
     */
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    /**
     * The sleep runs while the caller's arguments are being built, so it happens before
     * Harness.run is even entered and not between the commands passed with it; in the reset step
     * below, the 250 ms comes before api reset and wait 400.
     */
    private static String payload(String json) {
        Harness.sleep(250);
        return "payload " + json;
    }

    @Test
    void apiBeatsServerBeatsBaseAsTheConfigAllows() throws Exception {
        // Starts with one configured button, Mine, so later steps can tell when the configured
        // buttons come back.
        Harness.start("{\"discordEnableButtons\": true, \"discordButton1Label\": \"Mine\", \"discordButton1Url\": \"https://mine.example\"}", Harness.BUILT_IN, "777");
        Harness.run("join play.example.net Example", payload("{\"details\":\"Server\",\"state\":\"Server state\",\"button1Label\":\"Srv\",\"button1Url\":\"https://srv.example\"}"));
        Harness.await("details=\"Server\" state=\"Server state\"", "buttons=[Srv -> https://srv.example]");
        // The first label has 43 characters and must come out as its first 32, "A label that is
        // much longer than", with the padded URL trimmed and the ftp pair dropped, as the await
        // below expects.
        Harness.run("api setStatus Api \"Api state\"", "api setButtons \"A label that is much longer than thirty-two\" \" https://api.example \" Two ftp://two.example");
        Harness.run("wait 400");
        Harness.await("details=\"Api\" state=\"Api state\"", "buttons=[A label that is much longer than -> https://api.example]");
        // A pair without its URL is not complete: the configured buttons come back.
        Harness.run("api setButtons Half \"\" \"\" \"\"", "wait 400");
        // The status set through the API stays; only the buttons fall back.
        Harness.await("details=\"Api\"", "buttons=[Mine -> https://mine.example]");
        // After reset the server payload rules again: with its name and IP hidden, the text falls
        // back to generic multiplayer wording, while its clientId and large image are still taken.
        Harness.run("api reset", "wait 400", payload("{\"hideServerName\":true,\"hideIp\":true,\"clientId\":\"777\",\"largeImage\":\"logo\"}"));
        Harness.await("activity app 777", "details=\"Playing Multiplayer\" state=\"Multiplayer\" large_image=logo");
        // Without multiplayerShowName the server's ID, details, image and buttons are not taken.
        ModConfig.INSTANCE.instance().setMultiplayerShowName(false);
        Harness.run(payload("{\"clientId\":\"777\",\"details\":\"Hidden\",\"state\":\"Shown\",\"largeImage\":\"logo\"}"));
        // The state still comes from the payload, and Example is the name given with the join
        // command.
        Harness.await("activity app " + Harness.BUILT_IN, "details=\"Playing Example (Multiplayer)\" state=\"Shown\" large_image=minecraft", "buttons=[Mine -> https://mine.example]");
        // With both multiplayer toggles off nothing from the server is shown, and no notice either.
        ModConfig.INSTANCE.instance().setMultiplayerShowIp(false);
        Harness.run("leave", "join other.example.net Other", payload("{\"details\":\"Hidden\",\"state\":\"Hidden\"}"));
        assertTrue(Harness.last().contains("details=\"Playing Multiplayer\" state=\"Playing Multiplayer\""));
        // Exactly one line with this text over the whole run, so this join added none.
        assertEquals(1, Harness.log().stream().filter(line -> line.contains("The Server you are on")).count());
    }
}
