// Stand-in for Minecraft's Realms main screen, with its vanilla title.
package net.minecraft;

public class class_4325 extends class_437 {
    public class_4325() {
        super(class_2561.method_43470("Minecraft Realms"));
    }
}
