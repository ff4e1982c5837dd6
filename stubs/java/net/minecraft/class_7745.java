// Stand-in for Minecraft's experiments screen, with its vanilla title.
package net.minecraft;

public class class_7745 extends class_437 {
    public class_7745() {
        super(class_2561.method_43470("Experiments"));
    }
}
