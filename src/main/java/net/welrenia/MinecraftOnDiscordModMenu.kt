/*
 * Registers with Mod Menu a factory that builds a fresh config screen on every request, and passes
 * along the screen it is given so closing the settings returns there.
 */
package net.welrenia

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
object MinecraftOnDiscordModMenu : ModMenuApi {
    override fun getModConfigScreenFactory(): ConfigScreenFactory<*> {
        return ConfigScreenFactory { parent: class_437 ->
            MinecraftOnDiscordConfigScreen.create(parent)
        }
    }
}
