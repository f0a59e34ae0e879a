package net.evsatia.fallcontrol.config;

import net.minecraft.resources.ResourceLocation;

/**
 * A single potion effect to apply on landing, with duration, amplifier, and chance.
 *
 * @param id            the mob effect resource location
 * @param durationTicks effect duration in ticks (20 ticks = 1 second)
 * @param amplifier     effect level (0 = level I, 1 = level II, etc.)
 * @param chance        probability of applying (0–100 percent)
 */
public record EffectSpec(ResourceLocation id, int durationTicks, int amplifier, int chance) {}
