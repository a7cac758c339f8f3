// Stand-in of Minecraft 1.21.4: ClientConnection; no network, it is open while the client is connected.
package net.minecraft;

public class class_2535 {
    boolean open = true;

    public boolean method_10758() {
        return open;
    }
}
