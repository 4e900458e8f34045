// Stand-in for the host mod's client.render.g: the shader source lookup. The stand-in holds none of the
// host's own shader files, and its answer says so.
package cyou.rimuru.shootingstardemo.mc1201.client.render;

public final class g {
    private g() {
    }

    /** The source text of a shader file. */
    public static String d(String fileName) {
        return "// host shader " + fileName + ": the host's own file, not held by this stand-in\n";
    }
}
