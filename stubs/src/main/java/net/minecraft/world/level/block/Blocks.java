// Stand-in for Minecraft's Blocks: the blocks the mod names, plus air, stone and water for the flat world.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", true, true, false);
    public static final Block STONE = new Block("stone", false, false, false);
    public static final Block WATER = new Block("water", false, true, true);
    /** BLUE_ICE */
    public static final Block f_50568_ = solid("blue_ice");
    /** SEA_LANTERN */
    public static final Block f_50386_ = solid("sea_lantern");
    /** DARK_PRISMARINE */
    public static final Block f_50379_ = solid("dark_prismarine");
    /** BLUE_TERRACOTTA */
    public static final Block f_50298_ = solid("blue_terracotta");
    /** COBBLED_DEEPSLATE */
    public static final Block f_152551_ = solid("cobbled_deepslate");
    /** LAPIS_BLOCK */
    public static final Block f_50060_ = solid("lapis_block");
    /** CLAY */
    public static final Block f_50129_ = solid("clay");
    /** PACKED_ICE */
    public static final Block f_50354_ = solid("packed_ice");
    /** PRISMARINE */
    public static final Block f_50377_ = solid("prismarine");
    /** OXIDIZED_COPPER */
    public static final Block f_152501_ = solid("oxidized_copper");
    /** WARPED_PLANKS */
    public static final Block f_50656_ = solid("warped_planks");
    /** CYAN_TERRACOTTA */
    public static final Block f_50296_ = solid("cyan_terracotta");
    /** BLACK_CONCRETE */
    public static final Block f_50505_ = solid("black_concrete");
    /** GRAY_CONCRETE */
    public static final Block f_50497_ = solid("gray_concrete");
    /** LIGHT_BLUE_TERRACOTTA */
    public static final Block f_50290_ = solid("light_blue_terracotta");

    private Blocks() {
    }

    /**
     * Creates the block without registering it; Minecraft's Blocks registers each block in the
     * block registry.
     */
    private static Block solid(String name) {
        return new Block(name, false, false, false);
    }
}
