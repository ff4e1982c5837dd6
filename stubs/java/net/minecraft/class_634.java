// Stand-in for Minecraft's play network handler, with the connected server's side: its brand and
// command tree, and the payloads it receives, which are printed.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

public class class_634 {
    private final String brand;
    private final CommandDispatcher<class_2172> commands = new CommandDispatcher<>();

    public class_634(String brand) {
        this.brand = brand;
    }

    public CommandDispatcher<class_2172> method_2886() {
        return commands;
    }

    public String method_52790() {
        return brand;
    }

    /** The server receives a payload: it reads the string the mod's payloads carry. */
    public void sendToServer(class_2960 id, byte[] data) {
        String text = class_9135.field_48554.decode(new class_9129(data));
        class_310.method_1551().print("[server] received " + id + ": " + text);
    }
}
