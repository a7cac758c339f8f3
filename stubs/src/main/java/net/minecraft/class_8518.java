// Stand-in of Minecraft 1.21.4: Icons, the window icons that a resource pack holds.
package net.minecraft;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public enum class_8518 {
    field_44650;

    public List<class_7367<InputStream>> method_51418(class_3262 resourcePack) {
        List<class_7367<InputStream>> icons = new ArrayList<>();
        for (String size : new String[]{"16x16", "32x32", "48x48", "128x128", "256x256"}) {
            class_7367<InputStream> icon = resourcePack.method_14410("icons", "icon_" + size + ".png");
            // A missing icon is skipped here; the game throws FileNotFoundException for it.
            if (icon != null) icons.add(icon);
        }
        return icons;
    }
}
