/*
 * Builds the /eyeconfig Brigadier tree and runs each subcommand against EyeConfig's current
 * entries and the server's reloadable loot-table registry and structure manager. reload rereads
 * the file through EyeConfig.load and then runs Validation.check on the new entries. tables and
 * here print ids as click-to-copy lines, ready to paste into the config. simulate rolls one loot
 * table many times and reports only the items that isTracked accepts. Each handler returns a count
 * as the command result.
 */
package com.od105.eyeconfig;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * {@code /eyeconfig} command tree (permission level 2: operators and singleplayer
 * cheats): reload, list, tables, here and simulate.
 */
final class EyeCommands {

    /**
     * Caps how many matching loot-table ids tables prints in chat; any beyond this go only to the
     * server log.
     */
    private static final int CHAT_LIMIT = 60;

    /**
     * With no filter, tables passes "", which every id contains, so it lists all tables. simulate
     * defaults to 100 rolls, and the integer argument keeps an explicit count within 1 to 10000.
     * Suggestions for the table argument come from the live loot-table keys, so datapack tables
     * show up too.
     */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("eyeconfig")
                .requires(src -> src.hasPermission(2))

                .then(Commands.literal("reload").executes(EyeCommands::reload))

                .then(Commands.literal("list").executes(EyeCommands::list))

                .then(Commands.literal("tables")
                        .executes(ctx -> tables(ctx, ""))
                        .then(Commands.argument("filter", StringArgumentType.greedyString())
                                .executes(ctx -> tables(ctx, StringArgumentType.getString(ctx, "filter")))))

                .then(Commands.literal("here").executes(EyeCommands::here))

