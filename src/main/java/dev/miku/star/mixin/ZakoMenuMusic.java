/*
 * Extends three static methods of h. The key handler toggles the Zako menu button on M, and the
 * click handler sends left clicks to it. The render method draws the button after its own drawing.
 * The key and click hooks cancel the original only when they act, and both require a() to be true
 * and x to be null.
 */
package dev.miku.star.mixin;

import cyou.rimuru.shootingstardemo.mc1201.client.magic.h;
import cyou.rimuru.shootingstardemo.mc1201.magic.d;

import dev.miku.star.client.ZakoMenuButton;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(h.class)
public abstract class ZakoMenuMusic {
    /**
     * Shadowed members of h, read here as guard conditions.
     */
    @Shadow static d x;
    @Shadow static String C;
    @Shadow public static boolean a() { throw new IllegalStateException("shadow"); }

    private ZakoMenuMusic() {}

    @Inject(method = "a(III)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void mikustar$musicKey(int keyCode, int scanCode, int modifiers, CallbackInfo ci) {
        // 77 is the GLFW key code for M
        if (keyCode == 77 && a() && x == null) {
            ZakoMenuButton.toggle();
            ci.cancel();
        }
    }

    @Inject(method = "a(II)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void mikustar$musicClick(int button, int modifiers, CallbackInfo ci) {
        // Button 0 is the left mouse button. Short-circuiting means press() is called only when
        // every other condition holds, and the original click handling is cancelled only if
        // press() returns true.
        if (button == 0 && a() && x == null && C == null && ZakoMenuButton.press()) {
            ci.cancel();
        }
    }

    /**
     * Injecting at TAIL draws the button after everything the original method renders, so it
     * appears on top.
     */
    @Inject(method = "a(Lnet/minecraft/client/gui/GuiGraphics;F)V", at = @At("TAIL"), remap = false)
    private static void mikustar$drawButton(GuiGraphics gui, float partial, CallbackInfo ci) {
        ZakoMenuButton.render(gui, partial);
    }
}
