// Stand-in for Minecraft's draw context: there is no renderer here, so it records each text drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();

    public void method_27534(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        texts.add(text.getString());
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        texts.add(text.getString());
    }
}
