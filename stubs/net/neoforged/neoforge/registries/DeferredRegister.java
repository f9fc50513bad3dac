// Stand-in for NeoForge's DeferredRegister: a mod's entries of one registry, handed in at RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /**
     * Returns nothing and lets a repeated name replace the earlier entry, whereas NeoForge returns
     * a DeferredHolder and throws on a duplicate name.
     */
    public void register(String name, Supplier<? extends T> supplier) {
        entries.put(name, supplier);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> entries.forEach((name, supplier) ->
                event.register(registryKey, ResourceLocation.parse(namespace + ":" + name), supplier::get)));
    }
}
