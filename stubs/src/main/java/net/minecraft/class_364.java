// Stand-in of Minecraft 1.21.4: Element, a part of a screen.
package net.minecraft;

public interface class_364 {
}
