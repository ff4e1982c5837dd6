/*
 * Restarts the test Discord twice while the game runs. Back quickly, it gets the presence again
 * without any new game action. Gone for longer, it is reached again only when a later screen
 * change sends an update.
 */
package net.welrenia;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job16DiscordRestartTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void reconnectsByItselfOrAtTheNextUpdate() throws Exception {
        Harness.start(null, Harness.BUILT_IN);
        Harness.run("screen options");
        Harness.await("details=\"In Options\"");
        // Back within the connector's retry: it reconnects by itself.
        Harness.stopDiscord();
        Harness.discord(Harness.BUILT_IN);
        // A run with no commands only moves the event mark, so the await below needs an activity
        // sent after the restart.
        Harness.run();
        // The loading-screen activity arriving again shows that the connector reconnected by
        // itself.
        Harness.await("details=\"In Loading Screen\"");
        // Away for longer: the next presence update reconnects.
        Harness.stopDiscord();
        // 1.5 seconds down is longer than the connector keeps retrying, as the comment above
        // implies.
        Harness.sleep(1500);
        // This screen change happens while nothing is listening, so its update has nowhere to go.
        Harness.run("screen sound");
        Harness.discord(Harness.BUILT_IN);
        Harness.run("screen multiplayer");
        Harness.await("details=\"On The Server Selector\"");
    }
}
