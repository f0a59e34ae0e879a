// Stand-in for Minecraft's Holder (part of the host): a registry entry with its id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public record Holder<T>(ResourceLocation id, T value) {}
