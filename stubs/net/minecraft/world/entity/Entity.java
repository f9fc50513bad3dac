// Stand-in for Minecraft's Entity: a thing of some type at a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = new RandomSource();
    private final EntityType<?> type;
    private final Level level;
    private Vec3 position;

    public Entity(EntityType<?> type, Level level, Vec3 position) {
        this.type = type;
        this.level = level;
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Vec3 position() {
        return position;
    }

    /**
     * Only replaces the position; the game's setPos also moves the bounding box and the block and
     * chunk positions.
     */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getZ() {
        return position.z();
    }
}
