package dev.miku.star.client;

import cyou.rimuru.shootingstardemo.mc1201.client.magic.c;
import cyou.rimuru.shootingstardemo.mc1201.client.magic.h;
import cyou.rimuru.shootingstardemo.mc1201.registry.g;

import dev.miku.star.VocaloidConfig;
import dev.miku.star.VocaloidStarsMod;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * A music on/off switch inside the library's menu, drawn one row below the
 * "Cutscenes" / "Everyone" option rows.
 *
 * <p>The option rows are private members of the external library (class k), so
 * they are reached by reflection: the private list field {@code ah} is read at
 * runtime, and the transform, alpha and size of the last switch row are used to
 * paint this switch in the same coordinate system.
 *
 * <p>Every library access is reflective and guarded: if any field is missing, the
 * button does not appear and the {@code M} key keeps working.
 */
public final class ZakoMenuButton {

    private static final String PACKAGE = "cyou.rimuru.shootingstardemo.mc1201.client.magic.";

    /** Vertical distance from one menu option row to the next. */
    private static final int STEP = 19;

    /** Fade floor in alpha bytes: below this the switch is not drawn at all. */
    private static final int MIN_FADE_BYTE = 5;

    /**
     * The lookup runs at most once: a failed lookup is never retried and is logged only once.
     */
    private static boolean resolved;
    private static boolean usable;

    private static Field elementList;
    private static Field elementId;
    private static Field elementTransform;
    private static Field elementAlpha;
    private static Field elementWidth;
    private static Field elementHeight;

    /**
     * Written by render and read by press; render clears it first, so a hover from an earlier
     * frame cannot accept a click.
     */
    private static boolean hovered;
    /** Smoothed knob position: 0 = off, 1 = on. NaN until the first frame. */
    private static float onAnim = Float.NaN;
    /**
     * Smoothed hover amount, eased 30% toward 0 or 1 each rendered frame; starts at 0.
     */
    private static float hoverAnim;
    /** True once a row of the current frame was anchored, so a click may be accepted. */
    private static boolean visible;

    private ZakoMenuButton() {}

    /**
     * Resolves the library class and fields once and caches whether the switch can be used at all.
     */
    private static boolean resolve() {
        if (resolved) {
            return usable;
        }
        resolved = true;
        try {
            ClassLoader loader = h.class.getClassLoader();
            Class<?> menu = Class.forName(PACKAGE + "k", false, loader);
            Class<?> element = Class.forName(PACKAGE + "l$a", false, loader);
            elementList = menu.getDeclaredField("ah");
            elementId = element.getDeclaredField("a");
            elementTransform = element.getDeclaredField("t");
            elementAlpha = element.getDeclaredField("i");
            elementWidth = element.getDeclaredField("e");
            elementHeight = element.getDeclaredField("f");
            // The fields are private, so they must be made accessible; any failure here falls into
            // the catch and disables the switch.
            for (Field field : new Field[] {
                    elementList, elementId, elementTransform, elementAlpha, elementWidth, elementHeight }) {
                field.setAccessible(true);
            }
            usable = true;
        } catch (Throwable failure) {
            usable = false;
            VocaloidStarsMod.LOG("menu Music switch unavailable (" + failure
                    + ") - the M key still toggles music");
        }
        return usable;
    }

    /** Placement of the option row the switch is drawn beneath. */
    private static final class Anchor {
        Matrix3x2f transform;
        float alpha;
        int width;
        int height;
        /** Row slots below the anchor row. */
        int below;
    }

    /** Locates the library's option rows; null when no switch row is shown right now. */
    private static Anchor findAnchor() {
        List<?> elements;
        try {
            // The list is read as a static field through a null receiver; any failure to read it
            // hides the switch for that frame.
            elements = (List<?>) elementList.get(null);
        } catch (Throwable failure) {
            return null;
        }
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        Object cutscenes = null;
        Object everyone = null;
        try {
            for (Object element : elements) {
                String id = (String) elementId.get(element);
                if (id == null) {
                    continue;
                }
                // An "info:" row anywhere in the list hides the switch for the whole frame, even
                // when switch rows are present too.
                if (id.startsWith("info:")) {
                    return null;
                }
                if (id.equals("switch:cutscenes")) {
                    cutscenes = element;
                } else if (id.equals("switch:everyone")) {
                    everyone = element;
                }
            }
            // The switch goes under "Everyone" when present, otherwise under "Cutscenes"; with
            // duplicate ids the last matching row wins.
            Object last = everyone != null ? everyone : cutscenes;
            if (last == null) {
                return null;
            }
            Matrix3x2f transform = (Matrix3x2f) elementTransform.get(last);
            if (transform == null) {
                return null;
            }
            Anchor anchor = new Anchor();
            // A copy, so changes the library makes to its own matrix cannot alter this frame's
            // drawing or hit test.
            anchor.transform = new Matrix3x2f(transform);
            anchor.alpha = elementAlpha.getFloat(last);
            anchor.width = elementWidth.getInt(last);
            anchor.height = elementHeight.getInt(last);
            // One slot below means one STEP, 19 units, under the anchor row.
            anchor.below = 1;
            return anchor;
        } catch (Throwable failure) {
            return null;
        }
    }

