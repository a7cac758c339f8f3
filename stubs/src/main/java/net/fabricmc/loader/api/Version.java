// Stand-in of Fabric Loader: a mod's version; toString gives it as written.
package net.fabricmc.loader.api;

public interface Version {
}
