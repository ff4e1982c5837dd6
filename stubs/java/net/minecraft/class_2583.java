// Stand-in for Minecraft's text style: formatting, a click event and a hover event.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(EnumSet.noneOf(class_124.class), null, null);

    final Set<class_124> formattings;
    final class_2558 clickEvent;
    final class_2568 hoverEvent;

    private class_2583(Set<class_124> formattings, class_2558 clickEvent, class_2568 hoverEvent) {
        this.formattings = formattings;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /**
     * The formatting is only added to the set here, so a second colour sits beside the first,
     * while Minecraft's style replaces the colour.
     */
    public class_2583 method_10977(class_124 formatting) {
        Set<class_124> set = EnumSet.noneOf(class_124.class);
        set.addAll(formattings);
        set.add(formatting);
        return new class_2583(set, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(formattings, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(formattings, clickEvent, hoverEvent);
    }
}
