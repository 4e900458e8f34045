/*
 * Forces the string check a(String) to return true in both target classes for ten fixed effect
 * keys: four Miku, three Teto and three Zako. Setting the return value skips the original check
 * for those keys.
 */
package dev.miku.star.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
        "cyou.rimuru.shootingstardemo.mc1201.client.fx.e",
        "cyou.rimuru.shootingstardemo.mc1211.client.fx.e"
}, remap = false)
public abstract class MikuWarmupSkip {
    @Inject(method = "a(Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private static void miku$skipWarmup(String key, CallbackInfoReturnable<Boolean> cir) {
        // Calling equals on the literal handles a null key. Any key not listed leaves the callback
        // unset, so the original check decides.
        if ("miku_beam".equals(key) || "miku_space".equals(key) || "miku_gun".equals(key) || "miku_rays".equals(key)) {
            cir.setReturnValue(true);
            return;
        }
        if ("teto_beam".equals(key) || "teto_space".equals(key) || "teto_rift".equals(key)) {
            cir.setReturnValue(true);
            return;
        }
        if ("zako_beam".equals(key) || "zako_space".equals(key) || "zako_rift".equals(key)) {
            cir.setReturnValue(true);
        }
    }
}
