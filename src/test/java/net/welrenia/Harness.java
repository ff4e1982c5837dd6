package net.welrenia;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.class_310;
import standin.DiscordMain;
import standin.GameMain;

/** Starts the mod as the game stand-in does, beside the Discord stand-in, and watches both. */
final class Harness {
    static final String BUILT_IN = "1439645756276609105";
    static final Path IPC = Paths.get(System.getenv("XDG_RUNTIME_DIR"));
    static Path gameDir;
    static DiscordMain discord;
    private static int mark;

    /** A new game directory holding this config file (null for none). */
    static Path gameDir(String configJson) throws IOException {
        gameDir = Files.createTempDirectory("game");
        if (configJson != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(config(), configJson);
        }
        return gameDir;
    }

    static Path config() {
        return gameDir.resolve("config/minecraft-on-discord.json");
    }

    static void discord(String... knownIds) throws IOException {
        discord = new DiscordMain(IPC, List.of(knownIds));
    }

    static void stopDiscord() {
        if (discord != null) discord.close();
    }

    static void start(String configJson, String... knownIds) throws IOException {
        gameDir(configJson);
        if (knownIds.length > 0) discord(knownIds);
        GameMain.start(gameDir);
    }

    /** Runs player commands; activities looked for afterwards are the ones sent from here on. */
    static void run(String... lines) {
        mark = discord == null ? 0 : discord.events.size();
        for (String line : lines) GameMain.run(line);
    }

    static String screen() {
        return GameMain.describeScreen();
    }

    static List<String> log() {
        return class_310.method_1551().log;
    }

    /** Waits for Discord to print an event holding every fragment, after the last run. */
    static String await(String... fragments) {
        Predicate<String> match = event -> List.of(fragments).stream().allMatch(event::contains);
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            List<String> events = List.copyOf(discord.events);
            for (String event : events.subList(Math.min(mark, events.size()), events.size())) {
                if (match.test(event)) return event;
            }
            sleep(20);
        }
        return fail("Discord never got " + List.of(fragments) + "; it got " + discord.events);
    }

    /** The last activity Discord got, once none has come for a while. */
    static String last() {
        int size;
        do {
            size = discord.events.size();
            sleep(150);
        } while (size != discord.events.size());
        List<String> events = List.copyOf(discord.events);
        for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).startsWith("activity")) return events.get(i);
        return fail("no activity");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
