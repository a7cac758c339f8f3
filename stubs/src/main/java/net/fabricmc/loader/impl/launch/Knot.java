// Stand-in of Fabric Loader: the launcher. It reads the mods, bootstraps Mixin and starts the game through a class
// loader that hands Minecraft's, Fabric API's and the mods' classes through Mixin.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Knot extends ClassLoader {
    private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "net.fabricmc.fabric.");
    static Knot instance;
    IMixinTransformer transformer;

    private Knot(ClassLoader parent) {
        super(parent);
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader parent = Knot.class.getClassLoader();
        List<String> mixinConfigs = FabricLoaderImpl.INSTANCE.readMods(parent);
        instance = new Knot(parent);
        FabricLoaderImpl.INSTANCE.gameLoader = instance;
        Thread.currentThread().setContextClassLoader(instance);

        MixinBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Class.forName("net.minecraft.client.main.Main", true, instance).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            byte[] bytes = isGameClass(name) ? classBytes(name) : null;
            if (bytes == null) return super.loadClass(name, resolve);
            // Game classes pass only through Mixin here; Fabric's Knot first applies its own
            // transforms, such as access wideners and environment stripping.
            bytes = transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    private boolean isGameClass(String name) {
        if (GAME_PACKAGES.stream().anyMatch(name::startsWith)) return true;
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        return url != null && FabricLoaderImpl.INSTANCE.modRoots.stream().anyMatch(url.toString()::startsWith);
    }

    static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream stream = Knot.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return stream == null ? null : stream.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
