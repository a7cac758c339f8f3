// Stand-in of Minecraft 1.21.4: MinecraftVersion.
package net.minecraft;

public class class_3797 implements class_6489 {
    public static final class_6489 field_25319 = new class_3797();

    @Override
    public String method_48019() {
        // Fixed here; the game reads its version from version.json.
        return "1.21.4";
    }
}