    /**
     * Draws the switch and records the hover state.
     */
    public static void render(GuiGraphics gui, float partial) {
        hovered = false;
        visible = false;
        if (!h.a() || !resolve()) {
            return;
        }
        Anchor anchor = findAnchor();
        if (anchor == null) {
            return;
        }
        float alpha = anchor.alpha;
        // Example: alpha 0.015 gives 3.8, under 5, so nothing is drawn and visible stays false,
        // which also blocks clicks.
        if (alpha * 255.0f < MIN_FADE_BYTE) {
            return;
        }
        alpha = Mth.m_14036_(alpha, 0.0f, 1.0f);
        int width = anchor.width;
        int height = anchor.height;
        float yOffset = STEP * anchor.below;

        // Hit-testing runs in the row's own local space, with the screen center as
        // the pointer - that way any transform of the whole menu is handled too.
        boolean on = false;
        // A near-singular transform cannot be inverted; the switch is then drawn but can never be
        // hovered.
        if (Math.abs(anchor.transform.determinant()) >= 1.0E-6f) {
            Vector2f local = new Matrix3x2f(anchor.transform).invert()
                    .transformPosition(gui.m_280182_() * 0.5f, gui.m_280206_() * 0.5f, new Vector2f());
            // Subtracting yOffset moves the test into this switch's row; hovering also requires
            // alpha of at least 0.5, so a half-faded row takes no clicks.
            float ly = local.y - yOffset;
            on = alpha >= 0.5f && local.x >= 0 && local.x <= width && ly >= 0 && ly <= height;
        }
        hovered = on;
        visible = true;

        boolean music = VocaloidConfig.music();
        float target = music ? 1.0f : 0.0f;
        // The first frame snaps to the setting; afterwards 35% of the gap closes per frame, e.g.
        // 0, 0.35, 0.5775 toward 1. The speed therefore depends on frame rate.
        onAnim = Float.isNaN(onAnim) ? target : onAnim + (target - onAnim) * 0.35f;
        hoverAnim += ((on ? 1.0f : 0.0f) - hoverAnim) * 0.30f;
        float slide = Mth.m_14036_(onAnim, 0.0f, 1.0f);
        float lift = Mth.m_14036_(hoverAnim, 0.0f, 1.0f);

        Font font = Minecraft.m_91087_().f_91062_;
        c.a(gui);
        gui.m_280168_().m_85836_();
        // Draw in the anchor row's transform, one row step below it.
        gui.m_280168_().m_252931_(c.a(anchor.transform));
        gui.m_280168_().m_252880_(0, yOffset, 0);

        // Row background - lifts towards white on hover.
        c.b(gui, 0, 2, width, height, 0x1a2230, 0.12f * alpha, 1, false);
        c.a(gui, 0, 0, width, height, c.a(0xfbfbfc, 0xffffff, lift), alpha, 1, true);

        // The switch: a 22x10 track with a sliding knob.
        int track = width - 30;
        c.a(gui, track, 3, 22, 10, c.a(0xeef0f3, 0xf4b63f, slide), alpha, 3, true);
        // The knob x runs from track + 1 when off to track + 13 when on: 12 units of travel.
        int knob = track + 1 + Math.round(12.0f * slide);
        c.a(gui, knob, 4, 8, 0xfbfbfc, alpha, 4);
        c.a(gui, knob, 4, 8, c.a(0xc9ced6, 0xf4b63f, lift), alpha, 1);

        if (alpha > 0.02f) {
            MutableComponent label = c.b(Component.m_237113_("Music"));
            gui.m_280614_(font, label, 8, 5, c.a(alpha, 0x3b4048), false);
            MutableComponent state = c.b(Component.m_237115_(music
                    ? "gui.shooting_star_demo.void.on" : "gui.shooting_star_demo.void.off"));
            // The state text is right-aligned so that it ends 4 units left of the track.
            gui.m_280614_(font, state, track - 4 - font.m_92852_(state), 5,
                    c.a(alpha, music ? 0x3b4048 : 0x8a9099), false);
        }
        gui.m_280168_().m_85849_();

        // Hint line at the bottom of the screen while hovered.
        if (on) {
            MutableComponent hint = c.a(Component.m_237113_("Music: " + (music ? "On" : "Off")
                    + " \u00b7 click to switch \u00b7 the Miku, Teto and Zako films "
                    + (music ? "sing" : "stay silent (copyright-safe)")),
                    (float) Minecraft.m_91087_().m_91268_().m_85449_());
            gui.m_280614_(font, hint, (gui.m_280182_() - font.m_92852_(hint)) / 2,
                    gui.m_280206_() - 30, c.a(1.0f, 0x3b4048), false);
        }
    }

    /**
     * Handles a menu click. Returns true when the click hit the switch and was consumed.
     */
    public static boolean press() {
        // No hit test happens here: a click counts only if the last render anchored the row and
        // saw the pointer inside it.
        if (!hovered || !visible || !h.a()) {
            return false;
        }
        toggle();
        return true;
    }

    /** Toggles the music setting, with a click sound and a status message. */
    public static void toggle() {
        // This path is also used outside the menu, so it does not depend on hovered or visible.
        boolean now = !VocaloidConfig.music();
        VocaloidConfig.setMusic(now);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(g.X, now ? 1.2f : 0.9f));
        // The status message is skipped while {@code f_91074_} is null; the setting and the sound
        // still change.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(Component.m_237113_(now
                    ? "Star music ON - the films will sing"
                    : "Star music OFF - copyright-safe silence"), true);
        }
    }
}
