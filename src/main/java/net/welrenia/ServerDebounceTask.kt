package net.welrenia

import java.util.TimerTask

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
class ServerDebounceTask internal constructor() : TimerTask() {
    override fun run() {
        // Clear the flag first so that a new request can schedule a fresh debounce.
        MinecraftOnDiscordClient.serverDebounceScheduled = false
        MinecraftOnDiscordClient.serverDebounceTimer?.cancel()
        MinecraftOnDiscordClient.serverDebounceTimer = null
        // This runs on the timer thread, so the presence is touched on the client thread. The
        // warning is left as it is: the player gets one notice per connection.
        class_310.method_1551().execute {
            MinecraftOnDiscordClient.updatePresence()
        }
    }

}
