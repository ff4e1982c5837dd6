// Stand-in for Minecraft's registry key: the identifier of a dimension.
package net.minecraft;

public interface class_5321 {
    class_2960 method_29177();
}
