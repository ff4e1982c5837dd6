/*
 * Indexing operator that returns a MonErrorPayload's message, so callers can write
 * MonErrorPayloadMessageGetter[payload].
 */
package net.welrenia

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
internal object MonErrorPayloadMessageGetter {
    operator fun get(receiver: MinecraftOnDiscordClient.MonErrorPayload): String = receiver.message
}
