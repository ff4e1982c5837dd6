// Stand-in for Minecraft's Screen: a title, a size, the widgets that init adds, and a render that
// records what would be drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    private final class_2561 title;
    private final List<class_339> children = new ArrayList<>();
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_25440() {
        return title;
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37067() {
        children.clear();
    }

    protected void method_25426() {
    }

    /** Draws its children: each widget records its label, and a text field its text too. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.record(context);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    protected void method_57728(class_332 context, float delta) {
    }

    /** What the client does when it shows a screen: size it, clear it, then run its init. */
    void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.textRenderer;
        method_37067();
        method_25426();
    }

    public List<class_339> children() {
        return children;
    }
}
