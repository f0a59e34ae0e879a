/*
 * Loads fallcontrol.toml from the loader's config directory into static fields that the getters
 * and findHighestTier read. On first run the bundled default is copied out before parsing, and an
 * existing file is never overwritten. parse resets every field, then parseGeneral reads the
 * [general] table and parseTiers builds the tier list sorted ascending by min_damage, which
 * findHighestTier needs for its early exit. Bad individual values are logged and then clamped,
 * defaulted or skipped, so one entry cannot sink the rest. Only an exception reaching load makes
 * it fall back to the built-in defaults, with no tiers and no blacklist.
 */
package net.evsatia.fallcontrol.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.evsatia.fallcontrol.FallControl;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Loads, parses, and exposes fallcontrol.toml for Fall Control.
 * State is held in static fields; load() resets it before each parse.
 */
public final class ModConfig {

    private static final String CONFIG_FILENAME = "fallcontrol.toml";
    /**
     * The leading slash makes getResourceAsStream look the file up from the classpath root rather
     * than relative to this class's package.
     */
    private static final String DEFAULT_RESOURCE = "/default-fallcontrol.toml";

    /**
     * These initial values are repeated in resetToDefaults, and the two must be kept in step.
     */
    private static double fallThresholdBlocks = 3.5;
    private static double damageMultiplier    = 1.0;
    private static boolean applyTierEffects   = true;
    private static boolean alwaysSlowFalling  = false;
    /**
     * Both collections are final and refilled in place: resetToDefaults clears them and the
     * parsers add to them.
     */
    private static final Set<ResourceLocation> dimensionBlacklist = new HashSet<>();
    private static final List<FallTier> tiers = new ArrayList<>();

    private ModConfig() {}

    // ── public API ─────────────────────────────────────────────────────────────

