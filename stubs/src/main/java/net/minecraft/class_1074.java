// Stand-in of Minecraft 1.21.4: I18n. The stand-in has no language files, so a key translates to itself.
package net.minecraft;

public class class_1074 {

    public static String method_4662(String key, Object... args) {
        // args are ignored, where Minecraft formats them into the text.
        return key;
    }
}
