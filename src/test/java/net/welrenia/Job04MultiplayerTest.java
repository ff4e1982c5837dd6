package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job04MultiplayerTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void serversTransfersAndDisconnects() throws Exception {
        Harness.start(null, Harness.BUILT_IN);
        Harness.run("join Play.Example.net \"Example Server\"");
        Harness.await("details=\"Playing Example Server (Multiplayer)\" state=\"Play.Example.net\"");
        // A transfer on a Minehut address lands in another lobby: another brand.
        Harness.run("leave", "join lobby.minehut.gg Minehut lobby", "tick 50");
        Harness.await("details=\"Playing Minehut (Multiplayer)\" state=\"lobby.minehut.gg\"");
        Harness.run("join lobby.minehut.gg Minehut skyblock", "tick 50");
        Harness.await("details=\"Playing Multiplayer\" state=\"In a Sub-server\"");
        // Back in the first lobby (brand and world as at the first join): a rejoin.
        Harness.run("join lobby.minehut.gg Minehut lobby", "tick 50");
        Harness.await("details=\"Playing Minehut (Multiplayer)\" state=\"lobby.minehut.gg\"");
        // A plain rejoin of a vanilla server is not a transfer.
        Harness.run("join Play.Example.net \"Example Server\"", "join play.example.net \"Example Server\"", "tick 50");
        Harness.await("details=\"Playing Example Server (Multiplayer)\" state=\"play.example.net\"");
        ModConfig.INSTANCE.instance().setMultiplayerShowIp(false);
        ModConfig.INSTANCE.instance().setMultiplayerShowName(false);
        Harness.run("join other.example.net Other");
        Harness.await("details=\"Playing Multiplayer\" state=\"Playing Multiplayer\"");
        Harness.run("leave");
        assertTrue(Harness.last().contains("details=\"On Main Menu\" state=\"Idle\""));
    }
}