                .then(Commands.literal("simulate")
                        .then(Commands.argument("table", ResourceLocationArgument.id())
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                        ctx.getSource().getServer().reloadableRegistries()
                                                .getKeys(Registries.LOOT_TABLE), b))
                                .executes(ctx -> simulate(ctx, 100))
                                .then(Commands.argument("times", IntegerArgumentType.integer(1, 10000))
                                        .executes(ctx -> simulate(ctx, IntegerArgumentType.getInteger(ctx, "times")))))));
    }

    /**
     * EyeConfig.load runs before Validation.check, so validation sees the entries just read. Only
     * the summary passes true to sendSuccess, so only that line goes beyond the caller. The count
     * it shows is the number of enabled entries that parsed.
     */
    private static int reload(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        EyeConfig.load();
        List<String> warnings = Validation.check(src.getServer());
        src.sendSuccess(() -> Component.translatable("eyeconfig.reload.done", EyeConfig.entries().size()), true);
        if (warnings.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("eyeconfig.reload.ok").withStyle(ChatFormatting.GREEN), false);
        } else {
            src.sendSuccess(() -> Component.translatable("eyeconfig.reload.warnings", warnings.size())
                    .withStyle(ChatFormatting.GOLD), false);
            // Each warning is written both to the server log and to the caller's chat.
            for (String w : warnings) {
                EyeConfigMod.LOGGER.warn("[validation] {}", w);
                src.sendSuccess(() -> Component.literal(" - " + w).withStyle(ChatFormatting.YELLOW), false);
            }
        }
        return EyeConfig.entries().size();
    }

    /**
     * Prints one line per entry, with a red suffix when removeDefaults is set, then one line per
     * source in that entry's four sections.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<EyeConfig.Entry> entries = EyeConfig.entries();
        if (entries.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("eyeconfig.list.empty", EyeConfig.FILE_NAME), false);
            return 0;
        }
        for (EyeConfig.Entry e : entries) {
            src.sendSuccess(() -> Component.literal(e.itemId().toString()).withStyle(ChatFormatting.AQUA)
                    .append(e.removeDefaults()
                            ? Component.translatable("eyeconfig.list.defaults_removed").withStyle(ChatFormatting.RED)
                            : Component.empty()), false);
            sendSources(src, "eyeconfig.list.remove_from", e.removeFrom());
            sendSources(src, "eyeconfig.list.loot_tables", e.lootTables());
            sendSources(src, "eyeconfig.list.structures", e.structures());
            sendSources(src, "eyeconfig.list.mobs", e.mobs());
        }
        return entries.size();
    }

    /**
     * remove_from lines show only the id, with "#" for tags, because chance and count play no part
     * in removal. The other sections use display(), which adds the chance, count and player flag.
     * An empty list prints nothing.
     */
    private static void sendSources(CommandSourceStack src, String key, List<EyeConfig.Source> sources) {
        for (EyeConfig.Source s : sources) {
            src.sendSuccess(() -> Component.literal("  ").append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
                    .append(" " + (key.endsWith("remove_from") ? (s.tag() ? "#" : "") + s.id() : s.display())), false);
        }
    }

    /**
     * Only the filter is lowercased and trimmed before a plain substring test, so "Desert "
     * matches "minecraft:chests/desert_pyramid". The header echoes the filter as typed.
     */
    private static int tables(CommandContext<CommandSourceStack> ctx, String filter) {
        CommandSourceStack src = ctx.getSource();
        String f = filter.toLowerCase(Locale.ROOT).trim();
        List<String> found = new ArrayList<>();
        for (ResourceLocation id : src.getServer().reloadableRegistries().getKeys(Registries.LOOT_TABLE)) {
            String s = id.toString();
            if (s.contains(f)) {
                found.add(s);
            }
        }
        found.sort(null);
        src.sendSuccess(() -> Component.translatable("eyeconfig.tables.found", found.size(), filter), false);
        for (String id : found.subList(0, Math.min(CHAT_LIMIT, found.size()))) {
            src.sendSuccess(() -> copyable(id), false);
        }
        // For example, 75 matches print the first 60 after sorting, then log all 75 and report 15
        // more.
        if (found.size() > CHAT_LIMIT) {
            EyeConfigMod.LOGGER.info("Loot tables matching '{}':\n{}", filter, String.join("\n", found));
            src.sendSuccess(() -> Component.translatable("eyeconfig.tables.more", found.size() - CHAT_LIMIT)
                    .withStyle(ChatFormatting.GRAY), false);
        }
        return found.size();
    }

    /**
     * Sorts each structure present at the caller's block into inside, when the block lies in one
     * of its pieces, or near otherwise. The piece test matches the one Source.containsPos uses, so
     * ids under inside are the ones a structures rule would match here. Only the inside count is
     * returned.
     */
    private static int here(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        BlockPos pos = BlockPos.containing(src.getPosition());
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);

        List<String> inside = new ArrayList<>();
        List<String> near = new ArrayList<>();
        for (Structure s : level.structureManager().getAllStructuresAt(pos).keySet()) {
            ResourceLocation id = registry.getKey(s);
            // Skips structures that have no key in the structure registry.
            if (id == null) {
                continue;
            }
            boolean inPiece = level.structureManager().getStructureWithPieceAt(pos, h -> h.value() == s).isValid();
            (inPiece ? inside : near).add(id.toString());
        }
        if (inside.isEmpty() && near.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("eyeconfig.here.none"), false);
            return 0;
        }
        if (!inside.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("eyeconfig.here.inside").withStyle(ChatFormatting.GREEN), false);
        }
        for (String id : inside) {
            src.sendSuccess(() -> copyable(id), false);
        }
        if (!near.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("eyeconfig.here.near").withStyle(ChatFormatting.GRAY), false);
        }
        for (String id : near) {
            src.sendSuccess(() -> copyable(id), false);
        }
        return inside.size();
    }

    // Rolls the table with chest parameters at the caller's position and counts only tracked items.
    private static int simulate(CommandContext<CommandSourceStack> ctx, int times) {
        CommandSourceStack src = ctx.getSource();
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "table");
        LootTable table = src.getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id));
        // An unknown table id comes back as LootTable.EMPTY, which is reported as a failure
        // without rolling.
        if (table == LootTable.EMPTY) {
            src.sendFailure(Component.translatable("eyeconfig.simulate.unknown", id.toString()));
            return 0;
        }
        ServerLevel level = src.getLevel();
        Vec3 pos = src.getPosition();
        // THIS_ENTITY is optional, so the command also runs from the console or a command block.
        LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, pos);
        if (src.getEntity() != null) {
            params.withOptionalParameter(LootContextParams.THIS_ENTITY, src.getEntity());
        }
        LootParams built = params.create(LootContextParamSets.CHEST);

        // per item: total amount across rolls + number of rolls that contained it
        Map<String, int[]> counts = new TreeMap<>();
        // seen is rebuilt for each roll. c[0] sums item counts across all stacks, while c[1] rises
        // at most once per roll, so it counts the rolls that contained the item.
        for (int i = 0; i < times; i++) {
            Set<String> seen = new HashSet<>();
            for (ItemStack stack : table.getRandomItems(built)) {
                if (!isTracked(stack.getItem())) {
                    continue;
                }
                String key = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                int[] c = counts.computeIfAbsent(key, k -> new int[2]);
                c[0] += stack.getCount();
                if (seen.add(key)) {
                    c[1]++;
                }
            }
        }
        src.sendSuccess(() -> Component.translatable("eyeconfig.simulate.header", id.toString(), times), false);
        if (counts.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("eyeconfig.simulate.nothing").withStyle(ChatFormatting.GRAY), false);
        }
        // The TreeMap prints items in id order. The percentage keeps one decimal place: 37 hits in
        // 100 rolls gives round(370)/10 = 37.0, and 1 in 3 gives round(333.3)/10 = 33.3.
        counts.forEach((item, c) -> src.sendSuccess(() -> Component.literal("  " + item + ": ")
                .withStyle(ChatFormatting.AQUA)
                .append(Component.translatable("eyeconfig.simulate.line", c[0],
                        Math.round(c[1] * 1000f / times) / 10f).withStyle(ChatFormatting.WHITE)), false));
        return counts.size();
    }

    /**
     * Any endrem item counts even when it has no config entry. Other items count only if they are
     * the same Item instance as a configured entry, found by a linear scan for each rolled stack.
     */
    private static boolean isTracked(Item item) {
        if (BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("endrem")) {
            return true;
        }
        for (EyeConfig.Entry e : EyeConfig.entries()) {
            if (e.item() == item) {
                return true;
            }
        }
        return false;
    }

    /** Click-to-copy id in chat, for feeding into eyeconfig.json. */
    private static MutableComponent copyable(String id) {
        // The copied text is the bare id, without the two leading spaces shown in chat.
        return Component.literal("  " + id).withStyle(style -> style.withColor(ChatFormatting.WHITE)
                .withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, id))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.translatable("eyeconfig.click_to_copy"))));
    }

    private EyeCommands() {}
}
