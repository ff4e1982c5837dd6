// Stand-in for YACL's boolean controller: a button that flips the value.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4185;

public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    private final Option<Boolean> option;

    private BooleanControllerBuilder(Option<Boolean> option) {
        this.option = option;
    }

    public static BooleanControllerBuilder create(Option<Boolean> option) {
        return new BooleanControllerBuilder(option);
    }

    /**
     * Labels always read True or False here, whereas YACL lets a formatter choose the text.
     */
    public class_339 widget(Runnable changed) {
        String label = option.name().getString() + ": " + (option.pending ? "True" : "False");
        return class_4185.method_46430(class_2561.method_43470(label), button -> {
            option.pending = !option.pending;
            changed.run();
        }).method_46431();
    }
}
