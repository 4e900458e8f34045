// Stand-in for Minecraft's ResourceManager: the client resources, read from the classpath
// (assets/<namespace>/<path>).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager implements ResourceProvider {
    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
