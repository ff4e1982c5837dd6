/*
 * Client screen for a failed Discord connection, with three layouts chosen by the constructor
 * flags: an editable custom application ID, a Discord-not-running prompt, or a notice that the
 * built-in ID has expired. method_25426 adds the buttons for the chosen layout, and method_25394
 * draws the matching centered text. Both methods test the flags in an order that picks the same
 * layout. A successful ID save sets isSuccess, clears the widgets and rebuilds them, which
 * switches both methods to a single-button success layout. Most buttons run onFixed or onIgnore
 * before returning to the parent screen.
 */
package net.welrenia

import java.net.URI

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class InvalidIdScreen(
    private val parent: class_437?,
    private val isCustomId: Boolean,
    private val isDiscordMissing: Boolean,
    private val onFixed: () -> Unit,
    private val onIgnore: () -> Unit
) : class_437(class_2561.method_43470("Discord Connection Issue")) {


    /**
     * Assigned only in the custom-ID layout, and only that layout's button lambdas read it, so it
     * is set before any read.
     */
    private lateinit var idField: class_342
    /**
     * Becomes true only after a saved ID connects; from then on both methods take their success
     * branch.
     */
    private var isSuccess = false

    override fun method_25426() {
        val centerX = this.field_22789 / 2;
        val centerY = this.field_22790 / 2;
        // The custom-ID and success layouts start 75 px from the top; the other layouts are placed
        // relative to the vertical center.
        val startY = 75;

        // This label is also part of the reset button's text, so a null parent yields "Reset to
        // Default ID & Back to Game".
        val backBtnText = if (this.parent == null) "Back to Game" else "Back to The Main Menu"

        // The early return keeps the success layout to this one button.
        if (this.isSuccess) {
            this.method_37063(class_4185.method_46430(class_2561.method_43470(backBtnText)) {
                this.onFixed();
                closeScreen()
            }.method_46434((centerX - 100), (startY + 50), 200, 20).method_46431());
            return
        }

        // A missing Discord takes precedence: a custom ID with Discord closed falls to the
        // reconnect layout.
        if (this.isCustomId && !this.isDiscordMissing) {
            this.idField =
                class_342(this.field_22793, (centerX - 100), startY, 200, 20, class_2561.method_43470("Client ID"));
            // Caps typed input at 32 characters.
            this.idField.method_1880(32);
            this.idField.method_1852(ModConfig.instance().customDiscordClientId);
            this.method_37063(this.idField)

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Save New ID & Connect")) {
                val newIdStr = this.idField.method_1882().trim();
                // toLongOrNull gives null for empty, non-numeric or out-of-range text such as
                // "abc", so tryInitializeDiscord is not called and the screen stays as it is.
                val newId = newIdStr.toLongOrNull();
                if (newId != null && MinecraftOnDiscordClient.tryInitializeDiscord(newId)) {
                    // The trimmed text is stored only after initialization succeeds, so a failed
                    // attempt leaves the saved ID untouched.
                    ModConfig.instance().customDiscordClientId = newIdStr;
                    ModConfig.save();
                    this.isSuccess = true;
                    // Clearing the widgets before rerunning method_25426 keeps the old field and
                    // buttons from staying beside the success button.
                    this.method_37067();
                    this.method_25426();
                }
            }.method_46434((centerX - 100), (startY + 25), 200, 20).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Open Discord Dev Portal")) {
                openLink("https://discord.com/developers/applications");
            }.method_46434((centerX - 100), (startY + 50), 100, 20).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Open This App ID")) {
                // Uses whatever is currently typed, even if unsaved; empty text opens nothing.
                val currentText = this.idField.method_1882().trim();
                if (currentText.isNotEmpty()) {
                    openLink("https://discord.com/developers/applications/$currentText/information");
                }
            }.method_46434(centerX, (startY + 50), 100, 20).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset to Default ID & $backBtnText")) {
                // Clears the custom ID and saves it before onFixed runs, so the callback sees the
                // reset value.
                ModConfig.instance().customDiscordClientId = "";
                ModConfig.save();
                this.onFixed();
                closeScreen();
            }.method_46434((centerX - 150), this.field_22790 - 30, 300, 20).method_46431());

        } else if (this.isDiscordMissing) {
            // Buttons begin 5 px below center, under the text that method_25394 draws above
            // center.
            val buttonsStartY = centerY + 5;

            val ignoreLabel = buildIgnoreLabel()
            // A null label (NEVER mode) leaves only the reconnect button.
            if (ignoreLabel != null) {
                this.method_37063(class_4185.method_46430(class_2561.method_43470(ignoreLabel)) {
                    this.onIgnore();
                    closeScreen()
                }.method_46434((centerX - 100), buttonsStartY, 200, 20).method_46431());
            }

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Try Reconnect")) {
                // The screen does no reconnecting itself; onFixed is expected to retry after the
                // screen closes.
                this.onFixed();
                closeScreen()
            }.method_46434((centerX - 100), buttonsStartY + 25, 200, 20).method_46431());

        } else {
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Get Update on Modrinth")) {
                openLink("https://modrinth.com/project/PVnS13Yf");
            }.method_46434((centerX - 100), centerY + 15, 200, 20).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("Close Game")) {
                this.field_22787?.method_1592();
            }.method_46434((centerX - 100), centerY + 40, 200, 20).method_46431());
        }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Draw order is method_57728, then the widgets via super, then the text, so the text lands
        // on top.
        this.method_57728(context, delta);
        super.method_25394(context, mouseX, mouseY, delta);

        // These must match the coordinates in method_25426 so the text lines up with the buttons.
        val centerX = this.field_22789 / 2;
        val centerY = this.field_22790 / 2;
        val startY = 75;

        if (this.isSuccess) {
            drawCenteredText(
                context,
                "ID Validated and Connected",
                centerX,
                startY,
                class_124.field_1060,
                class_124.field_1067
            );
            drawCenteredText(
                context,
                "The new ID has been saved",
                centerX,
                startY + 15,
                class_124.field_1068
            );
        } else if (!this.isCustomId && !this.isDiscordMissing) {
            drawCenteredText(
                context,
                "Built-in ID Expired",
                centerX,
                centerY - 60,
                class_124.field_1061,
                class_124.field_1067
            );
            drawCenteredText(
                context,
                "The default Application ID is no longer valid",
                centerX,
                centerY - 40,
                class_124.field_1068
            );
            drawCenteredText(
                context,
                "This usually means the mod is outdated",
                centerX,
                centerY - 28,
                class_124.field_1068
            );
            drawCenteredText(
                context,
                "Please update to the latest version of the mod to fix this",
                centerX,
                centerY - 10,
                class_124.field_1054
            );
        } else if (this.isDiscordMissing) {
            // The last line sits at textTop + 47 = centerY - 13, above the buttons that start at
            // centerY + 5.
            val textTop = centerY - 60;
            drawCenteredText(
                context,
                "Discord Is Not Running",
                centerX,
                textTop,
                class_124.field_1061,
                class_124.field_1067
            );
            drawCenteredText(
                context,
                "Please open Discord so the mod can connect",
                centerX,
                textTop + 15,
                class_124.field_1068
            );
            drawCenteredText(
                context,
                "You can leave this screen open while Discord starts",
                centerX,
                textTop + 35,
                class_124.field_1054
            );
            drawCenteredText(
                context,
                "If Discord is now open, click the reconnect button",
                centerX,
                textTop + 47,
                class_124.field_1080
            );
        } else {
            // Fixed y values 30 and 45 keep this heading above the ID field at y 75.
            drawCenteredText(
                context,
                "Invalid Custom Client ID",
                centerX,
                30,
                class_124.field_1061,
                class_124.field_1067
            );
            drawCenteredText(
                context,
                "Your configured Application ID looks invalid or missing",
                centerX,
                45,
                class_124.field_1068
            );

            // instY = 155 places the hints under the portal-button row at y 125, which is 20 px
            // tall.
            val instY = startY + 80
            drawCenteredText(
                context,
                "Paste a correct Application ID from the Developer Portal above",
                centerX,
                instY,
                class_124.field_1054
            );
            drawCenteredText(
                context,
                "If you don't have an app, create one and use its Application ID",
                centerX,
                instY + 12,
                class_124.field_1080
            );
        }
    }

    private fun drawCenteredText(
        context: class_332,
        text: String,
        x: Int,
        y: Int,
        vararg formats: class_124
    ) {
        // Applies every given format to the literal text, then draws it centered on x in white.
        val t = class_2561.method_43470(text).method_27695(*formats);
        context.method_27534(this.field_22793, t, x, y, colorWithAlpha(0xFFFFFF));
    }

    // Adds an opaque alpha channel on Minecraft 1.21.6 and newer
    private fun colorWithAlpha(rgb: Int): Int {
        // Reads the running game's version string on every call; if the lookup throws or yields
        // null, rgb is returned unchanged.
        val mcVersion = try {
            FabricLoader.getInstance().getModContainer("minecraft")
                .orElse(null)?.metadata?.version?.friendlyString
        } catch (e: Throwable) {
            null
        } ?: return rgb
        // Parses a leading major.minor[.patch]; for example "1.21.6" gives 1, 21, 6 and passes,
        // "1.21" gets patch 0 and fails, and a string without that prefix returns rgb.
        val m = Regex("^(\\d+)\\.(\\d+)(?:\\.(\\d+))?").find(mcVersion)
        if (m != null) {
            val major = m.groupValues[1].toIntOrNull() ?: 0
            val minor = m.groupValues[2].toIntOrNull() ?: 0
            val patch = m.groupValues.getOrNull(3)?.toIntOrNull() ?: 0
            val isAtLeast1216 = when {
                major > 1 -> true
                major < 1 -> false
                minor > 21 -> true
                minor < 21 -> false
                else -> patch >= 6
            }
            // ORs in a full alpha byte, so 0xFFFFFF becomes 0xFFFFFFFF.
            return if (isAtLeast1216) (rgb or 0xFF000000.toInt()) else rgb
        }
        return rgb
    }

    private fun openLink(url: String) {
        // Any exception is swallowed, so a link that cannot be opened leaves the screen unchanged.
        try {
            class_156.method_668().method_673(URI(url));
        } catch (e: Exception) {
        }
    }

    private fun closeScreen() {
        // Switches to the parent screen, which may be null.
        this.field_22787?.method_1507(this.parent);
    }

    /**
     * Builds the ignore button text: NEVER gives null, and no resolved seconds gives "Ignore for
     * now". Only whole days and hours are kept, so 129600 s gives "Ignore for 1d12h", 5400 s gives
     * "Ignore for 1h", and anything under an hour gives "Ignore for now".
     */
    private fun buildIgnoreLabel(): String? {
        val cfg = ModConfig.instance()
        if (cfg.discordClosedReminderMode == DiscordClosedReminderMode.NEVER) return null
        val seconds = ModConfig.resolveReminderSeconds(cfg) ?: return "Ignore for now"
        val days = seconds / 86400
        val hours = (seconds % 86400) / 3600
        val parts = buildList {
            if (days > 0) add("${days}d")
            if (hours > 0) add("${hours}h")
        }
        return if (parts.isEmpty()) "Ignore for now" else "Ignore for " + parts.joinToString("")
    }
}
