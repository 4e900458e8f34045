// Stand-in for Minecraft's InventoryMenu: only the block atlas id.
package net.minecraft.world.inventory;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public final class InventoryMenu {
    /** BLOCK_ATLAS */
    public static final ResourceLocation f_39692_ = TextureAtlas.LOCATION_BLOCKS;

    private InventoryMenu() {
    }
}
