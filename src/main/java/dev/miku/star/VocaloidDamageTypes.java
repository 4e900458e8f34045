/*
 * Defines the mikustar:total_annihilation damage type key and builds damage sources from it,
 * looking the type up in the level's registry access on each call.
 */
package dev.miku.star;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class VocaloidDamageTypes
{
    public static final ResourceKey<DamageType> TOTAL_ANNIHILATION = key("total_annihilation");

    private VocaloidDamageTypes()
    {
    }

    private static ResourceKey<DamageType> key(String name)
    {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("mikustar", name));
    }

    /**
     * The attacker fills both entity slots of the source, and a null attacker leaves both empty.
     */
    public static DamageSource source(ServerLevel level, @Nullable Entity attacker)
    {
        return new DamageSource(level.m_9598_().m_255025_(Registries.f_268580_)
            .m_255043_(TOTAL_ANNIHILATION), attacker, attacker);
    }
}
