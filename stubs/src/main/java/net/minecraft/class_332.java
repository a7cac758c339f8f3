// Stand-in of Minecraft 1.21.4: DrawContext, drawing into an image instead of the GPU.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_332 {
    private final class_310 client;
    final class_1011 target;

    public class_332(class_310 client, class_1011 target) {
        this.client = client;
        this.target = target;
    }

    /** Fills the rectangle between two corners, given in any order, blending the colour by its alpha. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        BufferedImage image = target.image;
        int alpha = class_9848.method_61320(color);
        for (int y = Math.max(Math.min(y1, y2), 0); y < Math.min(Math.max(y1, y2), image.getHeight()); y++) {
            for (int x = Math.max(Math.min(x1, x2), 0); x < Math.min(Math.max(x1, x2), image.getWidth()); x++) {
                int below = image.getRGB(x, y);
                // Blends on the CPU where the game uses the GPU: each pixel is written opaque, so
                // alpha 128 white over black gives (255×128 + 0×127) / 255 = 128.
                image.setRGB(x, y, class_9848.method_61324(255,
                        blend(class_9848.method_61327(color), class_9848.method_61327(below), alpha),
                        blend(class_9848.method_61329(color), class_9848.method_61329(below), alpha),
                        blend(class_9848.method_61331(color), class_9848.method_61331(below), alpha)));
            }
        }
    }

    private static int blend(int over, int below, int alpha) {
        return (over * alpha + below * (255 - alpha)) / 255;
    }

    public void method_25290(class_2960 id, int x, int y, int width, int height) {
        class_1011 texture = client.method_1531().method_4619(id);
        if (texture != null) {
            target.image.createGraphics().drawImage(texture.image, x, y, width, height, null);
        }
    }
}
