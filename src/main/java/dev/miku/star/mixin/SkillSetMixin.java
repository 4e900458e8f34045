/*
 * Patches e in two places. Within the factory a(ResourceLocation, int, d[], e$a), the array passed
 * to List.of is widened to append the three star skills. The skill-cast method a(ServerPlayer, d,
 * f) then sends those skills to their own casting classes and returns their result in place of the
 * original logic.
 */
package dev.miku.star.mixin;

import cyou.rimuru.shootingstardemo.mc1201.magic.d;
import cyou.rimuru.shootingstardemo.mc1201.magic.e;
import cyou.rimuru.shootingstardemo.mc1201.magic.f;
import cyou.rimuru.shootingstardemo.mc1201.star.l;

import dev.miku.star.MikuStarCasting;
import dev.miku.star.MikuStarSkill;
import dev.miku.star.TetoStarCasting;
import dev.miku.star.TetoStarSkill;
import dev.miku.star.ZakoStarCasting;
import dev.miku.star.ZakoStarSkill;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(e.class)
public abstract class SkillSetMixin {
    @ModifyArg(
            method = "a(Lnet/minecraft/resources/ResourceLocation;I[Lcyou/rimuru/shootingstardemo/mc1201/magic/d;Lcyou/rimuru/shootingstardemo/mc1201/magic/e$a;)Lcyou/rimuru/shootingstardemo/mc1201/magic/e;",
            at = @At(value = "INVOKE", target = "Ljava/util/List;of([Ljava/lang/Object;)Ljava/util/List;"),
            remap = false
    )
    private static Object[] mikustar$injectSkills(Object[] skills) {
        // Only arrays whose first element is an l are changed. A null, empty or differently typed
        // array is returned as is.
        if (skills == null || skills.length <= 0 || !(skills[0] instanceof l)) {
            return skills;
        }
        d[] stars = new d[] {
                MikuStarSkill.INSTANCE,
                TetoStarSkill.INSTANCE,
                ZakoStarSkill.INSTANCE
        };
        boolean[] add = new boolean[stars.length];
        int count = 0;
        for (int i = 0; i < stars.length; i++) {
            boolean present = false;
            for (Object skill : skills) {
                if (skill == stars[i]) {
                    present = true;
                    break;
                }
            }
            // A star is added only if it is not already in the array (checked by identity) and e.b
            // returns null for it.
            add[i] = !present && e.b(stars[i]) == null;
            if (add[i]) {
                count++;
            }
        }
        // With nothing to add, the original array is returned and no copy is made.
        if (count == 0) {
            return skills;
        }

        // Passing Object[].class makes the copy a true Object[], so storing d instances cannot
        // throw ArrayStoreException. Example: 5 entries with Miku already present gives count 2
        // and length 7, with Teto at index 5 and Zako at 6.
        Object[] withStars = Arrays.copyOf(skills, skills.length + count, Object[].class);
        int at = skills.length;
        for (int i = 0; i < stars.length; i++) {
            if (add[i]) {
                withStars[at++] = stars[i];
            }
        }
        return withStars;
    }

    @Inject(method = "a(Lnet/minecraft/server/level/ServerPlayer;Lcyou/rimuru/shootingstardemo/mc1201/magic/d;Lcyou/rimuru/shootingstardemo/mc1201/magic/f;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void mikustar$castStar(ServerPlayer player, d skill, f tuning, CallbackInfoReturnable<Boolean> cir) {
        // For any other skill no value is set, so the original cast runs.
        if (skill == MikuStarSkill.INSTANCE) {
            cir.setReturnValue(MikuStarCasting.cast(player, tuning));
        } else if (skill == TetoStarSkill.INSTANCE) {
            cir.setReturnValue(TetoStarCasting.cast(player, tuning));
        } else if (skill == ZakoStarSkill.INSTANCE) {
            cir.setReturnValue(ZakoStarCasting.cast(player, tuning));
        }
    }
}
