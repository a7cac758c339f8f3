// Stand-in of Minecraft 1.21.4: ResourcePack, opening a file at the pack's root (null when it has none).
package net.minecraft;

import java.io.InputStream;

@FunctionalInterface
public interface class_3262 {
    class_7367<InputStream> method_14410(String... segments);
}
