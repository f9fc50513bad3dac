/*
 * Reads eyeconfig.json into immutable Entry records that each hold four Source lists, and
 * publishes them through static volatile fields that the commands read. load parses each key under
 * "eyes" that does not start with an underscore. Failures become message strings instead of
 * exceptions: a bad element drops only that source, a bad entry drops that entry, and an
 * unreadable file leaves zero entries. Source also carries the roll and matching logic used when
 * rules are applied.
 */
package com.od105.eyeconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.fml.loading.FMLPaths;

/**
 * eyeconfig.json loading and data model.
 *
 * Disabled eye entries are prefixed with an underscore, which is how the default file
 * ships one commented example.
 */
public final class EyeConfig {

    public static final String FILE_NAME = "eyeconfig.json";

    /**
     * A place an item can appear or be removed from: loot table (chests, mobs, anything),
     * structure (chests inside it) or mob type (drops). {@link #id} resolves against the
     * registry of the section it was listed in.
     */
    public record Source(ResourceLocation id, boolean tag, float chance, int min, int max, boolean requirePlayer) {

        /**
         * nextFloat lies in [0,1), so a chance of 1 always passes and 0 never does. The count is
         * uniform and inclusive: min 1, max 3 gives 1 + nextInt(3), which is 1 to 3. A count of 0,
         * allowed by the parser, yields EMPTY.
         */
        public ItemStack roll(Item item, RandomSource random) {
            if (random.nextFloat() >= chance) {
                return ItemStack.EMPTY;
            }
            int count = min >= max ? min : min + random.nextInt(max - min + 1);
            return count <= 0 ? ItemStack.EMPTY : new ItemStack(item, count);
        }

        /**
         * A tag id is tested as an entity-type tag; otherwise the type's registry key must equal
         * the id exactly.
         */
        public boolean matchesEntity(EntityType<?> type) {
            if (tag) {
                return type.is(TagKey.create(Registries.ENTITY_TYPE, id));
            }
            return id.equals(BuiltInRegistries.ENTITY_TYPE.getKey(type));
        }

        /** True if {@code pos} lies inside a piece of this structure (or of a structure in this tag). */
        public boolean containsPos(ServerLevel level, BlockPos pos) {
            Predicate<Holder<Structure>> match;
            if (tag) {
                var key = TagKey.create(Registries.STRUCTURE, id);
                match = h -> h.is(key);
            } else {
                // An unknown structure id makes this return false rather than throw.
                var structure = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(id);
                if (structure == null) {
                    return false;
                }
                match = h -> h.value() == structure;
            }
            return level.structureManager().getStructureWithPieceAt(pos, match).isValid();
        }

        /**
         * For example, the wither source in the default file shows "minecraft:wither (100.0%, x1,
         * player)", and a tag with chance 0.15 and count [1,3] shows "#id (15.0%, x1-3)".
         */
        public String display() {
            String base = (tag ? "#" : "") + id;
            String count = min == max ? "x" + min : "x" + min + "-" + max;
            return base + " (" + (Math.round(chance * 1000) / 10f) + "%, " + count
                    + (requirePlayer ? ", player" : "") + ")";
        }
    }

    public record Entry(ResourceLocation itemId, Item item, boolean removeDefaults, List<Source> removeFrom,
                        List<Source> lootTables, List<Source> structures, List<Source> mobs) {
        /**
         * remove_from is not counted here, because it only takes items away.
         */
        public boolean hasAnySource() {
            return !lootTables.isEmpty() || !structures.isEmpty() || !mobs.isEmpty();
        }
    }

    // replaced as a whole on each load, so readers always see one complete set
    private static volatile List<Entry> entries = List.of();
    /**
     * Both lists start empty, so readers get empty lists before the first load.
     */
    private static volatile List<String> problems = List.of();

    /** When set ("debug": true in eyeconfig.json), each item the mod adds is logged. */
    private static volatile boolean debug;

    public static List<Entry> entries() {
        return entries;
    }

    /** Parse problems from the last load. */
    public static List<String> problems() {
        return problems;
    }

    public static boolean debug() {
        return debug;
    }

