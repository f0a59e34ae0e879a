/*
 * Checks that the first load copies the bundled default-fallcontrol.toml into config/ unchanged
 * and reads its values, and that a later load keeps a file the user has edited and reads the edit.
 * The start helper, which the other test classes reuse, writes a chosen config before loading, so
 * each test decides what ModConfig sees.
 */
package net.evsatia.fallcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.evsatia.fallcontrol.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

public class FallControlTest {

    /** Writes config/fallcontrol.toml under gameDir, then loads the mod there as the stand-in host does. */
    public static StandInServer start(Path gameDir, String toml) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/fallcontrol.toml"), toml);
        return StandInServer.load(gameDir);
    }

    @Test
    void loadCopiesTheBundledConfigOnceAndReadsIt(@TempDir Path gameDir) throws Exception {
        StandInServer.load(gameDir);
        Path config = gameDir.resolve("config/fallcontrol.toml");
        try (InputStream bundled = FallControl.class.getResourceAsStream("/default-fallcontrol.toml")) {
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(config));
        }
        // These are values from the bundled file: threshold 3.5, damage 9 reaches the hard_landing
        // tier, and the tier reached at 10 damage has two effects.
        assertEquals(3.5, ModConfig.getFallThresholdBlocks());
        assertEquals("hard_landing", ModConfig.findHighestTier(9).name());
        assertEquals(2, ModConfig.findHighestTier(10).effects().size());

        String edited = Files.readString(config).replace("fall_threshold_blocks = 3.5", "fall_threshold_blocks = 7");
        Files.writeString(config, edited);
        // The second load must not overwrite the existing file, so the edited threshold of 7 is
        // what gets read.
        StandInServer.load(gameDir);
        assertEquals(edited, Files.readString(config));
        assertEquals(7, ModConfig.getFallThresholdBlocks());
    }
}
