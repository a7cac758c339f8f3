// Stand-in of Minecraft 1.21.4: SplashOverlay, the loading screen, with the real game's geometry at GUI scale 1.
package net.minecraft;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

public class class_425 {
    static final class_2960 field_2483 = class_2960.method_60655("minecraft", "textures/gui/title/mojangstudios.png");
    private static final IntSupplier field_25041 = () -> class_9848.method_61324(255, 239, 50, 61);
    private final class_310 client;
    private final class_4011 reload;
    private float field_17770;

    /**
     * The exception handler and reloading flag are unused; the game reports a failed reload
     * through the handler.
     */
    public class_425(class_310 client, class_4011 monitor, Consumer<Optional<Throwable>> exceptionHandler, boolean reloading) {
        this.client = client;
        this.reload = monitor;
    }

    /**
     * No fade-out, and the overlay is never removed when loading ends, unlike the game's.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int w = context.target.method_4307();
        int h = context.target.method_4323();
        context.method_25294(0, 0, w, h, field_25041.getAsInt());
        double e = Math.min(w * 0.75, h);
        int r = (int) (e * 0.5);
        context.method_25290(field_2483, w / 2 - r, h / 2 - (int) (e / 8), 2 * r, (int) (e / 4));
        int s = (int) (h * 0.8325);
        field_17770 = class_3532.method_15363(field_17770 * 0.95F + reload.method_18229() * 0.050000012F, 0.0F, 1.0F);
        method_18103(context, w / 2 - r, s - 5, w / 2 + r, s + 5, 1.0F);
    }

    private void method_18103(class_332 context, int minX, int minY, int maxX, int maxY, float opacity) {
        int i = class_3532.method_15386((float) (maxX - minX - 2) * this.field_17770);
        int k = class_9848.method_61324(Math.round(opacity * 255.0F), 255, 255, 255);
        context.method_25294(minX + 2, minY + 2, minX + i, maxY - 2, k);
        context.method_25294(minX + 1, minY, maxX - 1, minY + 1, k);
        context.method_25294(minX + 1, maxY, maxX - 1, maxY - 1, k);
        context.method_25294(minX, minY, minX + 1, maxY, k);
        context.method_25294(maxX, minY, maxX - 1, maxY, k);
    }
}
