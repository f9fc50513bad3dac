// Stand-in for Brigadier's CommandDispatcher: parses a command line against the registered tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * This stub follows the first child that reads, in registration order; Brigadier tries a
     * matching literal before any argument.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = walk(input, source, arguments).getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Takes the raw line and throws if the earlier words do not parse; Brigadier's versions take
     * parse results and only return a future.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        for (ArgumentBuilder<S> child : walk(input.substring(0, start), source, arguments).getArguments()) {
            if (child.getRequirement().test(source) && child.getSuggestionsProvider() != null) {
                child.getSuggestionsProvider().getSuggestions(new CommandContext<>(source, arguments), builder);
            }
        }
        return builder.buildFuture();
    }

    private ArgumentBuilder<S> walk(String input, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        StringReader reader = new StringReader(input.stripLeading());
        ArgumentBuilder<S> node = root;
        while (reader.canRead()) {
            node = next(node, reader, source, arguments);
            if (reader.canRead()) reader.skip();
        }
        return node;
    }

    private ArgumentBuilder<S> next(ArgumentBuilder<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        int start = reader.getCursor();
        for (ArgumentBuilder<S> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            try {
                if (child.getType() != null) {
                    arguments.put(child.getName(), child.getType().parse(reader));
                    return child;
                } else if (reader.readUnquotedString().equals(child.getName())) {
                    return child;
                }
            } catch (CommandSyntaxException e) {
                error = e;
            }
            reader.setCursor(start);
        }
        throw error;
    }
}
