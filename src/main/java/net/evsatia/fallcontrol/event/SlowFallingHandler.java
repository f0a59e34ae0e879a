package net.evsatia.fallcontrol.event;

import net.evsatia.fallcontrol.FallControl;
import net.evsatia.fallcontrol.config.ModConfig;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Implements the optional "always Slow Falling" safety net.
 * <p>
 * When {@link ModConfig#isAlwaysSlowFalling()} is true, every player gets
 * {@link MobEffects#SLOW_FALLING} re-applied every {@value #REFRESH_INTERVAL_TICKS}
 * ticks as a hidden effect lasting {@value #EFFECT_DURATION_TICKS} ticks.
 * <p>
 * Particles and HUD icon are disabled, so the effect is invisible to the player.
 */
@EventBusSubscriber(modid = FallControl.MODID)
public final class SlowFallingHandler {
    private static final int REFRESH_INTERVAL_TICKS = 20;
    /**
     * Lasting twice the refresh interval keeps the effect from running out between refreshes, even
     * if one refresh is missed.
     */
    private static final int EFFECT_DURATION_TICKS = 40;

    private SlowFallingHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!ModConfig.isAlwaysSlowFalling()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Refreshes only on ticks that are a multiple of 20, about once a second per player.
        if (player.tickCount % REFRESH_INTERVAL_TICKS != 0) return;
        // In a blacklisted dimension the effect stops being refreshed and runs out within 40
        // ticks.
        if (ModConfig.isDimensionBlacklisted(player.level().dimension())) return;

        player.addEffect(new MobEffectInstance(
                MobEffects.SLOW_FALLING,
                EFFECT_DURATION_TICKS,
                0,    // amplifier 0 = standard slow falling
                false, // ambient
                false, // visible particles — disabled so player can't see it
                false  // show HUD icon — disabled for same reason
        ));
    }
}
