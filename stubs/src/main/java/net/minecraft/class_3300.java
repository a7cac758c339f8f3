// Stand-in of Minecraft 1.21.4: ResourceManager; the stand-in's resources hold no art.
package net.minecraft;

public interface class_3300 {
}
