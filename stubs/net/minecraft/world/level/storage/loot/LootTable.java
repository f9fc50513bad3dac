// Stand-in for Minecraft's LootTable: entries rolled each on its own, then handed to the global loot modifiers.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(null, List.of());

    public record Entry(Item item, float chance, int min, int max) {}

    private final ResourceLocation id;
    private final List<Entry> entries;

    public LootTable(ResourceLocation id, List<Entry> entries) {
        this.id = id;
        this.entries = entries;
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext(params, id);
        RandomSource random = context.getRandom();
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (Entry entry : entries) {
            // Each entry rolls alone against its chance, with a uniform count from min to max; the
            // game's tables roll pools of weighted entries with conditions and functions.
            ItemStack stack = random.nextFloat() < entry.chance()
                    ? new ItemStack(entry.item(), entry.min() + random.nextInt(entry.max() - entry.min() + 1))
                    : ItemStack.EMPTY;
            if (!stack.isEmpty()) loot.add(stack);
        }
        for (IGlobalLootModifier modifier : params.getLevel().getServer().getLootModifiers()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }
}
