// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and where its chat goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final Consumer<Component> chat;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, Consumer<Component> chat) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.chat = chat;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return server.overworld();
    }

    public Vec3 getPosition() {
        return entity.position();
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * allowLogging is ignored here; in Minecraft, true also sends the message to operators and the
     * server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        chat.accept(message.get());
    }

    public void sendFailure(Component message) {
        chat.accept(message);
    }
}
