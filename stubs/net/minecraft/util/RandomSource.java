// Stand-in for Minecraft's RandomSource (part of the host).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** A random whole number from 0 up to, not including, bound. */
    int nextInt(int bound);

    static RandomSource create() {
        return new Random()::nextInt;
    }
}
