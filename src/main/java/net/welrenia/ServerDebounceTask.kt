package net.welrenia

import java.util.TimerTask

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

@Environment(value=EnvType.CLIENT)
class ServerDebounceTask internal constructor() : TimerTask() {
    override fun run() {
        // Clear the flag first so that a new request can schedule a fresh debounce.
        MinecraftOnDiscordClient.serverDebounceScheduled = false
        MinecraftOnDiscordClient.serverDebounceTimer?.cancel()
        MinecraftOnDiscordClient.serverDebounceTimer = null
        // This runs on the timer thread, so config and presence are touched on the client thread.
        class_310.method_1551().execute {
            // With the reminder disabled, the warning counts as already sent, so none is shown.
            MinecraftOnDiscordClient.hasSentServerWarning = ModConfig.instance().disableServerReminder
            MinecraftOnDiscordClient.updatePresence()
        }
    }

}
