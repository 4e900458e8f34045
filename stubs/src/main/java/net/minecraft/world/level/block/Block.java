// Stand-in for Minecraft's Block: a named block with one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name, boolean air, boolean replaceable, boolean fluid) {
        this.name = name;
        this.defaultState = new BlockState(this, air, replaceable, fluid);
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        // Gives the bare name, whereas Minecraft's Block prints as Block{namespace:id}.
        return name;
    }
}
