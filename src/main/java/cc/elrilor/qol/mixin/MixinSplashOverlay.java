/*
 * Restyles the loading overlay. At construction it replaces the shared background color supplier
 * with the mod's brand background and registers a custom logo texture, and every progress-bar draw
 * is taken over. Depending on CircleProgressFeature, the bar is drawn either as a brand-colored
 * rectangle with a one-pixel frame or as a ring that fills clockwise with the progress value in
 * field_17770. CircleProgressBorderFeature adds two full rings drawn through drawOuterBorder and
 * drawBorderPart. Priority 3000 sets this mixin's order relative to others targeting the same
 * class.
 */
package cc.elrilor.qol.mixin;

import cc.elrilor.qol.ElriLorQOL;
import cc.elrilor.qol.ElriLorQOLKt;
import cc.elrilor.qol.features.impl.CircleProgressBorderFeature;
import cc.elrilor.qol.features.impl.CircleProgressFeature;
import cc.elrilor.qol.texture.QolLogoTexture;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4011;
import net.minecraft.class_425;
import net.minecraft.class_9848;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_425.class, priority = 3000)
public class MixinSplashOverlay {

    @Shadow
    @Final
    static class_2960 field_2483;

    @Shadow
    @Final
    @Mutable
    private static IntSupplier field_25041;

    /**
     * Source image for the logo texture registered in initTail, resolved through ElriLorQOLKt.id.
     */
    @Unique
    private static final class_2960 QOL_SPLASH = ElriLorQOLKt.id("mojangstudios.png");

    @Shadow
    private float field_17770;

    /**
     * Runs after every constructor call, so each new overlay registers the texture under
     * field_2483 again through client.method_1531().
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void initTail(class_310 client, class_4011 monitor, Consumer<Optional<Throwable>> exceptionHandler, boolean reloading, CallbackInfo ci) {
        field_25041 = ElriLorQOL.INSTANCE.getBRAND_BG_ARGB();

        client.method_1531().method_65876(field_2483, new QolLogoTexture(QOL_SPLASH));
    }

    /**
     * Replaces the progress bar rendering to allow for a custom circle progress bar
     */
    @Inject(method = "renderProgressBar", at = @At("HEAD"), cancellable = true)
    private void renderProgress(class_332 context, int x1, int y1, int x2, int y2, float opacity, CallbackInfo ci) {
        // Cancelled first and unconditionally, so the original bar is never drawn in either branch
        // below.
        ci.cancel();

        if (!CircleProgressFeature.Companion.getEnabled()) {
            // The inner fill spans from x1 + 2 to x1 + ceil((width - 2) * progress). With x1 = 0,
            // x2 = 102 and progress 0.5 it ends at 50, and at progress 1 it ends at 100, which is
            // x2 - 2. The four fills after it draw the one-pixel frame, and opacity is not applied
            // in this branch.
            int filledWidth = class_3532.method_15386((x2 - x1 - 2) * this.field_17770);
            int brand = ElriLorQOL.INSTANCE.getBRAND_ARGB().getAsInt();
            context.method_25294(x1 + 2, y1 + 2, x1 + filledWidth, y2 - 2, brand);
            context.method_25294(x1 + 1, y1, x2 - 1, y1 + 1, brand);
            context.method_25294(x1 + 1, y2, x2 - 1, y2 - 1, brand);
            context.method_25294(x1, y1, x1 + 1, y2, brand);
            context.method_25294(x2, y1, x2 - 1, y2, brand);
            return;
        }

        // Calculate the center of the progress bar
        int centerX = (x1 + x2) / 2;
        int centerY = (y1 + y2) / 2;

        // Outer and inner radius of the progress circle
        int outerRadius = Math.min(x2 - x1, y2 - y1) / 2 - 20;
        int innerRadius = outerRadius - 5;

        // One segment per degree. The angle is the progress mapped onto a full turn, so progress
        // 0.25 gives about π/2.
        int segments = 360;
        float angle = (float)(2 * Math.PI * field_17770);

        // Fetch brand color
        int brand = ElriLorQOL.INSTANCE.getBRAND_ARGB().getAsInt();

        // Render the circular progress bar
        for (int i = 0; i < segments; i++) {
            float theta1 = (float)(i * 2 * Math.PI / segments);
            float theta2 = (float)((i + 1) * 2 * Math.PI / segments);

            // A theta1 of 0 is never greater than the angle, so segment 0 is drawn even at zero
            // progress. At progress 0.25, roughly the first 91 segments are drawn.
            if (theta1 > angle) break; // Only draw up to the current progress

            float outerX1 = centerX + outerRadius * class_3532.method_15362(theta1);
            float outerY1 = centerY + outerRadius * class_3532.method_15374(theta1);
            float outerX2 = centerX + outerRadius * class_3532.method_15362(theta2);
            float outerY2 = centerY + outerRadius * class_3532.method_15374(theta2);

            float innerX1 = centerX + innerRadius * class_3532.method_15362(theta1);
            float innerY1 = centerY + innerRadius * class_3532.method_15374(theta1);
            float innerX2 = centerX + innerRadius * class_3532.method_15362(theta2);
            float innerY2 = centerY + innerRadius * class_3532.method_15374(theta2);

            // Alpha comes from round(opacity * 255), so opacity 0.5 gives 128. It is combined with
            // three values taken from brand, which makes the ring fade along with the overlay.
            int segmentColor = class_9848.method_61324(Math.round(opacity * 255.0F), class_9848.method_61327(brand), class_9848.method_61329(brand), class_9848.method_61331(brand));

            // Using fill method to draw the segment
            context.method_25294((int) Math.floor(outerX1), (int) Math.floor(outerY1), (int) Math.ceil(innerX1), (int) Math.ceil(innerY1), segmentColor);
            context.method_25294((int) Math.ceil(innerX1), (int) Math.ceil(innerY1), (int) Math.floor(innerX2), (int) Math.floor(innerY2), segmentColor);
            context.method_25294((int) Math.floor(innerX2), (int) Math.floor(innerY2), (int) Math.ceil(outerX2), (int) Math.ceil(outerY2), segmentColor);
            context.method_25294((int) Math.ceil(outerX2), (int) Math.ceil(outerY2), (int) Math.floor(outerX1), (int) Math.floor(outerY1), segmentColor);
        }

        // The border is optional and drawn after the progress segments, so it sits on top of them.
        if (!CircleProgressBorderFeature.Companion.getEnabled()) {
            return;
        }

        // Draw the border rings of the circular progress bar
        drawOuterBorder(context, centerX, centerY, outerRadius, innerRadius, segments, opacity, brand);
    }

