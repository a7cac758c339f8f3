// Stand-in of Minecraft 1.21.4: the game's main class.
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.class_310;
import net.minecraft.class_320;

public class Main {

    public static void main(String[] args) throws Exception {
        String username = "Player";
        String quickPlayMultiplayer = null;
        // Options are read only as name-value pairs, so a flag given without a value shifts the
        // pairing.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) username = args[i + 1];
            if (args[i].equals("--quickPlayMultiplayer")) quickPlayMultiplayer = args[i + 1];
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
        class_310 client = new class_310(new class_320(username, uuid));
        if (quickPlayMultiplayer != null) client.connect(quickPlayMultiplayer, true);
        client.method_1514();
    }
}
