// Stand-in for Minecraft's ResourceKey (part of the host): the id of an entry, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
