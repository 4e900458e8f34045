// Stand-in for Minecraft's ItemStack: an item in a slot.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }

    /** getHoverName */
    public Component m_41786_() {
        return Component.m_237115_(item.m_5524_());
    }
}
