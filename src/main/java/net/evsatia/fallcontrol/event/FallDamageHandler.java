package net.evsatia.fallcontrol.event;

import net.evsatia.fallcontrol.FallControl;
import net.evsatia.fallcontrol.config.EffectSpec;
import net.evsatia.fallcontrol.config.FallTier;
import net.evsatia.fallcontrol.config.ModConfig;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

/**
 * Reduces and tiers player fall damage.
 * <p>
 * Two events are handled:
 * <ol>
 *     <li>{@link LivingFallEvent} — before damage is computed; falls up to the configured
 *         threshold are cancelled, longer falls get their distance shortened and their
 *         damage multiplier scaled.</li>
 *     <li>{@link LivingDamageEvent.Pre} — after damage is computed; the highest matching
 *         tier for {@code getNewDamage()} has its effects applied.</li>
 * </ol>
 *
 * <h3>Damage vs distance</h3>
 * The threshold is in <em>blocks</em> of fall distance. Vanilla deals roughly
 * {@code blocks - 3} damage, so a fall longer than the threshold is shortened by
 * {@code threshold - 3} blocks, making damage start right after the threshold.
 */
@EventBusSubscriber(modid = FallControl.MODID)
public final class FallDamageHandler {

    /**
     * The base "no-damage" distance Minecraft uses internally.
     */
    private static final float VANILLA_REDUCTION = 3.0F;

    private FallDamageHandler() {
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (ModConfig.isDimensionBlacklisted(player.level().dimension())) return;

        final float threshold = (float) ModConfig.getFallThresholdBlocks();
        final float distance = event.getDistance();

        // A fall exactly at the threshold is also cancelled, so no fall damage is taken at all up
        // to and including it.
        if (distance <= threshold) {
            event.setCanceled(true);
            FallControl.LOGGER.trace("Cancelled fall damage for {} (distance={} <= threshold={})",
                    player.getName().getString(), distance, threshold);
            return;
        }

        // Subtracting threshold - 3 puts the first damage just past the threshold. With threshold
        // 10 and a 12-block fall, distance becomes 12 - 7 = 5, and vanilla deals about 5 - 3 = 2.
        // A threshold below 3 lengthens the fall instead.
        final float effectiveDistance = distance - (threshold - VANILLA_REDUCTION);
        event.setDistance(effectiveDistance);
        // Scales the multiplier already on the event rather than replacing it, so earlier changes
        // to it still count.
        event.setDamageMultiplier(event.getDamageMultiplier() * (float) ModConfig.getDamageMultiplier());

        FallControl.LOGGER.debug("Adjusted fall for {}: dist {}->{} mult x{}",
                player.getName().getString(), distance, effectiveDistance, ModConfig.getDamageMultiplier());
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        if (!ModConfig.isApplyTierEffects()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getSource().is(DamageTypeTags.IS_FALL)) return;
        if (ModConfig.isDimensionBlacklisted(player.level().dimension())) return;

        final float finalDamage = event.getNewDamage();
        // Damage already reduced to zero or below applies no tier effects.
        if (finalDamage <= 0.0F) return;

        final FallTier tier = ModConfig.findHighestTier(finalDamage);
        if (tier == null) {
            FallControl.LOGGER.debug("No tier matched damage={} for {}",
                    finalDamage, player.getName().getString());
            return;
        }

        applyTierEffects(player, tier, finalDamage);
    }

    private static void applyTierEffects(ServerPlayer player, FallTier tier, float damage) {
        final RandomSource rng = player.getRandom();
        int applied = 0;
        for (EffectSpec spec : tier.effects()) {
            // Chance is a percentage. nextInt(100) yields 0 to 99, so chance 25 passes on rolls 0
            // to 24. A chance of 100 or more skips the roll, and 0 or below never applies.
            if (spec.chance() < 100 && rng.nextInt(100) >= spec.chance()) continue;

            final Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(spec.id()).orElse(null);
            // An unknown effect id is skipped without stopping the loop and is not counted in the
            // logged total.
            if (effect == null) continue; // unknown effect id

            player.addEffect(new MobEffectInstance(effect, spec.durationTicks(), spec.amplifier()));
            applied++;
        }

        FallControl.LOGGER.debug("Applied tier '{}' to {} (damage={}, {} effects)",
                tier.name(), player.getName().getString(), damage, applied);
    }
}
