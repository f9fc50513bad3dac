// Stand-in for Minecraft's StructureManager: finds the structure starts placed around a position.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Registry<Structure> registry;
    private final List<StructureStart> starts;

    public StructureManager(Registry<Structure> registry, List<StructureStart> starts) {
        this.registry = registry;
        this.starts = starts;
    }

    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        Map<Structure, LongSet> found = new LinkedHashMap<>();
        long chunk = (pos.x() >> 4 & 0xFFFFFFFFL) | (pos.z() >> 4 & 0xFFFFFFFFL) << 32;
        for (StructureStart start : starts) {
            if (start.isInside(pos)) {
                // Records the queried position's chunk; the game's set holds the chunks where the
                // found structures start.
                found.put(start.structure(), LongSet.of(chunk));
            }
        }
        return found;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> predicate) {
        for (StructureStart start : starts) {
            if (start.isInside(pos) && start.hasPieceAt(pos) && predicate.test(registry.wrapAsHolder(start.structure()))) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
