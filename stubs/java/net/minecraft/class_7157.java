// Stand-in for Minecraft's command registry access handed to command registration.
package net.minecraft;

public interface class_7157 {
}
