// Stand-in for Fabric Loader's version.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
