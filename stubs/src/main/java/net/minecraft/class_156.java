// Stand-in of Minecraft 1.21.4: Util, the operating system as the game tells it from os.name.
package net.minecraft;

import java.util.Locale;

public class class_156 {

    public static class_158 method_668() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (name.contains("win")) return class_158.field_1133;
        if (name.contains("mac")) return class_158.field_1137;
        // Minecraft also returns SOLARIS for solaris and sunos; this stub has no such case.
        if (name.contains("linux") || name.contains("unix")) return class_158.field_1135;
        return class_158.field_1132;
    }

    public enum class_158 {
        field_1135, field_1133, field_1137, field_1132
    }
}
