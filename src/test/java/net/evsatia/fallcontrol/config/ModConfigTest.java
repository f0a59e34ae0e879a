/*
 * Checks how ModConfig reads config/fallcontrol.toml: out-of-range numbers are clamped, wrong
 * types and missing tables keep their defaults, bad blacklist ids and effects are skipped, tiers
 * are sorted, and each load replaces all that the last one set. Every load rewrites the file in
 * the same temp directory and reloads the mod.
 */
package net.evsatia.fallcontrol.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.evsatia.fallcontrol.FallControlTest;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest {
    @TempDir
    Path gameDir;

    private void load(String toml) throws Exception {
        FallControlTest.start(gameDir, toml);
    }

    private static boolean blacklisted(ResourceLocation dimension) {
        return ModConfig.isDimensionBlacklisted(new ResourceKey<>(dimension));
    }

    @Test
    void generalValuesAreClampedAndWrongTypesOrAMissingSectionKeepDefaults() throws Exception {
        // 150 and 11.5 come back as 100 and 10, which are the upper limits.
        load("[general]\nfall_threshold_blocks = 150\nfall_damage_multiplier = 11.5\n");
        assertEquals(100, ModConfig.getFallThresholdBlocks());
        assertEquals(10, ModConfig.getDamageMultiplier());

        // -1 is raised to 0, and the string multiplier is ignored, so 1.0 stays.
        load("[general]\nfall_threshold_blocks = -1\nfall_damage_multiplier = \"high\"\n");
        assertEquals(0, ModConfig.getFallThresholdBlocks());
        assertEquals(1.0, ModConfig.getDamageMultiplier());

        // With no [general] table the threshold keeps 3.5, yet the tier is still read.
        load("[[fall_tiers]]\nmin_damage = 4\n");
        assertEquals(3.5, ModConfig.getFallThresholdBlocks());
        assertEquals(4, ModConfig.findHighestTier(4).minDamage());
    }

    @Test
    void blacklistReadsBareIdsAsMinecraftAndSkipsBadEntries() throws Exception {
        // A bare id takes the minecraft namespace, and "Bad Id" and 5 are skipped without stopping
        // the later "mod:sky".
        load("[general]\ndimension_blacklist = [\"the_nether\", \"Bad Id\", 5, \"mod:sky\"]\n");
        assertTrue(blacklisted(ResourceLocation.tryParse("minecraft:the_nether")));
        assertTrue(blacklisted(ResourceLocation.tryParse("mod:sky")));
        // Built directly, because tryParse gives null for this id.
        assertFalse(blacklisted(new ResourceLocation("minecraft", "Bad Id")));
        assertFalse(blacklisted(ResourceLocation.tryParse("overworld")));
    }

    @Test
    void tiersAreSortedAndTheFirstOfADuplicateMinDamageWins() throws Exception {
        load("""
                [[fall_tiers]]
                name = "high"
                min_damage = 10
                [[fall_tiers]]
                name = "no minimum"
                [[fall_tiers]]
                name = "low"
                min_damage = -1
                [[fall_tiers]]
                name = "duplicate"
                min_damage = 0
                [[fall_tiers]]
                min_damage = 4
                """);
        // min_damage -1 is raised to 0, so -0.5 reaches no tier. At 0, "low" beats the later
        // "duplicate". The unnamed tier is named from its min_damage. "high" is listed first but
        // sorted last. "no minimum" is never returned.
        assertNull(ModConfig.findHighestTier(-0.5));
        assertEquals("low", ModConfig.findHighestTier(0).name());
        assertEquals("tier_4", ModConfig.findHighestTier(4).name());
        assertEquals("tier_4", ModConfig.findHighestTier(9.9).name());
        assertEquals("high", ModConfig.findHighestTier(10).name());
    }

    @Test
    void effectsAreClampedDefaultedAndUnknownIdsSkipped() throws Exception {
        load("""
                [[fall_tiers]]
                min_damage = 0
                effects = [
                    { id = "minecraft:not_an_effect" },
                    { id = "speed", duration_ticks = 0, amplifier = -2, chance = 150 },
                    { id = "minecraft:haste", chance = -5 },
                    { id = "slowness" },
                ]
                """);
        // The unknown id is dropped. Speed's 0 ticks, -2 amplifier and 150 chance become 1, 0 and
        // 100. Haste's chance -5 becomes 0. Missing fields default to 100 ticks, amplifier 0 and
        // chance 100.
        assertEquals(List.of(
                        new EffectSpec(ResourceLocation.tryParse("speed"), 1, 0, 100),
                        new EffectSpec(ResourceLocation.tryParse("haste"), 100, 0, 0),
                        new EffectSpec(ResourceLocation.tryParse("slowness"), 100, 0, 100)),
                ModConfig.findHighestTier(0).effects());
    }

    @Test
    void aReloadReplacesTheLastFileAndAnUnreadableFileLeavesTheDefaults() throws Exception {
        load("[general]\ndimension_blacklist = [\"the_nether\"]\n[[fall_tiers]]\nmin_damage = 4\n");
        load("[general]\nfall_threshold_blocks = 7\ndimension_blacklist = [\"the_end\"]\n[[fall_tiers]]\nmin_damage = 10\n");
        // The second file replaces the first entirely, so the_nether is no longer listed and 5
        // damage misses the only tier, which is at 10.
        assertFalse(blacklisted(ResourceLocation.tryParse("the_nether")));
        assertNull(ModConfig.findHighestTier(5));

        // The unclosed header makes the file unparseable, leaving the built-in defaults, which,
        // unlike the bundled file, hold no tiers.
        load("[general\nfall_threshold_blocks = 7\n");
        assertEquals(3.5, ModConfig.getFallThresholdBlocks());
        assertFalse(blacklisted(ResourceLocation.tryParse("the_end")));
        assertNull(ModConfig.findHighestTier(100));
    }
}
