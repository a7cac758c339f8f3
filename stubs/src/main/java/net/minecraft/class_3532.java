// Stand-in of Minecraft 1.21.4: MathHelper.
package net.minecraft;

public class class_3532 {

    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    public static float method_15374(float value) {
        // Exact Math.sin, where the game reads a precomputed sine table.
        return (float) Math.sin(value);
    }

    public static float method_15362(float value) {
        return (float) Math.cos(value);
    }

    public static float method_15363(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }
}
