// Stand-in for the host mod's magic.e: a skill set, and the registry of every skill in a set (the global
// skill index). Casting a skill of a set queues its spell.
package cyou.rimuru.shootingstardemo.mc1201.magic;

import cyou.rimuru.shootingstardemo.mc1201.spell.c;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class e {
    private static final List<d> REGISTRY = new ArrayList<>();
    private static final List<e> SETS = new ArrayList<>();

    private final ResourceLocation id;
    public final List<d> skills;

    private e(ResourceLocation id, List<d> skills) {
        this.id = id;
        this.skills = skills;
    }

    /** Makes and registers a skill set. */
    @SuppressWarnings("unchecked")
    public static e a(ResourceLocation id, int slots, d[] skills, e.a kind) {
        List<Object> list = List.of(skills);
        e set = new e(id, (List<d>) (List<?>) list);
        for (d skill : set.skills) {
            if (!REGISTRY.contains(skill)) {
                REGISTRY.add(skill);
            }
        }
        SETS.add(set);
        return set;
    }

    /** The global index of a skill, or -1. */
    public static int a(d skill) {
        return REGISTRY.indexOf(skill);
    }

    /** The number of skills. */
    public static int b() {
        return REGISTRY.size();
    }

    /** The skill at a global index. */
    public static d a(int index) {
        return REGISTRY.get(index);
    }

    /** The set that holds a skill, or null. */
    @Nullable
    public static e b(d skill) {
        for (e set : SETS) {
            if (set.skills.contains(skill)) {
                return set;
            }
        }
        return null;
    }

    public ResourceLocation id() {
        return id;
    }

    /** Casts a skill of this set: queues its spell unless one is already under way for the caster. */
    public boolean a(ServerPlayer player, d skill, f tuning) {
        if (c.a(skill, player.m_20148_())) {
            cyou.rimuru.shootingstardemo.mc1201.magic.a.a(player, skill.b() + " is already on its way");
            return false;
        }
        c.a(new cyou.rimuru.shootingstardemo.mc1201.spell.a(skill, player, player.m_20182_(),
                c.a(player, 420.0, 260.0), player.m_217043_().m_188505_(), false, tuning));
        return true;
    }

    /** The kind of a skill set. */
    public enum a {
        MAIN
    }
}
