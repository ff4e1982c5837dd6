/*
 * Joins a singleplayer world and checks its presence, that the options screen replaces it, and
 * that closing options brings it back. It also checks that generalShowWorldName puts the world
 * name into both details and state.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job03SingleplayerTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void worldsShowTheirStatusAndTheNameWhenAsked() throws Exception {
        Harness.start(null, Harness.BUILT_IN);
        Harness.run("world \"My World\"");
        Harness.await("details=\"In Singleplayer World\" state=\"Playing SP\"");
        // The tick after opening options lets the mod pick up the screen shown over the world.
        Harness.run("screen pause", "screen options", "tick");
        Harness.await("details=\"In Options\"");
        Harness.run("close", "tick");
        Harness.await("details=\"In Singleplayer World\" state=\"Playing SP\"");
        ModConfig.INSTANCE.instance().setGeneralShowWorldName(true);
        // Leaving and rejoining is needed so that the new setting is used when the world presence
        // is built again.
        Harness.run("leave", "world \"My World\"", "screen pause");
        assertTrue(Harness.last().contains("details=\"Playing My World (Singleplayer)\" state=\"My World\""));
    }
}