    public static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    /** (Re)reads the file, writing the default one first if missing. Problems are collected and logged, not thrown. */
    public static void load() {
        List<String> found = new ArrayList<>();
        List<Entry> loaded = new ArrayList<>();
        boolean debugFlag = false;
        Path file = path();
        try {
            // A file that already exists is never overwritten.
            if (!Files.exists(file)) {
                Files.writeString(file, DefaultConfig.TEXT, StandardCharsets.UTF_8);
                EyeConfigMod.LOGGER.info("Created default {}", file);
            }
            // If the root is not a JSON object, this throws; the outer catch turns that into a
            // single problem, and the load publishes zero entries.
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            debugFlag = root.has("debug") && root.get("debug").getAsBoolean();
            JsonObject eyes = root.has("eyes") ? root.getAsJsonObject("eyes") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : eyes.entrySet()) {
                if (e.getKey().startsWith("_")) {
                    continue; // disabled entry
                }
                // The per-entry catch drops only this entry, and the loop goes on with the next
                // key.
                try {
                    Entry entry = parseEntry(e.getKey(), e.getValue().getAsJsonObject(), found);
                    if (entry != null) {
                        loaded.add(entry);
                    }
                } catch (RuntimeException ex) {
                    found.add(e.getKey() + ": " + ex.getMessage());
                }
            }
        } catch (IOException | RuntimeException ex) {
            found.add("Could not read " + FILE_NAME + ": " + ex.getMessage());
        }
        // Each list is copied and swapped whole, but the three fields are assigned one after
        // another.
        entries = List.copyOf(loaded);
        problems = List.copyOf(found);
        debug = debugFlag;
        for (String p : found) {
            EyeConfigMod.LOGGER.warn("[config] {}", p);
        }
        EyeConfigMod.LOGGER.info("Loaded {} item rule(s) from {}", loaded.size(), FILE_NAME);
    }

    private static Entry parseEntry(String key, JsonObject obj, List<String> found) {
        // A key without a namespace, such as "old_eye", parses as minecraft:old_eye. An invalid id
        // throws, and load records the error against this key.
        ResourceLocation itemId = ResourceLocation.parse(key);
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(itemId);
        if (item.isEmpty()) {
            found.add(key + ": unknown item (is its mod installed?), skipped");
            return null;
        }
        boolean removeDefaults = obj.has("remove_defaults") && obj.get("remove_defaults").getAsBoolean();
        return new Entry(
                itemId,
                item.get(),
                removeDefaults,
                parseSources(key, obj, "remove_from", found),
                parseSources(key, obj, "loot_tables", found),
                parseSources(key, obj, "structures", found),
                parseSources(key, obj, "mobs", found)
        );
    }

    /** Shared parser of the four source sections (loot_tables, structures, mobs, remove_from). */
    private static List<Source> parseSources(String key, JsonObject obj, String field, List<String> found) {
        List<Source> out = new ArrayList<>();
        // An absent section gives an empty list. A section that is present but not an array throws
        // outside the element loop, which drops the whole entry.
        if (!obj.has(field)) {
            return out;
        }
        // A bad element adds a message and is left out; the rest of the section still loads.
        for (JsonElement el : obj.getAsJsonArray(field)) {
            try {
                out.add(parseSource(el));
            } catch (RuntimeException ex) {
                found.add(key + " -> " + field + ": " + el + " (" + ex.getMessage() + ")");
            }
        }
        return out;
    }

    private static Source parseSource(JsonElement el) {
        String rawId;
        float chance = 1f;
        int min = 1;
        int max = 1;
        boolean requirePlayer = false;
        if (el.isJsonPrimitive()) {
            rawId = el.getAsString(); // bare id = 100% chance, 1 item
        } else {
            JsonObject o = el.getAsJsonObject();
            rawId = o.get("id").getAsString();
            if (o.has("chance")) {
                chance = o.get("chance").getAsFloat();
            }
            if (o.has("count")) {
                JsonElement c = o.get("count");
                if (c.isJsonArray()) {
                    min = c.getAsJsonArray().get(0).getAsInt();
                    max = c.getAsJsonArray().get(1).getAsInt();
                } else {
                    min = max = c.getAsInt();
                }
            }
            if (o.has("require_player")) {
                requirePlayer = o.get("require_player").getAsBoolean();
            }
        }
        // Only values above 1 are scaled, so 15 becomes 0.15 and 1.5 becomes 0.015, while 1 stays
        // 100%. The negative check runs after scaling.
        if (chance > 1f) {
            chance /= 100f; // tolerate percentages: 15 means 15%
        }
        if (chance < 0) {
            throw new IllegalArgumentException("chance must be >= 0");
        }
        boolean tag = rawId.startsWith("#");
        ResourceLocation id = ResourceLocation.parse(tag ? rawId.substring(1) : rawId);
        // Clamps min to at least 0 and max to at least the raw min, so a count of [3,1] becomes 3
        // to 3.
        return new Source(id, tag, chance, Math.max(0, min), Math.max(min, max), requirePlayer);
    }

    private EyeConfig() {}
}
