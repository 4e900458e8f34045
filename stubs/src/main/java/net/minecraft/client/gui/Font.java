// Stand-in for Minecraft's Font: a fixed-width font, 6 GUI units a character and 9 high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** width */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }
}
