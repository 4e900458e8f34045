// Stand-in for the host mod's registry.b: its blocks (the star core).
package cyou.rimuru.shootingstardemo.mc1201.registry;

import net.minecraft.world.level.block.Block;

public final class b {
    public static final Block c = new Block("star_core", false, false, false);

    private b() {
    }
}
