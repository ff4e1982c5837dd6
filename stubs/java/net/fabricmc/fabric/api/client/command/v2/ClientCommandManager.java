// Stand-in for Fabric API's client command manager: the dispatcher that the registration callback
// fills, and the running of a command the player types.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class ClientCommandManager {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {};

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Fires the registration callback once, when the client commands are built. */
    public static void build() {
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) callback.register(DISPATCHER, new net.minecraft.class_7157() {});
    }

    /** Runs "/name" typed in chat; an unknown command answers with an error line. */
    public static void run(String line) {
        try {
            DISPATCHER.execute(line.startsWith("/") ? line.substring(1) : line, SOURCE);
        } catch (CommandSyntaxException e) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470(e.getMessage()), false);
            else client.print("[chat] " + e.getMessage());
        }
    }
}
