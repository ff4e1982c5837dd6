/*
 * Client screen that lists settings a version change migrated or deleted, each with its reason,
 * plus buttons to open the config file or continue to the parent screen. Rendering draws the
 * background only on versions before 1.21.6, then the widgets, a title, three fixed explanation
 * lines and the list of changes. One lazily computed version flag in the companion decides both
 * that background call and whether colors get an opaque alpha byte.
 */
package net.welrenia

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class MigrationNotificationScreen(
    private val parent: class_437,
    private val changes: List<ConfigChange>
) : class_437(class_2561.method_43470("Update Notice")) {

    override fun method_25426() {
        val buttonWidth = 200;
        val buttonHeight = 20;
        // The buttons are anchored to the bottom edge; for example, a height of 240 puts them at y
        // 175 and 200.
        val startY = this.field_22790 - 65;
        val centerX = this.field_22789 / 2;

        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("Open Config File")) {
                // The file under Fabric's config directory goes to
                // class_156.method_668().method_672; any exception is dropped, so a failed click
                // does nothing.
                val configFile = FabricLoader.getInstance().configDir.resolve("minecraft-on-discord.json").toFile();
                try {
                    class_156.method_668().method_672(configFile);
                } catch (e: Exception) {
                }
            }.method_46434(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight).method_46431()
        );

        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("Continue to Main Menu")) {
                this.field_22787?.method_1507(parent);
            }.method_46434(centerX - buttonWidth / 2, startY + 25, buttonWidth, buttonHeight).method_46431()
        );
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background call is skipped on 1.21.6 and newer.
        if (!IS_1_21_6_OR_NEWER) {
            this.method_25420(context, mouseX, mouseY, delta);
        }

        super.method_25394(context, mouseX, mouseY, delta);

        val centerX = this.field_22789 / 2;

        val titleText = class_2561.method_43470("Minecraft On Discord - Update Notice")
            .method_27695(class_124.field_1067, class_124.field_1065);

        val subText1 = class_2561.method_43470("The settings used in the previous version of the mod were");
        val subText2 = class_2561.method_43470("updated (to be migrated to another setting) or deleted");
        val subText3 = class_2561.method_43470("please check the changes below before you proceed.");

        // Each line is centered by starting it at centerX minus half its measured width.
        val titleWidth = this.field_22793.method_27525(titleText);
        val subWidth1 = this.field_22793.method_27525(subText1);
        val subWidth2 = this.field_22793.method_27525(subText2);
        val subWidth3 = this.field_22793.method_27525(subText3);

        context.method_27535(
            this.field_22793,
            titleText,
            centerX - titleWidth / 2,
            20,
            colorWithAlpha(0xFFFFFF)
        );
        context.method_27535(this.field_22793, subText1, centerX - subWidth1 / 2, 45, colorWithAlpha(0xFFFFFF));
        context.method_27535(this.field_22793, subText2, centerX - subWidth2 / 2, 57, colorWithAlpha(0xFFFFFF));
        context.method_27535(this.field_22793, subText3, centerX - subWidth3 / 2, 69, colorWithAlpha(0xFFFFFF));

        // Each change takes 36 px (12 for the name, 24 for the reason and the gap), so entries
        // start at y 100, 136, 172 and so on.
        var currentY = 100;
        // Entries are left-aligned 160 px left of the center.
        val leftX = centerX - 160;

        for (change in changes) {
            val settingName =
                class_2561.method_43470("• " + change.settingName).method_27695(class_124.field_1061, class_124.field_1067);
            context.method_27535(this.field_22793, settingName, leftX, currentY, colorWithAlpha(0xFFFFFF));

            currentY += 12;

            val reason =
                class_2561.method_43470("  Reason: " + change.reason).method_27692(class_124.field_1054);
            context.method_27535(this.field_22793, reason, leftX, currentY, colorWithAlpha(0xFFFFFF));

            currentY += 24;
        }
    }

    private fun colorWithAlpha(rgb: Int): Int {
        // Sets the top byte to 0xFF, turning 0xFFFFFF into opaque white.
        return if (IS_1_21_6_OR_NEWER) ((0xFF shl 24) or rgb) else rgb;
    }

    companion object {
        /**
         * Evaluated once on first use; a missing or unparseable version, or any exception, gives
         * false. For example, "1.21.6" or "1.22" give true, and "1.21.5" gives false.
         */
        private val IS_1_21_6_OR_NEWER: Boolean by lazy {
            try {
                val mcVersion = FabricLoader.getInstance().getModContainer("minecraft")
                    .orElse(null)?.metadata?.version?.friendlyString
                if (mcVersion == null) {
                    false
                } else {
                    val m = Regex("^(\\d+)\\.(\\d+)(?:\\.(\\d+))?").find(mcVersion)
                    if (m != null) {
                        val major = m.groupValues[1].toIntOrNull() ?: 0
                        val minor = m.groupValues[2].toIntOrNull() ?: 0
                        val patch = m.groupValues.getOrNull(3)?.toIntOrNull() ?: 0
                        when {
                            major > 1 -> true
                            major < 1 -> false
                            minor > 21 -> true
                            minor < 21 -> false
                            else -> patch >= 6
                        }
                    } else {
                        false
                    }
                }
            } catch (_: Throwable) {
                false
            }
        }
    }
}
