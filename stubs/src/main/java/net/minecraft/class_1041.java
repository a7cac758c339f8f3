// Stand-in of Minecraft 1.21.4: Window. No real window: what would be shown on it is printed.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class class_1041 {

    public void method_4491(class_3262 resourcePack, class_8518 icons) {
        try {
            // Unlike Minecraft, no macOS branch: icons are read on every system.
            List<class_7367<InputStream>> list = icons.method_51418(resourcePack);
            List<String> sizes = new ArrayList<>();
            for (class_7367<InputStream> supplier : list) {
                try (InputStream stream = supplier.get()) {
                    class_1011 image = class_1011.method_4309(stream);
                    sizes.add(image.method_4307() + "x" + image.method_4323());
                }
            }
            System.out.println("Window icons: " + sizes);
        } catch (IOException e) {
            System.out.println("Couldn't set icon: " + e);
        }
    }

    public void method_24286(String title) {
        System.out.println("Window title: " + title);
    }
}
