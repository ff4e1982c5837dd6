// Stand-in for Minecraft's statistics screen, with its vanilla title.
package net.minecraft;

public class class_447 extends class_437 {
    public class_447() {
        super(class_2561.method_43470("Statistics"));
    }
}
