/*
 * Indexing operator that returns a ServerConfigPayload's jsonString, so callers can write
 * ServerConfigPayloadJsonStringGetter[payload].
 */
package net.welrenia

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
internal object ServerConfigPayloadJsonStringGetter {
    operator fun get(receiver: MinecraftOnDiscordClient.ServerConfigPayload): String = receiver.jsonString
}
