// Stand-in for Forge's RegisterShadersEvent: posted on the mod bus when the client loads its shaders; each
// registered shader's callback runs once the shaders are loaded.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider provider;
    private final List<Runnable> loaded = new ArrayList<>();
    private final List<ShaderInstance> shaders = new ArrayList<>();

    public RegisterShadersEvent(ResourceProvider provider) {
        this.provider = provider;
    }

    public ResourceProvider getResourceProvider() {
        return provider;
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(shader);
        loaded.add(() -> onLoaded.accept(shader));
    }

    public List<ShaderInstance> shaders() {
        return shaders;
    }

    /** Runs the callbacks, as the game does after the reload. */
    public void finish() {
        loaded.forEach(Runnable::run);
    }
}
