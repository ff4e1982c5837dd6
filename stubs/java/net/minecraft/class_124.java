// Stand-in for Minecraft's formatting codes used by the mod.
package net.minecraft;

public enum class_124 {
    field_1080, field_1061, field_1068, field_1056, field_1055, field_1054, field_1060, field_1067, field_1065
}
