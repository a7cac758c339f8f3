// Stand-in of Minecraft 1.21.4: Identifier, a namespace and a path.
package net.minecraft;

public class class_2960 {
    private final String field_13353;
    private final String field_13355;

    private class_2960(String namespace, String path) {
        this.field_13353 = namespace;
        this.field_13355 = path;
    }

    /**
     * No validation, unlike Minecraft, which throws on invalid characters.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return field_13353 + ":" + field_13355;
    }
}