    @Unique
    private void drawOuterBorder(class_332 context, int centerX, int centerY, int outerRadius, int innerRadius, int segments, float opacity, int brand) {
        // With an outer radius of 30 and an inner radius of 25, the rings fall at 22 and 33: one
        // inside the inner edge and one outside the outer edge.
        int outerRing1Radius = outerRadius - 8;
        int outerRing2Radius = innerRadius + 8;

        // Draw the rings with the same color as the progress
        drawBorderPart(context, centerX, centerY, outerRing1Radius, segments, opacity, brand);
        drawBorderPart(context, centerX, centerY, outerRing2Radius, segments, opacity, brand);
    }

    /**
     * Unlike the progress loop, this one has no break, so each ring is a full circle whatever the
     * progress. Each segment fills a span at each end point (floor to ceil of the same
     * coordinates) and two spans between the end points.
     */
    private void drawBorderPart(class_332 context, int centerX, int centerY, int ringRadius, int segments, float opacity, int brand) {
        for (int i = 0; i < segments; i++) {
            float theta1 = (float)(i * 2 * Math.PI / segments);
            float theta2 = (float)((i + 1) * 2 * Math.PI / segments);

            float ringX1 = centerX + ringRadius * class_3532.method_15362(theta1);
            float ringY1 = centerY + ringRadius * class_3532.method_15374(theta1);
            float ringX2 = centerX + ringRadius * class_3532.method_15362(theta2);
            float ringY2 = centerY + ringRadius * class_3532.method_15374(theta2);

            // Use the progress color for the border rings
            int borderColor = class_9848.method_61324(Math.round(opacity * 255.0F), class_9848.method_61327(brand), class_9848.method_61329(brand), class_9848.method_61331(brand));

            // Using fill method to draw the border ring
            context.method_25294((int) Math.floor(ringX1), (int) Math.floor(ringY1), (int) Math.ceil(ringX1), (int) Math.ceil(ringY1), borderColor);
            context.method_25294((int) Math.ceil(ringX1), (int) Math.ceil(ringY1), (int) Math.floor(ringX2), (int) Math.floor(ringY2), borderColor);
            context.method_25294((int) Math.floor(ringX2), (int) Math.floor(ringY2), (int) Math.ceil(ringX2), (int) Math.ceil(ringY2), borderColor);
            context.method_25294((int) Math.ceil(ringX2), (int) Math.ceil(ringY2), (int) Math.floor(ringX1), (int) Math.floor(ringY1), borderColor);
        }
    }
}
