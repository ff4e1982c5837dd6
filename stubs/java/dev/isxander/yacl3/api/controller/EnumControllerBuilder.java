// Stand-in for YACL's enum controller: a button that steps through the enum's constants, named by
// the value formatter.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;
import java.util.function.Function;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4185;

public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private final Option<E> option;
    private Class<E> enumClass;
    private Function<E, class_2561> formatter = value -> class_2561.method_43470(value.name());

    private EnumControllerBuilder(Option<E> option) {
        this.option = option;
    }

    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
        return new EnumControllerBuilder<>(option);
    }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    public EnumControllerBuilder<E> valueFormatter(Function<E, class_2561> formatter) {
        this.formatter = formatter;
        return this;
    }

    /**
     * YACL's controller builders have no widget method; their build gives a controller. Here the
     * builder makes the cycling button itself.
     */
    public class_339 widget(Runnable changed) {
        String label = option.name().getString() + ": " + formatter.apply(option.pending).getString();
        return class_4185.method_46430(class_2561.method_43470(label), button -> {
            E[] constants = enumClass.getEnumConstants();
            option.pending = constants[(option.pending.ordinal() + 1) % constants.length];
            changed.run();
        }).method_46431();
    }
}
