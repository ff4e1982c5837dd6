/*
 * Client-only pair of a setting name and the reason it changed.
 */
package net.welrenia

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class ConfigChange(
    val settingName: String,
    val reason: String
)
