// Stand-in for Minecraft's text: a literal with a style and the texts appended to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete class here, while Minecraft's text is an interface whose literals are mutable texts.
 */
public class class_2561 {
    private final String content;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String content) {
        this.content = content;
    }

    public static class_2561 method_43470(String content) {
        return new class_2561(content);
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public class_2561 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_2561 method_27692(class_124 formatting) {
        style = style.method_10977(formatting);
        return this;
    }

    public class_2561 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) method_27692(formatting);
        return this;
    }

    public class_2561 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    /** Each part with a click event, as "text -> what a click does". */
    public List<String> links() {
        List<String> links = new ArrayList<>();
        if (style.clickEvent instanceof class_2558.class_10608 url) links.add(content + " -> " + url.uri());
        if (style.clickEvent instanceof class_2558.class_10609 command) links.add(content + " -> " + command.command());
        for (class_2561 sibling : siblings) links.addAll(sibling.links());
        return links;
    }
}
