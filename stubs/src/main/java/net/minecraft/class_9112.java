// Stand-in of Minecraft 1.21.4: CookieStorage, the cookies a server left on a transfer (none here).
package net.minecraft;

public record class_9112() {
}
