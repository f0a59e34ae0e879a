// Stand-in for Minecraft's DamageTypeTags (part of the host): the damage tags that the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public final class DamageTypeTags {
    public static final ResourceLocation IS_FALL = ResourceLocation.tryParse("is_fall");

    private DamageTypeTags() {}
}
