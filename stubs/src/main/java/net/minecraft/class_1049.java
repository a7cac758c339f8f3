// Stand-in of Minecraft 1.21.4: ResourceTexture. Vanilla art can't be had, so its contents are the missing texture.
package net.minecraft;

public class class_1049 {
    protected final class_2960 field_5224;

    public class_1049(class_2960 location) {
        this.field_5224 = location;
    }

    /**
     * Ignores the resource manager; Minecraft reads the texture from it.
     */
    public class_10539 method_65809(class_3300 resourceManager) throws java.io.IOException {
        return class_10539.method_65870();
    }
}
