/*
 * Opens vanilla screens by id through Harness commands, and screen objects directly on class_310,
 * then waits for the details and state each one maps to. The objects cover a config screen whose
 * title names a mod, one whose title names none, and a Mod Menu list screen that must win over the
 * config-screen rule. The video case also checks that a mismatch writes no logs folder into the
 * game directory.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class ScreenMappingTest {
    @AfterAll
    static void stop() {
        Harness.stopDiscord();
    }

    /**
     * Only its title is set, and the expected text is built from that title: "Waystones
     * Configuration" gives "Configuring Waystones".
     */
    static class ClothConfigScreen extends class_437 {
        ClothConfigScreen(String title) {
            super(class_2561.method_43470(title));
        }
    }

    /**
     * Though it is a ClothConfigScreen too, it must produce the Mod Menu text, not a Configuring
     * line built from its title.
     */
    static class ModMenuConfigList extends ClothConfigScreen {
        ModMenuConfigList() {
            super("Mod Settings");
        }
    }

    /**
     * The screen is set straight on the client rather than through a screen command, so any
     * class_437 subclass declared here can be tried.
     */
    private static void open(class_437 screen, String details, String state) {
        Harness.run();
        class_310.method_1551().method_1507(screen);
        Harness.await("details=\"" + details + "\" state=\"" + state + "\"");
    }

    @Test
    void vanillaModAndConfigScreens() throws Exception {
        Harness.start(null, Harness.BUILT_IN);
        // Each row is a screen id, then the details and state it must produce; several ids share a
        // state, such as In Game or Joining Server.
        String[][] vanilla = {
                {"create_world", "Creating new world", "Browsing SP"}, {"sound", "Adjusting sound", "Audio Settings"},
                {"controls", "Changing controls", "Control Settings"}, {"language", "Changing Language", "Language Settings"},
                {"accessibility", "Adjusting Accessibility", "Accessibility Settings"}, {"skin", "Changing Skin Settings", "Skin Settings"},
                {"resource_packs", "Browsing Resource Packs", "Resource Pack Menu"}, {"experiments", "Reading Warnings", "Experimental Features"},
                {"advancements", "Viewing Advancements", "In Game"}, {"social", "Managing Socials", "Social Interactions"},
                {"statistics", "Viewing Statistics", "In Game"}, {"realms", "Browsing Realms", "Realms Menu"},
                {"connecting", "Connecting...", "Joining Server"}, {"direct_connect", "Direct Connect", "Joining Server"},
                {"edit_server", "Editing Server", "Server List"}};
        for (String[] screen : vanilla) {
            Harness.run("screen " + screen[0]);
            Harness.await("details=\"" + screen[1] + "\" state=\"" + screen[2] + "\"");
        }
        // Without useOverrideScreenOnce a mismatch keeps the class mapping, and nothing is logged.
        Harness.run("screen video");
        Harness.await("details=\"Adjusting video settings\" state=\"Graphics Settings\"");
        assertFalse(Files.exists(Harness.gameDir.resolve("logs")));
        open(new ClothConfigScreen("Waystones Configuration"), "Configuring Waystones", "In Config Screen");
        // A title that is only Config with spaces leaves no mod name, so Unknown Mod is used.
        open(new ClothConfigScreen(" Config "), "Configuring Unknown Mod", "In Config Screen");
        open(new ModMenuConfigList(), "Viewing Mods", "Mod Menu");
    }
}
