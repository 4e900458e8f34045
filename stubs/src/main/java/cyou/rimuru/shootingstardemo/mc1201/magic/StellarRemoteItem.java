// Stand-in for the host mod's Stellar Remote item: it carries a skill set, and its tooltip has a lore line
// and a hint line naming its key.
package cyou.rimuru.shootingstardemo.mc1201.magic;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class StellarRemoteItem extends Item {
    public e skillSet;

    public StellarRemoteItem(e skillSet) {
        super("item.shooting_star_demo.stellar_remote");
        this.skillSet = skillSet;
    }

    /** The lines under the item's name. */
    public void appendHoverText(List<Component> lines) {
        lines.add(Component.m_237115_(m_5524_() + ".lore"));
        lines.add(Component.m_237110_(m_5524_() + ".hint", "H"));
    }
}
