// Stand-in of Minecraft 1.21.4: NativeImage, held in a BufferedImage.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class class_1011 {
    /**
     * Pixels live in a BufferedImage, not native memory as in Minecraft, so there is no close.
     */
    final BufferedImage image;

    public class_1011(int width, int height) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = stream == null ? null : ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        return new class_1011(image);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    public void method_4314(Path path) throws IOException {
        Files.createDirectories(path.getParent());
        ImageIO.write(image, "png", path.toFile());
    }
}
