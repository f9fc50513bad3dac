// Stand-in for the game's dedicated server: loads the mod as the loader does, posts its events and reads console lines.
package net.minecraft.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.MapCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);
    private static final ClassLoader LOADER = Main.class.getClassLoader();
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private record World(List<String> items, Map<String, List<String>> mobs, Map<String, List<Drop>> lootTables,
                         Map<String, Placed> structures, Spawn player) {}

    private record Placed(List<String> tags, List<Start> starts) {}

    private record Start(int[] box, List<int[]> pieces) {}

    private record Spawn(double[] pos, int permission) {}

    private record Drop(String item, Float chance, JsonElement count) {
        LootTable.Entry entry() {
            int[] range = count == null ? new int[] {1, 1}
                    : count.isJsonArray() ? GSON.fromJson(count, int[].class) : new int[] {count.getAsInt(), count.getAsInt()};
            return new LootTable.Entry(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), chance == null ? 1 : chance, range[0], range[1]);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // Takes two bare paths, the game directory and a JSON world description; the game's server
        // parses named options and loads a saved world instead.
        FMLPaths.loadAbsolutePaths(Path.of(args[0]));
        World world = GSON.fromJson(Files.readString(Path.of(args[1])), World.class);
        world.items().forEach(id -> BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new Item(), Set.of()));
        world.mobs().forEach((id, tags) -> BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>(), ids(tags)));
        Registry<LootTable> tables = new Registry<>();
        world.lootTables().forEach((id, drops) -> tables.register(ResourceLocation.parse(id),
                new LootTable(ResourceLocation.parse(id), drops.stream().map(Drop::entry).toList()), Set.of()));
        Registry<Structure> structures = new Registry<>();
        List<StructureStart> starts = new ArrayList<>();
        world.structures().forEach((id, placed) -> {
            Structure structure = structures.register(ResourceLocation.parse(id), new Structure(), ids(placed.tags()));
            placed.starts().forEach(start -> starts.add(new StructureStart(structure, start.box(), start.pieces())));
        });

        // Only the first modId in the toml is read, and only that one mod is built, where the
        // loader builds every mod the file lists.
        String modId = text(LOADER.getResource("META-INF/neoforge.mods.toml")).replaceAll("(?s).*?modId\\s*=\\s*\"([^\"]+)\".*", "$1");
        IEventBus modBus = BusBuilder.builder().build();
        constructMod(modId, modBus);
        Registry<MapCodec<? extends IGlobalLootModifier>> codecs = new Registry<>();
        // A RegisterEvent goes out for the loot modifier serializer registry alone; the game posts
        // one for every registry.
        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, codecs));
        Language.inject(GSON.fromJson(text(LOADER.getResource("assets/" + modId + "/lang/en_us.json")), Map.class));

        MinecraftServer server = new MinecraftServer(structures, starts, tables, lootModifiers(codecs));
        double[] pos = world.player().pos();
        Player player = new Player(server.overworld(), new Vec3(pos[0], pos[1], pos[2]));
        CommandSourceStack source = new CommandSourceStack(server, player, world.player().permission(),
                message -> System.out.println(message.getString()));
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        LOGGER.info("Done; see the README for the console");

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.strip().equals("stop"); ) {
            String[] words = line.strip().split(" +");
            try {
                // Only lines starting with / reach the command dispatcher, and they run as the
                // player from the world file with its permission level; the game's console runs
                // commands as the server, with or without the slash. A trailing tab lists
                // completions instead.
                if (line.startsWith("/") && line.endsWith("\t")) {
                    dispatcher.getCompletionSuggestions(line.substring(1, line.length() - 1), source).join()
                            .getList().forEach(System.out::println);
                } else if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), source);
                } else if (words[0].equals("tp")) {
                    player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                } else if (words[0].equals("open")) {
                    open(server, player, ResourceLocation.parse(words[1]));
                } else if (words[0].equals("kill")) {
                    kill(server, player, ResourceLocation.parse(words[1]), words.length > 2 && words[2].equals("player"));
                } else if (!words[0].isEmpty()) {
                    System.out.println("Unknown console command: " + words[0]);
                }
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    private static void open(MinecraftServer server, Player player, ResourceLocation id) {
        LootParams params = new LootParams.Builder(server.overworld())
                .withParameter(LootContextParams.ORIGIN, player.position())
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        System.out.println("Chest " + id + ": " + describe(table(server, id).getRandomItems(params)));
    }

    private static void kill(MinecraftServer server, Player player, ResourceLocation id, boolean byPlayer) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) {
            System.out.println("Unknown mob: " + id);
            return;
        }
        ServerLevel level = server.overworld();
        LivingEntity mob = new LivingEntity(type, level, player.position());
        if (byPlayer) mob.setLastHurtByPlayer(player);
        DamageSource damage = new DamageSource(byPlayer ? player : null);
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, mob)
                .withParameter(LootContextParams.ORIGIN, mob.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, damage)
                .create(LootContextParamSets.ENTITY);
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : table(server, ResourceLocation.parse(id.getNamespace() + ":entities/" + id.getPath())).getRandomItems(params)) {
            drops.add(new ItemEntity(level, mob.getX(), mob.getY(), mob.getZ(), stack));
        }
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(mob, damage, drops, byPlayer));
        // The list is printed whatever listeners did to the event; the game adds the drops to the
        // level only when no listener cancels it.
        System.out.println("Drops of " + id + ": " + describe(drops.stream().map(ItemEntity::getItem).toList()));
    }

    private static LootTable table(MinecraftServer server, ResourceLocation id) {
        return server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id));
    }

    private static String describe(List<ItemStack> stacks) {
        return stacks.isEmpty() ? "nothing" : String.join(", ", stacks.stream().map(ItemStack::toString).toList());
    }

    private static void constructMod(String modId, IEventBus modBus) throws Exception {
        Path root = Path.of(LOADER.getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, LOADER);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    // Only a public constructor taking just IEventBus works here; NeoForge also
                    // accepts mod constructors that take ModContainer or Dist.
                    type.getConstructor(IEventBus.class).newInstance(modBus);
                    return;
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
    }

    private static List<IGlobalLootModifier> lootModifiers(Registry<MapCodec<? extends IGlobalLootModifier>> codecs) throws IOException {
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        // Every global_loot_modifiers.json on the classpath adds all its entries, with any replace
        // flag ignored; NeoForge reads these lists from data packs and lets a later one replace
        // earlier ones.
        for (URL list : Collections.list(LOADER.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json"))) {
            for (JsonElement entry : json(list).getAsJsonArray("entries")) {
                ResourceLocation id = ResourceLocation.parse(entry.getAsString());
                JsonObject data = json(LOADER.getResource("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json"));
                modifiers.add(codecs.get(ResourceLocation.parse(data.get("type").getAsString())).decode(data));
            }
        }
        return modifiers;
    }

    private static Set<ResourceLocation> ids(List<String> ids) {
        return ids.stream().map(ResourceLocation::parse).collect(Collectors.toSet());
    }

    private static JsonObject json(URL resource) throws IOException {
        return GSON.fromJson(text(resource), JsonObject.class);
    }

    private static String text(URL resource) throws IOException {
        try (InputStream in = resource.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
