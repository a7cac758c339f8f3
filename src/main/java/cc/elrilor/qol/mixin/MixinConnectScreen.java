/*
 * Intercepts the start of the connect method, which takes the client, address, server info and
 * cookie storage. It stops the connection when ServerBlockListFeature reports the address as
 * blocked and shows a CustomDisconnectedScreen with the server name and reason. A tryAnyway flag
 * on the same feature grants a single bypass: it lets one attempt through and is cleared during
 * that attempt, so the next connect is checked again.
 */
package cc.elrilor.qol.mixin;

import cc.elrilor.qol.features.impl.ServerBlockListFeature;
import cc.elrilor.qol.gui.CustomDisconnectedScreen;
import cc.elrilor.qol.utils.client.ClientUtils;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_9112;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_412.class)
public class MixinConnectScreen {

    /**
     * Screen passed as the first argument to CustomDisconnectedScreen when a connection is
     * blocked.
     */
    @Shadow
    @Final
    private class_437 field_2412;

    @Shadow
    @Final
    private class_2561 field_44548;

    @Inject(method = "connect(Lnet/minecraft/client/MinecraftClient;Lnet/minecraft/client/network/ServerAddress;Lnet/minecraft/client/network/ServerInfo;Lnet/minecraft/client/network/CookieStorage;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void onConnect(class_310 client, class_639 address, class_642 info, class_9112 cookieStorage, CallbackInfo ci) {
        ServerBlockListFeature.Server blockedServer = ServerBlockListFeature.Companion.isAddressBlocked(address.method_2952());
        if (blockedServer != null && !ServerBlockListFeature.Companion.getTryAnyway()) {
            ClientUtils.getLogger().info("Blocked connection to " + address.method_2952() + ":" + address.method_2954() + " with reason: " + blockedServer.getReason());
            // The screen switch is queued through client.execute instead of being done inline, and
            // ci.cancel() below keeps the original connect body from running.
            client.execute(() -> client.method_1507(new CustomDisconnectedScreen(field_2412, address, info, class_2561.method_43470("Connection to " + blockedServer.getServerName() + " blocked"), class_2561.method_43470(blockedServer.getReason()), cookieStorage)));
            ci.cancel();
        }

        // When the flag is set, the block check above is skipped. Clearing it here limits the
        // bypass to this one attempt.
        if (ServerBlockListFeature.Companion.getTryAnyway()) {
            ServerBlockListFeature.Companion.setTryAnyway(false);
            ClientUtils.getLogger().info("Trying anyway");
        }
    }
}
