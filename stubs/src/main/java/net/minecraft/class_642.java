// Stand-in of Minecraft 1.21.4: ServerInfo, a server of the multiplayer list.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    private final class_8678 serverType;

    public class_642(String name, String address, class_8678 serverType) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.serverType = serverType;
    }

    public boolean method_2994() {
        return serverType == class_8678.field_45611;
    }

    public boolean method_52811() {
        return serverType == class_8678.field_45612;
    }

    public enum class_8678 {
        field_45611, field_45612, field_45613
    }
}
