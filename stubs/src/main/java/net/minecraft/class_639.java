// Stand-in of Minecraft 1.21.4: ServerAddress, host[:port] with the default port 25565.
package net.minecraft;

import com.google.common.net.HostAndPort;

public class class_639 {
    private final HostAndPort hostAndPort;

    private class_639(HostAndPort hostAndPort) {
        this.hostAndPort = hostAndPort;
    }

    public static class_639 method_2950(String address) {
        // A malformed address throws here; the game catches that and returns an invalid address.
        return new class_639(HostAndPort.fromString(address).withDefaultPort(25565));
    }

    public String method_2952() {
        return hostAndPort.getHost();
    }

    public int method_2954() {
        return hostAndPort.getPort();
    }
}
