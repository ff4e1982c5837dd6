// Stand-in for Minecraft's pause (game menu) screen, with its vanilla title.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43470("Game Menu"));
    }
}
