// Stand-in for Minecraft's connecting screen, with its vanilla title.
package net.minecraft;

public class class_412 extends class_437 {
    public class_412() {
        super(class_2561.method_43470("Connecting to the server..."));
    }
}
