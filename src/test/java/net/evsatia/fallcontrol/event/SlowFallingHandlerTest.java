/*
 * Checks always_slow_falling across ticks: a hidden 40-tick slow falling effect is added on the
 * twentieth tick, none is added in a blacklisted dimension, and none is added when the option is
 * absent.
 */
package net.evsatia.fallcontrol.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.evsatia.fallcontrol.FallControlTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class SlowFallingHandlerTest {
    @TempDir
    Path gameDir;

    @Test
    void hiddenSlowFallingIsRefreshedEveryTwentyTicksOutsideBlacklistedDimensions() throws Exception {
        StandInServer server = FallControlTest.start(gameDir, "[general]\nalways_slow_falling = true\ndimension_blacklist = [\"the_end\"]\n");
        assertEquals("19 ticks passed, effects []", server.run("tick 19"));
        assertEquals("1 ticks passed, effects [minecraft:slow_falling (40 ticks, amplifier 0, particles hidden, icon hidden)]",
                server.run("tick 1"));
        server.run("dim the_end");
        // After 40 ticks the effect added at tick 20 has just run out, so the empty list shows it
        // was not renewed in the_end.
        assertEquals("40 ticks passed, effects []", server.run("tick 40"));

        server = FallControlTest.start(gameDir, "");
        assertEquals("20 ticks passed, effects []", server.run("tick 20"));
    }
}
