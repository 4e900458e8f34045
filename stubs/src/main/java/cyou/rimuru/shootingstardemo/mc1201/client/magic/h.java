// Stand-in for the host mod's client.magic.h: the skill menu. Open, it lays out its option rows (a switch
// row each for cutscenes and everyone, or an info row for a selected skill) in a column that scrolls so the
// focused slot sits at the screen centre (the menu's pointer), a skill row per skill of the held remote's set
// beside it, draws them, and takes keys (ESC, 1..9 select, up/down scroll) and clicks.
package cyou.rimuru.shootingstardemo.mc1201.client.magic;

import cyou.rimuru.shootingstardemo.mc1201.magic.d;

import java.util.List;

import launcher.HostLog;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix3x2f;

public final class h {
    private static final int ROW_WIDTH = 160;
    private static final int ROW_HEIGHT = 16;
    private static final int STEP = 19;
    private static boolean open;
    private static int focus;
    private static List<d> skills = List.of();
    /** the selected skill */
    static d x;
    /** the row being dragged */
    static String C;

    private h() {
    }

    public static void open(List<d> skillsShown) {
        open = true;
        skills = skillsShown;
        x = null;
        C = null;
        focus = 0;
        HostLog.event("skill menu opened");
    }

    /** Whether the menu is open. */
    public static boolean a() {
        return open;
    }

    /** Key handler: ESC closes (or clears the selection), 1..9 select a skill. */
    public static void a(int key, int scan, int mods) {
        if (!open) {
            return;
        }
        if (key == 256) {
            if (x != null) {
                x = null;
            } else {
                open = false;
                HostLog.event("skill menu closed");
            }
        } else if (key == 264 || key == 265) {
            focus = Math.max(0, Math.min(x == null ? 2 : 1, focus + (key == 264 ? 1 : -1)));
        } else if (key >= 49 && key < 49 + Math.min(9, skills.size())) {
            x = skills.get(key - 49);
            HostLog.event("skill menu selected " + x.a());
        } else {
            HostLog.event("skill menu key " + key + (x == null ? "" : " on " + x.a()));
        }
    }

    /** Click handler. */
    public static void a(int button, int mods) {
        if (!open) {
            return;
        }
        HostLog.event("skill menu click " + button + " at slot " + focus);
    }

    /** Lays the rows out around the screen centre and draws them. */
    public static void a(GuiGraphics gui, float partial) {
        List<l.a> rows = k.rows();
        rows.clear();
        if (!open) {
            return;
        }
        float left = gui.m_280182_() / 2f - ROW_WIDTH / 2f;
        float top = gui.m_280206_() / 2f - ROW_HEIGHT / 2f - focus * STEP;
        String[] ids = x == null ? new String[] {"switch:cutscenes", "switch:everyone"} : new String[] {"info:" + x.a()};
        for (int n = 0; n < ids.length; n++) {
            rows.add(new l.a(ids[n], new Matrix3x2f().translation(left, top + n * STEP), 1f, ROW_WIDTH, ROW_HEIGHT));
        }
        for (int n = 0; n < skills.size(); n++) {
            rows.add(new l.a("skill:" + skills.get(n).a(), new Matrix3x2f().translation(left - ROW_WIDTH - 8, top + n * STEP),
                    1f, ROW_WIDTH, ROW_HEIGHT));
        }
        for (l.a row : rows) {
            c.a(gui, (int) row.transform().m20, (int) row.transform().m21, row.width(), row.height(), 0xFBFBFC, 1f, 1, true);
        }
    }
}
