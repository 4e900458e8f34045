/*
 * Checks two server rules: how an erasure strike treats players by game mode, and how long a
 * pending core waits for room before it is dropped.
 */
package dev.miku.star;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import launcher.Game;
import launcher.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ServerRulesTest {
    private final Game game = TestGame.start();

    @Test
    void playersAreKilledButNeverRemovedAndCreativeOnesAreSpared() {
        TestGame.run("pos 20000.5 65 0.5", "mode creative");
        int from = TestGame.out().length();
        VocaloidUniversalErasure.strike(game.level, new Vec3(20000.5, 65, 0.5), 8, null);
        // A creative player at the strike point is not marked, so the strike reports zero.
        assertTrue(TestGame.out().substring(from).contains("erasure strike: 0 entities marked"), "creative: not marked");
        TestGame.run("mode survival");
        VocaloidUniversalErasure.strike(game.level, new Vec3(20000.5, 65, 0.5), 8, null);
        // The marker is not reset, so the substring holds both strikes' lines; the second one, now
        // in survival, must report one entity.
        assertTrue(TestGame.out().substring(from).contains("erasure strike: 1 entities marked"));
        assertFalse(game.player.m_6084_(), "killed");
        assertFalse(game.player.m_213877_(), "a player is never removed");
        game.player.m_21153_(20);
        // Ticks on after the checks; no assertion follows.
        TestGame.run("tick 601");
    }

    @Test
    void aCoreWithNoRoomIsDroppedAfterItsWait() {
        BlockPos ground = new BlockPos(22000, 64, 0);
        // Stone is set on the block above the ground at 22000, 64, 0, inside the space the core
        // scheduled at 22000.5, 65, 0.5 needs.
        game.level.m_46597_(ground.m_7494_(), Blocks.STONE.m_49966_());
        MikuPendingCore.schedule(game.level, new Vec3(22000.5, 65, 0.5));
        TestGame.run("tick 1200");
        // After 1200 ticks the core's ticket is still held; one tick later it is gone, so the drop
        // falls on the 1201st tick.
        assertEquals(1, game.level.m_7726_().ticketsByType().getOrDefault("mikustar:miku_star_core", 0), "still waiting");
        TestGame.run("tick 1");
        assertEquals(0, game.level.m_7726_().ticketsByType().getOrDefault("mikustar:miku_star_core", 0), "dropped");
        // The checked block must still be air, so the dropped core placed nothing.
        assertEquals("air", game.level.m_8055_(ground.m_6630_(2)).toString());
    }
}
