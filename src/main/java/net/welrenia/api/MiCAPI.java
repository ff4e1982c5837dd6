/*
 * Static entry points that forward each argument unchanged to the matching
 * MinecraftOnDiscordClient method, so other code can set the status text, client id, buttons and
 * start time, or reset them, through one class.
 */
package net.welrenia.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.welrenia.MinecraftOnDiscordClient;

@Environment(EnvType.CLIENT)
public class MiCAPI {
    public static void setStatus(String details, String state) {
        MinecraftOnDiscordClient.apiSetStatus(details, state);
    }

    public static void setCustomClientId(long clientId) {
        MinecraftOnDiscordClient.apiSetClientId(clientId);
    }

    public static void setButtons(String label1, String url1, String label2, String url2) {
        MinecraftOnDiscordClient.apiSetButtons(label1, url1, label2, url2);
    }

    public static void setTimestamp(long epochSeconds) {
        MinecraftOnDiscordClient.apiSetTimestamp(epochSeconds);
    }

    public static void reset() {
        MinecraftOnDiscordClient.apiReset();
    }
}
