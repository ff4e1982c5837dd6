// Stand-in for Minecraft's social interactions screen, with its vanilla title.
package net.minecraft;

public class class_5522 extends class_437 {
    public class_5522() {
        super(class_2561.method_43470("Social Interactions"));
    }
}
