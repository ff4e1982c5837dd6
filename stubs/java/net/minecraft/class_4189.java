// Stand-in for Minecraft's accessibility options screen, with its vanilla title.
package net.minecraft;

public class class_4189 extends class_437 {
    public class_4189() {
        super(class_2561.method_43470("Accessibility Settings"));
    }
}
