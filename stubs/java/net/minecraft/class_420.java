// Stand-in for Minecraft's direct connect screen, with its vanilla title.
package net.minecraft;

public class class_420 extends class_437 {
    public class_420() {
        super(class_2561.method_43470("Direct Connection"));
    }
}
