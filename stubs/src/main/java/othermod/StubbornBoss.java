// Stand-in for another mod's boss: a mob that ignores remove and setRemoved, as some mods' bosses do, carries
// a boss bar and is held by its arena.
package othermod;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class StubbornBoss extends Mob {
    public static final EntityType<StubbornBoss> TYPE = new EntityType<>("othermod:stubborn_boss", StubbornBoss::new);
    public final ServerBossEvent bossEvent = new ServerBossEvent("Stubborn Boss");
    private BossArena arena;

    public StubbornBoss(EntityType<StubbornBoss> type, Level level) {
        super(type, level);
    }

    public void enter(BossArena arena) {
        this.arena = arena;
        arena.hold(this);
    }

    @Override
    public void m_142687_(RemovalReason reason) {
    }

    @Override
    public void m_142467_(RemovalReason reason) {
    }
}
