// Stand-in of Minecraft 1.21.4: Text, here only literal text.
package net.minecraft;

public class class_2561 {
    private final String literal;

    private class_2561(String literal) {
        this.literal = literal;
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string);
    }

    @Override
    public String toString() {
        // Gives the bare string; Minecraft's Text gives a debug form instead.
        return literal;
    }
}
