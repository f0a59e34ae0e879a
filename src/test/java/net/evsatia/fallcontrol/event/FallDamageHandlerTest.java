/*
 * Checks the fall handlers through StandInServer's fall command and direct event posts: a player's
 * fall up to the threshold is cancelled, a longer one is shortened and scaled by the multiplier,
 * and fall damage adds the effects of the highest tier it reaches. Other entities and blacklisted
 * dimensions keep the game's numbers.
 */
package net.evsatia.fallcontrol.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.Set;

import net.evsatia.fallcontrol.FallControlTest;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class FallDamageHandlerTest {
    private static final String TIERS = """
            [[fall_tiers]]
            min_damage = 4
            effects = [
                { id = "slowness", duration_ticks = 60, amplifier = 1 },
                { id = "speed", chance = 0 },
            ]
            [[fall_tiers]]
            min_damage = 10
            effects = [{ id = "nausea" }]
            """;

    @TempDir
    Path gameDir;

    @Test
    void playerFallsUpToTheThresholdAreCancelledAndLongerOnesSoftened() throws Exception {
        StandInServer server = FallControlTest.start(gameDir, "[general]\nfall_threshold_blocks = 10\nfall_damage_multiplier = 0.5\n");
        assertEquals("fall of 10.0 blocks: cancelled, health 20.0, effects []", server.run("fall 10"));
        // Fall 14 becomes distance 14 - 10 + 3 = 7 with multiplier 0.5, so (7 - 3) * 0.5 = 2
        // damage.
        assertEquals("fall of 14.0 blocks: 2.0 damage, health 18.0, effects []", server.run("fall 14"));

        // 20 becomes 13 and 2.0 becomes 1.0: the game's 3 safe blocks are kept, and the event's
        // multiplier is multiplied by the configured one.
        LivingFallEvent fall = server.gameBus.post(new LivingFallEvent(server.player, 20, 2.0F));
        assertEquals(13, fall.getDistance());
        assertEquals(1.0F, fall.getDamageMultiplier());

        LivingFallEvent zombieFall = server.gameBus.post(new LivingFallEvent(new LivingEntity("Zombie", server.player.level()), 5, 1.0F));
        assertFalse(zombieFall.isCanceled());
        assertEquals(5, zombieFall.getDistance());
        assertEquals(1.0F, zombieFall.getDamageMultiplier());
    }

    @Test
    void onlyTheHighestTierAtOrBelowTheFallDamageApplies() throws Exception {
        StandInServer server = FallControlTest.start(gameDir, "[general]\nfall_threshold_blocks = 3\n" + TIERS);
        // (5 - 3) = 2 damage is under the lowest min_damage of 4, so no effects are added.
        assertEquals("fall of 5.0 blocks: 2.0 damage, health 18.0, effects []", server.run("fall 5"));
        // Damage without the is_fall tag adds no effects, even at 7.
        server.gameBus.post(new LivingDamageEvent.Pre(server.player, new DamageSource(Set.of()), 7));
        assertEquals("[]", server.player.getActiveEffects().toString());
        // 7 damage reaches the tier at 4 but not the one at 10: slowness is added, speed with
        // chance 0 is not, and health is 18 - 7 = 11.
        assertEquals("fall of 10.0 blocks: 7.0 damage, health 11.0, effects "
                + "[minecraft:slowness (60 ticks, amplifier 1, particles shown, icon shown)]", server.run("fall 10"));

        server = FallControlTest.start(gameDir, "[general]\nfall_threshold_blocks = 3\napply_tier_effects = false\n" + TIERS);
        // A fresh player at 20 health takes the 7 damage but gets no effects.
        assertEquals("fall of 10.0 blocks: 7.0 damage, health 13.0, effects []", server.run("fall 10"));
    }

    @Test
    void fallsInABlacklistedDimensionAreLeftAlone() throws Exception {
        StandInServer server = FallControlTest.start(gameDir,
                "[general]\nfall_threshold_blocks = 10\ndimension_blacklist = [\"the_nether\"]\n" + TIERS);
        assertEquals("moved to minecraft:the_nether", server.run("dim the_nether"));
        // The threshold is ignored here: (12 - 3) = 9 damage, and the tier at 4 adds nothing.
        assertEquals("fall of 12.0 blocks: 9.0 damage, health 11.0, effects []", server.run("fall 12"));
    }
}
