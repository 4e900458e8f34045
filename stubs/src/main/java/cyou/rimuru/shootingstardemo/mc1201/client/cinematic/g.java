// Stand-in for the host mod's client.cinematic.g: a shot: a span of film ticks, its blend-in and the camera
// pose it gives at each moment.
package cyou.rimuru.shootingstardemo.mc1201.client.cinematic;

public record g(int from, int to, int blend, b pose) {
    /** The camera pose of a shot: subject, partial tick and progress 0..1 through the shot. */
    @FunctionalInterface
    public interface b {
        a a(i subject, float partial, float u);
    }

    public static g a(int from, int to, b pose) {
        return new g(from, to, 0, pose);
    }

    public static g a(int from, int to, int blend, b pose) {
        return new g(from, to, blend, pose);
    }
}
