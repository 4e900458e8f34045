/*
 * Replaces the tooltip of a StellarRemoteItem stack through two Forge client events, and
 * register() must run first to attach them. onTooltip rewrites the text lines: it blanks the first
 * line, recolors the lore per character, styles the hint key and inserts a skill list under the
 * first line. onTooltipCard then sets the vanilla box colors to zero and draws its own rounded
 * card, the back halves of two tilted rings, the front halves, and finally the item name as a wave
 * over the blanked line. Both handlers return early for any other item. Every per-frame color and
 * offset is driven by the same clock() value.
 */
package dev.miku.star.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import cyou.rimuru.shootingstardemo.mc1201.magic.StellarRemoteItem;
import cyou.rimuru.shootingstardemo.mc1201.magic.d;
import cyou.rimuru.shootingstardemo.mc1201.magic.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;

/**
 * Тултип жезла. На каждый кадр:
 *  - скруглённая тёмная карточка с бегущим арканумным переливом по обводке
 *    и двумя наклонёнными кольцами (задняя половина за карточкой, передняя поверх);
 *  - имя предмета — «бегущая волна цвета», буквы покачиваются каждая со своей фазой;
 *  - лор покрашен посимвольно, в намёке выделена клавиша;
 *  - ниже — список арканума: скиллсет жезла под заголовком.
 */
@OnlyIn(Dist.CLIENT)
public final class StellarRemoteTooltip {

    /**
     * Only static members exist, and the private constructor prevents instances.
     */
    private StellarRemoteTooltip() {
    }

    /* ---------------- палитры ---------------- */

    private static final List<Integer> ARCANE = Arrays.asList(
            0xC400FF, 0x18D3DD, 0xD537B8, 0xFF7EC1, 0xFF7EC1, 0xC400FF, 0xC400FF);
    /** Палитра лора. */
    private static final List<Integer> LORE = Arrays.asList(0xC8C8D2, 0x8F8FA0, 0x62627A);
    /**
     * Fixed colors used by section() for the header dots and title, and by hint() for the text
     * before, inside and after the bracketed key.
     */
    private static final TextColor HEADER_DOTS = TextColor.m_131266_(0x55556A);
    private static final TextColor HEADER_TEXT = TextColor.m_131266_(0x9FEAE6);
    private static final TextColor HINT_BODY = TextColor.m_131266_(0x9A9AA8);
    private static final TextColor HINT_KEY = TextColor.m_131266_(0xFFFFFF);
    private static final TextColor HINT_TAIL = TextColor.m_131266_(0x7E7E90);

    /** Скорость бегущего цвета в имени. */
    private static final float NAME_SPEED = 9.0F;
    /** Шаг фазы цвета между соседними буквами имени (делитель индекса). */
    private static final float NAME_SPAN = 0.32F;

    /** Амплитуда вертикального покачивания букв имени. */
    private static final float NAME_BOB = 1.8F;

    private static final float BORDER_LAP = 14.0F;

    /** Радиус скругления карточки (в пикселях). */
    private static final int CORNER_RADIUS = 10;

    /**
     * Relative-luminance threshold on a 0..1 scale: readable() leaves brighter colors alone, and
     * the gap below this value sets how much white it mixes in.
     */
    private static final float MIN_LUMA = 0.45F;

    /**
     * Keyed by lore text alone, so the palette passed with a text only matters the first time that
     * text is built; the whole map is emptied once it holds more than 256 entries.
     */
    private static final Map<String, MutableComponent> STILL_CACHE = new ConcurrentHashMap<>();

    /* ---------------- подключение ---------------- */

    public static void register() {
        // Each listener's event type comes from its method parameter, so onTooltip handles
        // ItemTooltipEvent and onTooltipCard handles RenderTooltipEvent.Color.
        MinecraftForge.EVENT_BUS.addListener(StellarRemoteTooltip::onTooltip);
        MinecraftForge.EVENT_BUS.addListener(StellarRemoteTooltip::onTooltipCard);
    }

