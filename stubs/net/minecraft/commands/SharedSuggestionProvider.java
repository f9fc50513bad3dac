// Stand-in for Minecraft's SharedSuggestionProvider: suggests the ids that start with what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {

    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        for (ResourceLocation id : ids) {
            // Path prefixes match in any namespace; Minecraft matches a bare path only for
            // minecraft ids.
            if (id.toString().startsWith(typed) || id.getPath().startsWith(typed)) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }
}
