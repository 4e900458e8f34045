package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.f;
import cyou.rimuru.shootingstardemo.mc1201.spell.a;
import cyou.rimuru.shootingstardemo.mc1201.spell.b;
import cyou.rimuru.shootingstardemo.mc1201.spell.d;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** ZakoStar: a timed impact that carves a flower-shaped crater, with the
 *  tick constants below marking the beats of its sequence. */

public final class ZakoStarSpell extends a {

  public static final double DEFAULT_RADIUS = 512;

  public static final int EVAC = 31, VIDEO_END = 300, FLIGHT = 313, CALL = 324;
  public static final int CLIMB = 359, FISH_START = 360, FISH_FALL = 712;
  public static final int IMPACT = 762, REVEAL = 807, COLLAPSE = 814, END = 988;

  /** Chunk ticket that keeps the crater's area loaded while it carves. */
  private static final TicketType<ChunkPos> TICKET =
      TicketType.m_9462_("mikustar:zako_star", Comparator.comparingLong(ChunkPos::m_45588_));
  private final int ticketRadius;
  private final ChunkPos ticketAt;

  private BlockPos spared;
  private final ConcurrentHashMap<Long, int[]> terrain = new ConcurrentHashMap<>();
  /**
   * Starts true because the constructor already holds the ticket. The flag lets releaseTicket run
   * from both the tick and g() but remove the ticket only once.
   */
  private boolean ticketHeld = true;
  /** The crater carve in progress, or null before impact. */
  private cyou.rimuru.shootingstardemo.mc1201.star.a carving;

  // Flower-shaped crater geometry derived from the radius.
  public final double flowerScale, flowerBase, flowerShoulder, pedestal;
  private final double[] phases;

  public final double radius;
  public final float speed, damage;

  public ZakoStarSpell(ServerPlayer caster, Vec3 target, long seed, f tuning) {
    super(ZakoStarSkill.INSTANCE, caster, caster.m_20182_(), target, seed, false, tuning);
    // Power below 16 is raised to 16.
    this.radius = Math.max(16, tuning.b());
    this.speed = MikuTuning.speed(tuning);
    this.damage = MikuTuning.damage(tuning);
    this.flowerScale = ZakoHole.scaleFor(radius);
    this.flowerBase = ZakoHole.baseFor(flowerScale);
    this.flowerShoulder = ZakoHole.shoulderFor(flowerScale);
    this.pedestal = ZakoHole.pedestalFor(flowerScale);
    this.phases = ZakoHole.phases(target);
    // Covers the crater's base and shoulder plus a 16-block margin, in whole chunks, capped at 32.
    // For example, base 100 and shoulder 20 give ceil(136 / 16) = 9 chunks.
    this.ticketRadius = Math.min(32, (int) Math.ceil((flowerBase + flowerShoulder + 16) / 16.0));
    this.ticketAt = new ChunkPos(BlockPos.m_274446_(target));
    // Added here with this position and radius. releaseTicket must remove it with the same values,
    // or the area stays loaded.
    this.b_2.m_7726_().m_8387_(TICKET, ticketAt, ticketRadius, ticketAt);
    if (speed != 1f || damage != Float.MAX_VALUE)
      VocaloidStarsMod.LOG("cast tuning: power " + radius + ", damage "
          + (damage == Float.MAX_VALUE ? "infinity" : damage) + ", speed " + speed);
  }

  /** Maps a film tick to a spell tick; currently the identity. */
  private int mark(int filmTick) {
    // Because this is the identity, the tick constants are used directly as spell ages.
    return filmTick;
  }

  @Override
  public double f() {
    return radius + 512;
  }

