// Stand-in of Minecraft 1.21.4: ButtonWidget, its Builder and its press action.
package net.minecraft;

public class class_4185 implements class_364 {
    private final class_2561 message;
    protected final class_4241 field_22767;

    protected class_4185(class_2561 message, class_4241 onPress) {
        this.message = message;
        this.field_22767 = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25306() {
        field_22767.onPress(this);
    }

    @Override
    public String toString() {
        return message.toString();
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 field_40756;
        private final class_4241 field_40757;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.field_40756 = message;
            this.field_40757 = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            // Position and size are dropped, where the game's builder keeps them for the button it
            // builds.
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(field_40756, field_40757);
        }
    }
}
