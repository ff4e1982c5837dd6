package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class Job13BuiltInExpiredTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    @Test
    void offersTheUpdateAndClosesTheGame() throws Exception {
        // The test Discord knows only 555, so the built-in ID is refused and the expired-ID screen
        // opens. Its update button opens the project page, and Close Game stops the game client.
        Harness.start(null, "555");
        assertTrue(Harness.screen().contains("Built-in ID Expired"), Harness.screen());
        Harness.run("click Get Update on Modrinth");
        assertTrue(Harness.log().contains("[opened] https://modrinth.com/project/PVnS13Yf"));
        Harness.run("click Close Game");
        assertFalse(class_310.method_1551().isRunning());
    }
}
