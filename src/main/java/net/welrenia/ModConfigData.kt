package net.welrenia

import dev.isxander.yacl3.config.v2.api.SerialEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class ModConfigData(
    // Custom Discord client ID
    @SerialEntry var customDiscordClientId: String = "",

    // World name display
    @SerialEntry var generalShowWorldName: Boolean = false,

    // Multiplayer display options
    @SerialEntry var multiplayerShowIp: Boolean = true,
    @SerialEntry var multiplayerShowName: Boolean = true,

    // Privacy mode
    @SerialEntry var privacyMode: Boolean = false,

    // Hide current server on transfer
    @SerialEntry var hideServerOnTransfer: Boolean = true,

    // Show the invalid ID screen while in game
    @SerialEntry var showInvalidIdScreenInGame: Boolean = false,

    // Total Playtime
    @SerialEntry var showTotalPlaytime: Boolean = false,

    // Custom Discord buttons
    @SerialEntry var discordEnableButtons: Boolean = false,
    @SerialEntry var discordButton1Label: String = "",
    @SerialEntry var discordButton1Url: String = "",
    @SerialEntry var discordButton2Label: String = "",
    @SerialEntry var discordButton2Url: String = "",

    // Reminder settings for when Discord is closed
    @SerialEntry var discordClosedReminderMode: DiscordClosedReminderMode = DiscordClosedReminderMode.DAYS_10,
    @SerialEntry var discordClosedReminderCustom: String = "1d12h",
    @SerialEntry var discordClosedReminderNextEpochSeconds: Long = 0L,

    // Log screen mismatches
    @SerialEntry var logScreenMismatches: Boolean = false,

    // Use the override screen only once
    @SerialEntry var useOverrideScreenOnce: Boolean = false,

    // Disable the server reminder
    @SerialEntry var disableServerReminder: Boolean = false,
)
