// Stand-in for Minecraft's resource pack screen, with its vanilla title.
package net.minecraft;

public class class_5375 extends class_437 {
    public class_5375() {
        super(class_2561.method_43470("Select Resource Packs"));
    }
}
