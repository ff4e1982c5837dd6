/*
 * Two checks of the config file. The first starts from a file with an unknown key, reads a setting
 * from it, saves, and requires the written keys to equal the declared fields of ModConfigData
 * exactly, so the unknown key is dropped and every field is written. The second runs a child JVM
 * on a malformed file, with its own IPC directory and test Discord, and expects the game to reach
 * the menu and a world anyway. Both use Gson to read the saved file.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import standin.DiscordMain;

class Job09ConfigFileTest {
    @Test
    void readAtStartAndWrittenWithEverySettingOnSave() throws Exception {
        Harness.start("{\"generalShowWorldName\": true, \"discordClosedReminderMode\": \"CUSTOM\", \"unknownKey\": 1}");
        ModConfigData cfg = ModConfig.INSTANCE.instance();
        assertEquals(DiscordClosedReminderMode.CUSTOM, cfg.getDiscordClosedReminderMode());
        Harness.run("world Named");
        cfg.setDiscordButton1Label("Saved");
        ModConfig.INSTANCE.save();
        JsonObject json = JsonParser.parseString(Files.readString(Harness.config())).getAsJsonObject();
        // The declared field names of ModConfigData are the expected key set, so adding a field
        // there also requires it in the saved file.
        Set<String> settings = Arrays.stream(ModConfigData.class.getDeclaredFields()).map(Field::getName).collect(Collectors.toSet());
        assertEquals(settings, json.keySet());
        assertEquals(true, json.get("generalShowWorldName").getAsBoolean());
        assertEquals("CUSTOM", json.get("discordClosedReminderMode").getAsString());
        assertEquals("Saved", json.get("discordButton1Label").getAsString());
    }

    @Test
    void unreadableFileLeavesTheDefaults() throws Exception {
        // Started apart, as the README does, since the game can start only once in this JVM.
        Path ipc = Files.createTempDirectory(Harness.IPC, "b");
        // Assigned directly so that Harness.await watches this DiscordMain; no Harness.run comes
        // before the awaits, and the stale mark is clamped to the event count.
        Harness.discord = new DiscordMain(ipc, List.of(Harness.BUILT_IN));
        // Truncated JSON that cannot be parsed.
        Path dir = Harness.gameDir("{\"generalShowWorldName\": tru");
        // The classpath is rebuilt from target/classes and target/classpath.txt, so this test
        // needs that file to be written by the build first.
        String classpath = "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim();
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath, "standin.GameMain", dir.toString());
        // Points the child at the directory made above, since the test Discord listens there.
        builder.environment().put("XDG_RUNTIME_DIR", ipc.toString());
        Process game = builder.redirectErrorStream(true).redirectOutput(dir.resolve("game.log").toFile()).start();
        // Reaching the idle main menu shows that a file that cannot be read does not stop
        // start-up.
        Harness.await("On Main Menu", "Idle");
        // Both commands are written at once; quit ends the child, so waitFor below returns.
        game.getOutputStream().write("world Alpha\nquit\n".getBytes(StandardCharsets.UTF_8));
        game.getOutputStream().flush();
        Harness.await("In Singleplayer World", "Playing SP");
        game.waitFor();
    }
}
