/*
 * A one-shot timer task that clears the client's API debounce flag and timer when it fires, then
 * queues a presence update onto the client thread.
 */
package net.welrenia

import java.util.TimerTask

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
class ApiDebounceTask internal constructor() : TimerTask() {
    override fun run() {
        MinecraftOnDiscordClient.apiDebounceScheduled = false
        MinecraftOnDiscordClient.apiDebounceTimer?.cancel()
        MinecraftOnDiscordClient.apiDebounceTimer = null
        class_310.method_1551().execute { MinecraftOnDiscordClient.updatePresence() }
    }

}
