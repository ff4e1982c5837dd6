// Stand-in for YACL's option description.
package dev.isxander.yacl3.api;

import net.minecraft.class_2561;

/**
 * A plain record here; YACL's OptionDescription is an interface built through a builder.
 */
public record OptionDescription(class_2561[] lines) {
    public static OptionDescription of(class_2561... lines) {
        return new OptionDescription(lines);
    }
}
