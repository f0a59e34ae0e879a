// Stand-in for Minecraft's MobEffects (part of the host): the registry's holders of the effects that the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> SLOW_FALLING =
            BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.tryParse("slow_falling")).orElseThrow();

    private MobEffects() {}
}
