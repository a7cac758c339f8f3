// Stand-in of Minecraft 1.21.4: SharedConstants.
package net.minecraft;

public class class_155 {

    public static class_6489 method_16673() {
        return class_3797.field_25319;
    }
}
