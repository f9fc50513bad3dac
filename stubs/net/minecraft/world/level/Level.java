// Stand-in for Minecraft's Level: a world; the stand-in server's is always the server side.
package net.minecraft.world.level;

public abstract class Level {

    public boolean isClientSide() {
        return false;
    }
}
