// Stand-in for YACL's string controller: a text field labelled with the option's name.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;
import net.minecraft.class_339;
import net.minecraft.class_342;

public final class StringControllerBuilder implements ControllerBuilder<String> {
    private final Option<String> option;
    private class_342 field;

    private StringControllerBuilder(Option<String> option) {
        this.option = option;
    }

    public static StringControllerBuilder create(Option<String> option) {
        return new StringControllerBuilder(option);
    }

    public class_339 widget(Runnable changed) {
        field = new class_342(null, 0, 0, 200, 20, option.name());
        field.method_1880(Integer.MAX_VALUE);
        field.method_1852(option.pending);
        return field;
    }

    /**
     * Typed text becomes pending only on commit, and only once widget has built the field; YACL
     * updates it while typing.
     */
    public void commit() {
        if (field != null) option.pending = field.method_1882();
    }
}
