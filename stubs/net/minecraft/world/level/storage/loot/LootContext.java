// Stand-in for Minecraft's LootContext: one roll of a table, its parameters and the table's id.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final ResourceLocation queriedLootTableId;

    public LootContext(LootParams params, ResourceLocation queriedLootTableId) {
        this.params = params;
        this.queriedLootTableId = queriedLootTableId;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public RandomSource getRandom() {
        return params.getLevel().getRandom();
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.params.get(param);
    }

    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }
}
