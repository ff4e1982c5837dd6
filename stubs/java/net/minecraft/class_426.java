// Stand-in for Minecraft's language options screen, with its vanilla title.
package net.minecraft;

public class class_426 extends class_437 {
    public class_426() {
        super(class_2561.method_43470("Language"));
    }
}
