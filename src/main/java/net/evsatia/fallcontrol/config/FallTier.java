package net.evsatia.fallcontrol.config;

import java.util.List;

/**
 * A fall damage tier defining a minimum damage threshold and potion effects
 * to apply when that much or more fall damage is taken.
 * Only the highest matching tier applies — no stacking from lower tiers.
 *
 * @param name      tier label used in log output for debugging
 * @param minDamage minimum fall damage to trigger this tier
 * @param effects   list of potion effects to apply on this tier
 */
public record FallTier(String name, double minDamage, List<EffectSpec> effects) {}
