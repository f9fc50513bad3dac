// Stand-in for Brigadier's IntegerArgumentType: a whole number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int minimum, int maximum) implements ArgumentType<Integer> {

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        try {
            int value = Integer.parseInt(text);
            if (value >= minimum && value <= maximum) return value;
        } catch (NumberFormatException e) {
            // reported below
        }
        // One message for every failure; Brigadier gives separate ones for a non-number, a value
        // that is too low and a value that is too high.
        throw new CommandSyntaxException("Expected a whole number from " + minimum + " to " + maximum + ", found '" + text + "'");
    }
}