    private static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // The pattern binding gives access to the item's description id and skillSet further down.
        if (!(stack.m_41720_() instanceof StellarRemoteItem remote)) {
            return;
        }
        List<Component> tip = event.getToolTip();
        // With no lines there is no first line to blank, so the tooltip is left unchanged.
        if (tip.isEmpty()) {
            return;
        }
        /* первая строка становится невидимым пробелом — на неё ляжет наша шапка */
        tip.set(0, Component.m_237113_(" "));

        /* ищем lore и hint по их ключам, у намёка берём первый аргумент */
        String descId = remote.m_5524_();
        // -1 marks a line that was not found, and "?" is used as the key argument when the hint
        // line has no arguments.
        int loreAt = -1;
        int hintAt = -1;
        Object keyArg = "?";
        for (int i = 1; i < tip.size(); i++) {
            if (!(tip.get(i).m_214077_() instanceof TranslatableContents tc)) {
                continue;
            }
            if (tc.m_237508_().equals(descId + ".lore")) {
                loreAt = i;
            } else if (tc.m_237508_().equals(descId + ".hint")) {
                hintAt = i;
                // Only the first argument of the hint is kept and passed back when the hint is
                // rebuilt.
                if (tc.m_237523_().length > 0) {
                    keyArg = tc.m_237523_()[0];
                }
            }
        }
        if (loreAt >= 0) {
            // The lore's resolved plain text is rebuilt by still(), which replaces any styling the
            // line had with the LORE gradient.
            tip.set(loreAt, still(tip.get(loreAt).getString(), LORE));
        }
        if (hintAt >= 0) {
            // The hint is resolved again from its key with the captured argument, and hint() then
            // splits the resulting string around its brackets.
            tip.set(hintAt, hint(Component.m_237110_(descId + ".hint", keyArg).getString()));
        }

