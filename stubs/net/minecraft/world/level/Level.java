// Stand-in for Minecraft's Level (part of the host): a world, known here by its dimension alone.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public record Level(ResourceKey<Level> dimension) {}
