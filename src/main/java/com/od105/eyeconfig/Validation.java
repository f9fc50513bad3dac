/*
 * Builds a readable list of configuration problems for a running server. It starts from the parse
 * problems EyeConfig already collected. It then checks each entry's plain ids against the server's
 * loot table keys and the structure and entity type registries. It only reports and changes
 * nothing.
 */
package com.od105.eyeconfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.Structure;

final class Validation {

    /** Parse problems plus everything the registries say we cannot find. */
    static List<String> check(MinecraftServer server) {
        // Copied so that adding registry findings leaves EyeConfig's own list unchanged.
        List<String> out = new ArrayList<>(EyeConfig.problems());

        // Loot table keys come from the reloadable registries, so they reflect the data packs
        // loaded on this server.
        Collection<ResourceLocation> tables =
                server.reloadableRegistries().getKeys(Registries.LOOT_TABLE);
        Registry<Structure> structures =
                server.registryAccess().registryOrThrow(Registries.STRUCTURE);

        for (EyeConfig.Entry entry : EyeConfig.entries()) {
            String item = entry.itemId().toString();

            for (EyeConfig.Source src : entry.lootTables()) {
                // Tags are reported for loot tables because LootRules only ever matches exact
                // table ids.
                if (src.tag()) {
                    out.add(item + ": loot_tables does not accept tags (" + src.display() + ")");
                } else if (!tables.contains(src.id())) {
                    out.add(item + ": unknown loot table " + src.id());
                }
            }
            for (EyeConfig.Source src : entry.structures()) {
                // Tag sources are not looked up; only plain ids are checked against the registry.
                if (!src.tag() && !structures.containsKey(src.id())) {
                    out.add(item + ": unknown structure " + src.id());
                }
            }
            for (EyeConfig.Source src : entry.mobs()) {
                if (!src.tag() && !BuiltInRegistries.ENTITY_TYPE.containsKey(src.id())) {
                    out.add(item + ": unknown mob " + src.id());
                }
            }
            for (EyeConfig.Source src : entry.removeFrom()) {
                if (src.tag()) continue;
                // A removal id passes if any one registry knows it, since removal is tested
                // against tables and structures in LootRules and against mob types in MobDrops.
                boolean known = tables.contains(src.id())
                        || structures.containsKey(src.id())
                        || BuiltInRegistries.ENTITY_TYPE.containsKey(src.id());
                if (!known) {
                    out.add(item + ": remove_from has an id that is not a loot table, structure or mob: " + src.id());
                }
            }
            // Flags an entry that strips the item by default while giving no source that adds it
            // back.
            if (entry.removeDefaults() && !entry.hasAnySource()) {
                out.add(item + ": remove_defaults is on but no source was given - it can only be"
                        + " crafted or traded now");
            }
        }
        return out;
    }

    private Validation() {}
}
