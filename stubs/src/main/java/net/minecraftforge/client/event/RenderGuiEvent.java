// Stand-in for Forge's RenderGuiEvent: posted before the in-game GUI is drawn each frame.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;
    private final float partialTick;

    protected RenderGuiEvent(GuiGraphics graphics, float partialTick) {
        this.graphics = graphics;
        this.partialTick = partialTick;
    }

    public GuiGraphics getGuiGraphics() {
        return graphics;
    }

    public float getPartialTick() {
        return partialTick;
    }

    /**
     * Pre is not marked cancelable here, unlike Forge's, whose cancellation skips the GUI.
     */
    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphics graphics, float partialTick) {
            super(graphics, partialTick);
        }
    }
}
