// Stand-in of Minecraft 1.21.4: TextureContents.
package net.minecraft;

public record class_10539(class_1011 image, class_1084 metadata) {

    public static class_10539 method_65870() {
        // Blank transparent, not Minecraft's magenta-black checkerboard.
        return new class_10539(new class_1011(16, 16), null);
    }
}