    /** Loads config from disk, creating defaults on first run. Resets all state first. */
    public static void load() {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILENAME);
        try {
            // The default is copied only when no file exists, so a user's edited config is never
            // replaced.
            if (!Files.exists(configPath)) {
                Files.createDirectories(configPath.getParent());
                copyDefaultTo(configPath);
                FallControl.LOGGER.info("Created default config at {}", configPath);
            }
            parse(configPath);
            FallControl.LOGGER.info(
                "Fall Control config loaded: threshold={}, multiplier={}, apply_tier_effects={}, always_slow_falling={}, tiers={}",
                fallThresholdBlocks, damageMultiplier, applyTierEffects, alwaysSlowFalling, tiers.size());
        } catch (Exception e) {
            // Any failure here, including an unreadable file or a missing bundled resource,
            // discards whatever was partly parsed and leaves no tiers and no blacklist.
            FallControl.LOGGER.error("Failed to load Fall Control config — using defaults", e);
            resetToDefaults();
        }
    }

    // ── default config ────────────────────────────────────────────────────────

    /** Copies the bundled default config to the destination path. */
    private static void copyDefaultTo(Path target) throws Exception {
        // Files.copy without a replace option throws if the target already exists; load calls this
        // only after checking that it doesn't.
        try (InputStream in = ModConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Bundled default config not found: " + DEFAULT_RESOURCE);
            }
            Files.copy(in, target);
        }
    }

    // ── parsing ────────────────────────────────────────────────────────────────

    /** Resets all config fields to their default values. */
    private static void resetToDefaults() {
        fallThresholdBlocks = 3.5;
        damageMultiplier    = 1.0;
        applyTierEffects    = true;
        alwaysSlowFalling   = false;
        dimensionBlacklist.clear();
        tiers.clear();
    }

    /** Parses the config file from disk, resetting state first. */
    private static void parse(Path configPath) {
        try (CommentedFileConfig file = CommentedFileConfig.builder(configPath).build()) {
            file.load();

            // State is reset only after file.load succeeds, and before any field is read, so a key
            // absent from the file takes the built-in default rather than a value left over from
            // an earlier load.
            resetToDefaults();

            parseGeneral(file);
            parseTiers(file);
        }
    }

    // ── [general] block ────────────────────────────────────────────────────────

    /** Parses the [general] section, clamping values to safe ranges. */
    private static void parseGeneral(Config file) {
        Config general = readField(file, "general", Config.class, "general");
        // A missing or non-table [general] returns early, but parse still goes on to parseTiers.
        if (general == null) {
            FallControl.LOGGER.warn("Config: [general] section missing or malformed, keeping defaults");
            return;
        }

        // Reading as Number accepts both TOML integers and floats, so 4 and 4.5 both work; for
        // example 150 is clamped to 100 with a warning.
        Number rawThreshold = readField(general, "fall_threshold_blocks", Number.class, "general.fall_threshold_blocks");
        if (rawThreshold != null) {
            fallThresholdBlocks = clamp(rawThreshold.doubleValue(), 0, 100, "fall_threshold_blocks");
        }

        Number rawMultiplier = readField(general, "fall_damage_multiplier", Number.class, "general.fall_damage_multiplier");
        if (rawMultiplier != null) {
            damageMultiplier = clamp(rawMultiplier.doubleValue(), 0, 10, "fall_damage_multiplier");
        }

        Boolean rawApplyEffects = readField(general, "apply_tier_effects", Boolean.class, "general.apply_tier_effects");
        if (rawApplyEffects != null) applyTierEffects = rawApplyEffects;

        Boolean rawAlwaysSlowFalling = readField(general, "always_slow_falling", Boolean.class, "general.always_slow_falling");
        if (rawAlwaysSlowFalling != null) alwaysSlowFalling = rawAlwaysSlowFalling;

        // Element types of the raw list are unchecked, so each entry is tested individually below.
        List<?> rawBlacklist = readField(general, "dimension_blacklist", List.class, "general.dimension_blacklist");
        if (rawBlacklist != null) {
            for (Object raw : rawBlacklist) {
                if (raw instanceof String s) {
                    // tryParse returns null for malformed text instead of throwing, and a value
                    // with no namespace such as the_nether takes the minecraft namespace;
                    // duplicates collapse in the set.
                    ResourceLocation rl = ResourceLocation.tryParse(s);
                    if (rl == null) {
                        FallControl.LOGGER.warn("Config: invalid dimension '{}' in blacklist, skipping", s);
                        continue;
                    }
                    dimensionBlacklist.add(rl);
                } else {
                    FallControl.LOGGER.warn("Config: dimension_blacklist entry '{}' is not a string, skipping", raw);
                }
            }
        }
    }

    /** Helper to read a field with type checking and SLF4J warnings on mismatch. */
    @SuppressWarnings("unchecked")
    private static <T> T readField(Config cfg, String key, Class<T> type, String fieldName) {
        // cfg.get returns null for an absent key, which callers treat the same as a type mismatch:
        // the field keeps its default.
        Object raw = cfg.get(key);
        if (raw == null) return null;
        if (!type.isInstance(raw)) {
            FallControl.LOGGER.warn("Config: '{}' has type {} but expected {}, using default",
                fieldName, raw.getClass().getSimpleName(), type.getSimpleName());
            return null;
        }
        // The cast follows the isInstance check, so it matches the runtime type; for List.class
        // the element types remain unchecked.
        return (T) raw;
    }

    /** Clamps a double to [min, max], logging when clamping occurs. */
    private static double clamp(double value, double min, double max, String field) {
        // Both bounds are inclusive: with min 0 and max 10, a value of 10 is returned unchanged
        // and 10.5 becomes 10.
        if (value < min) {
            FallControl.LOGGER.warn("Config: {}={} below min {}, clamping", field, value, min);
            return min;
        }
        if (value > max) {
            FallControl.LOGGER.warn("Config: {}={} above max {}, clamping", field, value, max);
            return max;
        }
        return value;
    }

    // ── [[fall_tiers]] blocks ─────────────────────────────────────────────────

    /** Parses the fall_tiers array, sorted ascending by min_damage for lookups. */
    private static void parseTiers(Config file) {
        List<?> rawTiers = readField(file, "fall_tiers", List.class, "fall_tiers");

        // With no tiers, the list stays empty after the reset, so findHighestTier always returns
        // null.
        if (rawTiers == null || rawTiers.isEmpty()) {
            FallControl.LOGGER.info("Config: no fall_tiers defined, no potion effects will be applied");
            return;
        }

        // Duplicates are compared after the clamp in parseSingleTier, so -1 and 0 both become 0.0
        // and the later one is dropped; the first tier in file order wins.
        final Set<Double> seenMinDamage = new HashSet<>();

        for (int i = 0; i < rawTiers.size(); i++) {
            Object raw = rawTiers.get(i);
            if (!(raw instanceof Config rawTier)) {
                FallControl.LOGGER.warn("Config: fall_tiers entry at index {} is not a table, skipping", i);
                continue;
            }
            // Catching here keeps one broken tier from escaping to load, which would otherwise
            // wipe every setting back to defaults.
            try {
                parseSingleTier(rawTier, i, seenMinDamage);
            } catch (Exception e) {
                FallControl.LOGGER.warn("Config: skipping malformed tier at index {}: {}", i, e.toString());
            }
        }

        // Sorting runs after all tiers are added, because file order is arbitrary and
        // findHighestTier stops at the first tier above the damage.
        tiers.sort(Comparator.comparingDouble(FallTier::minDamage));
    }

    /** Parses a single fall tier entry, skipping duplicates and malformed data. */
    private static void parseSingleTier(Config rawTier, int index, Set<Double> seenMinDamage) {
        String name = readField(rawTier, "name", String.class, "fall_tiers[" + index + "].name");
        // An unnamed tier gets a label from its position, for example tier_2 for the third entry.
        if (name == null) name = "tier_" + index;

        Number rawMinDamage = readField(rawTier, "min_damage", Number.class, "fall_tiers[" + index + "].min_damage");
        if (rawMinDamage == null) {
            FallControl.LOGGER.warn("Config: tier '{}' missing or invalid min_damage, skipping", name);
            return;
        }
        double rawValue = rawMinDamage.doubleValue();
        // A negative threshold becomes 0, so a tier written as -3 matches any non-negative damage.
        double minDamage = Math.max(0, rawValue);
        if (minDamage != rawValue) {
            FallControl.LOGGER.warn("Config: tier '{}' min_damage={} clamped to {}", name, rawValue, minDamage);
        }

        if (!seenMinDamage.add(minDamage)) {
            FallControl.LOGGER.warn("Config: tier '{}' duplicate min_damage={}, skipping", name, minDamage);
            return;
        }

        // A missing or non-list effects key yields an empty list; the tier is still added and can
        // match, but applies no effects.
        List<?> rawEffects = readField(rawTier, "effects", List.class, "fall_tiers[" + index + "].effects");
        List<EffectSpec> effects = parseEffects(name, rawEffects);

        tiers.add(new FallTier(name, minDamage, effects));
        FallControl.LOGGER.info("Config: loaded tier '{}' minDamage={} effects={}", name, minDamage, effects.size());
    }

    /** Parses the list of effects for a tier, skipping unknown or malformed entries. */
    private static List<EffectSpec> parseEffects(String tierName, List<?> rawEffects) {
        List<EffectSpec> result = new ArrayList<>();
        if (rawEffects == null) return result;

        for (Object raw : rawEffects) {
            // The index is not passed in here, so warnings identify the effect only by its tier
            // name.
            if (!(raw instanceof Config rawEffect)) {
                FallControl.LOGGER.warn("Config: tier '{}' effect entry is not a table, skipping", tierName);
                continue;
            }
            try {
                EffectSpec spec = parseSingleEffect(tierName, rawEffect);
                if (spec != null) result.add(spec);
            } catch (Exception e) {
                FallControl.LOGGER.warn("Config: tier '{}' malformed effect, skipping: {}", tierName, e.toString());
            }
        }
        return result;
    }

    /** Parses a single potion effect entry, returning null for unknown effect IDs. */
    private static EffectSpec parseSingleEffect(String tierName, Config cfg) {
        String rawId = readField(cfg, "id", String.class, "tier '" + tierName + "' effect.id");
        if (rawId == null) {
            FallControl.LOGGER.warn("Config: tier '{}' effect missing id, skipping", tierName);
            return null;
        }

        ResourceLocation id = ResourceLocation.tryParse(rawId);
        // Only ids already present in the mob effect registry are accepted, so a misspelled or
        // unregistered effect is dropped with a warning instead of failing later.
        if (id == null || !BuiltInRegistries.MOB_EFFECT.containsKey(id)) {
            FallControl.LOGGER.warn("Config: tier '{}' unknown effect id '{}', skipping", tierName, rawId);
            return null;
        }

        Number rawDuration = readField(cfg, "duration_ticks", Number.class, "tier '" + tierName + "' effect.duration_ticks");
        // intValue truncates, so 2.9 becomes 2, and anything below 1 becomes 1; if the key is
        // absent the duration is 100 ticks, which is 5 seconds at 20 ticks per second.
        int duration = rawDuration != null ? Math.max(1, rawDuration.intValue()) : 100;

        Number rawAmplifier = readField(cfg, "amplifier", Number.class, "tier '" + tierName + "' effect.amplifier");
        // Negative amplifiers become 0, which is level I.
        int amplifier = rawAmplifier != null ? Math.max(0, rawAmplifier.intValue()) : 0;

        Number rawChance = readField(cfg, "chance", Number.class, "tier '" + tierName + "' effect.chance");
        // Chance is forced into 0 to 100: 150 becomes 100, -5 becomes 0, and an absent value means
        // the effect always applies.
        int chance = rawChance != null ? Math.min(100, Math.max(0, rawChance.intValue())) : 100;

        return new EffectSpec(id, duration, amplifier, chance);
    }

    // ── getters ────────────────────────────────────────────────────────────────

    public static double getFallThresholdBlocks() { return fallThresholdBlocks; }
    public static double getDamageMultiplier()    { return damageMultiplier; }
    public static boolean isApplyTierEffects()    { return applyTierEffects; }
    public static boolean isAlwaysSlowFalling()   { return alwaysSlowFalling; }

    /** Returns true if the given dimension is blacklisted from fall damage control. */
    public static boolean isDimensionBlacklisted(ResourceKey<Level> dimension) {
        // Matching uses only the dimension key's location, compared with the parsed blacklist
        // entries.
        return dimensionBlacklist.contains(dimension.location());
    }

    /**
     * Returns the highest-matching tier for the given fall damage.
     * Only the single highest matching tier applies — no stacking from lower tiers.
     *
     * @param damage fall damage amount to evaluate
     * @return the highest {@link FallTier} whose minDamage is ≤ {@code damage}, or {@code null}
     */
    public static FallTier findHighestTier(double damage) {
        // With tiers at 4, 10 and 20 and a damage of 12, best becomes the 4 tier and then the 10
        // tier, and the loop breaks at 20. A damage of 3 matches nothing and returns null.
        FallTier best = null;
        for (FallTier tier : tiers) {
            if (tier.minDamage() <= damage) {
                best = tier;
            } else {
                break; // sorted ascending — no higher matches remain
            }
        }
        return best;
    }
}
