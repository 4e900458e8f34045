/*
 * Runs at the start of the effect launcher that takes an incoming payload and looks up the skill
 * at the payload's index. When that skill is the Miku, Teto or Zako star singleton, it starts that
 * skill's own effect and cancels, so the original effect never starts. Any other skill falls
 * through to the original method.
 */
package dev.miku.star.mixin;

import cyou.rimuru.shootingstardemo.mc1201.client.fx.e;
import cyou.rimuru.shootingstardemo.mc1201.magic.d;

import dev.miku.star.MikuStarSkill;
import dev.miku.star.TetoStarSkill;
import dev.miku.star.ZakoStarSkill;
import dev.miku.star.client.MikuFx;
import dev.miku.star.client.TetoFx;
import dev.miku.star.client.ZakoFx;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(e.class)
public abstract class FxManagerMixin {
    @Inject(
            method = "a(Lcyou/rimuru/shootingstardemo/mc1201/net/e;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void mikustar$startStarFx(cyou.rimuru.shootingstardemo.mc1201.net.e payload, CallbackInfo ci) {
        // The lookup is made only for indices from 0 to e.b() minus one. An out-of-range index
        // returns without cancelling, leaving the original method to deal with it.
        if (payload.b() < 0 || payload.b() >= cyou.rimuru.shootingstardemo.mc1201.magic.e.b()) {
            return;
        }

        d skill = cyou.rimuru.shootingstardemo.mc1201.magic.e.a(payload.b());
        // The skills are compared by identity against the singleton instances. The cancel comes
        // after the start, so exactly one effect runs.
        if (skill == MikuStarSkill.INSTANCE) {
            MikuFx.start(payload);
            ci.cancel();
        } else if (skill == TetoStarSkill.INSTANCE) {
            TetoFx.start(payload);
            ci.cancel();
        } else if (skill == ZakoStarSkill.INSTANCE) {
            ZakoFx.start(payload);
            ci.cancel();
        }
    }
}
