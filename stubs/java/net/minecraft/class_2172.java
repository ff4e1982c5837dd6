// Stand-in for Minecraft's command source type of the server's command tree.
package net.minecraft;

public interface class_2172 {
}
