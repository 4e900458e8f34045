// Stand-in for Minecraft's BlockState: a block's state, with the properties the mod reads.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final boolean air;
    private final boolean replaceable;
    private final FluidState fluid;

    public BlockState(Block block, boolean air, boolean replaceable, boolean fluid) {
        this.block = block;
        this.air = air;
        this.replaceable = replaceable;
        // The fluid state records only emptiness, whereas Minecraft's carries the fluid type and
        // amount.
        this.fluid = new FluidState(!fluid);
    }

    public Block getBlock() {
        return block;
    }

    /** isAir */
    public boolean m_60795_() {
        return air;
    }

    /** canBeReplaced */
    public boolean m_247087_() {
        return replaceable;
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return fluid;
    }

    @Override
    public String toString() {
        return block.name();
    }
}
