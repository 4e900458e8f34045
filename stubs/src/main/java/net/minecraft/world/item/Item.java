// Stand-in for Minecraft's Item: an item kind with its description id.
package net.minecraft.world.item;

public class Item {
    private final String descriptionId;

    public Item(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    /** getDescriptionId */
    public String m_5524_() {
        return descriptionId;
    }
}
