// Stand-in for Minecraft's Vec3: an exact position.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
