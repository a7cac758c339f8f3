// Stand-in of Minecraft 1.21.4: GameVersion.
package net.minecraft;

public interface class_6489 {
    String method_48019();
}
