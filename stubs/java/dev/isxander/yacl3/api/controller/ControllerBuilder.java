// Stand-in for YACL's controller builder: the widget that shows and edits an option.
package dev.isxander.yacl3.api.controller;

import net.minecraft.class_339;

public interface ControllerBuilder<T> {
    /** A widget for the option's pending value; changed calls back after a button changes it. */
    class_339 widget(Runnable changed);

    /** Takes what was typed into the widget as the pending value. */
    default void commit() {
    }
}
