// Stand-in for the host mod's magic.d: a skill descriptor.
package cyou.rimuru.shootingstardemo.mc1201.magic;

public interface d {
    /** id */
    String a();

    /** short name */
    String b();

    /** title */
    String c();

    /** RGB colour */
    int d();

    /** cooldown in ticks */
    int e();

    /** duration in ticks */
    int f();

    int g();

    /** power scaling */
    c j();
}
