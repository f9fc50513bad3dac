// Stand-in for Minecraft's LivingEntity: a mob, and the player who last hurt it.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    private Player lastHurtByPlayer;

    public LivingEntity(EntityType<?> type, Level level, Vec3 position) {
        super(type, level, position);
    }

    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
    }

    /**
     * Only the player counts here; the game also credits the last mob that hurt it.
     */
    public LivingEntity getKillCredit() {
        return lastHurtByPlayer;
    }
}
