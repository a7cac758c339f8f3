/*
 * Replaces the window title text when CustomTitleFeature is enabled. It hooks the title method at
 * its second StringBuilder.append(String) call and returns a title built here instead. The
 * shadowed field_1766 and the two shadowed accessors decide which suffix is shown while connected.
 */
package cc.elrilor.qol.mixin;

import cc.elrilor.qol.Constants;
import cc.elrilor.qol.ElriLorQOL;
import cc.elrilor.qol.features.impl.CustomTitleFeature;
import cc.elrilor.qol.utils.client.ClientUtils;

import net.minecraft.class_1074;
import net.minecraft.class_1132;
import net.minecraft.class_155;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_642;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MixinMinecraftClient {

    @Shadow
    private @Nullable class_1132 field_1766;

    @Shadow
    public abstract @Nullable class_634 method_1562();

    @Shadow
    public abstract @Nullable class_642 method_1558();

    @Inject(
            method = "getWindowTitle",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/StringBuilder;append(Ljava/lang/String;)Ljava/lang/StringBuilder;",
                    ordinal = 1
            ),
            cancellable = true
    )
    private void getClientTitle(CallbackInfoReturnable<String> callback) {
        // Returning without setting a value lets the original title code continue unchanged.
        if (!CustomTitleFeature.Companion.getEnabled()) {
            return;
        }

        ClientUtils.getLogger().debug("Modifying window title");

        // With MOD_NAME "Q" and version "1.2", the title starts as "Q 1.2 | " followed by the
        // class_155 value. Nothing more is appended unless the connection check below passes.
        StringBuilder title = new StringBuilder(Constants.MOD_NAME);
        title.append(" ");
        title.append(ElriLorQOL.INSTANCE.getClientVersion());

        title.append(" | ");
        title.append(class_155.method_16673().method_48019());

        class_634 clientPlayNetworkHandler = method_1562();
        if (clientPlayNetworkHandler != null && clientPlayNetworkHandler.method_48296().method_10758()) {
            title.append(" - ");
            class_642 serverInfo = method_1558();
            // Branch order matters. A non-null field_1766 whose method_3860() is true skips this
            // case and, unless the server info passes method_52811(), lands on the LAN label. With
            // neither field_1766 nor a matching server info, the generic label is used. In the
            // third test, && binds before ||.
            if (field_1766 != null && !field_1766.method_3860()) {
                title.append(class_1074.method_4662("title.singleplayer"));
            } else if (serverInfo != null && serverInfo.method_52811()) {
                title.append(class_1074.method_4662("title.multiplayer.realms"));
            } else if (field_1766 != null || serverInfo != null && serverInfo.method_2994()) {
                title.append(class_1074.method_4662("title.multiplayer.lan"));
            } else {
                title.append(class_1074.method_4662("title.multiplayer.other"));
            }
        }

        // Setting the return value on this cancellable callback ends the title method here, so the
        // append at the injection point never runs.
        callback.setReturnValue(title.toString());
    }
}
