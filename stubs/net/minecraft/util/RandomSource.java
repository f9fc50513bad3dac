// Stand-in for Minecraft's RandomSource: the game's random numbers.
package net.minecraft.util;

import java.util.Random;

/**
 * Extends java.util.Random here; the game's RandomSource is an interface.
 */
public class RandomSource extends Random {
}
