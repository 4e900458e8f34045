// Stand-in for the game: Forge's mod loading and a single-player Minecraft with the host mod. One JVM holds
// the integrated server, its level and the local player, and the client with its own level, advanced in game
// ticks (server tick, client tick, one rendered frame), never waiting on the clock.
package launcher;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.shootingstardemo.mc1201.client.cinematic.d;
import cyou.rimuru.shootingstardemo.mc1201.magic.StellarRemoteItem;
import cyou.rimuru.shootingstardemo.mc1201.magic.e;
import cyou.rimuru.shootingstardemo.mc1201.magic.f;
import cyou.rimuru.shootingstardemo.mc1201.star.l;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Game {
    public static final int SURFACE = 64;
    private static final String MOD = Type.getDescriptor(net.minecraftforge.fml.common.Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(net.minecraftforge.fml.common.Mod.EventBusSubscriber.class);

    public static final EntityType<Mob> ZOMBIE = new EntityType<>("minecraft:zombie", Mob::new);
    public final IEventBus modBus = BusBuilder.build();
    public final Map<ResourceLocation, Object> soundEvents = new LinkedHashMap<>();
    public final MinecraftServer server = new MinecraftServer(SURFACE);
    public final ServerLevel level = server.overworld();
    public final Minecraft mc = new Minecraft();
    public final ServerPlayer player;
    public final e skillSet;
    public final StellarRemoteItem remote;
    public int ticks;
    /** Erasure zones under way, as the mod's log tells them. */
    public int zones;

    private Game() {
        mc.f_91073_ = new ClientLevel();
        player = new ServerPlayer(level, mc.getConnection());
        player.setPos(0.5, SURFACE + 1, 0.5);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_);
        mc.f_91074_.copyIdentity(player);
        mc.f_91073_.addEntity(mc.f_91074_);
        ServerLifecycleHooks.setCurrentServer(server);
        skillSet = e.a(new ResourceLocation("shooting_star_demo", "stellar_remote"), 4, new l[] {
            new l("meteor", "Meteor", "Meteor Strike", 0xFFB347, 200, 120, 1, new cyou.rimuru.shootingstardemo.mc1201.magic.c(4, 64, 16, false, 1)),
            new l("comet", "Comet", "Comet Fall", 0x7FDBFF, 300, 160, 2, new cyou.rimuru.shootingstardemo.mc1201.magic.c(4, 96, 24, false, 1))
        }, e.a.MAIN);
        remote = new StellarRemoteItem(skillSet);
    }

    /** Starts the game with the mod loaded, in Forge's order. */
    public static Game start() {
        Game game = new Game();
        System.setOut(new java.io.PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                game.watch(line);
                super.println(line);
            }
        });
        game.loadMod();
        game.level.addNewPlayer(game.player);
        return game;
    }

    private void loadMod() {
        try {
            URL toml = Game.class.getClassLoader().getResource("META-INF/mods.toml");
            String text = new String(toml.openStream().readAllBytes());
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text.substring(text.indexOf("[[mods]]")));
            if (!id.find()) {
                throw new IllegalStateException("mods.toml names no mod");
            }
            String modId = id.group(1);
            List<ClassNode> classes = scan(toml);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            for (ClassNode node : classes) {
                AnnotationNode mod = annotation(node, MOD);
                if (mod != null && modId.equals(value(mod, "value"))) {
                    Class.forName(Type.getObjectType(node.name).getClassName()).getConstructor().newInstance();
                    HostLog.event("mod " + modId + " constructed (" + node.name.replace('/', '.') + "): " + listeners(modBus)
                            + " listener(s) on the mod bus, " + listeners(MinecraftForge.EVENT_BUS) + " on the forge bus");
                }
            }
            for (ClassNode node : classes) {
                AnnotationNode subscriber = annotation(node, SUBSCRIBER);
                // Unlike Forge, which falls back to the file's own mod when a subscriber names no
                // modid, this code skips a subscriber that has no modid; a subscriber with no
                // sides is treated as client-side.
                if (subscriber != null && subscribes(subscriber, modId)) {
                    boolean modBusSide = "MOD".equals(value(subscriber, "bus"));
                    (modBusSide ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(Type.getObjectType(node.name).getClassName()));
                    HostLog.event("event subscriber " + node.name.replace('/', '.') + " on the " + (modBusSide ? "mod" : "forge") + " bus");
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("mod loading failed", e);
        }
        modBus.post(new RegisterEvent(Registries.f_256840_, soundEvents));
        HostLog.event("sound event registry: " + soundEvents.size() + " entries " + soundEvents.keySet());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        RegisterShadersEvent shaders = new RegisterShadersEvent(mc.m_91098_());
        modBus.post(shaders);
        shaders.finish();
        shaders.shaders().forEach(s -> HostLog.event("shader registered " + s.getName() + " with uniforms " + s.uniforms().keySet()));
    }

    private static int listeners(IEventBus bus) {
        return ((BusBuilder) bus).listeners();
    }

    private static boolean subscribes(AnnotationNode subscriber, String modId) {
        Object sides = value(subscriber, "value");
        boolean client = sides == null || sides.toString().contains(Dist.CLIENT.name());
        return client && modId.equals(value(subscriber, "modid"));
    }

    private static Object value(AnnotationNode a, String key) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            if (a.values.get(i).equals(key)) {
                Object v = a.values.get(i + 1);
                // ASM stores an enum value as a String array of descriptor and constant name, so
                // element 1 is the name; an array of enums arrives as a List and becomes a list of
                // names.
                return v instanceof String[] e ? e[1] : v instanceof List<?> list ? list.stream().map(x -> ((String[]) x)[1]).toList() : v;
            }
        }
        return null;
    }

    private static AnnotationNode annotation(ClassNode node, String descriptor) {
        List<AnnotationNode> all = new ArrayList<>();
        if (node.visibleAnnotations != null) {
            all.addAll(node.visibleAnnotations);
        }
        return all.stream().filter(a -> a.desc.equals(descriptor)).findFirst().orElse(null);
    }

    /** Reads every class of the mod's jar or folder (the one holding its mods.toml) without loading it. */
    private static List<ClassNode> scan(URL toml) throws IOException {
        List<ClassNode> out = new ArrayList<>();
        String at = toml.toString();
        if (at.startsWith("jar:")) {
            try (JarFile jar = new JarFile(Paths.get(java.net.URI.create(at.substring(4, at.indexOf("!/")))).toFile())) {
                for (var entry : java.util.Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            out.add(read(in.readAllBytes()));
                        }
                    }
                }
            }
        } else {
            Path root = Paths.get(java.net.URI.create(at)).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    out.add(read(Files.readAllBytes(file)));
                }
            }
        }
        return out;
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        return node;
    }

    private void watch(String line) {
        if (line != null && line.startsWith("[Vocalid Stars] erasure strike:")) {
            zones++;
        } else if (line != null && line.startsWith("[Vocalid Stars] erasure zone ended:")) {
            zones--;
        }
    }

    /** Spawns n mobs on the ground, spread around (x, z); stubborn ones are another mod's bosses in one arena. */
    public List<Mob> spawn(int n, double x, double z, double spread, boolean stubborn) {
        othermod.BossArena arena = new othermod.BossArena();
        // The seed comes from the tick count and n, so the same command at the same tick places
        // mobs the same way; the square root spreads them evenly over the disc's area rather than
        // bunching them at its centre.
        java.util.Random random = new java.util.Random(ticks * 31L + n);
        List<Mob> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double a = random.nextDouble() * 2 * Math.PI;
            double r = Math.sqrt(random.nextDouble()) * spread;
            int bx = (int) Math.floor(x + Math.cos(a) * r);
            int bz = (int) Math.floor(z + Math.sin(a) * r);
            Mob mob = stubborn ? othermod.StubbornBoss.TYPE.create(level) : ZOMBIE.create(level);
            if (mob instanceof othermod.StubbornBoss boss) {
                boss.enter(arena);
                boss.bossEvent.addPlayer(player);
            }
            mob.setPos(bx + 0.5, level.chunk(bx >> 4, bz >> 4).m_5885_(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR, bx, bz) + 1, bz + 0.5);
            level.addFreshEntity(mob);
            out.add(mob);
        }
        return out;
    }

    /** One game tick: the server tick, the client tick and one rendered frame. */
    public void tick() {
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        cyou.rimuru.shootingstardemo.mc1201.spell.c.tick();
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));

        mc.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_86600_();
        }
        d.tick();
        cyou.rimuru.shootingstardemo.mc1201.client.fx.e.tick(mc, mc.f_91073_);
        mc.f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        render(0f);
    }

    /** One frame: the world stage, the effects' passes and screen effects, the GUI and the screen. */
    public cyou.rimuru.shootingstardemo.mc1201.client.fx.e.Frame render(float partial) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        d.Framing shot = d.frame(partial);
        Vec3 eye = mc.f_91074_.m_20182_().m_82520_(0, 1.62, 0);
        var camera = mc.f_91063_.m_109153_();
        camera.setup(shot == null ? eye : shot.pose().pos(), mc.f_91074_.m_146908_(), mc.f_91074_.m_146909_());
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), partial, camera));
        var frame = cyou.rimuru.shootingstardemo.mc1201.client.fx.e.frame(mc, partial, camera.m_90583_());
        GuiGraphics gui = new GuiGraphics(mc);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui, partial));
        cyou.rimuru.shootingstardemo.mc1201.client.magic.h.a(gui, partial);
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_88315_(gui, gui.m_280182_() / 2, gui.m_280206_() / 2, partial);
        }
        if (hovering) {
            drawTooltip(gui);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
        report(frame, shot);
        return frame;
    }

    private Set<String> lastPasses = Set.of();
    private int lastShot = -1;
    private String lastScreen = "";
    private String lastDraws = "";
    private Set<String> lastGui = Set.of();
    /** What the GUI drew in the last frame. */
    public List<String> lastGuiOps = List.of();

    /** Prints what this frame shows, briefly: each pass when it starts and stops, and other changes. */
    private void report(cyou.rimuru.shootingstardemo.mc1201.client.fx.e.Frame frame, d.Framing shot) {
        Set<String> passes = new LinkedHashSet<>();
        for (var pass : frame.passes()) {
            if (passes.add(pass.name()) && !lastPasses.contains(pass.name())) {
                HostLog.event("pass " + pass.name() + " drawn with " + pass.uniforms() + "; source: " + pass.source());
            }
        }
        lastPasses.stream().filter(p -> !passes.contains(p)).forEach(p -> HostLog.event("pass " + p + " no longer drawn"));
        lastPasses = passes;
        int shotNo = shot == null ? -1 : shot.shot();
        if (shotNo != lastShot) {
            HostLog.event(shot == null ? "cinematic camera released" : "cinematic shot " + shotNo + ": camera at "
                    + shot.pose().pos() + " looking at " + shot.pose().look() + ", fov " + shot.pose().fov());
            lastShot = shotNo;
        }
        String screen = frame.screen().describe();
        // Numbers and parenthesised details are removed before the comparison, so a new line is
        // logged only when the set of effects changes, not when their values change from frame to
        // frame.
        String kinds = screen.replaceAll(" -?\\d+\\.\\d+", "").replaceAll(" \\([^)]*\\)", "");
        if (!kinds.equals(lastScreen)) {
            HostLog.event("screen effects: " + (screen.isEmpty() ? "none" : screen));
            lastScreen = kinds;
        }
        String draws = com.mojang.blaze3d.systems.RenderSystem.takeDraws().stream()
                .map(x -> x.what() + " " + x.mode() + " " + x.vertices() + " vertices").collect(Collectors.joining(", "));
        if (!draws.equals(lastDraws)) {
            HostLog.event("draws: " + (draws.isEmpty() ? "none" : draws));
            lastDraws = draws;
        }
        Set<String> gui = new LinkedHashSet<>();
        lastGuiOps = GuiGraphics.takeDrawn();
        lastGuiOps.forEach(op -> gui.add(op.startsWith("blit ") || op.startsWith("text ")
                ? op.replaceAll(" (at )?-?\\d+,-?\\d+.*", "") : op.split(" ")[0]));
        if (!gui.equals(lastGui)) {
            HostLog.event("gui: " + (gui.isEmpty() ? "nothing" : String.join(", ", gui)));
            lastGui = gui;
        }
    }

    private boolean hovering;
    private List<Component> tooltip = List.of();

    /** Hovers the held Stellar Remote for one frame; returns its tooltip lines. */
    public List<Component> hoverRemote() {
        hovering = true;
        render(0f);
        hovering = false;
        return tooltip;
    }

    /** A tooltip as the game draws one: its lines, the tooltip events, the background and the text. */
    private void drawTooltip(GuiGraphics gui) {
        ItemStack stack = new ItemStack(remote);
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        remote.appendHoverText(lines);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        int x = gui.m_280182_() / 2;
        int y = gui.m_280206_() / 2;
        RenderTooltipEvent.Color colors = new RenderTooltipEvent.Color(stack, gui, x, y, mc.f_91062_,
                lines.stream().map(ClientTooltipComponent::create).toList());
        MinecraftForge.EVENT_BUS.post(colors);
        // Vanilla always draws the tooltip background, sized to the text; this code draws it only
        // for a nonzero colour and always 120 pixels wide.
        if (colors.getBackground() != 0) {
            gui.m_280024_(x - 3, y - 3, x + 120, y + 10 * lines.size() + 3, colors.getBackground(), colors.getBackground());
        }
        if (colors.getBorderStart() != 0 || colors.getBorderEnd() != 0) {
            gui.m_280024_(x - 3, y - 3, x + 120, y - 2, colors.getBorderStart(), colors.getBorderEnd());
        }
        for (int i = 0; i < lines.size(); i++) {
            gui.m_280614_(mc.f_91062_, lines.get(i), x, y + 10 * i + (i > 0 ? 2 : 0), 0xFFFFFFFF, true);
        }
        tooltip = lines;
    }

    /** A key press: to the open screen, else to the host's menu. */
    public void key(int code) {
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_7933_(code, 0, 0);
        } else {
            cyou.rimuru.shootingstardemo.mc1201.client.magic.h.a(code, 0, 0);
        }
    }

    /** A left click: to the host's menu when no screen is open. */
    public void click() {
        if (mc.f_91080_ == null) {
            cyou.rimuru.shootingstardemo.mc1201.client.magic.h.a(0, 0);
        }
    }

    /** Casts a skill of the held remote's set through the host, as the player. */
    public boolean cast(cyou.rimuru.shootingstardemo.mc1201.magic.d skill, double power, float damage, float speed) {
        return skillSet.a(player, skill, new f(Float.isInfinite(damage), power, damage, speed));
    }

    /** The skill with this id in the host's registry, or null. */
    public static cyou.rimuru.shootingstardemo.mc1201.magic.d skill(String id) {
        for (int i = 0; i < e.b(); i++) {
            if (e.a(i).a().equals(id)) {
                return e.a(i);
            }
        }
        return null;
    }
}
