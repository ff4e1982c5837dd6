// Stand-in for Minecraft's client player: chat lines it is sent are printed with their links.
package net.minecraft;

public class class_746 {
    public void method_7353(class_2561 message, boolean overlay) {
        class_310 client = class_310.method_1551();
        client.print("[chat] " + message.getString());
        for (String link : message.links()) client.print("[chat link] " + link);
    }
}
