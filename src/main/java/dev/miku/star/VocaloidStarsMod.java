/*
 * Entry point of the mod. The constructor attaches sound registration and common setup to the mod
 * bus, attaches a server tick listener to the Forge bus, runs client init only on the client
 * distribution, then registers networking and loads the config. At the end of each server tick it
 * runs VocaloidUniversalErasure, MikuPendingCore and ZakoFishBuild, in that order.
 */
package dev.miku.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.e;

import dev.miku.star.client.MikuStarModClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("mikustar")
public final class VocaloidStarsMod {
    public static final String MOD_ID = "mikustar";

    public VocaloidStarsMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(VocaloidSounds::register);
        modBus.addListener(this::commonSetup);
        IEventBus forgeBus = MinecraftForge.EVENT_BUS;
        forgeBus.addListener(this::serverTick);
        // The nested supplier keeps the client class from loading on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MikuStarModClient.init());
        MikuNet.register();
        VocaloidConfig.load();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The log line is queued to run after parallel setup and shows the values of e.a and e.b.
        event.enqueueWork(() -> LOG("Vocalod Stars 1.4.4.1 armed as skill index " + e.a(MikuStarSkill.INSTANCE) + " of " + e.b()));
    }

    private void serverTick(TickEvent.ServerTickEvent event) {
        // Filtering to END makes the three tick calls run once per server tick instead of twice.
        if (event.phase == TickEvent.Phase.END) {
            VocaloidUniversalErasure.tick(event.getServer());
            MikuPendingCore.tick(event.getServer());
            ZakoFishBuild.tick(event.getServer());
        }
    }

    /**
     * Writes to standard output with a fixed prefix. The other classes use it for their
     * diagnostics.
     */
    public static void LOG(String message) {
        System.out.println("[Vocalid Stars] " + message);
    }
}
