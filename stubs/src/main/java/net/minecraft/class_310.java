// Stand-in of Minecraft 1.21.4: MinecraftClient. It starts the way the game does and then takes commands on standard input.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public class class_310 {
    private static class_310 field_1700;
    private final class_320 field_1726;
    private final class_1041 field_1704;
    private final class_1060 field_1764 = new class_1060();
    private final class_437 titleScreen = new class_437(class_2561.method_43470("Minecraft"));
    private class_1132 field_1766;
    public class_437 field_1755;
    class_634 networkHandler;
    class_642 currentServerEntry;

    public class_310(class_320 session) throws IOException {
        field_1700 = this;
        this.field_1726 = session;
        FabricLoaderImpl.startClient();
        this.field_1704 = new class_1041();
        // The pack passed here gives null for every file it is asked for, so no window icon is
        // found in it; the game passes its default resource pack instead.
        this.field_1704.method_4491(segments -> null, class_8518.field_44650);
        class_425 splash = new class_425(this, () -> 0.5F, throwable -> {}, false);
        class_1011 frame = new class_1011(854, 480);
        class_332 context = new class_332(this, frame);
        // The splash is drawn 100 times into one image rather than once a frame: with progress
        // fixed at 0.5 and the bar easing 5% of the way each call, it ends near 0.5 × (1 −
        // 0.95^100) ≈ 0.497.
        for (int i = 0; i < 100; i++) {
            splash.method_25394(context, 0, 0, 0.0F);
        }
        frame.method_4314(Path.of("screenshots", "splash.png"));
        method_24288();
        method_1507(titleScreen);
    }

    public static class_310 method_1551() {
        return field_1700;
    }

    public class_320 method_1548() {
        return field_1726;
    }

    public class_1060 method_1531() {
        return field_1764;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_642 method_1558() {
        return currentServerEntry;
    }

    /** Runs the task on the client thread, where every caller already is. */
    public void execute(Runnable task) {
        // The game queues a task that comes from another thread; this runs it at once on whichever
        // thread calls.
        task.run();
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen == null) return;
        screen.method_25423(this, 854, 480);
        List<String> lines = screen.lines();
        System.out.println("Screen: " + String.join("\n  ", lines));
        String buttons = screenButtons().map(button -> "[" + button + "]").collect(Collectors.joining(" "));
        if (!buttons.isEmpty()) System.out.println("  Buttons: " + buttons);
    }

    public void method_18099() {
        networkHandler = null;
        currentServerEntry = null;
    }

    public void method_24288() {
        field_1704.method_24286(method_24287());
    }

    private String method_24287() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Minecraft");
        stringBuilder.append(" ");
        stringBuilder.append(class_155.method_16673().method_48019());
        class_634 handler = method_1562();
        if (handler != null && handler.method_48296().method_10758()) {
            stringBuilder.append(" - ");
            class_642 serverInfo = method_1558();
            if (field_1766 != null && !field_1766.method_3860()) {
                stringBuilder.append(class_1074.method_4662("title.singleplayer"));
            } else if (serverInfo != null && serverInfo.method_52811()) {
                stringBuilder.append(class_1074.method_4662("title.multiplayer.realms"));
            } else if (field_1766 != null || serverInfo != null && serverInfo.method_2994()) {
                stringBuilder.append(class_1074.method_4662("title.multiplayer.lan"));
            } else {
                stringBuilder.append(class_1074.method_4662("title.multiplayer.other"));
            }
        }
        return stringBuilder.toString();
    }

    public void connect(String address, boolean quickPlay) {
        class_642 info = new class_642("Minecraft Server", address, class_642.class_8678.field_45613);
        class_412.method_36877(titleScreen, this, class_639.method_2950(address), info, quickPlay, null);
    }

    /** The game loop: one command a line (connect, press, crash, quit) until quit or the end of the input. */
    public void method_1514() throws IOException, InterruptedException {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.equals("quit"); ) {
            String argument = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
            if (line.startsWith("connect ")) {
                connect(argument, false);
            } else if (line.startsWith("press ")) {
                screenButtons().filter(button -> button.toString().equals(argument)).forEach(class_4185::method_25306);
            } else if (line.equals("crash")) {
                Thread crash = new Thread(() -> {
                    throw new IllegalStateException("Manually triggered debug crash");
                }, "Debug crash");
                crash.start();
                crash.join();
            } else {
                System.out.println("Unknown command: " + line);
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        System.out.println("Stopping!");
        System.exit(0);
    }

    private Stream<class_4185> screenButtons() {
        return field_1755 == null ? Stream.empty() : field_1755.children.stream().filter(class_4185.class::isInstance).map(class_4185.class::cast);
    }
}
