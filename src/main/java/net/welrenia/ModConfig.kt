/*
 * Holds the client-side config handler that loads and saves ModConfigData as JSON in the loader's
 * config directory, plus helpers around that file. checkLegacy reads the same file raw to list
 * obsolete keys, and applyLegacyFixes takes that list, strips those keys, rewrites the file, then
 * reloads and saves through the handler, so checkLegacy runs first. The remaining functions turn
 * the reminder mode setting into an interval in seconds and add it to a given current time.
 */
package net.welrenia

import com.google.gson.Gson
import com.google.gson.JsonObject
import dev.isxander.yacl3.config.v2.api.ConfigClassHandler
import dev.isxander.yacl3.config.v2.api.serializer.GsonConfigSerializerBuilder
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.util.Locale
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2960

@Environment(EnvType.CLIENT)
object ModConfig {
    /**
     * The serializer path and the paths in checkLegacy and applyLegacyFixes repeat the same file
     * name, so a rename must change all three.
     */
    val HANDLER: ConfigClassHandler<ModConfigData> = ConfigClassHandler.createBuilder(ModConfigData::class.java)
        .id(class_2960.method_60655("minecraft-on-discord", "config"))
        .serializer { config ->
            GsonConfigSerializerBuilder.create(config)
                .setPath(FabricLoader.getInstance().configDir.resolve("minecraft-on-discord.json"))
                .build()
        }
        .build()

    fun instance(): ModConfigData = HANDLER.instance()
    fun save() = HANDLER.serializer().save()

    fun checkLegacy(): List<ConfigChange> {
        val path = FabricLoader.getInstance().configDir.resolve("minecraft-on-discord.json")
        val changes = mutableListOf<ConfigChange>()
        // A missing file gives an empty list, and any read or parse failure below is swallowed,
        // returning whatever was collected so far.
        if (!Files.exists(path)) return changes
        try {
            Files.newBufferedReader(path, StandardCharsets.UTF_8).use { reader ->
                val gson = Gson()
                val json = gson.fromJson(reader, JsonObject::class.java)
                if (json.has("advancedUrl")) changes.add(ConfigChange("advancedUrl", "Deprecated because it failed during testing of the mod for ideas"))
                if (json.has("multiplayerCopyButton")) changes.add(ConfigChange("multiplayerCopyButton", "Deprecated because it failed during testing of the mod for ideas"))
            }
        } catch (_: Exception) {}
        return changes
    }

    fun applyLegacyFixes(changes: List<ConfigChange>) {
        val path = FabricLoader.getInstance().configDir.resolve("minecraft-on-discord.json")
        if (!Files.exists(path)) return
        try {
            val gson = Gson()
            val json = Files.newBufferedReader(path, StandardCharsets.UTF_8).use { reader ->
                gson.fromJson(reader, JsonObject::class.java)
            }
            var mutated = false
            for (change in changes) {
                // Only keys still present are removed, and mutated stays false when none are, so
                // an already clean file is never rewritten.
                if (json.has(change.settingName)) {
                    json.remove(change.settingName)
                    mutated = true
                }
            }
            if (mutated) {
                // CREATE is not passed, so if the file vanished after the check above, opening
                // fails and the outer catch ends the call.
                Files.newBufferedWriter(path, StandardCharsets.UTF_8, StandardOpenOption.TRUNCATE_EXISTING).use { writer ->
                    writer.write(gson.toJson(json))
                }
                // Reloading makes the in-memory instance match the stripped file, and saving then
                // rewrites it through the serializer, with each step failing silently on its own.
                try { HANDLER.load() } catch (_: Exception) {}
                try { HANDLER.serializer().save() } catch (_: Exception) {}
            }
        } catch (_: Exception) {}
    }

    // Shared reminder duration parsing and next reminder time calculations
    fun parseDurationSeconds(input: String): Long? {
        val s = input.trim().lowercase(Locale.ROOT)
        if (s.isEmpty()) return null
        // Days come before hours and each is optional, so "2d", "5h" and "1d12h" match but "12h1d"
        // or "1.5d" do not; the trim and lowercase let " 1D12H " pass.
        val regex = Regex("^(\\d+d)?(\\d+h)?$")
        val m = regex.matchEntire(s) ?: return null
        val dPart = m.groupValues[1]
        val hPart = m.groupValues[2]
        // toLongOrNull returns null for a digit run too long for Long, which rejects the whole
        // input.
        val days = if (dPart.isEmpty()) 0L else dPart.removeSuffix("d").toLongOrNull() ?: return null
        val hours = if (hPart.isEmpty()) 0L else hPart.removeSuffix("h").toLongOrNull() ?: return null
        // Zero durations such as "0d0h" are rejected, as are empty inputs earlier.
        if (days == 0L && hours == 0L) return null
        // For example "1d12h" gives 1*86400 + 12*3600 = 129600.
        return days * 24 * 3600 + hours * 3600
    }

    /**
     * Fixed modes map to whole days in seconds, e.g. DAYS_5 gives 432000; a CUSTOM string that
     * fails to parse yields null, just like NEVER.
     */
    fun resolveReminderSeconds(cfg: ModConfigData): Long? {
        return when (cfg.discordClosedReminderMode) {
            DiscordClosedReminderMode.NEVER -> null
            DiscordClosedReminderMode.DAYS_5 -> 5L * 24 * 3600
            DiscordClosedReminderMode.DAYS_10 -> 10L * 24 * 3600
            DiscordClosedReminderMode.DAYS_15 -> 15L * 24 * 3600
            DiscordClosedReminderMode.DAYS_20 -> 20L * 24 * 3600
            DiscordClosedReminderMode.DAYS_25 -> 25L * 24 * 3600
            DiscordClosedReminderMode.DAYS_30 -> 30L * 24 * 3600
            DiscordClosedReminderMode.CUSTOM -> parseDurationSeconds(cfg.discordClosedReminderCustom)
        }
    }

    fun computeNextReminderEpochSeconds(nowEpochSeconds: Long, cfg: ModConfigData): Long? {
        // Null means no reminder is scheduled; otherwise now 1000 with DAYS_5 returns 433000.
        val interval = resolveReminderSeconds(cfg) ?: return null
        return nowEpochSeconds + interval
    }
}