  @Override
  protected void a(int age) {
    // Runs every 10 ticks, and only while there is a caster.
    if (j != null && age % 10 == 0) d.a(j);
    if (age == mark(EVAC) && j != null) spared = evacCaster(b(END));
    // Tear cue shortly after the video ends.
    if (age == mark(308)) {
      b_2.m_6263_(null, e.f_82479_, e.f_82480_, e.f_82481_, VocaloidSounds.ZAKO_TEAR, SoundSource.PLAYERS, 2.0f, 1.0f);
    }
    if (age == mark(FISH_FALL)) {
      b_2.m_6263_(null, e.f_82479_, e.f_82480_, e.f_82481_, VocaloidSounds.ZAKO_WHISTLE, SoundSource.PLAYERS, 2.0f, 1.0f);
    }
    if (age == mark(IMPACT)) {
      sampleTerrain();
      carving = cyou.rimuru.shootingstardemo.mc1201.star.a.a(b_2, e, flowerBase + 12.0,
              this::floorAt, this::crater, spared)
          .a((cyou.rimuru.shootingstardemo.mc1201.star.a.a_2) (xs, n, floors) -> {
            for (int c = 0; c < n; c++) {
              // xs holds chunk x,z pairs, and × 16 turns them into block origins. floors is 256
              // entries per chunk, indexed lx × 16 + lz, which is not the lz × 16 + lx order used
              // by the terrain cache.
              int bx = xs[c * 2] * 16, bz = xs[c * 2 + 1] * 16;
              for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++)
                floors[c * 256 + lx * 16 + lz] = floorAt(bx + lx, bz + lz);
            }
            return true;
          })
          .a(36)
          .a("Zako")
          .a(new cyou.rimuru.shootingstardemo.mc1201.star.a.h() {
            // Per-chunk tickets of radius 0. Each add must be matched by a removal with the same
            // position and radius.
            @Override public void a(ChunkPos pos) {
              ZakoStarSpell.this.b_2.m_7726_().m_8387_(TICKET, pos, 0, pos);
            }
            @Override public void b(ChunkPos pos) {
              ZakoStarSpell.this.b_2.m_7726_().m_8438_(TICKET, pos, 0, pos);
            }
          });
      // For example, flowerScale 0.25 gives 20 × 0.5 + 2 = 12. Any flowerScale of 1 or more gives 22.
      carving.a(20.0 * Math.min(1.0, Math.sqrt(flowerScale)) + 2.0);
      VocaloidUniversalErasure.strike(b_2, e, radius, j, damage);
      // The core effect sits on the crater's centre floor, or at the target if there is none.
      int floorY = floorAt(Mth.m_14107_(e.f_82479_), Mth.m_14107_(e.f_82481_));
      // Integer.MIN_VALUE is floorAt's "no floor here" marker.
      Vec3 core = floorY == Integer.MIN_VALUE
          ? e : new Vec3(e.f_82479_, floorY + 1.0, e.f_82481_);
      MikuPendingCore.schedule(b_2, core);
      // Build the fish inside the crater once the centre has a floor.
      if (floorY != Integer.MIN_VALUE) {
        ZakoFishBuild.schedule(b_2, Mth.m_14107_(e.f_82479_) + 0.5, Mth.m_14107_(e.f_82481_) + 0.5,
            floorY, flowerBase, carving::i);
      }
      VocaloidStarsMod.LOG("zako crater v2 (natural bowl, no pedestal): radius " + flowerBase
          + ", bowl depth " + ZakoHole.bowlDepthFor(flowerScale, Mth.m_14107_(e.f_82480_) - 1.0, b_2.m_141937_())
          + " (ideal " + ZakoHole.bowlDepthFor(flowerScale)
          + "), ground top " + (Mth.m_14107_(e.f_82480_) - 1)
          + ", world bottom " + b_2.m_141937_() + ", centre floor y " + floorY);
      b_2.m_6263_(null, e.f_82479_, e.f_82480_, e.f_82481_, VocaloidSounds.ZAKO_IMPACT, SoundSource.PLAYERS, 4.0f, 1.0f);
    }
    // Advance the carve toward this tick's depth until it finishes.
    if (carving != null && !carving.i()) {
      double t = carveDepth(age);
      carving.b(t);
      carving.a(t);
      carving.j();
    }
    if (age == mark(END) && j != null) aftermath();
    // Release once impact has passed and there is either no carve or the carve has finished.
    if (ticketHeld && age > mark(IMPACT) && (carving == null || carving.i())) releaseTicket();
  }

  private double carveDepth(int age) {
    if (age <= mark(IMPACT)) return 0;
    // Eased growth from the impact, capped at the full crater depth.
    double u = Math.pow((age - mark(IMPACT)) / 36.0, 0.6);
    // The 0.6 exponent front-loads growth, and subtracting 10 × flowerScale holds the depth at 0
    // for the first ticks. For example, with base 100 and flowerScale 1, 36 ticks after impact
    // gives 112 − 10 = 102, and the cap is 112.
    return Math.max(0.0, Math.min(u * (flowerBase + 12.0) - 10.0 * flowerScale, flowerBase + 12.0));
  }

  /** Caches the OCEAN_FLOOR heightmap tops of the loaded chunks around the
   *  impact, so floor lookups don't have to read chunks. */
  private void sampleTerrain() {
    int reach = (int) Math.ceil((flowerBase + 32) / 16.0);
    ChunkPos origin = new ChunkPos(BlockPos.m_274446_(e));
    for (int cx = origin.f_45578_ - reach; cx <= origin.f_45578_ + reach; cx++)
      for (int cz = origin.f_45579_ - reach; cz <= origin.f_45579_ + reach; cz++) {
        LevelChunk chunk = b_2.m_7726_().m_7131_(cx, cz);
        // Chunks not returned here are left out of the cache, and terrainTop then falls back to
        // the ground level.
        if (chunk == null) continue;
        int[] tops = new int[256];
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++)
          tops[lz * 16 + lx] = chunk.m_5885_(Heightmap.Types.OCEAN_FLOOR, lx, lz) - 1;
        terrain.put(ChunkPos.m_45589_(cx, cz), tops);
      }
  }

  /** Cached terrain top at a column, or the fallback if its chunk wasn't sampled. */
  private double terrainTop(int x, int z, double fallback) {
    // x >> 4 floors toward negative infinity, and & 0xf keeps the local index in 0..15, so
    // negative coordinates land in the right chunk and cell.
    int[] tops = terrain.get(ChunkPos.m_45589_(x >> 4, z >> 4));
    return tops == null ? fallback : tops[(z & 0xf) * 16 + (x & 0xf)];
  }

  /** Crater floor height at a column, or {@code Integer.MIN_VALUE} on the
   *  pedestal or outside the flower shape. */
  private int floorAt(int x, int z) {
    // Offsets run between block centres of the column and the floored target, so they are whole
    // numbers.
    double dx = x + 0.5 - (Mth.m_14107_(e.f_82479_) + 0.5);
    double dz = z + 0.5 - (Mth.m_14107_(e.f_82481_) + 0.5);
    // The pedestal is excluded before the flower-outline test. With pedestal ≤ 0 there is none.
    if (pedestal > 0 && ZakoHole.octa(dx, dz) <= pedestal) return Integer.MIN_VALUE; // octahedral pedestal
    double r = Math.hypot(dx, dz);
    double ang = Math.atan2(dz, dx);
    if (r > ZakoHole.shape(ang, flowerBase, flowerScale, phases)) return Integer.MIN_VALUE;
    double ground = Mth.m_14107_(e.f_82480_) - 1.0;
    return (int) ZakoHole.depth(dx, dz, flowerScale, phases, b_2.m_141937_(), ground, terrainTop(x, z, ground));
  }

  /** Blocks used to dress the crater surface. */
  private static final BlockState HOT = Blocks.f_50568_.m_49966_();
  private static final BlockState GLINT = Blocks.f_50386_.m_49966_();
  private static final BlockState DARK = Blocks.f_50379_.m_49966_();
  private static final BlockState STONE = Blocks.f_50298_.m_49966_();
  private static final BlockState DEEP = Blocks.f_152551_.m_49966_();
  private static final BlockState GLASSY = Blocks.f_50060_.m_49966_();
  private static final BlockState FROST = Blocks.f_50129_.m_49966_();
  private static final BlockState ICE = Blocks.f_50354_.m_49966_();

  /** Heat for the inner crack/glow: high near the radial lines, fading out
   *  before the rim ring. */
  private double crackHeat(double dx, double dz, double r) {
    if (r < 40.0 * flowerScale || r > 0.92 * flowerBase) return 0;
    double ang = Math.atan2(dz, dx);
    double best = 0;
    for (int i = 0; i < 14; i++) {
      // The 14 lines are spaced 2π / 14 apart, each nudged by one of the first three phases and a
      // slight wobble with radius. phases must hold at least three values.
      double a = phases[i % 3] + i * 0.4487989505128276 + Math.sin(r * 0.02 / Math.max(flowerScale, 0.35) + i) * 0.05;
      // The wrapped angle gap, converted to radians and multiplied by r, is the arc distance in
      // blocks from the line.
      double d = Math.abs(Mth.m_14177_((float) Math.toDegrees(ang - a))) * Math.PI / 180.0 * r;
      double s = 3.0 * Math.max(flowerScale, 0.35);
      best = Math.max(best, Math.exp(-d * d / (s * s)));
    }
    // Fades linearly toward 0 at the flower base, but anything past 0.92 × base already returned 0
    // above.
    return best * Mth.m_14036_((float) (1.0 - r / flowerBase), 0, 1) * 1.6;
  }

  /** Replacement block for a carved surface, graded by radius and crack heat.
   *  Returns {@code null} to leave the block. */
  private BlockState crater(int x, int y, int z, BlockState old) {
    // Blocks holding fluid, or those the carve helper flags, are left untouched.
    if (!old.m_60819_().m_76178_() || cyou.rimuru.shootingstardemo.mc1201.star.a.a(old)) return null;
    double dx = x + 0.5 - e.f_82479_, dz = z + 0.5 - e.f_82481_;
    double r = Math.sqrt(dx * dx + dz * dz);
    // The radial grade wobbles by low-frequency noise so the rings aren't clean circles.
    double warp = (ZakoHole.valueNoise(dz * 0.07 + 3, dx * 0.13 - 5) - 0.5) * 24.0 * flowerScale;
    // Scales the warped radius so the flower base maps to 200. For example, base 400 and r 200
    // give rr 100.
    double rr = (r + warp) * (200.0 / flowerBase);
    double n = ZakoHole.valueNoise(x * 0.9 + y * 0.31, z * 0.9 - y * 0.17); // per-block speckle
    double heat = crackHeat(dx, dz, r);
    // The order sets priority: the core beats the cracks, and the cracks beat the rings.
    if (rr < 10) return n < 0.5 ? HOT : (n < 0.8 ? GLASSY : DARK);   // searing core
    if (heat > 0.7) return n < 0.12 ? GLINT : HOT;           // the flower's live cracks
    if (heat > 0.35) return n < 0.5 ? HOT : DARK;
    if (rr <= 100) return n < 0.4 ? DARK : (n < 0.65 ? STONE : (n < 0.85 ? DEEP : GLASSY));
    // null leaves the original block in place.
    if (rr <= 170) return n < 0.5 ? FROST : (n < 0.75 ? ICE : null);
    return n < 0.4 ? FROST : null;
  }

  /** Moves a creative or spectator caster inside the zone out of it. Returns
   *  the block under the caster to spare if no destination was found, else null. */
  private BlockPos evacCaster(int ticks) {
    double zone = radius + 3;
    // Only creative or spectator casters are moved. Others get no evacuation and no spared block.
    boolean canFly = j.m_7500_() || j.m_5833_();
    if (!canFly) return null;
    // A caster already at or past the zone edge is left where they are.
    if (Math.hypot(j.m_20185_() - e.f_82479_, j.m_20189_() - e.f_82481_) >= zone) return null;

    Vec3 from = j.m_20182_();
    Vec3 to = b.a(j, e, zone, zone + 25, ticks);
    if (to != null) {
      evacFx(from, to);
      return null;
    }

    // No destination: spare the block under the caster instead.
    return BlockPos.m_274561_(j.m_20185_(), j.m_20186_() - 1, j.m_20189_());
  }

  /** Evacuation feedback: particles at the departure point, a sound at both
   *  ends, and a subtitle for the caster. */
  private void evacFx(Vec3 from, Vec3 to) {
    var teal = d.a(ZakoStarSkill.FISH_TEAL, 0.8f);
    var mist = d.a(0xEFFFFF, 0.6f);
    d.a(b_2, teal, from.f_82479_, from.f_82480_ + 1.0, from.f_82481_, 60, 0.3, 0.8, 0.3, 0.02);
    d.a(b_2, mist, from.f_82479_, from.f_82480_ + 1.0, from.f_82481_, 20, 0.2, 0.8, 0.2, 0.01);
    for (Vec3 at : new Vec3[]{from, to})
      b_2.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, VocaloidSounds.ZAKO_EVAC, SoundSource.PLAYERS, 1.2f, 1.0f);

    ServerPlayer p = j;
    // Fade in for 2 ticks, stay 30, fade out 12.
    p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(2, 30, 12));
    p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
        Component.m_237113_("EVAC // CLEAR OF THE FISH ZONE").m_130938_(s -> s.m_178520_(ZakoStarSkill.FISH_TEAL))));
    // An empty title is sent because the client shows a subtitle only together with a title.
    p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
  }

  /** Plays the closing sound at the caster if they are still present and alive. */
  private void aftermath() {
    ServerPlayer p = j;
    // No sound for a caster who has been removed or is dead.
    if (p == null || p.m_213877_() || !p.m_6084_()) return;
    b_2.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
        VocaloidSounds.ZAKO_AFTER, SoundSource.PLAYERS, 1.0f, 1.0f);
  }

  private void releaseTicket() {
    if (ticketHeld) {
      ticketHeld = false;
      b_2.m_7726_().m_8438_(TICKET, ticketAt, ticketRadius, ticketAt);
    }
  }

  @Override
  protected void g() {
    // Stop any carve still running and drop the chunk ticket.
    cyou.rimuru.shootingstardemo.mc1201.star.a.a(carving);
    releaseTicket();
  }
}
