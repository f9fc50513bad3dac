// Stand-in for Minecraft's ResourceLocationArgument: an id typed in a command.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {

    public static ResourceLocationArgument id() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation getId(CommandContext<?> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        try {
            // Reads up to a space; Minecraft stops at the first character not allowed in an id and
            // reports a plain "Invalid ID".
            return ResourceLocation.parse(reader.readUnquotedString());
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Invalid ID: " + e.getMessage());
        }
    }
}
