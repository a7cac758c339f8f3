// Stand-in of Minecraft 1.21.4: ConnectScreen. A game server is not rebuilt: connecting needs no network here.
package net.minecraft;

public class class_412 extends class_437 {
    private final class_437 field_2412;
    private final class_2561 field_44548;

    private class_412(class_437 parent, class_2561 failureErrorMessage) {
        super(class_2561.method_43470("Connecting to the server..."));
        this.field_2412 = parent;
        this.field_44548 = failureErrorMessage;
    }

    public static void method_36877(class_437 screen, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookieStorage) {
        class_412 connectScreen = new class_412(screen, class_2561.method_43470(quickPlay ? "Quick Play failed" : "Failed to connect to the server"));
        client.method_18099();
        client.method_1507(connectScreen);
        connectScreen.method_2130(client, address, info, cookieStorage);
    }

    /**
     * The game connects on its own thread and keeps this screen up meanwhile; here the handler is
     * set at once and the screen cleared.
     */
    private void method_2130(class_310 client, class_639 address, class_642 info, class_9112 cookieStorage) {
        System.out.println("Connecting to " + address.method_2952() + ":" + address.method_2954());
        client.networkHandler = new class_634(new class_2535());
        client.currentServerEntry = info;
        client.method_1507(null);
        client.method_24288();
    }
}
