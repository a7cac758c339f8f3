/*
 * Swaps the window icon list used by setIcon for five PNG images bundled with the mod, sized 16 to
 * 256 pixels, by redirecting the call that would read icons from the resource pack. It falls back
 * to that original call when PackIconFeature is off, on the platform the log message names as
 * macOS, or when any of the five resources cannot be found.
 */
package cc.elrilor.qol.mixin;

import cc.elrilor.qol.ElriLorQOL;
import cc.elrilor.qol.features.impl.PackIconFeature;
import cc.elrilor.qol.utils.client.ClientUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_156;
import net.minecraft.class_3262;
import net.minecraft.class_7367;
import net.minecraft.class_8518;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1041.class)
public class MixinWindow {

    @Redirect(method = "setIcon", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/util/Icons;getIcons(Lnet/minecraft/resource/ResourcePack;)Ljava/util/List;"))
    private List<class_7367<InputStream>> setupIcon(class_8518 instance, class_3262 resourcePack) throws IOException {
        if (!PackIconFeature.Companion.getEnabled()) {
            ClientUtils.getLogger().info("Not loading client icons");
            // Calling the redirected method on the original instance reproduces the default
            // behaviour.
            return instance.method_51418(resourcePack);
        }

        ClientUtils.getLogger().info("Loading client icons");

        if (class_156.method_668() == class_156.class_158.field_1137) {
            ClientUtils.getLogger().info("Using default icons on macOS");
            return instance.method_51418(resourcePack);
        }

        // The streams are opened here, before the null check, in size order 16, 32, 48, 128, 256,
        // which is also the order of the returned list.
        InputStream stream16 = ElriLorQOL.class.getResourceAsStream("/assets/modlabsqol/icon_16x16.png");
        InputStream stream32 = ElriLorQOL.class.getResourceAsStream("/assets/modlabsqol/icon_32x32.png");
        InputStream stream48 = ElriLorQOL.class.getResourceAsStream("/assets/modlabsqol/icon_48x48.png");
        InputStream stream128 = ElriLorQOL.class.getResourceAsStream("/assets/modlabsqol/icon_128x128.png");
        InputStream stream256 = ElriLorQOL.class.getResourceAsStream("/assets/modlabsqol/icon_256x256.png");

        // A single missing image is enough to fall back to the resource pack icons.
        if (stream16 == null || stream32 == null || stream48 == null || stream128 == null || stream256 == null) {
            ClientUtils.getLogger().error("Unable to find client icons.");
            return instance.method_51418(resourcePack);
        }

        // Each supplier returns the same stream opened above instead of opening a new one, so each
        // stream can be read only once.
        return List.of(
                () -> stream16,
                () -> stream32,
                () -> stream48,
                () -> stream128,
                () -> stream256
        );
    }
}