        /* список арканума вставляем ниже первой строки */
        e skillSet = remote.skillSet;
        // Lore and hint have already been restyled at this point, so an item without skills still
        // gets those changes, just no skill list.
        if (skillSet == null || skillSet.skills == null || skillSet.skills.isEmpty()) {
            return;
        }
        List<Component> add = new ArrayList<>();
        // The blank component here and the one after the loop frame the section, so N skills
        // insert N + 3 lines; for example, 2 skills insert 5.
        add.add(Component.m_237119_());
        add.add(section("Stellar Uplink"));
        for (d skill : skillSet.skills) {
            if (skill == null) {
                continue;
            }
            // b() is used unless it is null or empty, in which case a() is used; null skills add
            // no line.
            String label = skill.b() == null || skill.b().isEmpty() ? skill.a() : skill.b();
            // The color from d() goes through readable(), so dark skill colors are lifted before
            // they are shown on the dark card.
            add.add(Component.m_237113_("✦ " + label)
                    .m_130938_(style -> style.m_178520_(readable(skill.d()))));
        }
        add.add(Component.m_237119_());
        // Inserting at index 1 puts the list directly under the blanked header line and pushes the
        // lore and hint lines down.
        tip.addAll(1, add);
    }

    /* ---------------- отрисовка карточки ---------------- */

    private static void onTooltipCard(RenderTooltipEvent.Color event) {
        if (!(event.getItemStack().m_41720_() instanceof StellarRemoteItem)) {
            return;
        }
        List<ClientTooltipComponent> lines = event.getComponents();
        if (lines.isEmpty()) {
            return;
        }
        /* своя скруглённая карточка вместо ванильного прямоугольника */
        event.setBackground(0);
        event.setBorderStart(0);
        event.setBorderEnd(0);

        Font font = event.getFont();
        // The card width comes from the widest line; the name width is added to this below.
        int textW = 0;
        for (ClientTooltipComponent line : lines) {
            textW = Math.max(textW, line.m_142069_(font));
        }
        int textH = 0;
        for (int i = 0; i < lines.size(); i++) {
            // The extra 2 for the first line keeps the card height in step with the gap drawn
            // below that line.
            textH += lines.get(i).m_142103_() + (i == 0 ? 2 : 0);
        }
        /* строка-шапка идёт отдельной надписью поверх первой, поэтому карточка
           расширяется минимум под её ширину — иначе слова вылезли бы наружу */
        String name = event.getItemStack().m_41786_().getString();
        // The name is measured as one string, the same total that drawWaveName reaches by adding
        // up the width of each character.
        textW = Math.max(textW, font.m_92895_(name));

        long time = clock();
        GuiGraphics gfx = event.getGraphics();
        // The 14 and 12 match paintCard's 7-pixel side and 6-pixel vertical padding. For example,
        // textW 100 and textH 40 give a 114x52 card centered at (x+52, y+6).
        int cardW = textW + 14;
        int cardH = textH + 12;
        float centerX = event.getX() + cardW / 2.0F - 5.0F;
        float centerY = event.getY() + cardH / 2.0F - 20.0F;
        // The ring size follows whichever card dimension is relatively larger; for a 114x52 card,
        // max(0.38, 0.1625) = 0.38, so the outer ring radius is 230·0.38 ≈ 87 pixels.
        float ringScale = Math.max(cardW / 300.0F, cardH / 320.0F);
        // Everything up to the matching pop is shifted 400 along z; the pop at the end restores
        // the stack for later GUI drawing.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
        /* задняя половина внешнего кольца — за карточкой */
        renderRingHalf(gfx, centerX, centerY, 230 * ringScale, 190 * ringScale, 0.9F, -35.0F, 64,
                gfx.m_280091_().m_6299_(StellarRingShaders.RAINBOW_SLIME_BLOCK), false);
        /* задняя половина внутреннего кольца — тоже за карточкой */
        renderRingHalf(gfx, centerX, centerY, 220 * ringScale, 200 * ringScale, 0.9F, -35.0F, 64,
                gfx.m_280091_().m_6299_(StellarRingShaders.GUI_COSMIC), false);
        // The card is painted between the back and front ring passes, which makes the rings appear
        // to pass behind and then in front of it.
        paintCard(gfx, event.getX(), event.getY(), textW, textH, time);
        /* передняя половина внешнего кольца — поверх карточки */
        renderRingHalf(gfx, centerX, centerY, 230 * ringScale, 190 * ringScale, 0.9F, -35.0F, 64,
                gfx.m_280091_().m_6299_(StellarRingShaders.RAINBOW_SLIME_BLOCK), true);
        /* передняя половина внутреннего кольца — поверх карточки */
        renderRingHalf(gfx, centerX, centerY, 220 * ringScale, 200 * ringScale, 0.9F, -35.0F, 64,
                gfx.m_280091_().m_6299_(StellarRingShaders.GUI_COSMIC), true);
        // The name is drawn last so that no ring half or card layer covers it.
        drawWaveName(gfx, font, event.getX(), event.getY(), name, time);
        gfx.m_280168_().m_85849_();
    }

    /** Скруглённая тёмная подложка с обводкой арканумным переливом и двумя слоями сияния. */
    private static void paintCard(GuiGraphics gfx, int textX, int textY, int textW, int textH,
                                  long time) {
        // The padding here matches cardW and cardH in onTooltipCard.
        int left = textX - 7;
        int top = textY - 6;
        int right = textX + textW + 7;
        int bottom = textY + textH + 6;
        int w = right - left;
        int h = bottom - top;
        // The radius is capped at half the shorter side; for example, a 12-pixel-tall card gets a
        // radius of 6.
        int radius = Math.min(CORNER_RADIUS, Math.min(w, h) / 2);
        // loopPalette wraps at 1, so the border colors complete one full cycle every 280 clock
        // ticks.
        float lap = time / 280.0F;
        /* сияние вокруг обводки: пара чуть растущих рамок тем же бегущим переливом */
        roundedOutline(gfx, left - 1, top - 1, right + 1, bottom + 1, radius + 1, lap, 48, 2);
        roundedOutline(gfx, left - 2, top - 2, right + 2, bottom + 2, radius + 2, lap, 22, 2);
        roundedPanel(gfx, left, top, right, bottom, radius);
        roundedOutline(gfx, left, top, right, bottom, radius, lap, 240, 1);
    }

    /** Скруглённая подложка: ядро вертикальным градиентом, верх и низ построчно по дуге. */
    private static void roundedPanel(GuiGraphics gfx, int left, int top, int right, int bottom,
                                     int radius) {
        // A radius below 1 needs no arc masking, so a single flat rectangle is drawn.
        if (radius < 1) {
            gfx.m_280509_(left, top, right, bottom, 0xFA171526);
            return;
        }
        /* прямоугольное ядро между скруглёнными углами — сплошным вертикальным градиентом */
        gfx.m_280024_(left, top + radius, right, bottom - radius, 0xFA1B1928, 0xFA0B0A13);
        /* скруглённые верх и низ заливаем строками с маскировкой по окружности */
        int h = bottom - top;
        for (int i = 0; i < radius; i++) {
            /* на строке i кромка отступает так, чтобы точка лежала ровно на дуге */
            int dy = radius - i;
            // The inset is taken from the circle equation; with radius 10, row 0 gives dx = 10 and
            // row 5 gives 10 - floor(√75) = 2.
            int dx = radius - Mth.m_14107_(Math.sqrt((double) radius * radius - (double) dy * dy));
            // The fraction is measured over the full height, so row 0 gets exactly the top color
            // and its mirrored bottom row gets exactly the bottom color.
            float fraction = i / (float) Math.max(1, h - 1);
            int rowTop = 0xFA000000 | blend(0x1B1928, 0x0B0A13, fraction);
            int rowBottom = 0xFA000000 | blend(0x1B1928, 0x0B0A13, (h - 1 - i) / (float) Math.max(1, h - 1));
            gfx.m_280509_(left + dx, top + i, right - dx, top + i + 1, rowTop);
            gfx.m_280509_(left + dx, bottom - 1 - i, right - dx, bottom - i, rowBottom);
        }
    }

    /** Скруглённый прямоугольный контур с бегущим арканумным переливом по периметру. */
    private static void roundedOutline(GuiGraphics gfx, int left, int top, int right, int bottom,
                                       int radius, float shift, int alpha, int step) {
        int w = right - left;
        int h = bottom - top;
        // The glow frames pass radius+1 and radius+2, so the radius is clamped again here against
        // this frame's own size.
        radius = Math.min(radius, Math.min(w, h) / 2);
        if (radius < 1) {
            return;
        }
        float straightX = Math.max(0, w - 2 * radius);
        float straightY = Math.max(0, h - 2 * radius);
        float arc = (float) (Math.PI * radius / 2.0);
        // For example, 114x52 with radius 10 gives straight edges of 94 and 32 and an arc of about
        // 15.71, for a perimeter of about 314.8.
        float perimeter = 2.0F * (straightX + straightY) + 4.0F * arc;
        /* расстояние вдоль периметра до начала каждого участка (для замкнутости перелива) */
        float dTop = arc;                 /* верхняя прямая — сразу после первого угла */
        // The offsets run clockwise from the start of the top-left arc: arc, top edge, arc, right
        // edge, arc, bottom edge, arc, left edge. The color at distance 0 therefore meets the
        // color at the full perimeter without a seam.
        float dTR = dTop + straightX;
        float dRight = dTR + arc;
        float dBR = dRight + straightY;
        float dBottom = dBR + arc;
        float dBL = dBottom + straightX;
        float dLeft = dBL + arc;
        // Each edge is walked clockwise so that distance grows along it; right-1 and bottom-1 keep
        // the dots inside the given bounds.
        for (int x = left + radius; x < right - radius; x += step) {
            plotDot(gfx, x, top, dTop + (x - left - radius), perimeter, shift, alpha);
        }
        for (int y = top + radius; y < bottom - radius; y += step) {
            plotDot(gfx, right - 1, y, dRight + (y - top - radius), perimeter, shift, alpha);
        }
        for (int x = right - radius - 1; x >= left + radius; x -= step) {
            plotDot(gfx, x, bottom - 1, dBottom + (right - radius - 1 - x), perimeter, shift, alpha);
        }
        for (int y = bottom - radius - 1; y >= top + radius; y -= step) {
            plotDot(gfx, left, y, dLeft + (bottom - radius - 1 - y), perimeter, shift, alpha);
        }
        /* скруглённые углы — по дугам */
        arcDots(gfx, left + radius, top + radius, radius, (float) Math.PI, dTop - arc, perimeter, shift, alpha);
        arcDots(gfx, right - radius, top + radius, radius, (float) (Math.PI * 1.5), dTR, perimeter, shift, alpha);
        arcDots(gfx, right - radius, bottom - radius, radius, 0F, dBR, perimeter, shift, alpha);
        arcDots(gfx, left + radius, bottom - radius, radius, (float) (Math.PI / 2.0), dBL, perimeter, shift, alpha);
    }

    private static void arcDots(GuiGraphics gfx, float cx, float cy, int radius, float startAngle,
                                float dStart, float perimeter, float shift, int alpha) {
        float arcLength = (float) (Math.PI * radius / 2.0);
        // Corner dots ignore the step value; radius 10 gives 16 samples at the midpoints of 16
        // equal slices of the quarter arc.
        int samples = Math.max(5, (int) (radius * 1.6F));
        for (int k = 0; k < samples; k++) {
            float frac = (k + 0.5F) / samples;
            double angle = startAngle + frac * (Math.PI / 2.0);
            // Using radius - 0.5 puts the dots on the pixel centers just inside the arc, in line
            // with the straight edges.
            int x = Mth.m_14107_(cx + (radius - 0.5) * Math.cos(angle));
            int y = Mth.m_14107_(cy + (radius - 0.5) * Math.sin(angle));
            plotDot(gfx, x, y, dStart + frac * arcLength, perimeter, shift, alpha);
        }
    }

    private static void plotDot(GuiGraphics gfx, int x, int y, float dist, float perimeter,
                                float shift, int alpha) {
        // ARCANE entries have no alpha byte, so ORing the shifted alpha gives a complete ARGB
        // color for the 1x1 fill.
        int color = (alpha << 24) | loopPalette(ARCANE, dist / perimeter + shift);
        gfx.m_280509_(x, y, x + 1, y + 1, color);
    }

    /**
     * Рисует половину кольца (передняя/задняя) в GUI через VertexConsumer,
     * в координатах экрана.
     */
    private static void renderRingHalf(GuiGraphics gfx,
                                       float centerX, float centerY,
                                       float outerRadius, float innerRadius,
                                       float tiltAngleX, float rotationZ,
                                       int segments, VertexConsumer consumer, boolean isFrontHalf) {
        // The rotation below is wrapped in its own push and pop so it does not leak into the card
        // or the next ring.
        PoseStack poseStack = gfx.m_280168_();
        poseStack.m_85836_();

        ShaderInstance shader = StellarRingShaders.getRainbowSlime();
        // With a null shader, the whole half is skipped and nothing is drawn for it.
        if (shader != null) {
            RenderSystem.setShader(() -> shader);
            Minecraft mc = Minecraft.m_91087_();
            Camera camera = mc.f_91063_.m_109153_();
            // Doubling and then multiplying by π/360 amounts to converting the camera angles from
            // degrees to radians; pitch is negated.
            float cameraYaw = camera.m_90590_() * 2.0F;
            float cameraPitch = -camera.m_90589_() * 2.0F;
            shader.m_173356_("time").m_5985_(StellarRingShaders.slimeTime());
            Vector2f screenSize = StellarRingShaders.getScreenSize();
            shader.m_173356_("screenSize").m_7971_(screenSize.x, screenSize.y);
            shader.m_173356_("yaw").m_5985_(cameraYaw * (float) Math.PI / 360.0F);
            shader.m_173356_("pitch").m_5985_(cameraPitch * (float) Math.PI / 360.0F);
            StellarRingShaders.setCosmicShader(30.0F, 1.0F, 1, null);
            /* крутим кольцо вокруг центра карточки по оси Z */
            poseStack.m_252880_(centerX, centerY, 0.0F);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(rotationZ));
            poseStack.m_252880_(-centerX, -centerY, 0.0F);
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();
            // With a tilt of 0.9, the factor is 1 - 0.81 = 0.19, so the circle is squashed into an
            // ellipse only 19% as tall as it is wide.
            float tiltScaleX = 1.0F - tiltAngleX * 0.9F;
            float nx = 0.0F, ny = 0.0F, nz = 1.0F;
            for (int i = 0; i < segments; i++) {
                // With 64 segments, each slice spans 5.625 degrees.
                float angle1 = (float) (2.0 * Math.PI * i / segments);
                float angle2 = (float) (2.0 * Math.PI * (i + 1) / segments);
                float x1Outer = centerX + (float) Math.cos(angle1) * outerRadius;
                float y1Outer = centerY + (float) Math.sin(angle1) * outerRadius * tiltScaleX;
                float x2Outer = centerX + (float) Math.cos(angle2) * outerRadius;
                float y2Outer = centerY + (float) Math.sin(angle2) * outerRadius * tiltScaleX;
                float x1Inner = centerX + (float) Math.cos(angle1) * innerRadius;
                float y1Inner = centerY + (float) Math.sin(angle1) * innerRadius * tiltScaleX;
                float x2Inner = centerX + (float) Math.cos(angle2) * innerRadius;
                float y2Inner = centerY + (float) Math.sin(angle2) * innerRadius * tiltScaleX;

                float avgY1 = (y1Outer + y1Inner) / 2.0F;
                float avgY2 = (y2Outer + y2Inner) / 2.0F;
                // z runs from about -2.5 to 2.5. The upper half of the ellipse (sin < 0) gets
                // negative z and the lower half positive z, taken before the pose rotation is
                // applied.
                float z1 = ((avgY1 - centerY) / (outerRadius * tiltScaleX)) * 2.5F;
                float z2 = ((avgY2 - centerY) / (outerRadius * tiltScaleX)) * 2.5F;
                float avgZ = (z1 + z2) / 2.0F;

                // Every segment lands in exactly one of the two passes; a segment whose average z
                // is exactly zero goes to the back pass.
                if (isFrontHalf && avgZ <= 0.0F) {
                    continue;
                }
                if (!isFrontHalf && avgZ > 0.0F) {
                    continue;
                }

                // Six vertices form two triangles per segment, (outer1, inner1, inner2) and
                // (outer1, inner2, outer2), all opaque white with a +z normal.
                consumer.m_252986_(pose, x1Outer, y1Outer, z1)
                        .m_6122_(255, 255, 255, 255)
                        .m_252939_(normal, nx, ny, nz)
                        .m_5752_();
                consumer.m_252986_(pose, x1Inner, y1Inner, z1)
                        .m_6122_(255, 255, 255, 255)
                        .m_252939_(normal, nx, ny, nz)
                        .m_5752_();
                consumer.m_252986_(pose, x2Inner, y2Inner, z2)
                        .m_6122_(255, 255, 255, 255)
                        .m_252939_(normal, nx, ny, nz)
                        .m_5752_();
                consumer.m_252986_(pose, x1Outer, y1Outer, z1)
                        .m_6122_(255, 255, 255, 255)
                        .m_252939_(normal, nx, ny, nz)
                        .m_5752_();
                consumer.m_252986_(pose, x2Inner, y2Inner, z2)
                        .m_6122_(255, 255, 255, 255)
                        .m_252939_(normal, nx, ny, nz)
                        .m_5752_();
                consumer.m_252986_(pose, x2Outer, y2Outer, z2)
                        .m_6122_(255, 255, 255, 255)
                        .m_252939_(normal, nx, ny, nz)
                        .m_5752_();
            }
            // Ending the batch here makes each half draw at this point, which keeps the order
            // between the back rings, the card and the front rings.
            gfx.m_280091_().m_109911_();
        }

        poseStack.m_85849_();
    }

    /** Бегущая волна цвета по строке-заголовку + буквы покачиваются каждая
     * со своей фазой. */
    private static void drawWaveName(GuiGraphics gfx, Font font, int x, int y, String name, long time) {
        // Characters are drawn one at a time so that each one gets its own vertical offset and
        // color.
        int pen = x;
        for (int i = 0; i < name.length(); i++) {
            String glyph = String.valueOf(name.charAt(i));
            if (!glyph.equals(" ")) {
                gfx.m_280168_().m_85836_();
                // floatY adds up to ±3.24 pixels, since (1 + 0.55 + 0.25)·1.8 = 3.24.
                gfx.m_280168_().m_252880_(pen, y + floatY(i, time), 0);
                gfx.m_280056_(font, glyph, 0, 0, 0xFF000000 | flowColor(i, time), true);
                gfx.m_280168_().m_85849_();
            }
            /* перо сдвигается на ширину каждого символа, пробелы тоже */
            pen += font.m_92895_(glyph);
        }
    }

    /* ---------------- текстовые хелперы ---------------- */

    /** Заголовок секции в точках: «· title ·». */
    private static Component section(String title) {
        // The result is three literal parts: the title in HEADER_TEXT, with HEADER_DOTS parts
        // before and after it.
        return Component.m_237113_("· ").m_130938_(style -> style.m_131148_(HEADER_DOTS))
                .m_7220_(Component.m_237113_(title).m_130938_(style -> style.m_131148_(HEADER_TEXT)))
                .m_7220_(Component.m_237113_(" ·").m_130938_(style -> style.m_131148_(HEADER_DOTS)));
    }

    /** Намёк собирается вручную: клавиша в скобках выделена белым жирным,
     * хвост — своим цветом. */
    private static Component hint(String resolved) {
        MutableComponent out = Component.m_237119_();
        int open = resolved.indexOf('[');
        // The closing bracket is searched for only after the opening one, so a ']' that comes
        // earlier is ignored.
        int close = open >= 0 ? resolved.indexOf(']', open) : -1;
        if (open < 0 || close < 0) {
            // Without a complete bracket pair, the whole string is drawn in the body color.
            return Component.m_237113_(resolved).m_130938_(style -> style.m_131148_(HINT_BODY));
        }
        // For example, "Press [V] to cast" becomes "Press " in the body color, "[V]" in white bold
        // and " to cast" in the tail color.
        out.m_7220_(Component.m_237113_(resolved.substring(0, open))
                .m_130938_(style -> style.m_131148_(HINT_BODY)));
        out.m_7220_(Component.m_237113_(resolved.substring(open, close + 1))
                .m_130938_(style -> style.m_131148_(HINT_KEY).m_131136_(true)));
        out.m_7220_(Component.m_237113_(resolved.substring(close + 1))
                .m_130938_(style -> style.m_131148_(HINT_TAIL)));
        return out;
    }

    /** Цвет буквы: фаза по индексу буквы + тик анимации. */
    private static int flowColor(int index, long time) {
        // Neighboring letters are 1/0.32 = 3.125 palette steps apart. For example, time 100 and
        // index 2 give (27 + 6.25) % 7 = 5.25, a blend of ARCANE[5] and ARCANE[6] at 0.25; values
        // from 6 to 7 clamp to the last color.
        float progress = (time * NAME_SPEED * 0.03F + index / NAME_SPAN) % ARCANE.size();
        return lerpPalette(ARCANE, progress);
    }

    /** Независимая вертикальная фаза для каждой буквы. */
    private static float floatY(int charIndex, long time) {
        // The three sines have different speeds and per-letter phase offsets, so the letters never
        // move in lockstep.
        double quick = Math.sin(time * 0.2 - charIndex * 0.55);
        double slow = Math.sin(time * 0.085 + charIndex * 0.22);
        /* третий независимый взмах: нет общей фазы для всей строки */
        double wobble = Math.sin(time * 0.13 + charIndex * charIndex * 0.013);
        return (float) (quick + slow * 0.55 + wobble * 0.25) * NAME_BOB;
    }

    /** Лор неподвижен, но каждая буква своего цвета — кэшируется по строке. */
    private static MutableComponent still(String text, List<Integer> palette) {
        // Both the hit path and the miss path return m_6881_() of the stored component rather than
        // the stored instance itself.
        MutableComponent cached = STILL_CACHE.get(text);
        if (cached != null) {
            return cached.m_6881_();
        }
        MutableComponent out = Component.m_237119_();
        // Using at least 1 avoids dividing by zero for one-character text. For example, with 11
        // characters and three colors, index 5 gives progress 1.0 (the middle color) and index 10
        // gives 2.0 (the last color).
        int end = Math.max(1, text.length() - 1);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Spaces are left unstyled but still count as an index, so the gradient goes on across
            // them.
            if (c == ' ') {
                out.m_7220_(Component.m_237113_(" "));
                continue;
            }
            float progress = (i / (float) end) * (palette.size() - 1);
            out.m_7220_(Component.m_237113_(String.valueOf(c))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(lerpPalette(palette, progress)))));
        }
        if (STILL_CACHE.size() > 256) {
            STILL_CACHE.clear();
        }
        STILL_CACHE.put(text, out);
        return out.m_6881_();
    }

    /* ---------------- цвета ---------------- */

    private static int lerpPalette(List<Integer> palette, float progress) {
        int last = palette.size() - 1;
        // Clamping keeps out-of-range progress on the first or last color, and a progress equal to
        // last returns that color without blending.
        progress = Mth.m_14036_(progress, 0.0F, last);
        int index = (int) progress;
        float fraction = progress - index;
        if (index >= last) {
            return palette.get(last);
        }
        return blend(palette.get(index), palette.get(index + 1), fraction);
    }

    private static int loopPalette(List<Integer> palette, float at) {
        // Subtracting the floor wraps any value into [0, 1), including negative ones; for example,
        // -0.25 becomes 0.75.
        float wrapped = at - Mth.m_14143_(at);
        float scaled = wrapped * palette.size();
        // The modulo, and the wrap from the last entry back to the first, make the palette loop.
        // For example, 0.95 with 7 colors gives 6.65, a blend of ARCANE[6] and ARCANE[0] at 0.65.
        int index = Mth.m_14143_(scaled) % palette.size();
        float fraction = scaled - Mth.m_14143_(scaled);
        return blend(palette.get(index), palette.get((index + 1) % palette.size()), fraction);
    }

    private static int blend(int from, int to, float t) {
        // Each channel is interpolated and rounded separately; any alpha bits are masked off, so
        // the result is always 24-bit RGB.
        int r = Math.round(Mth.m_14179_(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        int g = Math.round(Mth.m_14179_(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        int b = Math.round(Mth.m_14179_(t, from & 0xFF, to & 0xFF));
        return (r << 16) | (g << 8) | b;
    }

    /** Тусклые цвета скилов не читаются на тёмном тултипе — подсветляем
     * слишком тёмные, подмешивая белый. */
    private static int readable(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255.0F;
        float g = ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        // The Rec. 709 weights make green count most; for example, pure blue has luma 0.0722 and
        // gets lifted.
        float luma = 0.2126F * r + 0.7152F * g + 0.0722F * b;
        if (luma >= MIN_LUMA) {
            return rgb;
        }
        /* чем темнее цвет, тем больше белого подмешиваем */
        float lift = (MIN_LUMA - luma) / MIN_LUMA * 0.6F;
        return blend(rgb, 0xFFFFFF, lift);
    }

    /** Тик анимации: игровое время мира, а без мира — миллисекунды / 50. */
    private static long clock() {
        Minecraft minecraft = Minecraft.m_91087_();
        // World game time and milliseconds / 50 both advance about 20 per second, so the animation
        // speed is roughly the same with or without a world.
        return minecraft.f_91073_ != null ? minecraft.f_91073_.m_46467_() : System.currentTimeMillis() / 50L;
    }

}
