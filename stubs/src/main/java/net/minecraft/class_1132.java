// Stand-in of Minecraft 1.21.4: IntegratedServer, the singleplayer server; never started here.
package net.minecraft;

public class class_1132 {
    public boolean method_3860() {
        return false;
    }
}
