// Stand-in for Minecraft's DamageSource (part of the host): what dealt the damage, known by its damage tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record DamageSource(Set<ResourceLocation> tags) {
    public boolean is(ResourceLocation tag) {
        return tags.contains(tag);
    }
}
