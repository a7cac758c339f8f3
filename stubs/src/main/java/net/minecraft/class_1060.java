// Stand-in of Minecraft 1.21.4: TextureManager, loading each texture's contents when it is registered.
package net.minecraft;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    /**
     * Images stay here; Minecraft uploads them to the GPU.
     */
    private final Map<String, class_1011> textures = new HashMap<>();
    private final class_3300 resourceManager = new class_3300() {};

    public void method_65876(class_2960 id, class_1049 texture) {
        try {
            textures.put(id.toString(), texture.method_65809(resourceManager).image());
        } catch (IOException e) {
            textures.put(id.toString(), class_10539.method_65870().image());
        }
    }

    class_1011 method_4619(class_2960 id) {
        return textures.get(id.toString());
    }
}
