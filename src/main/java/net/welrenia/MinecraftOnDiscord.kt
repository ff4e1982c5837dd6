/*
 * The common mod entry point, whose initialization only writes a greeting line to the mod's
 * logger.
 */
package net.welrenia

import net.fabricmc.api.ModInitializer

import org.slf4j.LoggerFactory

object MinecraftOnDiscord : ModInitializer {
    private val logger = LoggerFactory.getLogger("minecraft-on-discord")

	override fun onInitialize() {
		logger.info("Hello Fabric world!")
	}
}
