// Stand-in for Minecraft's ResourceLocation (part of the host): a namespaced id such as minecraft:the_nether.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    /** Parses namespace:path, or a bare path in the minecraft namespace; null when the id is not valid. */
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new ResourceLocation(namespace, path) : null;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
