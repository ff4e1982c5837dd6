// Stand-in for Minecraft's text field widget.
package net.minecraft;

/**
 * Unlike the real text field, this one keeps no position, size or renderer.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    @Override
    public void record(class_332 context) {
        context.texts.add("[" + label() + ": " + text + "]");
    }
}
