/*
 * Builds the mod's settings screen with YetAnotherConfigLib and ties each control to a field of
 * one config object. The builder chain puts options into groups, puts groups and options into
 * categories, and puts the categories under one titled root. It then turns the result into a
 * screen whose parent is the caller's screen. Every option's binding pairs a reset default with a
 * getter lambda and a setter lambda over that one config object. The save callback leaves
 * persisting to ModConfig.save(). The only enum option gets a formatter that gives each reminder
 * mode a readable label.
 */
package net.welrenia

import dev.isxander.yacl3.api.ConfigCategory
import dev.isxander.yacl3.api.Option
import dev.isxander.yacl3.api.OptionDescription
import dev.isxander.yacl3.api.OptionGroup
import dev.isxander.yacl3.api.YetAnotherConfigLib
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder
import dev.isxander.yacl3.api.controller.EnumControllerBuilder
import dev.isxander.yacl3.api.controller.StringControllerBuilder

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_437

/**
 * Stateless holder for the screen factory. It keeps no fields, so each call to create builds a
 * separate tree of options and controllers, and nothing carries over between openings except what
 * the setters wrote into the config object.
 */
@Environment(EnvType.CLIENT)
object MinecraftOnDiscordConfigScreen {
    /**
     * Returns a new screen on every call, and parent is handed to generateScreen so that closing
     * the settings goes back to it. Four categories are added in this order: Singleplayer /
     * Multiplayer, Privacy, Discord and Screens. Inside a category or group, the controls appear
     * in the same order as their option calls, so moving a builder block also moves its control on
     * screen. Adding a setting means adding a field to the config object and a matching binding
     * here.
     */
    fun create(parent: class_437): class_437 {
        // The config object is fetched once here and captured by every getter and setter lambda
        // below, so all controls on this screen read and write this same instance. If
        // ModConfig.instance() later returned a different object, this screen would still edit the
        // one it took when it was built.
        val cfg = ModConfig.instance()

        // In each binding call, the first argument is the default that the reset action restores,
        // while the getter supplies the value shown when the screen opens. For example, Show
        // server IP defaults to true: if the stored field is false, the toggle opens off, and
        // resetting turns it back on. String options default to the empty string, except the
        // custom duration, which defaults to 1d12h. Boolean fields use BooleanControllerBuilder
        // and text fields use StringControllerBuilder, which accepts any text, so values such as
        // button URLs or the application ID are stored exactly as typed.
        return YetAnotherConfigLib.createBuilder()
            .title(class_2561.method_43470("Minecraft On Discord"))
            .category(ConfigCategory.createBuilder()
                .name(class_2561.method_43470("Singleplayer / Multiplayer"))
                .group(OptionGroup.createBuilder()
                    .name(class_2561.method_43470("Singleplayer"))
                    .option(Option.createBuilder<Boolean>()
                        .name(class_2561.method_43470("Show world name"))
                        .description(OptionDescription.of(class_2561.method_43470("Include the world name in your status when in singleplayer.")))
                        .binding(false, { cfg.generalShowWorldName }, { value -> cfg.generalShowWorldName = value })
                        .controller { BooleanControllerBuilder.create(it) }
                        .build())
                    .build())
                .group(OptionGroup.createBuilder()
                    .name(class_2561.method_43470("Multiplayer"))
                    .option(Option.createBuilder<Boolean>()
                        .name(class_2561.method_43470("Show server IP"))
                        .description(OptionDescription.of(class_2561.method_43470("Allow showing the server IP in your status.")))
                        .binding(true, { cfg.multiplayerShowIp }, { value -> cfg.multiplayerShowIp = value })
                        .controller { BooleanControllerBuilder.create(it) }
                        .build())
                    .option(Option.createBuilder<Boolean>()
                        .name(class_2561.method_43470("Show server name"))
                        .description(OptionDescription.of(class_2561.method_43470("Allow showing the server name in your status.")))
                        .binding(true, { cfg.multiplayerShowName }, { value -> cfg.multiplayerShowName = value })
                        .controller { BooleanControllerBuilder.create(it) }
                        .build())
                    .option(Option.createBuilder<Boolean>()
                        .name(class_2561.method_43470("Hide server on transfer"))
                        .description(OptionDescription.of(class_2561.method_43470("Show \"In a Sub-Server\" those server is different from its original that you are connected to")))
                        .binding(true, { cfg.hideServerOnTransfer }, { value -> cfg.hideServerOnTransfer = value })
                        .controller { BooleanControllerBuilder.create(it) }
                        .build())
                    .option(Option.createBuilder<Boolean>()
                        .name(class_2561.method_43470("Disable MonServer updated status message"))
                        .description(OptionDescription.of(class_2561.method_43470("Disable the message when servers update your status with MonServer (it will still update your status)")))
                        .binding(false, { cfg.disableServerReminder }, { value -> cfg.disableServerReminder = value })
                        .controller { BooleanControllerBuilder.create(it) }
                        .build())
                    .build())
                .build())
            .category(ConfigCategory.createBuilder()
                .name(class_2561.method_43470("Privacy"))
                .option(Option.createBuilder<Boolean>()
                    .name(class_2561.method_43470("Privacy mode"))
                    .description(OptionDescription.of(class_2561.method_43470("Disable what you are sharing just to show ONLY that you are \"Playing Minecraft\" (the game)\n\nThis also disables servers trying to update your status and its message to remind you all in one")))
                    .binding(false, { cfg.privacyMode }, { value -> cfg.privacyMode = value })
                    .controller { BooleanControllerBuilder.create(it) }
                    .build())
                .build())
            .category(ConfigCategory.createBuilder()
                .name(class_2561.method_43470("Discord"))
                .option(Option.createBuilder<String>()
                    .name(class_2561.method_43470("Custom Application ID"))
                    .description(OptionDescription.of(class_2561.method_43470("Overrides the built-in app ID with your own (set to empty to use the built-in ID)")))
                    .binding("", { cfg.customDiscordClientId }, { value -> cfg.customDiscordClientId = value })
                    .controller { StringControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<Boolean>()
                    .name(class_2561.method_43470("Show invalid ID screen in game"))
                    .description(OptionDescription.of(class_2561.method_43470("Show the warning screen while in-game.")))
                    .binding(false, { cfg.showInvalidIdScreenInGame }, { value -> cfg.showInvalidIdScreenInGame = value })
                    .controller { BooleanControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<Boolean>()
                    .name(class_2561.method_43470("Show total playtime"))
                    .description(OptionDescription.of(class_2561.method_43470("Show total playtime of your game instead of session time each screen.")))
                    .binding(false, { cfg.showTotalPlaytime }, { value -> cfg.showTotalPlaytime = value })
                    .controller { BooleanControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<Boolean>()
                    .name(class_2561.method_43470("Enable Discord buttons"))
                    .description(OptionDescription.of(class_2561.method_43470("Enable buttons to appear on your profile's status")))
                    .binding(false, { cfg.discordEnableButtons }, { value -> cfg.discordEnableButtons = value })
                    .controller { BooleanControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<String>()
                    .name(class_2561.method_43470("Button 1 label"))
                    .description(OptionDescription.of(class_2561.method_43470("Text for the first button (requires buttons enabled).")))
                    .binding("", { cfg.discordButton1Label }, { value -> cfg.discordButton1Label = value })
                    .controller { StringControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<String>()
                    .name(class_2561.method_43470("Button 1 URL"))
                    .description(OptionDescription.of(class_2561.method_43470("URL for the first button (requires buttons enabled).")))
                    .binding("", { cfg.discordButton1Url }, { value -> cfg.discordButton1Url = value })
                    .controller { StringControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<String>()
                    .name(class_2561.method_43470("Button 2 label"))
                    .description(OptionDescription.of(class_2561.method_43470("Text for the second button (requires buttons enabled).")))
                    .binding("", { cfg.discordButton2Label }, { value -> cfg.discordButton2Label = value })
                    .controller { StringControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<String>()
                    .name(class_2561.method_43470("Button 2 URL"))
                    .description(OptionDescription.of(class_2561.method_43470("URL for the second button (requires buttons enabled).")))
                    .binding("", { cfg.discordButton2Url }, { value -> cfg.discordButton2Url = value })
                    .controller { StringControllerBuilder.create(it) }
                    .build())
                .group(OptionGroup.createBuilder()
                    .name(class_2561.method_43470("Discord Closed Reminder"))
                    .option(Option.createBuilder<DiscordClosedReminderMode>()
                        .name(class_2561.method_43470("Reminder interval"))
                        .description(OptionDescription.of(class_2561.method_43470("How long to ignore the Discord closed screen after dismissing it.")))
                        .binding(DiscordClosedReminderMode.DAYS_10, { cfg.discordClosedReminderMode }, { value -> cfg.discordClosedReminderMode = value })
                        .controller {
                            // The enum controller needs enumClass to know which constants it
                            // offers, while valueFormatter only changes the text shown for each
                            // one; the stored value stays the enum constant itself. The when below
                            // is used as an expression and has no else branch, so it must cover
                            // every constant. Adding a constant to DiscordClosedReminderMode stops
                            // this file from compiling until a label is added here. The binding
                            // above makes DAYS_10 the reset default.
                            EnumControllerBuilder.create(it)
                                .enumClass(DiscordClosedReminderMode::class.java)
                                .valueFormatter { mode ->
                                    class_2561.method_43470(
                                        when (mode) {
                                            // The six fixed intervals are labelled by their day
                                            // counts, five to thirty in steps of five, which match
                                            // the numbers in the constant names.
                                            DiscordClosedReminderMode.DAYS_5 -> "5 days"
                                            DiscordClosedReminderMode.DAYS_10 -> "10 days"
                                            DiscordClosedReminderMode.DAYS_15 -> "15 days"
                                            DiscordClosedReminderMode.DAYS_20 -> "20 days"
                                            DiscordClosedReminderMode.DAYS_25 -> "25 days"
                                            DiscordClosedReminderMode.DAYS_30 -> "30 days"
                                            // The CUSTOM label shows no length. The length comes
                                            // from the custom duration text option in the same
                                            // group, whose description says it is used only in
                                            // this mode.
                                            DiscordClosedReminderMode.CUSTOM -> "Custom"
                                            // NEVER only gets a label here; this screen stores the
                                            // constant and leaves what it means to the code that
                                            // reads discordClosedReminderMode.
                                            DiscordClosedReminderMode.NEVER -> "Never remind"
                                        }
                                    )
                                }
                        }
                        .build())
                    .option(Option.createBuilder<String>()
                        .name(class_2561.method_43470("Custom duration (1d12h)"))
                        .description(OptionDescription.of(class_2561.method_43470("Used only when reminder interval is set to Custom.")))
                        .binding("1d12h", { cfg.discordClosedReminderCustom }, { value -> cfg.discordClosedReminderCustom = value })
                        .controller { StringControllerBuilder.create(it) }
                        .build())
                    .build())
                .build())
            .category(ConfigCategory.createBuilder()
                .name(class_2561.method_43470("Screens"))
                .option(Option.createBuilder<Boolean>()
                    .name(class_2561.method_43470("Log screen mismatches"))
                    .description(OptionDescription.of(class_2561.method_43470("Write a log entry when a screen name does not match the expected mapping.")))
                    .binding(false, { cfg.logScreenMismatches }, { value -> cfg.logScreenMismatches = value })
                    .controller { BooleanControllerBuilder.create(it) }
                    .build())
                .option(Option.createBuilder<Boolean>()
                    .name(class_2561.method_43470("Use overridden screen once"))
                    .description(OptionDescription.of(class_2561.method_43470("If a screen is overridden, try using the detected replacement once per open screen.")))
                    .binding(false, { cfg.useOverrideScreenOnce }, { value -> cfg.useOverrideScreenOnce = value })
                    .controller { BooleanControllerBuilder.create(it) }
                    .build())
                .build())
            .save { ModConfig.save() }
            .build()
            .generateScreen(parent)
    }
}
