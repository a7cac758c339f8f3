// Stand-in of Minecraft 1.21.4: TextureResourceMetadata.
package net.minecraft;

public record class_1084(boolean blur, boolean clamp) {
}
