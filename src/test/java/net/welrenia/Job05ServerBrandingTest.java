package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job05ServerBrandingTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    private static long count(String fragment) {
        return Harness.log().stream().filter(line -> line.contains(fragment)).count();
    }

    @Test
    void serverValuesNoticeRefusedIdAndDrop() throws Exception {
        Harness.start(null, Harness.BUILT_IN, "777");
        ModConfig.INSTANCE.instance().setMultiplayerShowIp(false);
        Harness.run("join play.example.net Example",
                "payload {\"clientId\":\"777\",\"details\":\"Branded\",\"state\":\"Lobby\",\"largeImage\":\"logo\",\"button1Label\":\"Site\",\"button1Url\":\"https://example.net\"}");
        Harness.await("activity app 777", "details=\"Branded\" state=\"Playing Multiplayer\" large_image=logo", "buttons=[Site -> https://example.net]");
        assertEquals(1, count("- State (Disabled from the config)"));
        assertTrue(Harness.log().contains("[chat link] [Disable server reminders] -> /mon_disable_server_reminder"));
        assertEquals(1, count("[chat link] [Visit Wiki] -> https://"));
        // A burst within 200 ms: the first applies at once, the last after the debounce; no second notice.
        Harness.sleep(250);
        Harness.run("payload {\"details\":\"One\"}", "payload {\"details\":\"Two\"}", "wait 400");
        Harness.await("details=\"Two\"");
        assertEquals(1, count("The Server you are on"));
        // An ID Discord refuses goes back to the server, and the player's own ID is used.
        Harness.sleep(250);
        Harness.run("payload {\"clientId\":\"888\",\"details\":\"Refused\"}");
        Harness.await("activity app " + Harness.BUILT_IN, "details=\"Refused\"");
        assertTrue(Harness.log().contains("[server] received mon:error: Invalid Client ID provided by server: 888"));
        assertEquals(1, count("The Server you are on"));
        // A null value and an empty payload set nothing, and later updates still go out.
        Harness.sleep(250);
        Harness.run("payload {\"details\":\"No state\",\"state\":null}");
        Harness.await("details=\"No state\"");
        Harness.sleep(250);
        Harness.run("payload");
        Harness.await("details=\"Playing Example (Multiplayer)\"");
        Harness.run("screen multiplayer");
        Harness.await("activity app " + Harness.BUILT_IN, "details=\"On The Server Selector\"");
    }
}
