// Stand-in for Minecraft's skin customisation screen, with its vanilla title.
package net.minecraft;

public class class_440 extends class_437 {
    public class_440() {
        super(class_2561.method_43470("Skin Customization"));
    }
}
