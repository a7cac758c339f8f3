// Stand-in of Minecraft 1.21.4: ResourceReload, the progress of loading the resources.
package net.minecraft;

public interface class_4011 {
    float method_18229();
}
