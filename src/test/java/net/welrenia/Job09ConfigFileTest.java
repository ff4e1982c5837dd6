package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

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
        Set<String> settings = Arrays.stream(ModConfigData.class.getDeclaredFields()).map(Field::getName).collect(Collectors.toSet());
        assertEquals(settings, json.keySet());
        assertEquals(true, json.get("generalShowWorldName").getAsBoolean());
        assertEquals("CUSTOM", json.get("discordClosedReminderMode").getAsString());
        assertEquals("Saved", json.get("discordButton1Label").getAsString());
    }
}
