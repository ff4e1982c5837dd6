// Stand-in for Minecraft's multiplayer server list, with its vanilla title.
package net.minecraft;

public class class_500 extends class_437 {
    public class_500() {
        super(class_2561.method_43470("Play Multiplayer"));
    }
}
