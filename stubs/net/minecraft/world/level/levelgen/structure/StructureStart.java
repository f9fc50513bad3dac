// Stand-in for Minecraft's StructureStart: one structure placed in the world, its area and its pieces (x1 y1 z1 x2 y2 z2 boxes).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;

public record StructureStart(Structure structure, int[] box, List<int[]> pieces) {
    public static final StructureStart INVALID_START = new StructureStart(null, new int[6], List.of());

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public boolean isInside(BlockPos pos) {
        return inside(box, pos);
    }

    public boolean hasPieceAt(BlockPos pos) {
        return pieces.stream().anyMatch(piece -> inside(piece, pos));
    }

    private static boolean inside(int[] b, BlockPos p) {
        return Math.min(b[0], b[3]) <= p.x() && p.x() <= Math.max(b[0], b[3])
                && Math.min(b[1], b[4]) <= p.y() && p.y() <= Math.max(b[1], b[4])
                && Math.min(b[2], b[5]) <= p.z() && p.z() <= Math.max(b[2], b[5]);
    }
}
