// Stand-in for Minecraft's Style: colour and bold.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null, false);
    private final TextColor color;
    private final boolean bold;

    private Style(TextColor color, boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    /** withColor */
    public Style m_178520_(int rgb) {
        return new Style(TextColor.m_131266_(rgb), bold);
    }

    /** withColor */
    public Style m_131148_(TextColor c) {
        return new Style(c, bold);
    }

    /** withBold */
    public Style m_131136_(Boolean b) {
        // A null argument throws here on unboxing, while Minecraft's Style keeps null as unset.
        return new Style(color, b);
    }
}
