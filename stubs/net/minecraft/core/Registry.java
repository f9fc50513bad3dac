// Stand-in for Minecraft's Registry: values by id and back, with the tags each value is in.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<T, Set<ResourceLocation>> tags = new IdentityHashMap<>();

    public T register(ResourceLocation id, T value, Set<ResourceLocation> tagIds) {
        byId.put(id, value);
        ids.put(value, id);
        tags.put(value, tagIds);
        return value;
    }

    /**
     * Gives null for an unknown id; Minecraft's item and entity type registries give their default
     * entry, air or pig.
     */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>(value, tags.getOrDefault(value, Set.of()));
    }
}
