// Stand-in for Minecraft's Component: styled text made of contents and siblings.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        // Unlike Minecraft, whose empty component has the shared empty contents, this stub returns
        // literal contents holding an empty string.
        return m_237113_("");
    }

    /** getContents */
    ComponentContents m_214077_();

    /** copy */
    MutableComponent m_6881_();

    Style getStyle();

    java.util.List<Component> getSiblings();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(m_214077_().text());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }
}
