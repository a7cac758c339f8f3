// Stand-in of Fabric Loader: the mods read from every fabric.mod.json on the class path, and their client entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private final Map<String, Mod> mods = new LinkedHashMap<>();
    public final List<String> modRoots = new ArrayList<>();
    public ClassLoader gameLoader;

    @Override
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** Reads every fabric.mod.json that the class loader sees and returns the mods' mixin configs. */
    public List<String> readMods(ClassLoader loader) throws IOException {
        List<String> mixinConfigs = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject json;
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
            List<JsonElement> client = entrypoints.has("client") ? entrypoints.getAsJsonArray("client").asList() : List.of();
            Mod mod = new Mod(json.get("id").getAsString(), json.get("version").getAsString(), client);
            mods.put(mod.id(), mod);
            modRoots.add(url.toString().substring(0, url.toString().length() - "fabric.mod.json".length()));
            if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(config -> mixinConfigs.add(config.getAsString()));
            System.out.println("[Fabric] Loading mod " + mod.id() + " " + mod.version());
        }
        return mixinConfigs;
    }

    /** Fabric's hook in MinecraftClient's constructor: calls every mod's client entrypoints. */
    public static void startClient() {
        for (Mod mod : INSTANCE.mods.values()) {
            for (JsonElement entrypoint : mod.client()) {
                // Entries must be objects here; Fabric also accepts plain class-name strings and
                // "::" member references, which this stub rejects or ignores.
                JsonObject entry = entrypoint.getAsJsonObject();
                try {
                    Class<?> type = Class.forName(entry.get("value").getAsString(), true, INSTANCE.gameLoader);
                    boolean kotlinObject = entry.has("adapter") && entry.get("adapter").getAsString().equals("kotlin");
                    // Only the kotlin adapter is honoured, by reading INSTANCE; any other adapter
                    // name is ignored and the no-argument constructor used, whereas Fabric looks
                    // up the named language adapter.
                    Object initializer = kotlinObject ? type.getField("INSTANCE").get(null) : type.getConstructor().newInstance();
                    ((ClientModInitializer) initializer).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not execute entrypoint stage 'client' of " + mod.id(), e);
                }
            }
        }
    }

    private record Mod(String id, String version, List<JsonElement> client) implements ModContainer, ModMetadata, Version {

        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String toString() {
            return version;
        }
    }
}
