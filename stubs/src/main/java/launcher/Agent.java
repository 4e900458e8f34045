// Stand-in for the mod launcher: a java agent that applies the mod's mixins with sponge-mixin, the way the
// launcher's transforming class loader does. Every class loaded after premain goes through mixin's transformer.
package launcher;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.throwables.IllegalClassLoadError;

public final class Agent {
    public static final String CONFIG = "mikustar.mixins.json";
    private static final String[] SKIPPED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.common.", "com.google.gson.", "launcher."
    };
    /** Class file that fails to define: a refused class must not load (the JVM ignores thrown errors here). */
    private static final byte[] REFUSED = {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static volatile IMixinTransformer transformer;

    private Agent() {}

    /** True once premain has set mixin up and registered the class file transformer. */
    public static boolean active() { return transformer != null; }

    /** Every error thrown while transforming a class (such a class would otherwise load unpatched). */
    public static List<String> errors() {
        synchronized (ERRORS) { return List.copyOf(ERRORS); }
    }

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setSide(Side.CLIENT); // else the "client" list is skipped
        }
        MixinService.gotoPhase(Phase.DEFAULT);
        if (MixinService.transformerFactory == null) throw new IllegalStateException("mixin offered no transformer factory");
        IMixinTransformer mixin = MixinService.transformerFactory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                              ProtectionDomain domain, byte[] bytes) {
                return Agent.transform(mixin, loader, internalName, redefined, bytes);
            }
        });
        transformer = mixin;
    }

    private static byte[] transform(IMixinTransformer mixin, ClassLoader loader, String internalName,
                                     Class<?> redefined, byte[] bytes) {
        if (loader == null || internalName == null || redefined != null) return null;
        String name = internalName.replace('/', '.');
        for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
        try {
            byte[] result = mixin.transformClassBytes(name, name, bytes);
            return result == bytes ? null : result;
        } catch (IllegalClassLoadError refused) {
            // A class of a mixin package loaded directly: mixin refuses it, so the load fails here too.
            System.err.println("[launcher] refused to load " + name + ": " + refused.getMessage());
            return REFUSED;
        } catch (Throwable error) {
            Throwable cause = error;
            while (cause.getCause() != null) cause = cause.getCause();
            String message = "[launcher] MIXIN ERROR while loading " + name + ": " + error
                    + (cause != error ? " (cause: " + cause + ")" : "");
            System.err.println(message);
            error.printStackTrace();
            ERRORS.add(message);
            return null;
        }
    }
}
