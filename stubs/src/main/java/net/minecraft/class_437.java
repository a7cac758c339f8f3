// Stand-in of Minecraft 1.21.4: Screen; what it shows is printed when it is set.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    final List<class_364> children = new ArrayList<>();

    public class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** The lines a player reads on this screen, the title first. */
    protected List<String> lines() {
        return new ArrayList<>(List.of(field_22785.toString()));
    }
}
