package cc.elrilor.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cc.elrilor.qol.utils.client.YarnMappingsHandler;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class TranslateTest {

    @Test
    void translate() throws Exception {
        String trace = "java.lang.IllegalStateException\n\tat net.minecraft.class_310.method_1551(class_310.java:10)";
        // Deleting the file first makes the unchanged-trace case independent of earlier runs.
        Files.deleteIfExists(YarnMappingsHandler.INSTANCE.getMappingsFile().toPath());
        assertEquals(trace, YarnMappingsHandler.INSTANCE.translate(trace));
        assertEquals("", YarnMappingsHandler.INSTANCE.translate(null));
        assertEquals("", YarnMappingsHandler.INSTANCE.translate(""));

        Files.writeString(YarnMappingsHandler.INSTANCE.getMappingsFile().toPath(), "{\"mappings\": {\"net/minecraft/class_310\": "
                + "{\"mappedName\": \"net/minecraft/client/MinecraftClient\", \"entries\": {\"method_155\": \"tick\", \"method_1551\": \"getInstance\"}}}}");
        assertEquals("java.lang.IllegalStateException\n\tat net.minecraft.client.MinecraftClient.getInstance(MinecraftClient.java:10)",
                YarnMappingsHandler.INSTANCE.translate(trace));
    }
}
