// Stand-in for the host mod's client.render.e: a named shader pass (the name is its .fsh file's stem) and
// how it sets its uniforms.
package cyou.rimuru.shootingstardemo.mc1201.client.render;

import java.util.function.Consumer;

public final class e {
    private final String name;
    private final Consumer<j> uniforms;

    public e(String name, Consumer<j> uniforms) {
        this.name = name;
        this.uniforms = uniforms;
    }

    public String name() {
        return name;
    }

    public Consumer<j> uniforms() {
        return uniforms;
    }
}
