// Stand-in for Minecraft's ClientTooltipComponent: one tooltip line as drawn (here: a text line).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(Component text) {
        return new ClientTooltipComponent() {
            @Override
            public int m_142069_(Font font) {
                return font.m_92852_(text);
            }

            @Override
            public int m_142103_() {
                return 10;
            }
        };
    }

    /** getWidth */
    int m_142069_(Font font);

    /** getHeight */
    int m_142103_();
}
