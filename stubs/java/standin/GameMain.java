// Stand-in for the program that loads the mod: it does Fabric Loader's part (the entrypoints in
// fabric.mod.json) and then plays the player and the game from commands on standard input, one a
// line, printing what the player would see after each.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.terraformersmc.modmenu.gui.ModsScreen;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

public final class GameMain {
    private static final Map<String, Supplier<class_437>> SCREENS = Map.ofEntries(
            Map.entry("title", class_442::new), Map.entry("singleplayer", class_526::new),
            Map.entry("create_world", class_525::new), Map.entry("multiplayer", class_500::new),
            Map.entry("options", class_429::new), Map.entry("sound", class_443::new),
            Map.entry("video", class_446::new), Map.entry("controls", class_458::new),
            Map.entry("language", class_426::new), Map.entry("accessibility", class_4189::new),
            Map.entry("skin", class_440::new), Map.entry("resource_packs", class_5375::new),
            Map.entry("experiments", class_7745::new), Map.entry("advancements", class_457::new),
            Map.entry("social", class_5522::new), Map.entry("statistics", class_447::new),
            Map.entry("realms", class_4325::new), Map.entry("connecting", class_412::new),
            Map.entry("direct_connect", class_420::new), Map.entry("edit_server", class_422::new),
            Map.entry("pause", class_433::new));
    private static String lastScreen = "";

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (class_310.method_1551().isRunning() && (line = in.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        System.exit(0);
    }

    /** Loads the mod as Fabric Loader does, then opens the title screen. */
    public static void start(Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        class_310 client = class_310.method_1551();
        for (Object entrypoint : entrypoints("main")) ((ModInitializer) entrypoint).onInitialize();
        for (Object entrypoint : entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        ClientCommandManager.build();
        client.method_1507(new class_442());
        client.runTasks();
        printScreen();
    }

    static List<Object> entrypoints(String key) {
        List<Object> result = new ArrayList<>();
        // Only the first fabric.mod.json found on the class path is read, whereas Fabric Loader
        // gathers the entrypoints of every loaded mod.
        try (Reader reader = new InputStreamReader(GameMain.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            JsonArray list = entrypoints.has(key) ? entrypoints.getAsJsonArray(key) : new JsonArray();
            for (JsonElement entry : list) {
                boolean object = entry.isJsonObject();
                String adapter = object && entry.getAsJsonObject().has("adapter") ? entry.getAsJsonObject().get("adapter").getAsString() : "default";
                // A value in Class::member form, which Fabric Loader's default adapter accepts, is
                // passed whole to Class.forName here and fails.
                Class<?> type = Class.forName(object ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                // Every kotlin entry is read from a static INSTANCE field, so a plain Kotlin class
                // fails here. The Kotlin language adapter would construct such a class instead.
                result.add(adapter.equals("kotlin") ? type.getField("INSTANCE").get(null) : type.getDeclaredConstructor().newInstance());
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the " + key + " entrypoints: " + e, e);
        }
        return result;
    }

    /** Runs one command line, then the queued client tasks, then prints the screen if it changed. */
    public static void run(String line) {
        List<String> args = tokenize(line);
        String command = args.get(0);
        String rest = line.trim().substring(command.length()).trim();
        class_310 client = class_310.method_1551();
        switch (command) {
            case "screen" -> client.method_1507(SCREENS.get(args.get(1)).get());
            case "world" -> client.join(null, new class_1132(args.get(1)), "vanilla", class_2960.method_60655("minecraft", "overworld"));
            case "join" -> {
                String[] dimension = arg(args, 4, "minecraft:overworld").split(":", 2);
                client.join(new class_642(arg(args, 2, "Minecraft Server"), args.get(1)), null, arg(args, 3, "vanilla"), class_2960.method_60655(dimension[0], dimension[1]));
            }
            case "leave" -> client.disconnect();
            case "close" -> client.method_1507(null);
            case "tick" -> {
                for (int i = Integer.parseInt(arg(args, 1, "1")); i > 0; i--) client.tick();
            }
            case "wait" -> {
                try {
                    Thread.sleep(Long.parseLong(args.get(1)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "click" -> ((class_4185) widget(String.join(" ", args.subList(1, args.size())), class_4185.class)).press();
            case "type" -> ((class_342) widget(args.get(1), class_342.class)).method_1852(String.join(" ", args.subList(2, args.size())));
            case "chat" -> ClientCommandManager.run(rest);
            case "payload" -> {
                class_9129 buf = new class_9129();
                class_9135.field_48554.encode(buf, rest);
                ClientPlayNetworking.receive(class_2960.method_60655("mon", "config"), buf.toByteArray());
            }
            case "modmenu" -> {
                ModsScreen mods = new ModsScreen(client.field_1755);
                client.method_1507(mods);
                // Each modmenu entrypoint's config screen is opened at once, one after another,
                // whereas Mod Menu opens one only when that mod's configure button is clicked.
                for (Object entrypoint : entrypoints("modmenu")) client.method_1507(((ModMenuApi) entrypoint).getModConfigScreenFactory().create(mods));
            }
            case "api" -> api(args.get(1), args.subList(2, args.size()));
            case "quit" -> client.method_1592();
            default -> throw new IllegalArgumentException("unknown command " + command);
        }
        client.runTasks();
        printScreen();
    }

    private static String arg(List<String> args, int index, String fallback) {
        return args.size() > index ? args.get(index) : fallback;
    }

    private static class_339 widget(String label, Class<? extends class_339> type) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) {
            for (class_339 child : screen.children()) {
                if (type.isInstance(child) && child.label().startsWith(label)) return child;
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " labelled " + label + " on this screen");
    }

    /** Another mod calls net.welrenia.api.MiCAPI.name with these arguments. */
    private static void api(String name, List<String> args) {
        try {
            for (Method method : Class.forName("net.welrenia.api.MiCAPI").getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.size()) continue;
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = method.getParameterTypes()[i] == long.class ? (Object) Long.parseLong(args.get(i)) : args.get(i);
                }
                method.invoke(null, values);
                return;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MiCAPI." + name + " failed: " + e, e);
        }
        throw new IllegalArgumentException("no MiCAPI." + name + " taking " + args.size() + " arguments");
    }

    static List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = null;
        boolean quoted = false;
        for (char c : line.trim().toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (token == null) token = new StringBuilder();
            } else if (Character.isWhitespace(c) && !quoted) {
                if (token != null) tokens.add(token.toString());
                token = null;
            } else {
                if (token == null) token = new StringBuilder();
                token.append(c);
            }
        }
        if (token != null) tokens.add(token.toString());
        return tokens;
    }

    /** The current screen's title, the texts drawn on it, its buttons and text fields. */
    public static String describeScreen() {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen == null) return "Screen: none (playing)";
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0f);
        StringBuilder sb = new StringBuilder("Screen: " + screen.method_25440().getString());
        for (String text : context.texts) sb.append("\n  ").append(text);
        return sb.toString();
    }

    private static void printScreen() {
        String screen = describeScreen();
        if (!screen.equals(lastScreen)) System.out.println(screen);
        lastScreen = screen;
    }
}
