/*
 * Client-only reminder modes: NEVER makes InvalidIdScreen show no ignore button, and the other
 * modes go to ModConfig.resolveReminderSeconds.
 */
package net.welrenia

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
enum class DiscordClosedReminderMode {
    DAYS_5,
    DAYS_10,
    DAYS_15,
    DAYS_20,
    DAYS_25,
    DAYS_30,
    CUSTOM,
    NEVER
}
