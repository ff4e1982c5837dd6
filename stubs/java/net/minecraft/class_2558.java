// Stand-in for Minecraft's click events: open a URL, or run a command.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    record class_10608(URI uri) implements class_2558 {
    }

    record class_10609(String command) implements class_2558 {
    }
}
