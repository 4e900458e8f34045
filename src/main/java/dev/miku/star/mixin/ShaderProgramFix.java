/*
 * Answers the shader-source lookup d(String) in both render classes from embedded string constants
 * instead of the original loading. The first match wins. The three beam fragment names are checked
 * by exact name, then each family's table is tried in turn: Miku, then Teto, then Zako.
 */
package dev.miku.star.mixin;

import dev.miku.star.text.MikuBeamText;
import dev.miku.star.text.MikuShaderText;
import dev.miku.star.text.TetoBeamText;
import dev.miku.star.text.TetoShaderText;
import dev.miku.star.text.ZakoBeamText;
import dev.miku.star.text.ZakoShaderText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
        "cyou.rimuru.shootingstardemo.mc1201.client.render.g",
        "cyou.rimuru.shootingstardemo.mc1211.client.render.g"
}, remap = false)
public abstract class ShaderProgramFix {
    @Inject(method = "d(Ljava/lang/String;)Ljava/lang/String;", at = @At("HEAD"), cancellable = true, remap = false)
    private static void miku$supplyEmbedded(String fileName, CallbackInfoReturnable<String> cir) {
        // These exact names are checked before any table, so they always get these constants even
        // if a table also knows the name.
        if ("teto_beam.fsh".equals(fileName)) {
            cir.setReturnValue(TetoBeamText.TETO_BEAM);
            return;
        }
        if ("miku_beam.fsh".equals(fileName)) {
            cir.setReturnValue(MikuBeamText.MIKU_BEAM);
            return;
        }
        if ("zako_beam.fsh".equals(fileName)) {
            cir.setReturnValue(ZakoBeamText.ZAKO_BEAM);
            return;
        }

        // A null result means this table has no text for the name, so the search moves on to the
        // next family.
        String mikuSource = MikuShaderText.get(fileName);
        if (mikuSource != null) {
            cir.setReturnValue(mikuSource);
            return;
        }

        String tetoSource = TetoShaderText.get(fileName);
        if (tetoSource != null) {
            cir.setReturnValue(tetoSource);
            return;
        }

        // If the last table also returns null, no value is set and the original lookup runs for
        // that file.
        String zakoSource = ZakoShaderText.get(fileName);
        if (zakoSource != null) {
            cir.setReturnValue(zakoSource);
        }
    }
}
